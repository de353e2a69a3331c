/*
 * Holds shared keys for request parameters and result fields, plus the status codes "1" for
 * success and "-1" for failure.
 */
package com.telnovia.secondwatch.config;

public class TTConfig {
	public static final String METHOD = "method";
	public static final String PW = "pw";
	public static final String UUID = "uuid";
	public static final String PWVALUE = "pwValue";
	public static final String VALUE = "value";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String UPDATE = "update";
	public static final String FAIL = "-1";
	public static final String SUCCEED = "1";
}
