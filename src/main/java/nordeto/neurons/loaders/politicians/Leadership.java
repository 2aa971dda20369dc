/*
 * Plain holder for one leadership post: title, chamber, start and end strings.
 */
package nordeto.neurons.loaders.politicians;

public class Leadership {
	public String title;
	public String chamber;
	public String start;
	public String end;
}
