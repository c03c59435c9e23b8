/*
 * Stand-in for the app-protection loader that the application class starts first. The real
 * loader can't be had here; this one leaves the app as it is.
 */
package com.secneo.mmb;

import android.app.Application;

public class Helper {

	public static void install(Application application) {
	}
}
