// Stand-in for SuperToasts 2.x (com.github.johnpersano.supertoasts.library.SuperActivityToast), which can't
// be had. The app shows no SuperActivityToast, so there is never one to cancel.
package com.github.johnpersano.supertoasts.library;

public class SuperActivityToast {

	public static void cancelAllSuperToasts() {
	}
}
