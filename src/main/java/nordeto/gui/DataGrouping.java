package nordeto.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataGrouping {
	
	public ArrayList<Integer> data_points = new ArrayList<Integer>(); 
	public Map<Integer, Integer> frequencyMap = new HashMap<>();
	public Map<Integer, Integer> gMap = new HashMap<>();
	
	/**
	 * Number of 500ms buckets counted on each side of a data point.
	 */
	public int GROUP_WIDTH_IN_500ms = 2; // 1 second
	
	public DataGrouping(int group_width) {
		this.GROUP_WIDTH_IN_500ms = group_width;
	}
	
	public DataGrouping() {}

	
	// Adds a datapoint to the frequencyMap: the value is rounded to a 500ms bucket,
	// that bucket gets +1, and so does every neighbouring bucket within
	// GROUP_WIDTH_IN_500ms steps of 500ms on either side.
	public void addDP(int ms) {
		// Points within 200ms of zero are dropped.
		if(Math.abs(ms)<200) {
			// values this close to zero are ignored
			return;
		}
		// E.g. 1300ms rounds to 1500; with width 2, buckets 500 through 2500 each gain one.
		int nearest500 = Math.round(ms/500f)*500; 
		data_points.add(nearest500);
		
		frequencyMap.put(nearest500, frequencyMap.getOrDefault(nearest500, 0) + 1);
		
		// also count the neighbouring buckets on both sides
		for(int g=1;g<=GROUP_WIDTH_IN_500ms;g++) {
			frequencyMap.put(nearest500+(g*500), frequencyMap.getOrDefault(nearest500+(g*500), 0) + 1);
			frequencyMap.put(nearest500-(g*500), frequencyMap.getOrDefault(nearest500-(g*500), 0) + 1);
		}
	}
	
	public int analyze() {
		
		int most_hits = 0;
		int val_of_most_hits = 0;
		
		for (Map.Entry<Integer, Integer> entry : frequencyMap.entrySet()) {
			
			if(entry.getValue()>most_hits) {
				val_of_most_hits = entry.getKey();
				most_hits = entry.getValue();
			}
		}
		
		// The busiest bucket is returned with its sign flipped, e.g. 1500 gives -1500; an empty
		// map returns 0.
		return val_of_most_hits*-1;
	}
}
