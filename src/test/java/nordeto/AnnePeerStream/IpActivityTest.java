package nordeto.AnnePeerStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The traffic record of a peer's address behind the peer panel's OUTS quality bar and the peer
 * stream's IP analysis.
 */
class IpActivityTest {

	@Test
	void qualityAndValidationFollowTheTraffic() {
		IpActivity ipa = new IpActivity("10.0.0.5", 9115, IpActivity.IPATYPE.IP_CONFIG);
		assertEquals(0, ipa.normalized);
		ipa.goodOut();
		ipa.goodOut();
		ipa.goodOut();
		ipa.badOut();
		// Three good outs of four: 3 / 4 gives 75.
		assertEquals(75, ipa.normalized);
		assertFalse(ipa.isValidated());

		// An in from another address is noted in ipast_msg but does not validate the peer.
		ipa.goodIn("10.0.0.9");
		assertFalse(ipa.isValidated());
		assertTrue(ipa.ipast_msg.contains("10.0.0.9"));
		ipa.goodIn("10.0.0.5");
		ipa.goodIn("10.0.0.5");
		// Two ins from the peer's own address validate it and set gitgo to 100.
		assertTrue(ipa.isValidated());
		assertEquals(100, ipa.gitgo);
	}
}
