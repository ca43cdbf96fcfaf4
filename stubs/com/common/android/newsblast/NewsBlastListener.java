/*
 * Stand-in for the studio's shared library promotion callback (com.common.android.newsblast.NewsBlastListener).
 * The game calls none of its methods.
 */
package com.common.android.newsblast;

public interface NewsBlastListener {
}
