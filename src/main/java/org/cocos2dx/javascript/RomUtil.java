package org.cocos2dx.javascript;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells Huawei EMUI and Xiaomi MIUI apart by their system properties.
 */
public class RomUtil {

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Reads the system property via reflection, because the class is not public API. Any failure
     * gives "".
     */
    private static String getSystemProperty(String name) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(systemProperties, name, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
