/*
 * Stand-in for MoPub's Amazon banner adapter (com.mopub.mobileads.AmazonAdBanner): only the
 * local-extras key that names the Amazon ad size.
 */
package com.mopub.mobileads;

public class AmazonAdBanner {
	public static final String STR_ADSIZE = "amazon_ad_size";
}
