/*
 * Static helpers around TelephonyManager, Locale, PackageManager and MessageDigest; getAppStatus
 * and getVersionCode share the -1 not-installed result.
 */
package top.idnews.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import top.idnews.core.setting.LanguageSettings;

/**
 * Country, language and installed-package lookups.
 */
public class CountryUtil {

    /**
     * Above 0 when the package is installed, 0 when it is not.
     */
    public static int getAppStatus(Context context, String pkg) {
        // Maps getVersionCode's -1 to 0 and any installed version to 1.
        return getVersionCode(context, pkg) < 0 ? 0 : 1;
    }

    /**
     * The SIM's country, else the network's, else the locale's; lower case.
     */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        // Each empty or missing value falls through to the next source; when the locale has no
        // country either, an empty string is returned.
        if (TextUtils.isEmpty(country) && tm != null)
            country = tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(country))
            country = Locale.getDefault().getCountry();
        return country.toLowerCase(Locale.US);
    }

    /**
     * The index in LanguageSettings.LANGUAGES of the locale's language ("hi_IN", "hi-IN", "hi"),
     * else 0.
     */
    public static int getLanguageType(String locale) {
        if (TextUtils.isEmpty(locale))
            return 0;
        // Example: "pt-BR" and "pt_BR" both become "pt"; a language not in the list gives indexOf
        // -1, which Math.max turns into 0.
        String lang = locale.split("[-_]")[0].toLowerCase(Locale.US);
        return Math.max(0, Arrays.asList(LanguageSettings.LANGUAGES).indexOf(lang));
    }

    public static Intent getLaunchIntent(Context context, String pkg) {
        // Null when the package has no launcher activity or is not installed.
        return context.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    /**
     * -1 when the package is not installed.
     */
    public static int getVersionCode(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            // Reads the legacy int versionCode field.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String md5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x of a negative byte prints its unsigned value, so each byte gives exactly two
            // lowercase hex digits and the result has 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
