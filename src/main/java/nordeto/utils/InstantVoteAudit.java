package nordeto.utils;

/**
 * Outcome of auditing an instant vote payout of a bounty: rez is null when the payout may go
 * ahead and holds the reason otherwise; annies is the amount the bounty was funded with (0 when
 * refused).
 */
public class InstantVoteAudit {
	public String rez = null;
	public long annies = 0L;

	/**
	 * annies must not be null: unboxing it into the long field throws NullPointerException.
	 */
	public InstantVoteAudit(String rez, Long annies) {
		this.rez = rez;
		this.annies = annies;
	}
}
