package nordeto.AnnePeerStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The desktop window's three mode bars (prob% live / sync / sync recovery) show the processor's
 * mode fuzzies scaled from [-3.33, 3.33] to percent.
 */
class ModeFuzziesBarTest {

	@Test
	void fuzziesAreClampedAndScaledToPercent() {
		System.setProperty("java.awt.headless", "true");
		ANNEMODE_FUZZIES_BAR bar = new ANNEMODE_FUZZIES_BAR(0, 100, 0.0, "prob% live");
		// 1.665 is half of 3.33, so (1.665 + 3.33) / 6.66 * 100 = 75.
		bar.setNewVal(1.665);
		assertEquals(75, bar.getValue());
		assertEquals(" 75 prob% live", bar.getString());
		bar.setNewVal(0.0);
		assertEquals(50, bar.getValue());
		// Values past either end are clamped to 100 or 0.
		bar.setNewVal(9.0);
		assertEquals(100, bar.getValue());
		bar.setNewVal(-9.0);
		assertEquals(0, bar.getValue());
	}
}
