/*
 * Holds a user's profile fields and turns the stored preferred-language code into a localized
 * label from app string resources.
 */
package com.dradatro.onepass.model.general;

import android.content.Context;

import com.sinodynamic.onepass.R;

import java.io.Serializable;

public class AccountInfoObject implements Serializable{
    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String email;
    public int birthDay;//dd (D)
    public int birthMonth;//mm (e.g. 05)
    public String gender; // MALE, FEMALE
    public int ageRangeId;
    public String preferredLanguage; // English, Mandarin, Cantonese (may add more)

    public String getDisplayPreferredLanguage(Context context) {
        // Matching is exact and case-sensitive: only "CANTONESE" and "MANDARIN" get their own
        // labels, and any other value, such as "ENGLISH" or "Cantonese", falls through to the
        // English label. A null preferredLanguage throws NullPointerException on the first equals.
        String preferredLanguageStr = "";
        if (preferredLanguage.equals("CANTONESE")) {
            preferredLanguageStr = context.getResources().getString(R.string.general_register__language_options_cantonese);
        } else if (preferredLanguage.equals("MANDARIN")) {
            preferredLanguageStr = context.getResources().getString(R.string.general_register__language_options_mandarin);
        } else {
            preferredLanguageStr = context.getResources().getString(R.string.general_register__language_options_english);
        }
        return preferredLanguageStr;
    }

}
