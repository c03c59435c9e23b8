/*
 * Calls Helper.install with this application as soon as its base context is attached.
 */
package me.llk2;

import android.app.Application;
import android.content.Context;

import com.secneo.mmb.Helper;

public class MyApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Helper.install(this);
	}

}
