/*
 * Empty public class in this package; it declares no fields or methods.
 */
package normelia.mrscatman;

public class SuperSharedKeys {}
