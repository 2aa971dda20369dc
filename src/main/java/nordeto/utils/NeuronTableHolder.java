/*
 * Declares an empty public class with no fields or methods.
 */
package nordeto.utils;

public class NeuronTableHolder { 
}
