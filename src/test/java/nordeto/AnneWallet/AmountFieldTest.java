package nordeto.AnneWallet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The wallet's amount field: its validity callback and the amount in annies.
 */
class AmountFieldTest {

	@Test
	void emptyOrTooLargeAmountIsRefused() {
		System.setProperty("java.awt.headless", "true");
		List<Boolean> valid = new ArrayList<>();
		// The callback gets each validity change, so the last entry is the field's current state.
		AmountField amount = new AmountField(valid::add);
		amount.updateMaxAnnies(50_000L); // 500 annecoin spendable

		// There are 100 annies to the coin, so 12 gives 1200.
		amount.textField.setText("12");
		assertTrue(valid.get(valid.size() - 1));
		assertEquals(1200L, amount.getAmountAnnies());

		amount.textField.setText("");
		assertFalse(valid.get(valid.size() - 1));
		assertEquals(0L, amount.getAmountAnnies()); // the send card refuses 0 ("no annies set")

		// 900 coins are 90,000 annies, which is over the 50,000 spendable.
		amount.textField.setText("900");
		assertFalse(valid.get(valid.size() - 1));
	}
}
