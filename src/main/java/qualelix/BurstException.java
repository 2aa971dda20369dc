package qualelix;

/**
 * Checked base of the node's own failures. A transaction or block that breaks a rule is a
 * ValidationException: NotValidException when it can never become valid, NotCurrentlyValidException
 * when it may become valid later (for example once the sender account exists), and
 * NotYetEnabledException when the feature is not active at the current height.
 */
public abstract class BurstException extends Exception {

  /**
   * Checked, so each caller must handle or declare these failures.
   */
  protected BurstException() {
    super();
  }

  protected BurstException(String message) {
    super(message);
  }

  protected BurstException(String message, Throwable cause) {
    super(message, cause);
  }

  protected BurstException(Throwable cause) {
    super(cause);
  }

  /**
   * Thrown only as one of its subclasses; catching it covers all three kinds.
   */
  public abstract static class ValidationException extends BurstException {

    protected ValidationException(String message) {
      super(message);
    }

    protected ValidationException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  public static class NotCurrentlyValidException extends ValidationException {

    public NotCurrentlyValidException(String message) {
      super(message);
    }

    public NotCurrentlyValidException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  /**
   * A NotCurrentlyValidException as well, so handlers of that type also catch this one.
   */
  public static class NotYetEnabledException extends NotCurrentlyValidException {

    public NotYetEnabledException(String message) {
      super(message);
    }

    public NotYetEnabledException(String message, Throwable throwable) {
      super(message, throwable);
    }
  }

  public static class NotValidException extends ValidationException {

    public NotValidException(String message) {
      super(message);
    }

    public NotValidException(String message, Throwable cause) {
      super(message, cause);
    }
  }
}
