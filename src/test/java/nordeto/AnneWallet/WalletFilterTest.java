package nordeto.AnneWallet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WalletFilterTest {

	@Test
	void columnFiltersCompareNumbersAndText() {
		F_W72159327 gt = F_W72159327.getTokenizedFilter(">10");
		assertEquals("x > 10", gt.jsevalstr);
		assertTrue(gt.eval("1,234")); // amounts are shown with grouping commas
		assertFalse(gt.eval("9"));

		F_W72159327 notBob = F_W72159327.getTokenizedFilter("!= 'bob'");
		assertTrue(notBob.eval("alice"));
		assertFalse(notBob.eval("BOB"));

		F_W72159327 range = F_W72159327.getTokenizedFilter(">=5 && <20 || 100");
		assertTrue(range.eval("5"));
		assertFalse(range.eval("20"));
		assertTrue(range.eval("100"));

		// input that does not parse leaves no filter (the table adds none)
		assertEquals("", F_W72159327.getTokenizedFilter("<=").jsevalstr);
		assertEquals("", F_W72159327.getTokenizedFilter("> 3 &&").jsevalstr);
	}
}
