package top.idnews.core.device;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import top.idnews.core.device.entity.AppEnvVo;

/**
 * The config's lists are texts of names split by commas, semicolons or white space.
 */
public class ListParser {

    /**
     * Always a new mutable list, empty for null or empty text.
     */
    public static List<String> parse(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text))
            return list;
        // A leading separator yields an empty first piece, which the empty check drops. For
        // example, " a, b;;c" gives [a, b, c].
        for (String s : text.split("[,;\\s]+")) {
            if (!s.isEmpty())
                list.add(s);
        }
        return list;
    }

    /**
     * Country codes in lower case, as CountryUtil.getCountry answers.
     */
    public static List<String> parseCountries(String text) {
        List<String> list = parse(text);
        for (int i = 0; i < list.size(); i++) {
            // Locale.US keeps "I" lowering to "i" whatever the device locale is, so "IN" becomes
            // "in".
            list.set(i, list.get(i).toLowerCase(Locale.US));
        }
        return list;
    }

    public static String join(List<AppEnvVo.AppInfo> apps) {
        // A null list becomes "null" and an empty one "[]".
        return new Gson().toJson(apps);
    }
}
