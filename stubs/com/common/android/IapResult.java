/*
 * Stand-in for the studio's shared library billing result (com.common.android.IapResult):
 * a response code (0 = OK) and a message.
 */
package com.common.android;

public class IapResult {
	private final int response;
	private final String message;

	public IapResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public int getResponse() {
		return response;
	}

	@Override
	public String toString() {
		return "IapResult(" + response + ", " + message + ")";
	}
}
