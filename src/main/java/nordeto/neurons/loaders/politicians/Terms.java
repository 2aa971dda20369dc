/*
 * Plain holder for one term: type, dates, party, how, state and district.
 */
package nordeto.neurons.loaders.politicians;

public class Terms {
	public String type;
	public String start;
	public String end;
	public String party;
	public String how;
	public String state;
	public int district;
}
