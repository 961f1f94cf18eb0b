/*
 * Reads the language code saved under Constant.LANGUAGE_CODE and applies it to the given context's
 * resources.
 */
package com.bririlia.livetv.util;

import android.content.Context;
import android.content.res.Configuration;

import com.bririlia.livetv.Constant;

import java.util.Locale;

public class Utils {
    /**
     * Applies the stored language code to the context's resources; with none stored nothing
     * changes.
     */
    public static void updateLanguageCurrent(Context context) {
        String lang = context.getSharedPreferences(Constant.SHARE_PREF_NAME, Context.MODE_PRIVATE)
                .getString(Constant.LANGUAGE_CODE, null);
        if (lang == null) {
            return;
        }
        Locale locale = new Locale(lang);
        // setDefault changes the locale for the whole process, not just this context.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Only the locale field of the new Configuration is set; the rest keep their defaults when
        // passed to updateConfiguration.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
