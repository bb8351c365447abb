package top.idnews.core.setting;

import top.idnews.core.App;
import top.idnews.core.util.SharedPrefs;

/**
 * The user's language type, kept in the app's preferences. The type is an index in LANGUAGES;
 * 0 follows the system.
 */
public class LanguageSettings {

    public static final String[] LANGUAGES = {"", "en", "hi"};

    private static LanguageSettings instance;

    public static synchronized LanguageSettings getInstance() {
        if (instance == null) {
            instance = new LanguageSettings();
        }
        return instance;
    }

    public void setLanguageType(int type) {
        // Not range-checked here; getLanguageType maps any out-of-range value back to 0.
        SharedPrefs.putLong(App.getInstance(), "app_prefs", "language_type", type);
    }

    public int getLanguageType() {
        // Stored as a long. A stored 5 or -1, for example, reads back as 0.
        int type = (int) SharedPrefs.getLong(App.getInstance(), "app_prefs", "language_type", 0L);
        return type >= 0 && type < LANGUAGES.length ? type : 0;
    }
}
