package contact;

import com.fentanor.colorwidgets.icon.item.ItemPaths;

import java.util.ArrayList;

/**
 * Called with the loaded list, which may be empty, on the thread that started the load.
 */
public interface ContactsCallback
{
  void onContactsLoaded(ArrayList<ItemPaths> contacts);
}
