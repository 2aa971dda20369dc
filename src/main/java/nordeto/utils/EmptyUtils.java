/*
 * Declares an empty class with no fields or methods.
 */
package nordeto.utils;

public class EmptyUtils {
}
