/*
 * Static holders for slide-in and slide-out animations; the header and the cancel view share the
 * same pair.
 */
package com.fentanor.colorwidgets;

/**
 * Animation resource ids (R.anim), kept apart like the other id tables.
 */
public final class AnimIds {
    public static int headerEnter = R.anim.slide_in_bottom;
    public static int headerExit = R.anim.slide_out_bottom;
    public static int cancelViewEnter = R.anim.slide_in_bottom;
    public static int cancelViewExit = R.anim.slide_out_bottom;

}
