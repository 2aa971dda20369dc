package qualelix.props;

/**
 * A setting: the property name it is read under and the typed value used when neither the conf
 * files nor the network parameters give one.
 */
public class Prop<T> {

  /**
   * Package-private so PropertyServiceImpl reads the fields directly. toString gives the name, for
   * log lines.
   */
  final String name;
  final T defaultValue;

  public Prop(String name, T defaultValue) {
    this.name = name;
    this.defaultValue = defaultValue;
  }

  public String getName() {
    return name;
  }

  public T getDefaultValue() {
    return defaultValue;
  }

  @Override
  public String toString() {
    return name;
  }
}
