/*
 * Captures ArrayList<ItemPaths> as a reflected type for Gson decoding.
 */
package com.fentanor.colorwidgets.W_contact;

import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PathListTypeToken extends TypeToken<ArrayList<ItemPaths>> {
}
