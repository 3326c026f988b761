package com.velvero.etravelsmart;

import android.app.Activity;

public class EpayLater_Actvity extends Activity {

}
