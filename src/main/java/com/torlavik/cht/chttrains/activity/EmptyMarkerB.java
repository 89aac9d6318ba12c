/*
 * Declares an empty final class with no fields or methods.
 */
package com.torlavik.cht.chttrains.activity;

public final class EmptyMarkerB {
}
