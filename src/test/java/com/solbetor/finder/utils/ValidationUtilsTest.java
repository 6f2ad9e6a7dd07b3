/*
 * Calls the static checks of ValidationUtils with sample inputs and asserts what each one returns.
 */
package com.solbetor.finder.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules that the forms (support, feedback, rewards sign-in) and the requests rest on. */
@RunWith(RobolectricTestRunner.class)
public class ValidationUtilsTest {
    @Test
    public void emptyIsNullOrNoCharactersButBlankIsAlsoWhiteSpace() {
        assertTrue(ValidationUtils.isEmpty(null));
        assertTrue(ValidationUtils.isNullOrEmpty(""));
        // Empty means null or zero length, so a space and a tab are not empty, though they are
        // blank; text with digits between spaces is not blank.
        assertFalse(ValidationUtils.isEmpty(" \t"));
        assertTrue(ValidationUtils.isBlank(" \t"));
        assertTrue(ValidationUtils.isNullOrBlank(null));
        assertFalse(ValidationUtils.isBlank(" 12345 "));
        assertTrue(ValidationUtils.isNotEmpty("12345"));
    }

    @Test
    public void emailsAndPhonesMustBeWellFormed() {
        assertTrue(ValidationUtils.isValidEmail("driver@example.com"));
        assertFalse(ValidationUtils.isValidEmail("driver@"));
        // Input made only of spaces is not a valid email.
        assertFalse(ValidationUtils.isValidEmail("  "));
        // A phone number with parentheses, a space and a dash passes; letters and the empty string
        // fail.
        assertTrue(ValidationUtils.isValidPhone("(555) 123-4567"));
        assertFalse(ValidationUtils.isValidPhone("call me"));
        assertFalse(ValidationUtils.isValidPhone(""));
    }
}
