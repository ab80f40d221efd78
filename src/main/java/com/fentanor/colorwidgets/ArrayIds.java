package com.fentanor.colorwidgets;

/** array resource identifiers. */
public final class ArrayIds {
    /**
     * Each value equals the hex in its field name; keep them matched.
     */
    public static int res7f030001 = 0x7f030001;
    public static int res7f030002 = 0x7f030002;
    public static int res7f030008 = 0x7f030008;

    // digital clock, note, photo, quote, weather
    public static int quotesArrayId = R.array.quotes;
    public static int authorsArrayId = R.array.authors;
    public static int quotes = quotesArrayId;
    public static int authors = authorsArrayId;
    // widget add/edit screens, pickers, worker
    public static int colors = R.array.colorNumberList;
}
