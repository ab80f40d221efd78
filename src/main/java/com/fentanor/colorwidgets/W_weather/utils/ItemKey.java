/*
 * Plain holder of two public string fields, key and mai, with no behaviour.
 */
package com.fentanor.colorwidgets.W_weather.utils;

public class ItemKey {
    public String key;
    public String mai;
}
