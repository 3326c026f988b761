/*
 * String constants for two custom permission names under the app's package.
 */
package com.velvero.etravelsmart;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.velvero.etravelsmart.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE = "com.velvero.etravelsmart.permission.MAPS_RECEIVE";
    }
}
