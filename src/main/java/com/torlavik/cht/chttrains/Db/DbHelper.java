/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.torlavik.cht.chttrains.Db;

public class DbHelper {
}
