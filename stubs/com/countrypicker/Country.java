// Stand-in for the country-picker library (not served): a country (ISO code, display name, dial code, flag).
package com.countrypicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Country {
    /** Flags are not shipped here: every country shows the same placeholder picture. */
    public static final int FLAG_PLACEHOLDER = android.R.drawable.ic_dialog_map;

    private static List<Country> countries;

    /** ISO 3166 two-letter code. */
    public String code;
    /** Display name in the default locale. */
    public String name;
    /** Dial code: java.util.Locale has none, so it stays empty. */
    public String dialCode = "";
    /** Flag drawable. */
    public int flag = FLAG_PLACEHOLDER;

    /** Every country java.util.Locale knows, sorted by name. */
    public static synchronized List<Country> getAllCountries() {
        if (countries == null) {
            List<Country> list = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                Country country = new Country();
                country.code = code;
                country.name = new Locale("", code).getDisplayCountry();
                list.add(country);
            }
            Collections.sort(list, new Comparator<Country>() {
                @Override
                public int compare(Country x, Country y) {
                    return x.name.compareToIgnoreCase(y.name);
                }
            });
            countries = Collections.unmodifiableList(list);
        }
        return countries;
    }
}
