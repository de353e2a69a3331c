/*
 * Holds the custom push-message permission name as a string constant that app code can reference.
 */
package com.telnovia.secondwatch;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.telnovia.secondwatch.permission.JPUSH_MESSAGE";
    }
}
