/*
 * Collects runtime statistics for the block processor and shows them as JFreeChart windows, a
 * colored debug pane listing, or JSON properties. Callers record events through the add and set
 * methods, which bump private int counters or append TimeStat entries to timestats. printToPane
 * and addVarsToJSON then read the same counters, together with cache sizes and the sync cache lock
 * state. showBlockTimes fetches blocks by height and asks the processor's generator to re-test
 * each block against its predecessor, so bpi must be set through the constructor before it is
 * called. Both chart methods open a new StatsChartFrame on every call.
 */
package nordeto;

import nordeto.AnnePeerStream.StreamPane;
import nordeto.debug.ThreadMonitor;
import nordeto.gui.TimeStat;
import nordeto.utils.CDEBUG;
import nordeto.utils.DbQueries;
import nordeto.utils.NeuronCache;
import nordeto.utils.RelonCache;

import com.google.gson.JsonObject;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.WindowConstants;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class BlockchainStats {

	/**
	 * Processor handed in by the constructor; showBlockTimes uses its generator, while printToPane
	 * and addVarsToJSON look the processor up again through ANNE instead of using this field.
	 */
	public AnneBlockchainProcessor bpi = null;
	
	/**
	 * Plots gg peers and grace seconds against height for the recorded time stats; max limits the
	 * plot to the newest max entries, and -1 plots all of them.
	 */
	public void showSelfTimeStatsChart(int max) {
	    XYSeries series1 = new XYSeries("gg peers");
	    XYSeries series2 = new XYSeries("grace secs");
	    int start = 0; 
	    // Example: with 10 stats and max 4, start becomes 6 and entries 6 to 9 are plotted; a max
	    // of 0 makes start equal the size, so both series stay empty.
	    if (timestats.size() > max && max != -1) {
	    	start = timestats.size() - max;
	    }
	    for (int i = start ; i < timestats.size(); i++) {
	    	TimeStat pt = timestats.get(i);
	    	series1.add(pt.h, pt.getGG());
	    	series2.add(pt.h, pt.grace_secs_used);
	    }
	    XYSeriesCollection dataset = new XYSeriesCollection();
	    dataset.addSeries(series1);
	    dataset.addSeries(series2);
	    StatsChartFrame timestatschart = new StatsChartFrame(dataset, "time stats", "height", "gg peers/grace secs");
	    timestatschart.pack();
	    timestatschart.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	    timestatschart.setVisible(true);
	    // Closing the window disposes the frame, both through the default close operation and
	    // through this listener.
	    timestatschart.addWindowListener(new WindowAdapter() {
	        @Override
	        public void windowClosing(WindowEvent e) {
	        	timestatschart.setVisible(true);
	        	timestatschart.dispose();
	        }
	    });
		
	}
	
	/**
	 * Charts three series for each height from start_h to end_h inclusive: the generator's
	 * solution seconds, the timestamp gap to the previous block, and the transaction count, with
	 * the counts rescaled against the smallest and largest timing value seen.
	 */
	public void showBlockTimes(int start_h, int end_h) {
	    XYSeries series1 = new XYSeries("solution seconds");
	    XYSeries series2 = new XYSeries("ts offset");
	    XYSeries series3 = new XYSeries("txs");
	    // Holds blocks already fetched in this call; for example, with start_h 100, height 100
	    // fetches blocks 100 and 99, then height 101 fetches only 101 and finds 100 here as its
	    // previous block.
	    HashMap<Integer, Block> blocks = new HashMap<>();
	    // Because mins starts at 1 and maxs at 0, mins never ends above 1 and maxs never below 0,
	    // whatever the blocks hold.
	    int mins = 1, maxs = 0;
	    for (int h = start_h ; h <= end_h; h++) {
	    	Block block = blocks.get(h); 
	    	int thists = 0, lastts = 0, thistxs = 0;
	    	if (block == null) {
	    	block = ANNE.getBlockchain().getBlockAtHeight(h);
	    	// A height without a block, or whose previous block is missing below, is skipped and
	    	// adds no point to any series.
	    	if (block == null) {
	    		continue;
	    	} else {
	    		blocks.put(h,  block);
	    		thists = block.getTimestamp();
	    		thistxs = block.getTransactions().size();
	    	}
	    	} else {
	    		thists = block.getTimestamp();
	    	}
	    	
	    	Block block_prev = blocks.get(h-1); 
	    	if (block_prev == null) {
	    	block_prev = ANNE.getBlockchain().getBlockAtHeight(h-1);
	    	if (block_prev == null) {
	    		continue;
	    	} else {
	    		
	    		blocks.put(h-1,  block_prev);
	    		lastts = block_prev.getTimestamp();
	    	}
	    	} else {
	    		lastts = block_prev.getTimestamp();
	    	}
	    	// The generator re-tests this block against its predecessor at height h, and the
	    	// resulting state gives the solution seconds.
	    	AnneGenerator.GeneratorStateImpl gsi = bpi.generator.testBlockNonce(block, block_prev, h);
	    	int ss = gsi.getSolutionSeconds();
    		int offset = thists - lastts;
    		// Gaps above 300 are plotted as 600, so a gap of 450 becomes 600 while 300 stays 300;
    		// negative gaps pass through unchanged.
    		if (offset > 300) offset = 600;
	    	series1.add(h, ss);
	    	series2.add(h, offset);
	    	series3.add(h, thistxs);
	    	// mins and maxs track the extremes over both the solution seconds and the gaps, since
	    	// both series share one axis with the rescaled counts.
	    	if (ss > maxs) {
	    		maxs = ss;
	    	}
	    	if (offset > maxs) {
	    		maxs = offset;
	    	}
	    	if (ss < mins) {
	    		mins = ss;
	    	}
	    	if (offset < mins) {
	    		mins = offset;
	    	}
	    	
	    }
		// scale the tx counts into the range of the timing series
		for (int i = 0; i < series3.getItemCount(); i++) {
	        double originalValue = series3.getY(i).doubleValue();
	        
	        // Example: with mins 1 and maxs 601, a block with 61 transactions plots at 0.1; if
	        // maxs equals mins, the double division gives Infinity or NaN rather than throwing.
	        double normalizedValue = (originalValue - mins) / (maxs - mins);

	        series3.updateByIndex(i, normalizedValue);
		}

	    XYSeriesCollection dataset = new XYSeriesCollection();
	    dataset.addSeries(series1);
	    dataset.addSeries(series2);
	    dataset.addSeries(series3);
	    StatsChartFrame timestatschart = new StatsChartFrame(dataset, "block stats", "height", "ss/tso/txs");
	    
	    timestatschart.pack();
	    timestatschart.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	    timestatschart.setVisible(true);
	    timestatschart.addWindowListener(new WindowAdapter() {
	        @Override
	        public void windowClosing(WindowEvent e) {
	        	timestatschart.setVisible(true);
	        	timestatschart.dispose();
	        }
	    });
		
		
	}
	
	
	/**
	 * Time stats in the order addTimeStat appended them; showSelfTimeStatsChart reads them by
	 * index, so the newest entries are at the end.
	 */
	public ArrayList<TimeStat> timestats = new ArrayList<TimeStat>();
	public void addTimeStat(int h, int gg_peers, int anne_mode, int grace_secs_used) {
		TimeStat tt = new TimeStat(h,gg_peers,anne_mode,grace_secs_used);
		timestats.add(tt);
	}
	
	/**
	 * Each counter from here to mempoolOptimization only increases through its add method and is
	 * read by printToPane and addVarsToJSON.
	 */
	private int no_txid_fix_skips = 0;
	public void addNoTxidSkip() {
		no_txid_fix_skips++;
	}
	private int bad_HG_skips = 0;
	public void addBadHGSkip() {
		bad_HG_skips++;
	}
	private int dupeRelonSkips = 0;
	public void addDupeRelonSkip() {
		dupeRelonSkips++;
	}
	private int dupeInternalRelonsSkips = 0;
	public void addDupeInternalRelonSkip() {
		dupeInternalRelonsSkips++;
	}

	private int dupeNeuronInANNEWV = 0;
	public void addDupeNeuronInANNEWV() {
		dupeNeuronInANNEWV++;
	}
	private int unknownNeuron = 0;
	public void addUnkownNeuron() {
		unknownNeuron++;
	}
	private int reservedRelnViolation = 0;
	public void addReservedRelnViolation() {
		reservedRelnViolation++;
	}

	private int generalProtocolRuleBreak = 0;
	public void addGeneralProtocolRuleBreak() {
		generalProtocolRuleBreak++;
	}
	
	private int eofException = 0;
	public void addEOFException() {
		eofException++;
	}
	
	private int gwbg_fixed = 0;
	public void addGWBG_Fixed() {
		gwbg_fixed++;
	}
	private int fixRecreateAcct = 0;
	public void addRecreatedAcctFix() {
		fixRecreateAcct++;
	}
	private int fixRecreateNeuron = 0;
	public void addRecreatedNeuronFix() {
		fixRecreateNeuron++;
	}
	private int readdedMissingRelons = 0;
	public void addMissingRelon() {
		readdedMissingRelons++;
	}
	private int mempoolOptimization = 0;
	public void addMPOptimization() {
		mempoolOptimization++;
	}
	public int neuronCacheSaves = 0;
	public void addNeuornCacheSave() {
		neuronCacheSaves++;
	}
	
	
	/**
	 * Highest height seen; setHighestHeight and isHighestHeight only move it up, and
	 * resetHighestHigh returns it to 0.
	 */
	private int highest_height_on_this = 0;
	public void resetHighestHigh() {
		highest_height_on_this = 0;
	}
	public void setHighestHeight(int h) {
		if (h > highest_height_on_this) {
			highest_height_on_this = h;
		}
	}
	public int getHighestHeight() {
		return highest_height_on_this;
	}
	
	/**
	 * first_height_of_save keeps the chain height at the first addSavedAfterTheBell call; 0 means
	 * not yet set, so a call made while ANNE.getHeight() returns 0 leaves it open for the next
	 * call to record.
	 */
	private int saved_after_the_bell = 0;
	private int first_height_of_save = 0;
	public void addSavedAfterTheBell() {
		saved_after_the_bell++;
		if (first_height_of_save == 0) {
			first_height_of_save = ANNE.getHeight();
		}
	}
	
	
	/**
	 * Unlike setHighestHeight, an equal height also counts: with the highest at 50, a call with 50
	 * returns true, 51 returns true and raises it to 51, and 49 returns false and changes nothing.
	 */
	public Boolean isHighestHeight(int h) {
		if (h >= highest_height_on_this) {
			highest_height_on_this = h;
			return true;
		}
		return false;
	}
	
	public BlockchainStats(AnneBlockchainProcessor _bpi) {
		bpi = _bpi;
	}
	/**
	 * Writes each statistic to the pane as a green label with a blue value, then lists block
	 * threads through ThreadMonitor; nothing is written when CDEBUG.canNeuroStream() is false.
	 */
	public void printToPane(StreamPane pane) {
	    if (!CDEBUG.canNeuroStream()) {
	    	return;
	    }
	    AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "MASTER BLOCKER", CDEBUG.BLUE, BPI.isMasterBlocker() + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "saved_after_the_bell", CDEBUG.BLUE, saved_after_the_bell + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "highest_hight_on_this", CDEBUG.BLUE, highest_height_on_this + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "NeuronCache", CDEBUG.BLUE, NeuronCache.getSize() + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "RelonCache", CDEBUG.BLUE, RelonCache.getSize() + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "MSGCACHE", CDEBUG.BLUE, ANNE.getMSGCACHE_Size() + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "dupeRelonSkips", CDEBUG.BLUE, dupeRelonSkips + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "notxidfixskips", CDEBUG.BLUE, no_txid_fix_skips + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "bad_HG_skips", CDEBUG.BLUE, bad_HG_skips + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "dupeInternalRelonsSkips", CDEBUG.BLUE, dupeInternalRelonsSkips + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "dupeNeuronInANNEWV", CDEBUG.BLUE, dupeNeuronInANNEWV + "");
		
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "unknownNeuron", CDEBUG.BLUE, unknownNeuron + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "reservedRelnViolation", CDEBUG.BLUE, reservedRelnViolation + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "generalProtocolRuleBreak", CDEBUG.BLUE, generalProtocolRuleBreak + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "eofException", CDEBUG.BLUE, eofException + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "gwbg_fixed", CDEBUG.BLUE, gwbg_fixed + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "fixRecreateAcct", CDEBUG.BLUE, fixRecreateAcct + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "fixRecreateNeuron", CDEBUG.BLUE, fixRecreateNeuron + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "readdedMissingRelons", CDEBUG.BLUE, readdedMissingRelons + "");
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "mempoolOptimization", CDEBUG.BLUE, mempoolOptimization + "");
		// The sync cache lock state is read at print time, so it reflects only the moment of this
		// call.
		Boolean cacheLocked = BPI.syncCache.isLocked();
		
		CDEBUG.print2ColorWithPane(pane, CDEBUG.GREEN, "sync_cache_locked", CDEBUG.BLUE, cacheLocked + "");
		
		ThreadMonitor.getBlockThreads(pane);
	}

	/**
	 * Adds the same values as printToPane as JSON properties, under the same keys except
	 * highest_height_on_this; MSGCACHE is added as a string while the other counts are numbers.
	 */
	public void addVarsToJSON(JsonObject jo) {
	    AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
		jo.addProperty("MASTER BLOCKER", BPI.isMasterBlocker());
		jo.addProperty("saved_after_the_bell", saved_after_the_bell);
		jo.addProperty("highest_height_on_this", highest_height_on_this);
		jo.addProperty("NeuronCache", NeuronCache.getSize());
		jo.addProperty("RelonCache", RelonCache.getSize());
		jo.addProperty("MSGCACHE", ANNE.getMSGCACHE_Size() + "");
		jo.addProperty("dupeRelonSkips", dupeRelonSkips);
		jo.addProperty("notxidfixskips", no_txid_fix_skips);
		jo.addProperty("bad_HG_skips", bad_HG_skips);
		jo.addProperty("dupeInternalRelonsSkips", dupeInternalRelonsSkips);
		jo.addProperty("dupeNeuronInANNEWV", dupeNeuronInANNEWV);
		jo.addProperty("unknownNeuron", unknownNeuron);
		jo.addProperty("reservedRelnViolation", reservedRelnViolation);
		jo.addProperty("generalProtocolRuleBreak", generalProtocolRuleBreak);
		jo.addProperty("eofException", eofException);
		jo.addProperty("gwbg_fixed", gwbg_fixed);
		jo.addProperty("fixRecreateAcct", fixRecreateAcct);
		jo.addProperty("fixRecreateNeuron", fixRecreateNeuron);
		jo.addProperty("readdedMissingRelons", readdedMissingRelons);
		jo.addProperty("mempoolOptimization", mempoolOptimization);
		Boolean cacheLocked = BPI.syncCache.isLocked();
		jo.addProperty("sync_cache_locked", cacheLocked);

	}

	/**
	 * Runs a count query for relons and one for neurons on each call and adds both totals to jo.
	 */
	public void getRelonNeuronDetails(JsonObject jo) {	
		int countRelons = DbQueries.countRelons();
		jo.addProperty("cnt_relons", countRelons);
		int countNeurons = DbQueries.countNeurons();
		jo.addProperty("cnt_neurons", countNeurons);
	}

}
