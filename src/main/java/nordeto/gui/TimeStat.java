/*
 * Plain holder for one sample: a height h, a peer count readable only through getGG, a mode value
 * and a count of seconds used.
 */
package nordeto.gui;

public class TimeStat {
	
	public int h = 0;
	private int gg_peers = 0;
	
	public int getGG() {
		return this.gg_peers;
	}
	
	public int anne_mode = -1;
	public int grace_secs_used = 0;
	
	public TimeStat(int h, int gg_peers, int am, int grace_secs_used) {
		this.h = h;
		this.gg_peers = gg_peers;
		this.anne_mode = am;
		this.grace_secs_used = grace_secs_used;
		
	}
	
}
