/*
 * Exposes four integer values as public, non-final static fields that any class can read or
 * reassign.
 */
package com.fentanor.colorwidgets;

public final class AttrIds {
    public static int res7f01001e = 0x7f01001e;
    public static int res7f01001f = 0x7f01001f;
    public static int res7f010021 = 0x7f010021;
    public static int res7f010034 = 0x7f010034;

}
