/*
 * A spinner adapter typed for CustemObject items that adds only a constructor passing the Context
 * along.
 */
package com.telnovia.secondwatch.util.SpinnerWidget;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> {

	public CustemSpinerAdapter(Context context) {
		super(context);
	}
	
}
