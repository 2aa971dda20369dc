/*
 * Plain holder for a politician's gender and birthday strings, both null until set.
 */
package nordeto.neurons.loaders.politicians;

public class Bio {
	 public String gender = null;
	 public String birthday = null;
}
