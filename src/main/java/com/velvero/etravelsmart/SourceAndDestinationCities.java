package com.velvero.etravelsmart;

import android.app.Activity;

public class SourceAndDestinationCities extends Activity {

}
