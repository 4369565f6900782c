/*
 * Full-screen activity that shows a live score web page in a WebView, with a banner ad chosen by
 * locale and an interstitial ad offered when the user leaves. onCreate sets up the window, the ads
 * and the WebView, loads the page only when Wi-Fi or mobile data is connected, and then builds the
 * progress dialog. HelloWebViewClient passes page events back to the activity. A page start shows
 * mProgress and starts a ProgressThread that dismisses it after three seconds, while a finished
 * page or an error cancels it, and an error also closes the activity. The static isSplashPass flag
 * decides whether onCreate launches SplashActivity first and whether onPause dismisses the dialog.
 */
package com.mivator.live.soccer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Locale;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class MainActivity extends Activity {

	/**
	 * Holds the latest ProgressThread; each onPageStarted replaces it with a new one.
	 */
	ProgressThread pt;
	final Activity activity = this;

	private WebView _webview;
	private static final String TAG = "Live Soccer Socre";
	private ConnectivityManager cm;
	private NetworkInfo wifi, mobile;
	private boolean wifiState = false;
	private boolean mobileState = false;
	/**
	 * Static, so the value outlives this activity instance and is set from outside through
	 * setSplashPass.
	 */
	private static boolean isSplashPass = false;
	Locale currentlocale;
	private InterstitialAd interstitial;

	ProgressDialog mProgress;
	Context mcontext;

	// Adam
	private static final String PublisherID = "YOUR_ADAM_PUBLISHER_ID";
	private AdView adView = null;

	/**
	 * Reached through HelloWebViewClient.onReceivedError: it toasts the description, cancels a
	 * showing spinner and finishes the activity, so any load error, including one on a followed
	 * link, closes this screen.
	 */
	public void onReceivedError(WebView _webview, int errorCode,
			String description, String failingUrl) {
		DebugLog.i(TAG, "onReceivedError()");
		Toast.makeText(activity, "Loading Error" + description,
				Toast.LENGTH_SHORT).show();
		if (mProgress.isShowing())
			mProgress.cancel();
		finish();
        
	}
	
	 /**
	  * Reached through HelloWebViewClient.onPageFinished; it hides the spinner as soon as the page
	  * is done, which can be before the three-second ProgressThread does.
	  */
	 public void onPageFinished(WebView v, String url) {
		 DebugLog.i(TAG, "onPageFinished()");
		  if(mProgress.isShowing()) 
			  mProgress.cancel();
		  }

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The interstitial is requested at startup so it can finish loading before
		// displayInterstitial is called from the back key.
		interstitial = new InterstitialAd(MainActivity.this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		currentlocale = getResources().getConfiguration().locale;
		DebugLog.i(TAG, "Current Locale:" + currentlocale);
		// The full locale string is compared, so only exactly ko_KR gets the Adam layout, and
		// plain ko or any other locale gets the AdMob one. The test further down must match, so
		// that initAdam runs only when R.id.adview is in the inflated layout.
		if (currentlocale.toString().equals("ko_KR"))
			setContentView(R.layout.main_adam);
		else
			setContentView(R.layout.main_admob);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (currentlocale.toString().equals("ko_KR"))
			initAdam();
		else {
			com.google.android.gms.ads.AdView mAdView = findViewById(R.id.adView2);
			AdRequest adRequest1 = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest1);
		}
		// The splash is started on top, and this activity goes on setting up and loading the page
		// underneath it.
		if (!isSplashPass) {
			startActivity(new Intent(this, SplashActivity.class));
		}
		_webview = findViewById(R.id.webview);
		_webview.setWebViewClient(new HelloWebViewClient());
		_webview.getSettings().setJavaScriptEnabled(true);
		// Returning false leaves every touch to the WebView itself.
		_webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// The query string fixes the page's language, time zone, colours, font sizes and a
		// simplified view.
		String url = "http://free.7m.cn/live.aspx?mark=en&TimeZone=%2B0900&wordAd=&wadurl=htpp://www.7m.cn&width=100%&cpageBgColor=FFFFFF&tableFontSize=12&cborderColor=DDDDDD&ctdColor1=FFFFFF&ctdColor2=E0E9F6&clinkColor=0044DD&cdateFontColor=333333&cdateBgColor=FFFFFF&scoreFontSize=12&cteamFontColor=000000&cgoalFontColor=FF0000&cgoalBgColor=FFFFE1&cremarkFontColor=0000FF&cremarkBgColor=F7F8F3&Skins=10&teamWeight=400&scoreWeight=700&goalWeight=400&fontWeight=700&DSTbox=&voi=0&away=0&red=0&all=0&ordType=&match=&view=simplify";
		
		// Without a Wi-Fi or mobile connection the page is never loaded, and the dialog's confirm
		// button finishes the activity.
		if (isInternetConnected(getApplicationContext()))
			_webview.loadUrl(url);
		else {
			Toast.makeText(this, "Network is not connected.",
					Toast.LENGTH_SHORT).show();
			 new AlertDialog.Builder(MainActivity.this) 
			.setIcon(R.drawable.ic_launcher) 
			.setTitle(R.string.app_name) 
			 .setMessage(R.string.check_network )
			        .setPositiveButton(R.string.confirm, 
			           new DialogInterface.OnClickListener() { 

			            public void onClick(DialogInterface dialog, int whichButton) {
			            	finish();
			            } 
			        }).show();
		}

		// ////////////////////////////////////////////////////
		// ProgressDialog
		// ////////////////////////////////////////////////////
		if (mProgress == null) {
			// One spinner dialog serves every page load. The back button cancels it, and the
			// cancel button dismisses it.
			mProgress = new ProgressDialog(activity);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 원 회전
			mProgress.setIcon(R.drawable.ic_launcher); // 아이콘 설정
			mProgress.setTitle(R.string.loading); // Set the dialog title
			String loading_msg = getResources().getString(R.string.loading_msg);
			mProgress.setMessage(loading_msg); // Set the dialog message
			mProgress.setCancelable(true); // This Progress Dialog can be
											// canceled by pressing the back button
			// Increase the progress dialog to 50 steps

			mProgress.setProgress(0);
			mProgress.setMax(50);

			String cancel = getResources().getString(R.string.cancel);
			mProgress.setButton(cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mProgress.dismiss();
						}
					});
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		DebugLog.i(getLocalClassName(), "onPause!");
		// A showing spinner is dismissed on pause only once the splash has been passed.
		if (isSplashPass) {
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adView is set only by initAdam, so outside the ko_KR layout it stays null and this step
		// is skipped.
		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
			adView = null;
		}
		if (_webview != null) {
			_webview.setFocusable(true);
			_webview.removeAllViews();
			_webview.clearHistory();
			_webview.destroy();
		}

		// Passing null makes clearApplicationCache start from getCacheDir, so the app's cached
		// files are deleted each time the activity is destroyed.
		clearApplicationCache(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Back first walks the WebView history. Only on the first page does it show the
		// interstitial, if one is loaded, and an exit prompt whose confirm button releases the
		// Adam view and the dialog and then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (_webview.canGoBack())
				_webview.goBack();
			else {
				displayInterstitial();
				new AlertDialog.Builder(MainActivity.this)
						.setIcon(R.drawable.ic_launcher)
						.setTitle(R.string.app_name)
						.setMessage(R.string.exit_confirm)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (adView != null) {
											adView.destroy();
											adView = null;
										}
										if (mProgress != null
												&& mProgress.isShowing())
											mProgress.dismiss();
										finish();
									}
								})
						.setNegativeButton(R.string.cancel, null).show();
			}
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Adjust the volume
			DebugLog.i(TAG, "onKeyDown::KeyEvent.KEYCODE_VOLUME_DOWN");
			// The volume keys change the music stream directly and show the system volume bar.
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true; // have adjusted volume ourselves
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Adjust the volume
			DebugLog.i(TAG, "onKeyDown::KeyEvent.KEYCODE_VOLUME_UP");
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true; // have adjusted volume ourselves
		}
		// Every other key is also reported as handled, so none reaches the default key handling.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The switch has only a default case, so every touch that reaches the activity is
		// consumed.
		switch (event.getAction()) {
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.i(TAG,
				"LCD Width::::::::::"
						+ getWindowManager().getDefaultDisplay().getWidth());
		DebugLog.i(TAG,
				"LCD Height:::::::::"
						+ getWindowManager().getDefaultDisplay().getHeight());
	}

	// ( 스플래시 이용 )
	public static void setSplashPass(boolean ispass) {

		isSplashPass = ispass;
	}

	public boolean isInternetConnected(Context client) {
		// Starts true, so any exception reports the network as up. A null NetworkInfo, on a device
		// without that radio, counts as not connected. The client argument is unused.
		boolean netState = true;
		try {
			// Besides the return value, the results stay in cm, wifi, mobile, wifiState and
			// mobileState.
			cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (wifi != null && wifi.isConnected()) {
				wifiState = true;
			} else {
				wifiState = false;
			}

			if (mobile != null && mobile.isConnected()) {
				mobileState = true;
			} else {
				mobileState = false;
			}
			if (wifiState || mobileState)
				netState = true;
			else
				netState = false;

		} catch (Exception e) {
			DebugLog.i(TAG, "Exception");
		}
		return netState;
	}

	public void onReceive(int arg) {
		DebugLog.i(TAG, "Live Soccer ScoreonReceive:::::::" + arg);
	}

	/**
	 * Sleeps three seconds on its own thread and then dismisses mProgress whether or not the page
	 * has finished. An interrupted sleep is ignored, and the dismiss still happens.
	 */
	public class ProgressThread extends Thread {

		public void run() {
			try {
				sleep(3000);
			} catch (Exception e) {

			}
			mProgress.dismiss();
		}
	}

	/**
	 * Finds the Adam banner, which exists only in main_adam, attaches listeners that only log, and
	 * sets a request interval of 30 with ad caching and a horizontal flip animation.
	 */
	private void initAdam() {
		adView = findViewById(R.id.adview);

		// 광고 클릭시 발생하는 이벤트를 받을 수 있습니다.
		adView.setOnAdClickedListener(new AdView.OnAdClickedListener() {
			public void OnAdClicked() {
				// the ad is clicked
				DebugLog.i(TAG, "광고를 클릭했습니다.");
			}
		});

		// 광고 로딩에 실패했을 때 발생하는 이벤트를 받을 수 있습니다.
		adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
			public void OnAdFailed(AdError err, String msg) {
				DebugLog.e(TAG, msg);
			}
		});

		// 광고가 정상적으로 로딩되었을 때 발생하는 이벤트를 받을 수 있습니다.
		adView.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
			public void OnAdLoaded() {
				// the ad is loaded (can bring to front of other views)
				DebugLog.i(TAG, "광고가 정상적으로 로딩되었습니다.");
			}
		});

		// 광고가 로딩을 시작할때 발생하는 이벤트를 받을 수 있습니다.
		adView.setOnAdWillLoadListener(new AdView.OnAdWillLoadListener() {
			public void OnAdWillLoad(String url) {
				// Parameter url is ad request's address
				DebugLog.i(TAG, "광고를 불러옵니다. : " + url);
			}
		});

		// 광고가 종료되었을 때 발생하는 이벤트를 받을 수 있습니다.
		adView.setOnAdClosedListener(new AdView.OnAdClosedListener() {
			@Override
			public void OnAdClosed() {
				DebugLog.i(TAG, "광고를 닫았습니다.");
			}
		});

		adView.setRequestInterval(30);
		adView.setAdCache(true);
		adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		adView.setVisibility(View.VISIBLE);

	}

	/**
	 * Deletes every file under dir and recurses into subdirectories, but leaves the directories
	 * themselves. Any exception, including one from a null listFiles result, silently stops the
	 * walk.
	 */
	private void clearApplicationCache(File dir) {

		if (dir == null)
			dir = getCacheDir();
		if (dir == null)
			return;
		File[] children = dir.listFiles();

		try {
			for (int i = 0; i < children.length; i++)
				if (children[i].isDirectory())

					clearApplicationCache(children[i]);
				else
					children[i].delete();
		}

		catch (Exception e) {
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		private Context context;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			view.loadUrl(url);
			// The match is case-sensitive, so a link ending in .MP3 is only loaded and not played.
			if (url.endsWith(".mp3")) {

				DebugLog.i(TAG, "Reproducir archivo OGG");
				// 링크된 mp3 파일을 미디어 플레이어로 재생한다
				Uri uri = Uri.parse(url);
				MediaPlayer mp = MediaPlayer.create(MainActivity.this, uri);

				// MediaPlayer.create returns null when the source can't be prepared. Each player is
				// released when it has played to the end.
				if (mp != null) {
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							player.release();
						}
					});
					mp.start();
				}
				result = true;
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			boolean result = false;
			int keyCode = event.getKeyCode();
			// The left and right D-pad keys step back and forward through the WebView history when
			// they can and are then consumed; every other key returns false.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (_webview.canGoBack()) {
					_webview.goBack();
					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (_webview.canGoForward()) {
					_webview.goForward();
					result = true;
				}
				break;
			}
			return result;

		}

		@Override
		public void onPageStarted(WebView v, String url, Bitmap b) {
			DebugLog.i(TAG, "onPageStarted()");
			mProgress.setCancelable(true);
			mProgress.show();
			pt = new ProgressThread();
			pt.setDaemon(true);
			pt.start();
		}

		@Override
		public void onPageFinished(WebView v, String url) {
			MainActivity.this.onPageFinished(v, url);
		}

		@Override
		public void onReceivedError(WebView v, int errorCode,
				String description, String failingUrl) {
			MainActivity.this.onReceivedError(v, errorCode, description,
					failingUrl);
		}

	}

	/**
	 * When the ad has not finished loading, nothing is shown and no new request is made.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
