package text;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public final class LocaleLayout {

    public static int getLayoutDirection(Locale locale) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale);
    }
}
