package com.velvero.etravelsmart;

import android.app.Activity;

public class BusLayout_Activity extends Activity {

}
