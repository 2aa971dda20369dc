package nordeto.utils;

/**
 * Names the java.util.logging logger that writes sp.log; the logger is looked up by this class's
 * name, so each log file has a logger of its own.
 */
public class FileHandler7 {
}
