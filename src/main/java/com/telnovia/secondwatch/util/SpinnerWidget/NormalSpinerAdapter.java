/*
 * A spinner adapter typed for plain String items that adds only a constructor passing the Context
 * along.
 */
package com.telnovia.secondwatch.util.SpinnerWidget;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
