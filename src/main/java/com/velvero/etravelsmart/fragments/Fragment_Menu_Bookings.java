package com.velvero.etravelsmart.fragments;

import android.app.Activity;

public class Fragment_Menu_Bookings extends Activity {

}
