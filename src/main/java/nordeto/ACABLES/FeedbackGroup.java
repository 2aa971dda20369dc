/*
 * Counts one feedback code on a message by keeping the UIDs that gave it. The total is the list
 * size, which starts at 1 because the constructor adds the creating UID.
 */
package nordeto.ACABLES;

import java.util.ArrayList;

public class FeedbackGroup{

	public int cnt = 0;
	public ArrayList<Integer> uids = new ArrayList<Integer>();
	public String feedback_code = null;
	
	public FeedbackGroup(String feedback_code, int uid) {
		
		uids.add(uid);
		this.feedback_code = feedback_code;
		
	}
	
	public Boolean sameCode(String code) {
		
		if(feedback_code.equals(code)){
			
			return true;
			
		}
			
		else {
			
			return false;
			
		}
		
	}
	
	public int moreFeedback(int uid) {
		
		uids.add(uid);
		
		return uids.size();
		
	}
	
	public int getTotal() {
		
		return uids.size();
		
	}
	
	
}
