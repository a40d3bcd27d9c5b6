/*
 * Stand-in for the Cocos2d-x script bridge. No script engine runs here: each script that would
 * reach the game's script is logged under the tag "JS".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.i("JS", value);
    }
}
