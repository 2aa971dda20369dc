/*
 * Holds one link's type, source nid, relation, target type and values, and height as public
 * fields.
 */
package nordeto.nhg;

public class Link {
	public Byte type = null;
	public Long from_nid = null;
	public Long reln = null;
	public Byte to_type = null;
	public Long to_a = null;
	public Long annies = null;
	public Integer height = 0;
	
	public Link(Byte type,Long from_nid,Long reln,Long to_nid,Byte to_type,Long to_a,String to_s)
	{
		
	}
}
