package com.velvero.etravelsmart;

import android.app.Activity;

public class BookingsDetails_Activity extends Activity {

}
