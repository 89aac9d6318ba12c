/*
 * Declares ChatCore, an empty final class with no fields or methods.
 */
package chat.core;

public final class ChatCore {}
