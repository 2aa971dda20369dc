package nordeto.ANTOR;

import nordeto.ALEXANNDRIA.AnneFileRecord;

import java.util.EventObject;

/**
 * Event carrying the file record of a file that has arrived.
 */
public class FileArrivedEvent extends EventObject 
{
	private AnneFileRecord afr = null;

	public FileArrivedEvent(Object source, AnneFileRecord afr) 
	{
		super(source);
		this.afr = afr;
	}
	
	public AnneFileRecord getAfr() 
	{
	    return afr;
	}
	

}
