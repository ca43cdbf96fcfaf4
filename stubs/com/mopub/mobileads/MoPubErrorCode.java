/*
 * Stand-in for MoPub's ad error codes (com.mopub.mobileads.MoPubErrorCode). The stand-in ads
 * never fail, so no code is ever passed.
 */
package com.mopub.mobileads;

/**
 * No constants here; MoPub's enum lists codes such as NO_FILL.
 */
public enum MoPubErrorCode {
}
