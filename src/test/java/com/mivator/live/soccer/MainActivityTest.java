/*
 * Drives MainActivity under Robolectric by calling its lifecycle, WebViewClient and key handlers
 * directly, then checks the shadows of the WebView, dialogs, toasts, media player, audio and log.
 * Each test first calls launch(), which keeps the controller and activity in fields; the helpers
 * and the teardown read those fields. Ad views and the interstitial are inspected through
 * reflection on their private fields. The static splash flag and DebugLog.isDebug are reset before
 * each test, and the spinner thread is joined after it, so no state or thread carries into the
 * next test.
 */
package com.mivator.live.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Tag read back from ShadowLog in resumeAndOnReceiveLogThroughDebugLog; it must equal,
	 * character for character, the tag the activity logs under, or that test finds no lines.
	 */
	private static final String TAG = "Live Soccer Socre";
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void reset() {
		// The flag is set through a static method, so a test that let the splash pass
		// (splashShowsOnFirstStartOnly does) would otherwise make the next launch skip the splash
		// and change what pause does.
		MainActivity.setSplashPass(false);
		// Two tests turn logging on, and this static field would keep that setting for later
		// tests.
		DebugLog.isDebug = false;
	}

	@After
	public void waitForSpinnerThread() throws InterruptedException {
		// The spinner thread is started when a page starts loading; waiting for it keeps it from
		// acting on a later test's activity. A test that never launched leaves activity null.
		if (activity != null && activity.pt != null)
			activity.pt.join();
	}

	/**
	 * setup() takes the activity through create, start and resume, with the launcher intent. The
	 * controller is kept so tests can later pause or destroy. Calling launch twice, as the splash
	 * test does, replaces both fields.
	 */
	private MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		return activity = controller.get();
	}

	private WebView webview() {
		return activity.findViewById(R.id.webview);
	}

	private WebViewClient client() {
		return shadowOf(webview()).getWebViewClient();
	}

	private boolean key(int keyCode) {
		return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/**
	 * getDeclaredField looks only at the object's own class, not its superclasses, and throws
	 * NoSuchFieldException for a name it lacks, which fails the test.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private InterstitialAd interstitial() throws Exception {
		return (InterstitialAd) field(activity, "interstitial");
	}

	/**
	 * Idling after the click runs whatever the button's handler posted to the main looper, such as
	 * a dismiss, before the caller asserts.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startOpensFullScreenAndLoadsLiveScores() {
		launch();
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(webview().getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(webview()).getLastLoadedUrl().startsWith("http://free.7m.cn/live.aspx?mark=en"));
	}

	/**
	 * WiFi is available but not connected and mobile is neither, so the activity sees no
	 * connection. It must load no URL, toast, and show the alert; the positive button must finish
	 * it.
	 */
	@Test
	public void noNetworkToastsAndConfirmEnds() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setAvailableStatus(true); // on, not connected
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setAvailableStatus(false);
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		launch();
		assertNull(shadowOf(webview()).getLastLoadedUrl());
		assertEquals("Network is not connected.", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(R.drawable.ic_launcher, shadowOf(dialog).getIconId());
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.check_network), shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Without locale qualifiers only the AdMob banner is in the layout. Its private request field
	 * is set only by loadAd, and the interstitial reports loaded only after its loadAd ran.
	 */
	@Test
	public void adMobBannerLoadsOutsideKorea() throws Exception {
		launch();
		assertNull(activity.findViewById(R.id.adview));
		assertNotNull(field(activity.findViewById(R.id.adView2), "request"));
		assertTrue(interstitial().isLoaded());
	}

	/**
	 * The Korean qualifier switches to the Daum layout. All five listeners and three settings are
	 * read back, for example requestInterval must be 30.
	 */
	@Test
	@Config(qualifiers = "ko-rKR")
	public void daumAdViewIsSetUpInKorea() throws Exception {
		launch();
		assertNull(activity.findViewById(R.id.adView2));
		View adam = activity.findViewById(R.id.adview);
		for (String listener : new String[] { "clickedListener", "failedListener",
				"loadedListener", "willLoadListener", "closedListener" })
			assertNotNull(listener, field(adam, listener));
		assertEquals(30, field(adam, "requestInterval"));
		assertEquals(true, field(adam, "adCache"));
		assertEquals(net.daum.adam.publisher.AdView.AnimationType.FLIP_HORIZONTAL, field(adam, "animationType"));
		assertEquals(View.VISIBLE, adam.getVisibility());
		assertTrue(interstitial().isLoaded());
	}

	@Test
	public void splashShowsOnFirstStartOnly() {
		launch();
		// The splash is not started by Robolectric, so the test takes the recorded intent and
		// builds SplashActivity from it.
		Intent splashIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		assertFalse(splash.isFinishing());
		// Three seconds passes the 2000 ms postDelayed in SplashActivity, whose runnable sets the
		// static pass flag and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		// The relaunch sees the flag now true, so it starts nothing.
		launch();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void spinnerShowsOnPageStartAndClosesByCancelOrThread() throws Exception {
		launch();
		// The client's callbacks are invoked directly, since no page is fetched under Robolectric.
		client().onPageStarted(webview(), "http://example.com/", null);
		ProgressDialog spinner = activity.mProgress;
		assertTrue(spinner.isShowing());
		assertEquals(activity.getString(R.string.loading), shadowOf(spinner).getTitle());
		assertTrue(ShadowView.innerText(spinner.getWindow().getDecorView())
				.contains(activity.getString(R.string.loading_msg)));
		// The spinner has a positive button that dismisses it.
		click(spinner, DialogInterface.BUTTON_POSITIVE);
		assertFalse(spinner.isShowing());

		client().onPageStarted(webview(), "http://example.com/", null);
		assertTrue(spinner.isShowing());
		// Join alone is not enough: the spinner is expected to close only after the main looper
		// runs what is queued there, hence the idle after it.
		activity.pt.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(spinner.isShowing());
	}

	@Test
	public void pageFinishedClosesSpinner() {
		launch();
		client().onPageStarted(webview(), "http://example.com/", null);
		client().onPageFinished(webview(), "http://example.com/");
		assertFalse(activity.mProgress.isShowing());
	}

	@Test
	public void loadErrorToastsClosesSpinnerAndEnds() {
		launch();
		client().onPageStarted(webview(), "http://example.com/", null);
		// The expected toast is the fixed prefix followed directly by the error description, with
		// no separator between them.
		client().onReceivedError(webview(), WebViewClient.ERROR_HOST_LOOKUP, "host not found", "http://example.com/");
		assertEquals("Loading Errorhost not found", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.mProgress.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksLoadInWebViewAndMp3IsPlayed() {
		launch();
		// Returning false while the URL still shows up as last loaded means the activity calls
		// loadUrl itself.
		assertFalse(client().shouldOverrideUrlLoading(webview(), "http://example.com/next.html"));
		assertEquals("http://example.com/next.html", shadowOf(webview()).getLastLoadedUrl());

		String mp3 = "http://example.com/goal.mp3";
		// MediaInfo(1000, 0) gives the URL a 1000 ms duration and no preparation delay, so
		// preparing succeeds. The create listener captures the shadow of the player the activity
		// makes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
		assertTrue(client().shouldOverrideUrlLoading(webview(), mp3));
		assertEquals(mp3, shadowOf(webview()).getLastLoadedUrl());
		assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
	}

	@Test
	public void mp3ThatCannotBePreparedIsOnlyLoaded() {
		launch();
		String mp3 = "http://example.com/missing.mp3";
		// setDataSource on this URL throws the IOException. The handler must still consume the URL
		// and load it, rather than crash or start playback.
		ShadowMediaPlayer.addException(DataSource.toDataSource(mp3), new IOException("not found"));
		assertTrue(client().shouldOverrideUrlLoading(webview(), mp3));
		assertEquals(mp3, shadowOf(webview()).getLastLoadedUrl());
	}

	@Test
	public void dpadMovesThroughHistoryOrGoesOnToWebView() {
		launch();
		KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		// With empty history there is nothing to go back to, so the key is left to the WebView.
		assertFalse(client().shouldOverrideKeyEvent(webview(), left));
		ShadowWebView shadow = shadowOf(webview());
		shadow.pushEntryToHistory("http://example.com/a");
		shadow.pushEntryToHistory("http://example.com/b");
		// After two pushes the index is on the last entry, so right has nowhere to go and returns
		// false.
		assertFalse(client().shouldOverrideKeyEvent(webview(), right));
		// Going back moves the index to the first entry, which is what lets the next right key go
		// forward.
		assertTrue(client().shouldOverrideKeyEvent(webview(), left));
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(client().shouldOverrideKeyEvent(webview(), right));
		assertEquals(1, shadow.getGoForwardInvocations());
		assertFalse(client().shouldOverrideKeyEvent(webview(),
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
	}

	/**
	 * The Korean layout is used so that the Daum view exists and its destroyed field can be read.
	 */
	@Test
	@Config(qualifiers = "ko-rKR")
	public void backGoesBackOrAsksToExit() throws Exception {
		launch();
		ShadowWebView shadow = shadowOf(webview());
		shadow.pushEntryToHistory("http://example.com/a");
		shadow.pushEntryToHistory("http://example.com/b");
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadow.getGoBackInvocations());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Back with no history left must show the interstitial, which clears isLoaded, and must
		// ask before exiting.
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertFalse(interstitial().isLoaded());
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_confirm), shadowOf(exit).getMessage());
		click(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		View adam = activity.findViewById(R.id.adview);
		// The spinner is shown first so the test can check that confirming the exit also dismisses
		// it.
		activity.mProgress.show();
		key(KeyEvent.KEYCODE_BACK);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(true, field(adam, "destroyed"));
		assertFalse(activity.mProgress.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void volumeKeysDriveMusicStreamAndEveryInputIsConsumed() {
		launch();
		AudioManager audio = activity.getSystemService(AudioManager.class);
		// From 5, one up gives 6 and two downs give 4, so each key moves the music stream by
		// exactly one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A key with no special meaning, and any touch, are still reported as handled.
		assertTrue(key(KeyEvent.KEYCODE_A));
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
	}

	@Test
	public void pauseDismissesSpinnerOnlyOnceSplashHasPassed() {
		launch();
		activity.mProgress.show();
		// Before the splash has passed, pausing leaves the spinner up.
		controller.pause();
		assertTrue(activity.mProgress.isShowing());
		// Resume comes first because the controller must be resumed before it can pause again.
		controller.resume();
		MainActivity.setSplashPass(true);
		controller.pause();
		assertFalse(activity.mProgress.isShowing());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void destroyReleasesViewsAndDeletesCachedFiles() throws Exception {
		launch();
		View adam = activity.findViewById(R.id.adview);
		// One file in a subfolder and one at the top of the cache dir check that deletion reaches
		// both levels; the subfolder itself must remain.
		File folder = new File(activity.getCacheDir(), "pages");
		assertTrue(folder.mkdirs());
		File page = new File(folder, "page.html"), top = new File(activity.getCacheDir(), "top.txt");
		assertTrue(page.createNewFile() && top.createNewFile());
		// The WebView is captured before destroy so its shadow can still be asked afterwards.
		WebView webview = webview();
		controller.pause().stop().destroy();
		assertEquals(true, field(adam, "destroyed"));
		assertTrue(shadowOf(webview).wasDestroyCalled());
		assertFalse(page.exists() || top.exists());
		assertTrue(folder.isDirectory());
	}

	@Test
	public void resumeAndOnReceiveLogThroughDebugLog() {
		// Logging is turned on before launch so that the screen size lines written during resume
		// are captured.
		DebugLog.isDebug = true;
		launch();
		activity.onReceive(7);
		String logged = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG))
			logged += item.msg + "\n";
		// The trailing newline pins the whole number, so a width of 480 cannot match a logged
		// 4800.
		assertTrue(logged.contains("LCD Width::::::::::" + activity.getWindowManager().getDefaultDisplay().getWidth() + "\n"));
		assertTrue(logged.contains("LCD Height:::::::::" + activity.getWindowManager().getDefaultDisplay().getHeight() + "\n"));
		assertTrue(logged.contains("Live Soccer ScoreonReceive:::::::7\n"));
	}

	@Test
	public void debugLogWritesEachLevelOnlyWhenOn() {
		// With logging off, none of the three levels may write under DebugLog's tag or an explicit
		// one.
		DebugLog.i(this, "off");
		DebugLog.e("tag", "off");
		DebugLog.v("off");
		assertTrue(ShadowLog.getLogsForTag(DebugLog.TAG).isEmpty() && ShadowLog.getLogsForTag("tag").isEmpty());

		DebugLog.isDebug = true;
		// Each level is called in three forms: with an object (DebugLog's tag, plus the class's
		// simple name and a separator before the text), with an explicit tag, and with a message
		// alone.
		DebugLog.i(this, "a");
		DebugLog.i("tag", "b");
		DebugLog.i("c");
		DebugLog.e(this, "d");
		DebugLog.e("tag", "e");
		DebugLog.e("f");
		DebugLog.v(this, "g");
		DebugLog.v("tag", "h");
		DebugLog.v("i");
		String logged = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			logged += item.type + " " + item.tag + ": " + item.msg + "\n";
		// contains on one joined string requires all nine entries to appear consecutively, in this
		// order, with the expected priority, tag and text.
		assertTrue(logged.contains(Log.INFO + " DebugLog: MainActivityTest   ][   a\n"
				+ Log.INFO + " tag: b\n" + Log.INFO + " DebugLog: c\n"
				+ Log.ERROR + " DebugLog: MainActivityTest   ][   d\n"
				+ Log.ERROR + " tag: e\n" + Log.ERROR + " DebugLog: f\n"
				+ Log.VERBOSE + " DebugLog: MainActivityTest   ][   g\n"
				+ Log.VERBOSE + " tag: h\n" + Log.VERBOSE + " DebugLog: i\n"));
	}
}
