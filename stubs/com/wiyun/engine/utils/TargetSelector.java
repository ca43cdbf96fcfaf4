/* Stand-in for the WiYun engine: calls a method of a target by reflection, named like "end(float)". */
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TargetSelector {
	private final Object mTarget;
	private final String mName;
	private final String[] mTypes;
	private final Object[] mArgs;
	private Method mMethod;

	/**
	 * @param selector method name, optionally with its parameter types: "moveAction",
	 *            "onMenuItemClick(int)", "setGridGone(float,int)"
	 */
	public TargetSelector(Object target, String selector, Object[] args) {
		mTarget = target;
		mArgs = args;
		int p = selector.indexOf('(');
		if (p < 0) {
			mName = selector.trim();
			mTypes = null;
		} else {
			mName = selector.substring(0, p).trim();
			String inner = selector.substring(p + 1, selector.lastIndexOf(')')).trim();
			mTypes = inner.length() == 0 ? new String[0] : inner.split("\\s*,\\s*");
		}
	}

	/** Calls the method with the given arguments. */
	public Object invoke() {
		return call(null);
	}

	/**
	 * Calls the method for a timer: when no arguments were given, float parameters get the
	 * elapsed time.
	 */
	public Object invoke(float delta) {
		return call(Float.valueOf(delta));
	}

	private Object call(Float delta) {
		if (mTarget == null)
			return null;
		Method m = find();
		Class<?>[] pt = m.getParameterTypes();
		Object[] a = new Object[pt.length];
		for (int i = 0; i < pt.length; i++) {
			Object v = mArgs != null && i < mArgs.length ? mArgs[i] : null;
			if (v == null && (mArgs == null || i >= mArgs.length) && delta != null)
				v = delta;
			a[i] = convert(v, pt[i]);
		}
		try {
			return m.invoke(mTarget, a);
		} catch (InvocationTargetException e) {
			Throwable c = e.getCause();
			if (c instanceof RuntimeException)
				throw (RuntimeException) c;
			if (c instanceof Error)
				throw (Error) c;
			throw new RuntimeException(c);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private Method find() {
		if (mMethod != null)
			return mMethod;
		Method loose = null;
		for (Class<?> c = mTarget.getClass(); c != null && mMethod == null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (!m.getName().equals(mName) || m.isSynthetic())
					continue;
				Class<?>[] pt = m.getParameterTypes();
				if (mTypes == null) {
					int n = mArgs == null ? 0 : mArgs.length;
					if (pt.length == n) {
						mMethod = m;
						break;
					}
					if (loose == null)
						loose = m;
				} else if (pt.length == mTypes.length && sameTypes(pt)) {
					mMethod = m;
					break;
				}
			}
		}
		if (mMethod == null)
			mMethod = loose;
		if (mMethod == null)
			throw new RuntimeException("TargetSelector: no method " + mName + " in " + mTarget.getClass().getName());
		try {
			mMethod.setAccessible(true);
		} catch (RuntimeException ignored) {
		}
		return mMethod;
	}

	private boolean sameTypes(Class<?>[] pt) {
		for (int i = 0; i < pt.length; i++) {
			String t = mTypes[i];
			if (!t.equals(pt[i].getSimpleName()) && !t.equals(pt[i].getName()))
				return false;
		}
		return true;
	}

	private static Object convert(Object v, Class<?> t) {
		if (!t.isPrimitive())
			return v;
		Number n = v instanceof Number ? (Number) v : null;
		if (t == boolean.class)
			return v instanceof Boolean ? v : Boolean.FALSE;
		if (t == char.class)
			return v instanceof Character ? v : Character.valueOf((char) (n == null ? 0 : n.intValue()));
		if (n == null)
			n = Integer.valueOf(0);
		if (t == int.class)
			return n.intValue();
		if (t == float.class)
			return n.floatValue();
		if (t == long.class)
			return n.longValue();
		if (t == double.class)
			return n.doubleValue();
		if (t == short.class)
			return n.shortValue();
		return n.byteValue();
	}
}
