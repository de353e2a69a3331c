package com.telnovia.secondwatch.onekeyshare;

/**
 * Visual themes available for the one-key share panel.
 */
public enum OnekeyShareTheme {

	/** The classic theme. */
	CLASSIC,

	/** sky blue theme */
	SKYBLUE
}
