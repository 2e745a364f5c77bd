/*
 * Splash screen that saves the launch time to preferences and starts NotifServise. After three
 * seconds it opens IndexActivity and finishes itself. The timer is created in the constructor and
 * started in onCreate after the target intent is set, so onFinish always has an intent to start.
 */
package com.cyroza.femalethings;

import melrito.customservise.NotifServise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import java.util.Date;

public class LoadingActivity extends Activity {
	
	CountDownTimer ctSplashTimer;
	/**
	 * The countdown runs 3000 ms and ticks every 1000 ms, but the ticks do nothing.
	 */
	private final long startTime = 3000;
	private final long interval = 1000;
	private Intent intent;

	public LoadingActivity() {
		ctSplashTimer = new CountDownTimer(startTime, interval) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				startActivity(intent);
				// Finishing the splash keeps Back from returning to it.
				finish();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		Application.getInstance().getPreferensed().setTime((new Date()).getTime());
		startService(new Intent(this, NotifServise.class));
		intent = new Intent(this, IndexActivity.class);
		ctSplashTimer.start();
	}

	// Leaving or re-creating the splash stops its timer, so only a live splash opens the index.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ctSplashTimer.cancel();
	}
}
