package nordeto.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The per-address request limit of the chat and notification API calls.
 */
class FloodDefenseTest {

	@Test
	void limitHoldsAgainAfterThePenalty() {
		String addr = "10.0.0.7";
		// max 3, penalty 5 blocks: the fourth call at 100 sets the penalty up to block 105
		for (int i = 0; i < 4; i++) {
			// All four calls at block 100 are allowed; only calls made during the penalty are
			// refused.
			assertTrue(FloodDefense.addFloodDefense(addr, "GetAChatSessions", 100, 3, 5));
		}
		assertFalse(FloodDefense.addFloodDefense(addr, "GetAChatSessions", 101, 3, 5));
		// after the penalty a new run starts, and a caller that floods again is limited again
		for (int i = 0; i < 3; i++) {
			assertTrue(FloodDefense.addFloodDefense(addr, "GetAChatSessions", 106, 3, 5));
		}
		// In this second run, the fourth call is refused.
		assertFalse(FloodDefense.addFloodDefense(addr, "GetAChatSessions", 107, 3, 5));
	}
}
