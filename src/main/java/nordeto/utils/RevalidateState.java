package nordeto.utils;

import nordeto.db.tables.Relons;

import qualelix.db.sql.Db;

/**
 * The state of one transaction being revalidated by the nid fixer: whether its neuron and its
 * account are to be made again, whether the relon that made the neuron is already stored, and the
 * height the transaction was first applied at.
 */
public class RevalidateState {
	/**
	 * The flags are public and boxed, and start false. The setters only ever turn them on, never
	 * off.
	 */
	public Boolean bREDONEURON = false;
	public Boolean bREDOACCT = false;
	public Boolean bMAKER_RELON_EXISTS = false;
	private Boolean bREVALIDATED = false;
	private int height = 0;

	public void setReDoNeuron() { bREDONEURON = true; }
	public void setReDoAcct() { bREDOACCT = true; }
	public Boolean redoNeuron() { return bREDONEURON; }
	public Boolean redoAcct() { return bREDOACCT; }

	public void setRevalidated() { bREVALIDATED = true; }
	public Boolean isRevalidated() { return bREVALIDATED; }

	public void setHeight(int height) { this.height = height; }
	public int getHeight() { return height; }

	/**
	 * Records whether a relon with this transaction id is already in the relons table.
	 */
	public void testRelonTxid(Long txid) {
		// Overwrites the flag on each call, so it reflects only the last txid tested. It is true
		// only when a row with that transaction id is present.
		bMAKER_RELON_EXISTS = Db.useDSLContext(ctx -> {
			return ctx.fetchExists(Relons.RELONS, Relons.RELONS.TRANSACTION_ID.eq(txid));
		});
	}
}
