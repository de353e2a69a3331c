/*
 * Wraps one text value so spinner adapters can show it through toString.
 */
package com.telnovia.secondwatch.util.SpinnerWidget;

public class CustemObject {
	
	public String data = "";
	
	@Override
	public String toString() {
		return data;
	}
	
}
