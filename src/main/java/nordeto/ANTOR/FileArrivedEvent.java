/*
 * Event object carrying the FileRecord of an arrived file together with its source.
 */
package nordeto.ANTOR;

import nordeto.ALEXANNDRIA.FileRecord;

import java.util.EventObject;

public class FileArrivedEvent extends EventObject 
{
	private FileRecord afr = null;

	public FileArrivedEvent(Object source, FileRecord afr) 
	{
		super(source);
		this.afr = afr;
	}
	
	public FileRecord getAfr() 
	{
	    return afr;
	}
	

}
