/*
 * Launches MainActivity as a launcher would and prints what ends up on screen, with no assertions.
 * It prints the URL the WebView loaded. If the activity asked for another activity, it builds that
 * one from the recorded intent and lets the main looper's clock run. It then reports whether that
 * activity finished, and prints the title and message of any alert still showing.
 */
package com.mivator.live.soccer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as a launcher does and prints what the screen holds. Not one of
 * the tests: run it with mvn -q test -Dtest=LauncherExample
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		WebView webview = main.findViewById(R.id.webview);
		System.out.println("Loaded in the WebView: " + shadowOf(webview).getLastLoadedUrl());
		// Robolectric records a started intent without launching it, so this is null when
		// MainActivity started nothing, for example once the splash has already been passed.
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next != null) {
			// Building from the recorded intent is what actually runs the activity MainActivity
			// asked for.
			Activity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
			System.out.println("Opened: " + splash.getLocalClassName());
			// Three seconds is past SplashActivity's 2000 ms delay, so its posted runnable runs:
			// it sets the pass flag and calls finish().
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			System.out.println(splash.getLocalClassName() + " passed and closed: " + splash.isFinishing());
		}
		System.out.println("On top: " + main.getLocalClassName());
		// A ProgressDialog also passes the instanceof check because it extends AlertDialog;
		// isShowing leaves out dialogs already dismissed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": "
					+ shadowOf((AlertDialog) dialog).getMessage());
	}
}
