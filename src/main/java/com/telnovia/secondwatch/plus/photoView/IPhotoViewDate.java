/*
 * Supplies a map from integer keys to arrays of strings.
 */
package com.telnovia.secondwatch.plus.photoView;

import java.util.Map;

public interface IPhotoViewDate {
	public Map<Integer, String[]> getData();
}
