package com.velvero.etravelsmart.fragments;

import android.app.Activity;

public class Fragment_Profile extends Activity {

}
