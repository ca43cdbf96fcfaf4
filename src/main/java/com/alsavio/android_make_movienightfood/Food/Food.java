/*
 * Singleton that carries the player's current food choices as plain fields; reset restores the
 * starting values.
 */
package com.alsavio.android_make_movienightfood.Food;

public class Food {

	/**
	 * 口味
	 * */
	private int flavor;
	/**
	 * 食物种类
	 * */
	private int foodType;
	/**
	 * 是否有冰块
	 * */
	private boolean hasIce;
	/**
	 * 冰淇淋（-1 表示没有）
	 * */
	private int iceCream;

	/**
	 * 制作模式
	 * */
	private int modeType;

	private static Food food = null;

	/**
	 * Private, so getInstance is the only way to get the object; it creates the instance on its
	 * first call and returns that same one afterwards.
	 */
	private Food() {

	}

	public static Food getInstance() {
		if (food == null) {
			food = new Food();
		}
		return food;

	}

	public int getFlavor() {
		return flavor;
	}

	public void setFlavor(int flavor) {
		this.flavor = flavor;
	}

	public boolean isHasIce() {
		return hasIce;
	}

	public void setHasIce(boolean hasIce) {
		this.hasIce = hasIce;
	}

	public int getFoodType() {
		return foodType;
	}

	public void setFoodType(int foodType) {
		this.foodType = foodType;
	}

	public int getModeType() {
		return modeType;
	}

	public void setModeType(int modeType) {
		this.modeType = modeType;
	}

	public int getIceCream() {
		return iceCream;
	}

	public void setIceCream(int iceCream) {
		this.iceCream = iceCream;
	}

	/**
	 * Until this runs, iceCream holds the Java default 0 rather than -1.
	 */
	public void reset(){
		flavor 		= 0;
		foodType	= 0;
		hasIce 		= false;
		iceCream	= -1;
		modeType	= 0;
	}
}
