/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.melrevex.zn.csa;

public final class Manifest
{

    public static final class permission
    {

        public static final String JPUSH_MESSAGE = "com.melrevex.zn.csa.permission.JPUSH_MESSAGE";
    }
}
