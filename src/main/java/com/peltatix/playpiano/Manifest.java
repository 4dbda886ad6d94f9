/*
 * Holds this app's custom permission name as a compile-time string constant.
 */
package com.peltatix.playpiano;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.peltatix.playpiano.permission.JPUSH_MESSAGE";
    }
}
