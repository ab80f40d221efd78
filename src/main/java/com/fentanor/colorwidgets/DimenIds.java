package com.fentanor.colorwidgets;

/**
 * Non-final public fields. Each value repeats the hex in its name.
 */
public final class DimenIds {
    public static int res7f07000b = 0x7f07000b;
    public static int res7f070048 = 0x7f070048;
    public static int res7f07007b = 0x7f07007b;
    public static int res7f0702a7 = 0x7f0702a7;
    public static int res7f0703fe = 0x7f0703fe;
    public static int res7f070745 = 0x7f070745;
    public static int res7f070746 = 0x7f070746;
    public static int res7f07075e = 0x7f07075e;

}
