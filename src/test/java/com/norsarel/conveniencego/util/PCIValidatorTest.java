package com.norsarel.conveniencego.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card-number rule that the Congo payment card form rests on. */
@RunWith(RobolectricTestRunner.class)
public class PCIValidatorTest {
    @Test
    public void acceptsOnlyKnownRangesAtTheirLengths() {
        assertTrue(PCIValidator.isValid("4111111111111111"));  // Visa, 16
        assertTrue(PCIValidator.isValid("371449635398431"));   // American Express, 15
        assertFalse(PCIValidator.isValid("37144963539843"));   // American Express, one short
        // Each refused number differs from an accepted one in a single respect: its length, a
        // prefix outside every range, or too few digits to match any prefix.
        assertFalse(PCIValidator.isValid("4290111111111111")); // the gap in the Visa ranges
        assertFalse(PCIValidator.isValid("9111111111111111")); // no range
        assertFalse(PCIValidator.isValid("41"));               // shorter than its range's prefix
    }
}
