/*
 * Keeps the full generic type ArrayList<ItemData> for Gson to parse into.
 */
package com.fentanor.colorwidgets.icon;

import com.fentanor.colorwidgets.icon.item.ItemData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class IconTypeToken extends TypeToken<ArrayList<ItemData>> {
}
