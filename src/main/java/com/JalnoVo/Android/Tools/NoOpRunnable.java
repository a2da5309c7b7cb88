/*
 * A Runnable whose run method does nothing at all.
 */
package com.JalnoVo.Android.Tools;

class NoOpRunnable implements Runnable {
	@Override
	public void run() {
	}
}
