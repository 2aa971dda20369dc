package nordeto.AnnePeerStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

/**
 * A remote admin entry of node.remote_admin_nidsr, the rights answer it gives a proven admin, and
 * what the admin's peer panel reads back from that answer.
 */
class RemoteAdminRightsTest {

	/**
	 * An entry reads "nid:RIGHT:RIGHT...". The answer is what a proven admin is sent, read back
	 * the way its panel reads it.
	 */
	private static RemoteClient rightsSeenByAdmin(String entry) {
		RemoteAdmin ra = new RemoteAdmin(entry.split(":"));
		JsonObject response = new JsonObject();
		ra.setRightsJSON(response);
		assertEquals("good", response.get("status").getAsString());
		return new RemoteClient(7, response);
	}

	@Test
	void configuredRightsReachTheAdminsPanel() {
		// 18446744073709551615 is 2^64 - 1, which the signed long holds as -1.
		RemoteAdmin ra = new RemoteAdmin("18446744073709551615:POPOFF-200:SYNCTOME".split(":"));
		assertEquals(-1L, ra.getRemoteAdmin());
		RemoteClient rc = rightsSeenByAdmin("10270663352240799116:POPOFF-200:SYNCTOME");
		assertTrue(rc.bVALID_CONFIG);
		assertTrue(rc.popoff);
		assertEquals(200, rc.popoff_max);
		assertTrue(rc.synctome);
		assertFalse(rc.clearBL);
		// Rights not named in the entry stay false.
		assertTrue(rightsSeenByAdmin("42:CLEARBL").clearBL);
	}

	@Test
	void malformedEntriesAreInvalidAndGrantNothing() {
		// A POPOFF count that is not a number, or an unknown right, makes the whole entry invalid.
		assertFalse(rightsSeenByAdmin("42:POPOFF-x").bVALID_CONFIG);
		assertFalse(rightsSeenByAdmin("42:REBOOT").bVALID_CONFIG);
		// A nid with no rights is invalid too, and vetCmd answers any command for it with this
		// message.
		RemoteAdmin noRights = new RemoteAdmin(new String[] {"42"});
		assertFalse(noRights.bVALID);
		JsonObject request = new JsonObject();
		request.addProperty("popoff_blocks", 1);
		assertEquals("remote admin entry is malformed", noRights.vetCmd(null, request, "POPOFF", "00"));
	}
}
