/*
 * A final class that declares no members and cannot be subclassed.
 */
package chat.models;

public final class ChatModelConstants {
}
