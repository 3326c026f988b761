/* Stand-in for Google Play services Maps MapsInitializer: nothing to set up; answers success (0). */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

	public static int initialize(Context context) {
		return 0;
	}
}
