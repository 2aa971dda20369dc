/*
 * Declares configuration reads keyed by typed Prop values or raw strings, a boolean read with a
 * default, and a setter for network parameters.
 */
package qualelix.props;

import nordeto.net.NetworkParameters;

import java.util.List;

public interface PropertyService {
  String getString(Prop<String> name);
  Boolean getBoolean(Prop<Boolean> name);
  List<String> getStringList(Prop<String> name);

  Boolean getBoolean(String name, boolean defaultValue);
  int getInt(Prop<Integer> port);
  String getPropertyStringRaw(String option);
  void setNetworkParameters(NetworkParameters mainParameters);
}
