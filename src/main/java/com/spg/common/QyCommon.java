/*
 * Process-wide mutable flags read by other classes: the screen-capture switch and the install
 * channel.
 */
package com.spg.common;

public class QyCommon {
    /** When true, screens may be captured (BaseActivityNew skips FLAG_SECURE). */
    public static boolean CS_SJ_MODE = false;
    /** The install channel read at start-up. */
    public static int comeFrom;
}
