/*
 * Process-wide singleton holding the list of chat groups, which callers look up by id with
 * containsId or read by index with getItem and size.
 */
package chat.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ItemListStore {
    private static volatile ItemListStore instance;

    private List<ChatGroup> items = new ArrayList<>();

    private ItemListStore() {

    }

    public static ItemListStore getInstance() {
        if (instance == null) {
            synchronized (ItemListStore.class) {
                if (instance == null) {
                    instance = new ItemListStore();
                }
            }
        }
        return instance;
    }

      public boolean containsId(@NonNull int mId) {
        for (ChatGroup e : items) {
            if (e.getId() == mId)
                return true;
        }
        return false;
    }

    public ChatGroup getItem(@NonNull final int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    public void setItems(List<ChatGroup> items) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // that list show here; passing null makes size and containsId throw.
        this.items = items;
    }
}
