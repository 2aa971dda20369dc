/*
 * Pairs a generator state with a text message in one holder with public fields.
 */
package nordeto;

import qualelix.Generator;

public class GeneratorMessage {
	public Generator.GeneratorState gs = null;
	public String msg = null;

	public GeneratorMessage(Generator.GeneratorState generatorState, String message) {
		super();
		this.gs = generatorState;
		this.msg = message;
	}
	
}
