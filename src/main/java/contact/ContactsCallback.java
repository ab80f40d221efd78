package contact;

import com.fentanor.colorwidgets.icon.item.ItemPaths;

import java.util.ArrayList;

/**
 * Called only with a non-empty list, on the thread that started the load.
 */
public abstract interface ContactsCallback
{
  public abstract void onContactsLoaded(ArrayList<ItemPaths> contacts);
}
