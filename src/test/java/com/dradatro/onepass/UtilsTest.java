/*
 * Pins the input rules in Utils that the app's forms check against. Each rule is a table of
 * accepted and rejected strings: email, password, phone, PIN, member ID, digits only, and numbers
 * with at most one decimal. The last test feeds two EditTexts on a bare activity to validateInput
 * with five message strings. It then reads back the message of the dialog that validateInput
 * raised, so each pair of readings is tied to the one rule it breaks.
 */
package com.dradatro.onepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The validation rules the login, register, account, booking and health forms rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void emailNeedsNameAtDomainDotTld() {
        assertFalse(Utils.isValidEmail(""));
        assertFalse(Utils.isValidEmail("ann"));
        assertFalse(Utils.isValidEmail("ann@example"));
        assertFalse(Utils.isValidEmail("an n@example.com"));
        assertTrue(Utils.isValidEmail("ann.lee@mail.example.com"));
        // isValidEmail rejects surrounding spaces while isEmail accepts them, so the two checks
        // disagree on untrimmed input.
        assertFalse(Utils.isValidEmail(" ann@example.com "));
        assertTrue(Utils.isEmail(" ann@example.com "));
    }

    @Test
    public void passwordNeedsEightCharactersWithLetterAndDigit() {
        assertFalse(Utils.isValidPassword(""));
        // Seven characters fail on length alone, even though a letter and a digit are both
        // present.
        assertFalse(Utils.isValidPassword("abc1234"));
        assertFalse(Utils.isValidPassword("abcdefgh"));
        assertFalse(Utils.isValidPassword("12345678"));
        // Nine characters with letters and digits still fail, because of the space.
        assertFalse(Utils.isValidPassword("abcd 1234"));
        assertTrue(Utils.isValidPassword("abcd1234"));
    }

    @Test
    public void phoneIsEightOrElevenDigitsAndChinaNeedsAMobileNumber() {
        assertFalse(Utils.isValidPhone(""));
        assertFalse(Utils.isValidPhone("1234567"));
        assertFalse(Utils.isValidPhone("1234567a"));
        // Nine digits lie between the two accepted lengths of eight and eleven.
        assertFalse(Utils.isValidPhone("123456789"));
        assertTrue(Utils.isValidPhone("91234567"));
        assertTrue(Utils.isValidPhone("13812345678"));
        // isValidPhoneregistered is stricter than isValidPhone: the eight-digit number fails, and
        // of the two eleven-digit numbers only the one starting 138 passes.
        assertFalse(Utils.isValidPhoneregistered("91234567"));
        assertFalse(Utils.isValidPhoneregistered("12812345678"));
        assertTrue(Utils.isValidPhoneregistered("13812345678"));
    }

    @Test
    public void pinIsSixDigitsMemberIdSixteenDigits() {
        assertFalse(Utils.isValidPin(""));
        assertFalse(Utils.isValidPin("12345"));
        assertFalse(Utils.isValidPin("12345a"));
        assertTrue(Utils.isValidPin("123456"));
        // Fifteen digits are one short of the required sixteen; the next case has sixteen
        // characters but fails on its letters.
        assertFalse(Utils.isValidMemberId("123456789012345"));
        assertFalse(Utils.isValidMemberId("12345678901234ab"));
        assertTrue(Utils.isValidMemberId("1234567890123456"));
        // IsNum rejects the empty string and accepts leading zeros, since it checks characters and
        // not value.
        assertFalse(Utils.IsNum(""));
        assertFalse(Utils.IsNum("12a"));
        assertTrue(Utils.IsNum("0012"));
    }

    @Test
    public void healthNumbersHaveAtMostOneDecimal() {
        assertFalse(Utils.checkOnlyOneDecimalPoint(""));
        assertFalse(Utils.checkOnlyOneDecimalPoint("abc"));
        // A minus sign fails, so only non-negative readings pass; "12.55" fails for having two
        // decimal places.
        assertFalse(Utils.checkOnlyOneDecimalPoint("-1"));
        assertFalse(Utils.checkOnlyOneDecimalPoint("1.2.3"));
        assertFalse(Utils.checkOnlyOneDecimalPoint("12.55"));
        assertTrue(Utils.checkOnlyOneDecimalPoint("12"));
        assertTrue(Utils.checkOnlyOneDecimalPoint("12.5"));
    }

    @Test
    public void bloodPressureShowsTheFirstBrokenRule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The five strings are the messages for the three range rules, the empty field and the
        // decimal rule. Each pair is built to trip exactly one of them, with 40 as the limit
        // passed in, and "120.5" over "80" shows that one decimal still passes.
        assertEquals("empty", bloodPressure(activity, "", "80"));
        assertEquals("decimals", bloodPressure(activity, "120.55", "80"));
        assertEquals("one", bloodPressure(activity, "80", "120"));
        assertEquals("two", bloodPressure(activity, "260", "90"));
        assertEquals("three", bloodPressure(activity, "120", "30"));
        assertEquals(null, bloodPressure(activity, "120.5", "80"));
    }

    /** The message of the dialog validateInput shows, or null when the reading passes. */
    private static String bloodPressure(Activity activity, String systolic, String diastolic) {
        EditText et_systolic = new EditText(activity);
        EditText et_diastolic = new EditText(activity);
        et_systolic.setText(systolic);
        et_diastolic.setText(diastolic);
        // Cleared so that getLatestAlertDialog sees only a dialog raised by this call; without it,
        // an earlier pair's dialog would be read as this one's.
        ShadowAlertDialog.reset();
        boolean valid = Utils.validateInput(activity, et_systolic, et_diastolic, 40, "one", "two", "three", "empty", "decimals");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A passing reading must raise no dialog, and a failing one must raise one.
        assertEquals(valid, dialog == null);
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
