/*
 * Holds the block heights at which consensus rule changes take effect. Each thefix pairs an
 * activation height with a text note, and isFix tells whether that rule applies at a given height.
 */
package nordeto.utils;

public class ForkFixes {
	
	public static thefix oop_SMSOLO_algo = new thefix(340, "minus one caused SM to not payout in 2 of 10 blocks");
	public static thefix oop_SM_INBLOCKSIG= new thefix(4445, "SMs need to be in the block signature");	
	public static thefix oop_TBAB_MinusOne = new thefix(12777, "Top Block at Broadcast should have been top block minus 1 (for rollback graceperiod)");	
	public static thefix oop_noMoreDupesOk = new thefix(17253, "No more 'new neuron' dupes ok.  Rejecting the hack.");
	public static thefix grace_in_blocknow = new thefix(20606, "Grace period now IN the block, no 1rollback, thus all deadlines adjusted back 30 seconds.");
	public static thefix no_dupes_family = new thefix(21850, "No more dupe group neurons ending in family hanai'd.");	
	public static thefix boosties_rollover= new thefix(40505, "Boosties now rollover and keep price up AND draw algo now adjusts.");
	public static thefix sp_min_increases= new thefix(43000, "Increase C_r61995955 minimums");
	/**
	 * This entry and the next share height 50000, so both switch on at the same block.
	 */
	public static thefix no_annex_sysclass= new thefix(50000, "no annex of sys class neurons");					
	public static thefix anne_wv_dupe_re_inception_bipass= new thefix(50000, "rule change in inception to fix missing back indexes exposed dupes that got through.");
	public static thefix dupe_relon_reln_prevention= new thefix(63910, "stop the dag nab dupe relons for st pete's sake.");
	public static thefix dupe_datepart= new thefix(67772, "yet another dupe prevention fix");
	public static thefix sm_ba_donation_to_boosties= new thefix(110000, "if SM or BA aren't onboarded they donate win to boosties fund.");
	public static thefix sm_min_dq= new thefix(136000, "if SM is too good, u are dq'd this round! choose ur TB wisely!");
		
	// a fix is in force from its activation block onwards
	public static Boolean isFix(int height_now, thefix tf)
	{
		// For example, oop_SM_INBLOCKSIG is active at 4445: height 4444 returns false and height
		// 4445 returns true.
		if (height_now >= tf.active_block)
			return true;
		return false;
	}
}
