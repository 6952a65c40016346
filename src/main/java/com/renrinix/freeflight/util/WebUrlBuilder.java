/*
 * Picks regional website paths from the default locale's country code. buildUrl maps the country
 * to a site code and inserts it into a caller-supplied format template, falling back to "usa".
 * buildPrivacyPolicyUrl maps the country to a privacy-policy path under a fixed base URL, falling
 * back to the global page. Both read Locale.getDefault on every call, so a locale change takes
 * effect on the next call.
 */
package com.renrinix.freeflight.util;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.Locale;

public class WebUrlBuilder {

    @NonNull
    public static String buildUrl(@NonNull String urlTemplate)
    {
        // getCountry gives an upper-case ISO country code, or an empty string when the locale has
        // none, which ends in the "usa" fallback.
        String locale = Locale.getDefault().getCountry();
        String formattedLocale = null;

        if ("AU".equals(locale)) {
            formattedLocale = "au";
        } else if ("US".equals(locale) || "CA".equals(locale)) {
            formattedLocale = "usa";
        } else if ("DE".equals(locale) || "AT".equals(locale)) {
            formattedLocale = "de";
        } else if ("IT".equals(locale)) {
            formattedLocale = "it";
        } else if ("ES".equals(locale)) {
            formattedLocale = "es";
        } else if ("JP".equals(locale)) {
            formattedLocale = "jp";
        } else if ("FR".equals(locale) || "BE".equals(locale) || "LU".equals(locale)) {
            formattedLocale = "fr";
        } else if ("GB".equals(locale) || "HU".equals(locale) || "LV".equals(locale) || "CZ".equals(locale)) {
            formattedLocale = "uk";
        } else if ("KR".equals(locale)) {
            formattedLocale = "kr";
        } else if ("CN".equals(locale)) {
            formattedLocale = "zh";
        } else if ("NL".equals(locale)) {
            formattedLocale = "nl";
        }else if ("MX".equals(locale)) {
            formattedLocale = "mx";
        }else if ("AE".equals(locale)) {
            formattedLocale = "uae";
        }else if ("PL".equals(locale)) {
            formattedLocale = "pl";
        }else if ("RU".equals(locale)) {
            formattedLocale = "ru";
        }

        // Set default link
        if (formattedLocale == null) {
            formattedLocale = "usa";
        }

        // The template needs one %s-style conversion to take the code: with template "%s/support"
        // and country BE the result is "fr/support". A template with no conversion comes back
        // unchanged, since String.format ignores extra arguments.
        return String.format(urlTemplate, formattedLocale);
    }

    public static Uri buildPrivacyPolicyUrl() {
        final String baseUrl = "https://www.renrinix.com/";
        String path;

        // Upper-casing makes the switch match even if a country code arrives in lower case; an
        // empty code falls to the default.
        String locale = Locale.getDefault().getCountry().toUpperCase();

        switch (locale) {
            case "FR":
                path = "fr/protection-des-donnees-personnelles";
                break;

            // Both "UK" and "GB" lead to the uk page.
            case "UK":
            case "GB":
                path = "uk/privacy-policy/";
                break;

            case "US":
                path = "us/privacy-policy/";
                break;

            case "CA":
                path = "ca/privacy-policy/";
                break;

            case "DE":
                path = "de/schutz-personenbezogener-daten";
                break;

            case "IT":
                path = "it/protezione-dei-dati-personali";
                break;

            case "ES":
                path = "es/proteccion-de-los-datos-personales";
                break;

            // These countries all share the eu privacy page.
            case "BE":
            case "EL":
            case "LT":
            case "PT":
            case "BG":
            case "LU":
            case "RO":
            case "CZ":
            case "HU":
            case "SI":
            case "DK":
            case "HR":
            case "MT":
            case "SK":
            case "NL":
            case "FI":
            case "EE":
            case "CY":
            case "AT":
            case "SE":
            case "IE":
            case "LV":
            case "PL":
                path = "eu/privacy-policy/";
                break;

            // Any country not matched, such as JP or an empty code, gets the global page.
            default:
                path = "global/privacy-policy/";
                break;
        }

        // The base URL ends with a slash, so the path is appended without adding another.
        return Uri.parse(baseUrl + path);
    }

}
