/*
 * Keeps a list of ints without duplicates inside an AtomicReference, and every method reads the
 * reference and works on the list it holds.
 */
package nordeto.peer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class SafeIntList
{
	public AtomicReference<ArrayList<Integer>> pts = new AtomicReference<>();

	public SafeIntList()
	{
		pts.set(new ArrayList<>());
	}
	public int size()
	{
		return pts.get().size();
	}
	public void remove(int id)
	{
		// indexOf finds the value and remove then takes its position, so id is removed by value.
		int i=pts.get().indexOf(id);
		if (i>=0) pts.get().remove(i);
	}
	public void add(int id)
	{
		if (pts.get().contains(id)) return; // cannot add duplicates
		pts.get().add(id);
	}
	public Integer getFirst()
	{
		if (pts.get().size() == 0) return null;

		return pts.get().get(0);
	}
	public Boolean exists(int id)
	{
		if (pts.get().contains(id)) return true;
		return false;
	}
}
