// Stand-in for the ad service's request (no ad network here): only the members this app calls.
package com.google.android.gms.ads;

public class AdRequest {

	/** The answer to every load here: the request was fine, but no ad was found. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {

		/**
		 * An empty request; the library's request carries targeting and extras.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
