package com.zaltaza.a3k;

import android.app.Application;
import android.content.Context;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.util.PlatInfo;

/**
 * Forwards the application's lifecycle to CALVERO, which loads its channel on attach. This is the
 * global Google Play build, so the website channel is the one loaded.
 */
public class MainApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		PlatInfo.setIsGlobal(true);
		CALVERO.getInstance().onApplicationAttachBaseContext(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CALVERO.getInstance().onApplicationCreate(this);
	}

	@Override
	public void onTerminate() {
		CALVERO.getInstance().onApplicationTerminate(this);
		super.onTerminate();
	}
}
