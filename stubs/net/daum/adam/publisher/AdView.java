// Stand-in for the Daum Adam SDK's banner view: it inflates from a layout and keeps the listeners
// and settings given to it until destroy(). No ad server is reached, so no listener is called.
package net.daum.adam.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends FrameLayout {

	public interface OnAdClickedListener {
		void OnAdClicked();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError err, String msg);
	}

	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	public interface OnAdWillLoadListener {
		void OnAdWillLoad(String url);
	}

	public interface OnAdClosedListener {
		void OnAdClosed();
	}

	public enum AnimationType {
		FLIP_HORIZONTAL
	}

	private OnAdClickedListener clickedListener;
	private OnAdFailedListener failedListener;
	private OnAdLoadedListener loadedListener;
	private OnAdWillLoadListener willLoadListener;
	private OnAdClosedListener closedListener;
	private int requestInterval;
	private boolean adCache;
	private AnimationType animationType;
	private boolean destroyed = false;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) {
		clickedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		failedListener = listener;
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
		willLoadListener = listener;
	}

	public void setOnAdClosedListener(OnAdClosedListener listener) {
		closedListener = listener;
	}

	public void setRequestInterval(int seconds) {
		requestInterval = seconds;
	}

	public void setAdCache(boolean enabled) {
		adCache = enabled;
	}

	public void setAnimationType(AnimationType type) {
		animationType = type;
	}

	public void destroy() {
		destroyed = true;
	}
}
