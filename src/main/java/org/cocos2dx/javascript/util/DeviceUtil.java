/*
 * Static helpers that read package, hardware, locale, telephony and network facts from the Android
 * system. The version name, version code and CPU core count are kept in static fields after the
 * first read, so later calls skip the system lookups. Several methods catch their exceptions and
 * return a default such as "", false or null instead. getTotalMemory and hasSimCard let failures
 * propagate to the caller.
 */
package org.cocos2dx.javascript.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * 获取设备相关的信息
 */
public class DeviceUtil {
    /**
     * 0 means not yet read; getVersionCode reads the package info again on every call while it
     * stays 0.
     */
    static long sVersionCode;
    /**
     * null means not yet read, or the lookup failed; getVersionName retries each time while it is
     * null.
     */
    static String sVersionName;
    /**
     * Holds 1 until getCpuCoreCount runs; that call overwrites it and caches the result.
     */
    private static int sCpuCoreCount = 1;
    private static boolean sHasInitCpuCoreCount;
    private static final String CPU_INFO_CORE_COUNT_FILE_PATH = "/sys/devices/system/cpu/";
    private static String[] cpuInfoStr;

    /**
     * 包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 版本名称(即显示给当前用户看的版本信息)
     */
    public static String getVersionName(Context context) {
        if (sVersionName != null) {
            return sVersionName;
        }

        parsePackageInfo(context);
        return sVersionName;
    }

    /**
     * 版本Code
     */
    public static long getVersionCode(Context context) {
        if (sVersionCode > 0) {
            return sVersionCode;
        }
        parsePackageInfo(context);
        return sVersionCode;
    }

    /**
     * Fills both cached version fields at once, so a call from either getter also serves the
     * other.
     */
    private static void parsePackageInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (null == info) {
                return;
            }
            sVersionName = info.versionName;
            // From API 28 the long code is used, which packs versionCodeMajor into its upper 32
            // bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sVersionCode = info.getLongVersionCode();
            } else {
                sVersionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取手机中cpu的核数
     */
    public static int getCpuCoreCount() {
        // Once computed, the count is returned without touching the file system again.
        if (sHasInitCpuCoreCount) return sCpuCoreCount;
        try {
            class CpuFilter implements FileFilter {

                @Override
                public boolean accept(File pathname) {
                    // Example: "cpu0" and "cpu12" are accepted, while "cpufreq" and "cpuidle" fail
                    // at index 3. A bare "cpu" is also accepted, because the digit loop never
                    // runs.
                    String path = pathname.getName();
                    if (path.startsWith("cpu")) {
                        for (int i = 3; i < path.length(); i++) {
                            if (!Character.isDigit(path.charAt(i))) return false;
                        }
                        return true;
                    }
                    return false;
                }
            }
            File dir = new File(CPU_INFO_CORE_COUNT_FILE_PATH);
            File[] files = dir.listFiles(new CpuFilter());
            // If the directory cannot be listed, listFiles returns null and the resulting
            // exception is swallowed, leaving the count at its earlier value.
            sCpuCoreCount = files.length;
        } catch (Throwable e) {

        }
        // A count of 0 or 1 falls back to the JVM's availableProcessors().
        if (sCpuCoreCount <= 1) {
            sCpuCoreCount = Runtime.getRuntime().availableProcessors();
        }
        sHasInitCpuCoreCount = true;
        Log.d("DeviceUtil", "" + sCpuCoreCount);
        return sCpuCoreCount;
    }

    /**
     * 唯一标志，Android ID
     */

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }


    /**
     * 获取设备总内存
     */
    public static long getTotalMemory() {
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            // The 8-character buffer is enough, since only one short line is read.
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            // Only the first line is used; on Linux this is normally "MemTotal:  3809056 kB".
            if ((line = br.readLine()) != null) {
                content = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // beginIndex
        int begin = content.indexOf(':');
        // endIndex
        int end = content.indexOf('k');
        // Example: for "MemTotal:  3809056 kB" the text between ':' and the first 'k' is " 3809056
        // ", which trims to 3809056. The result is therefore in kilobytes.
        content = content.substring(begin + 1, end).trim();
        // Parsed as int and widened to long, so values above Integer.MAX_VALUE kB would fail to
        // parse.
        return Integer.parseInt(content);
    }

    //国家代码
    public static String getCountryIso(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryIso = telephonyManager.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountryIso)) {
                return simCountryIso;
            }
            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(networkCountryIso)) {
                return networkCountryIso;
            }
            String country = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(country)) {
                return country;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    // Device Brand 品牌
    public static String getBrand() {
        String brand = Build.BRAND;
        if (brand == null) {
            return "";
        }

        return brand.trim();
    }

    // Device Model 型号
    public static String getModel() {
        String model = Build.MODEL;
        if (model == null) {
            return "";
        }

        return model.trim();
    }

    //获取语言和国家代码
    public static String getLanguage() {
        // Example: "en_US"; a locale with no country gives "en_".
        String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        return language;
    }

    /**
     * Returns false both when the screen is off and when the lookup throws.
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = manager.getSimState();
        // Only UNKNOWN and ABSENT count as no SIM; any other state, such as locked or not ready,
        // returns true.
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        }
        return true;
    }

    /**
     * 判断vpn是否开启
     */
    public static boolean isVpnOn(Context context) {
        boolean isVpn = false;
        try {
            // Checks only the currently active network, so a VPN on a network that is not active
            // is not reported.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (caps != null) {
                    isVpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVpn;
    }


    /**
     * 判断设备是否ROOT
     */
    public static boolean isRoot() {
        boolean bool = false;
        try {
            // True if either of these two su paths exists; no other path or test is checked.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bool;
    }

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocalCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Reads the manifest meta-data key "CHANNEL". If meta-data exists but lacks the key,
     * String.valueOf returns the text "null". The method returns real null only when there is no
     * meta-data or an exception is caught.
     */
    public static String getChannel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    System.out.println("这个channel==applicationInfo==" + applicationInfo);
                    if (applicationInfo.metaData != null) {
                        System.out.println("这个channel==metaData==" + applicationInfo.metaData);
                        System.out.println("这个channel==metaData==" + applicationInfo.metaData.get("CHANNEL"));
                        return String.valueOf(applicationInfo.metaData.get("CHANNEL"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
