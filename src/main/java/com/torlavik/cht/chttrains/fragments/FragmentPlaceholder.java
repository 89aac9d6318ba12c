/*
 * Declares an empty final class with no fields or methods.
 */
package com.torlavik.cht.chttrains.fragments;

public final class FragmentPlaceholder {
}
