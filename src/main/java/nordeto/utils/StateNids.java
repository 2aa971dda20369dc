package nordeto.utils;

/**
 * The nids of one verb's forms: n1 is the present (v1) form given at construction, n2 to n5 the
 * past, past participle, third person and progressive forms, each left null until it is made.
 */
public class StateNids {
	public Long n1 = null;
	public Long n2 = null;
	public Long n3 = null;
	public Long n4 = null;
	public Long n5 = null;

	/**
	 * presentNid is stored as given, even null; n2 to n5 are never set here.
	 */
	public StateNids(Long presentNid) {
		this.n1 = presentNid;
	}
}
