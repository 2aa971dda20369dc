package qualelix;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A node version such as v6.4.3: major, minor and patch numbers, compared in that order.
 */
public final class Version implements Comparable<Version> {

  /**
   * An optional leading "v", then exactly three dot-separated digit groups. Signs, letters and a
   * fourth group never match.
   */
  private static final Pattern PATTERN = Pattern.compile("v?(\\d+)\\.(\\d+)\\.(\\d+)");

  private final int major;
  private final int minor;
  private final int patch;

  public Version(int major, int minor, int patch) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
  }

  /** Reads "v6.4.3" or "6.4.3"; anything else throws IllegalArgumentException. */
  public static Version parse(String version) {
    // The trim lets surrounding whitespace through. A digit group too large for an int makes
    // parseInt throw NumberFormatException, which is still an IllegalArgumentException.
    Matcher matcher = version == null ? null : PATTERN.matcher(version.trim());
    if (matcher == null || !matcher.matches()) {
      throw new IllegalArgumentException("Version not formatted correctly: " + version);
    }
    return new Version(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
        Integer.parseInt(matcher.group(3)));
  }

  @Override
  public int compareTo(Version other) {
    if (major != other.major) {
      return Integer.compare(major, other.major);
    }
    if (minor != other.minor) {
      return Integer.compare(minor, other.minor);
    }
    return Integer.compare(patch, other.patch);
  }

  public boolean isGreaterThan(Version other) {
    return compareTo(other) > 0;
  }

  public boolean isGreaterThanOrEqualTo(Version other) {
    return compareTo(other) >= 0;
  }

  @Override
  public boolean equals(Object o) {
    // Equality follows compareTo, so it agrees with hashCode, which hashes the same three fields.
    return o instanceof Version && compareTo((Version) o) == 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(major, minor, patch);
  }

  @Override
  public String toString() {
    // Always begins with "v", so parse(toString()) gives back an equal version.
    return "v" + major + "." + minor + "." + patch;
  }
}
