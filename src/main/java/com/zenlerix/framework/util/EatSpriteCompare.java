/*
 * One shared comparator that puts eat-sprite infos in rising z-order.
 */
package com.zenlerix.framework.util;

import com.zenlerix.framework.sprtite.extend.EatSpriteInfo;

import java.util.Comparator;

/**
 * Orders eat-sprite infos by z-order, lowest first.
 */
public class EatSpriteCompare implements Comparator<EatSpriteInfo> {
	private static EatSpriteCompare instance = new EatSpriteCompare();

	public static EatSpriteCompare getInstance() {
		return instance;
	}

	@Override
	public int compare(EatSpriteInfo a, EatSpriteInfo b) {
		// The difference is negative when a is lower: z-orders 2 and 5 give -3, so a sorts first.
		return a.getzOrder() - b.getzOrder();
	}
}
