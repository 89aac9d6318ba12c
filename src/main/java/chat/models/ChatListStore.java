/*
 * Declares a list-like store of chat entries: counting, fetching by position, selection and name
 * checks, a title, refresh, clearing and adding entries.
 */
package chat.models;

public interface ChatListStore {

    int getCount();

    void clearAll();

    boolean isSelected(int pos);

    boolean containsName(String name);

    String getTitle();

    ChatMessage getItem(int position);

    void refresh();

    void addEntry(String firstText, String secondText, Integer firstNumber, Integer secondNumber, long longValue, int intValue, String msg, String date);
}
