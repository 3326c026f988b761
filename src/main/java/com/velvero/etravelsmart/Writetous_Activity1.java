package com.velvero.etravelsmart;

import android.app.Activity;

public class Writetous_Activity1 extends Activity {

}
