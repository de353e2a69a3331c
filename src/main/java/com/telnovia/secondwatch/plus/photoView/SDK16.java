/*
 * Forwards a Runnable to View.postOnAnimation, an API-16 call, marked via TargetApi.
 */
package com.telnovia.secondwatch.plus.photoView;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
