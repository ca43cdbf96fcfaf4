package com.zenlerix.framework.app.iap;

/**
 * One decoration category: which of its items are free from the start. Once a bought package
 * unlocks the category, every item is free.
 */
public class Category {
	final String name;
	private final boolean[] free;
	/**
	 * Set by InAppBilling when an owned package names this category or "all".
	 */
	boolean unlocked = false;

	Category(String name, boolean[] free) {
		this.name = name;
		this.free = free;
	}

	/**
	 * Out-of-range positions count as locked unless the category is unlocked.
	 */
	public boolean isFree(int position) {
		if (unlocked) {
			return true;
		}
		return position >= 0 && position < free.length && free[position];
	}
}
