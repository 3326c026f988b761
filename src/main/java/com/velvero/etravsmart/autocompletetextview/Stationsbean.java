/*
 * A plain holder that pairs a display name with an id. The adapter shows only objectName.
 */
package com.velvero.etravsmart.autocompletetextview;

public class Stationsbean {
	public String objectName;
	public String objectid;
	public Stationsbean(String name, String id) {

		this.objectName = name;
		this.objectid = id;
	}
}
