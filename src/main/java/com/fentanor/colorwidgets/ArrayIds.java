package com.fentanor.colorwidgets;

/** array resource identifiers. */
public final class ArrayIds {
    /**
     * Each value equals the hex in its field name; keep them matched.
     */
    public static int res7f030001 = 0x7f030001;
    public static int res7f030002 = 0x7f030002;
    public static int res7f030008 = 0x7f030008;

}
