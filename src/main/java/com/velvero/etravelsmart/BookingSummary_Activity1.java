/*
 * Inflates activity_bookingsummary1 and does nothing else: no views are bound and no listeners are
 * set.
 */
package com.velvero.etravelsmart;

import android.app.Activity;
import android.os.Bundle;

public class BookingSummary_Activity1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookingsummary1);

	}

}
