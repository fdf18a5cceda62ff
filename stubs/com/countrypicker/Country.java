// Stand-in for the country-picker library (not served): a country (ISO code, display name, dial code, flag).
package com.c.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class a_2 {
    /** Flags are not shipped here: every country shows the same placeholder picture. */
    public static final int FLAG_PLACEHOLDER = android.R.drawable.ic_dialog_map;

    private static List<a_2> countries;

    /** ISO 3166 two-letter code. */
    public String b;
    /** Display name in the default locale. */
    public String c;
    /** Dial code: java.util.Locale has none, so it stays empty. */
    public String d = "";
    /** Flag drawable. */
    public int e_3 = FLAG_PLACEHOLDER;

    /** Every country java.util.Locale knows, sorted by name. */
    public static synchronized List<a_2> a() {
        if (countries == null) {
            List<a_2> list = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                a_2 country = new a_2();
                country.b = code;
                country.c = new Locale("", code).getDisplayCountry();
                list.add(country);
            }
            Collections.sort(list, new Comparator<a_2>() {
                @Override
                public int compare(a_2 x, a_2 y) {
                    return x.c.compareToIgnoreCase(y.c);
                }
            });
            countries = Collections.unmodifiableList(list);
        }
        return countries;
    }
}
