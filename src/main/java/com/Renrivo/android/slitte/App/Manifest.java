/*
 * Holds one string constant, the name of the app's C2D_MESSAGE permission.
 */
package com.Renrivo.android.slitte.App;

public final class Manifest {
	
    public static final class permission {
        public static final String C2D_MESSAGE="com.Renrivo.android.Slitte6775416049.permission.C2D_MESSAGE";
    }
}
