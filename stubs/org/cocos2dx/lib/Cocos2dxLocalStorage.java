/*
 * Stand-in for the Cocos2d-x localStorage of the game's script, kept in one SharedPreferences
 * file ("Cocos2dxLocalStorage") that the script side would write.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxLocalStorage {

    public static final String PREFS_NAME = "Cocos2dxLocalStorage";

    public static String getItem(String key) {
        return Cocos2dxHelper.sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, null);
    }
}
