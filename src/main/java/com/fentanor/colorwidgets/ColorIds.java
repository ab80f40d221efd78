package com.fentanor.colorwidgets;

/**
 * Fields are public static but not final. Each value matches the hex in its name.
 */
public final class ColorIds {
    public static int res7f0600c9 = 0x7f0600c9;
    public static int res7f0600ca = 0x7f0600ca;
    public static int res7f0600cb = 0x7f0600cb;
    public static int res7f0600cc = 0x7f0600cc;
    public static int res7f0600cd = 0x7f0600cd;
    public static int res7f0600da = 0x7f0600da;
    public static int res7f0600db = 0x7f0600db;
    public static int res7f0600e5 = 0x7f0600e5;
    public static int res7f060134 = 0x7f060134;

}
