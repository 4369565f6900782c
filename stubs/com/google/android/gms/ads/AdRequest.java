// Stand-in for the AdMob SDK's AdRequest: a plain request object. No ad server is reached.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
