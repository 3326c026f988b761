package com.velvero.etravelsmart.fragments;

import android.app.Activity;

public class Fragment_LiveChat extends Activity {

}
