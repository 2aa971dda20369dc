/*
 * Groups a Long nid, a Boolean flag and a reminder string, all public fields filled by the
 * constructor.
 */
package nordeto.gui;

public class longbool {
	public Long nid=null;
	public Boolean bool=null;
	public String reminder=null;
	public longbool(Long nid, boolean bool,String reminder) {
		this.nid=nid;
		this.bool=bool;
		this.reminder=reminder;
	}
	

}
