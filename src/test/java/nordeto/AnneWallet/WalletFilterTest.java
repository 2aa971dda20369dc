package nordeto.AnneWallet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Column filters typed in the wallet's tables, turned into an expression on the cell value x.
 */
class WalletFilterTest {

	@Test
	void columnFiltersCompareNumbersAndText() {
		TokenizedFilter gt = TokenizedFilter.getTokenizedFilter(">10");
		assertEquals("x > 10", gt.jsevalstr);
		assertTrue(gt.eval("1,234")); // amounts are shown with grouping commas
		assertFalse(gt.eval("9"));

		TokenizedFilter notBob = TokenizedFilter.getTokenizedFilter("!= 'bob'");
		assertTrue(notBob.eval("alice"));
		// Quoted text compares without case, so "BOB" equals 'bob'.
		assertFalse(notBob.eval("BOB"));

		// && binds before ||, giving (>=5 && <20) || 100. So 20 fails and 100 passes.
		TokenizedFilter range = TokenizedFilter.getTokenizedFilter(">=5 && <20 || 100");
		assertTrue(range.eval("5"));
		assertFalse(range.eval("20"));
		assertTrue(range.eval("100"));

		// input that does not parse leaves no filter (the table adds none)
		assertEquals("", TokenizedFilter.getTokenizedFilter("<=").jsevalstr);
		assertEquals("", TokenizedFilter.getTokenizedFilter("> 3 &&").jsevalstr);
	}
}
