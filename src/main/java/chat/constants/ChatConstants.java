/*
 * Shared string constants for the chat module. They cover the section type names, a users path and
 * an HTTPS URL prefix, plus the map keys for a user's uid, name and avatar.
 */
package chat.constants;

public class ChatConstants {
    public static final String MODULE_KEY = "module";

    public static final String TYPE_CONVERSATIONS = "Conversations";
    public static final String TYPE_USERS = "Users";
    public static final String TYPE_GROUPS = "Groups";
    public static final String TYPE_MESSAGES = "Messages";
    public static final String TYPE_SHARED = "Shared";
    public static final String TYPE_CALLS = "Calls";
    public static final String USERS_PATH = "users";

    public static final String HTTPS_PREFIX = "https://";


    public static final String UID_KEY = "uid";
    public static final String NAME_KEY = "name";
    public static final String AVATAR_KEY = "avatar";

}
