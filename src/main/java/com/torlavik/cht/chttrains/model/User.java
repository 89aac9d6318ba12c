/*
 * Static accessors store and read a string under the preferences key idList through
 * PreferencesUtils, passing "0" as the read's second argument.
 */
package com.torlavik.cht.chttrains.model;

import com.torlavik.cht.chttrains.utils.PreferencesUtils;

import java.io.Serializable;

public class User implements Serializable {
    public static String getIdList() {
        return PreferencesUtils.getString("idList", "0");
    }

    public static void setIdList(String pos) {
        PreferencesUtils.putString("idList", pos);
    }
}
