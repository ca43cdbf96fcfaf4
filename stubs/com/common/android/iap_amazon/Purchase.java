/*
 * Stand-in for the studio's shared library Amazon store purchase (com.common.android.iap_amazon.Purchase).
 * The game only declares a field of this type.
 */
package com.common.android.iap_amazon;

public class Purchase {
}
