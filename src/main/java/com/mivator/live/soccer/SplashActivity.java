package com.mivator.live.soccer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the launcher icon for a short time on the first start, then passes the splash so that
 * MainActivity skips it from then on, and closes back to the scores.
 */
public class SplashActivity extends Activity {

	private static final int SPLASH_TIME = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				MainActivity.setSplashPass(true);
				finish();
			}
		}, SPLASH_TIME);
	}
}
