package nordeto.utils;

/**
 * Plain holder of the fields of a relation search; unset fields stay null.
 */
public class RelonSearchPattern {
	public Long from_nid;
	public Byte type;
	public Long reln_nid;
	public Byte to_type;
	public String to_s;
	public Long to_a;
	
	/**
	 * The target is set as the string form to_s, and to_a stays null.
	 */
	public static RelonSearchPattern relonSearchPat(Long from_nid, Byte type, Long reln_nid, Byte to_type, String to_s) {
		RelonSearchPattern rp = new RelonSearchPattern();
		rp.from_nid = from_nid;
		rp.type = type;
		rp.reln_nid = reln_nid;
		rp.to_type = to_type;
		rp.to_s = to_s;
		return rp;
	}
	
	/**
	 * The target is set as the numeric to_a, and to_s stays null.
	 */
	public static RelonSearchPattern relonSearchPat(Long from_nid, Byte type, Long reln_nid, Byte to_type, Long to_a) {
		RelonSearchPattern rp = new RelonSearchPattern();
		rp.from_nid = from_nid;
		rp.type = type;
		rp.reln_nid = reln_nid;
		rp.to_type = to_type;
		rp.to_a = to_a;
		return rp;
	}
}
