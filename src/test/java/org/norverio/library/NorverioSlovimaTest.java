package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Amounts in words (payment orders, invoices): group words and the 1/2 forms of thousands and millions. */
class NorverioSlovimaTest {

    @Test
    void spellsGroupsWithTheirCaseForms() {
	assertEquals("HILJADU", NorverioSlovima.pretvori(1000));
	// One thousand is HILJADU with no number word. Two thousands take DVE and HILJADE.
	assertEquals("DVEHILJADEČETRDESETSEDAM", NorverioSlovima.pretvori(2047));
	assertEquals("MILIONSTOPET", NorverioSlovima.pretvori(1000105));
	assertEquals("TRISTAPEDESETMILIONA", NorverioSlovima.pretvori(350000000));
    }
}
