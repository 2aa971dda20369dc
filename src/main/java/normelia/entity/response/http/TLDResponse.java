package normelia.entity.response.http;

/**
 * One top-level domain of the alias system, as the API lists it.
 */
public final class TLDResponse {

  /**
   * Nothing in this class assigns these fields; they are only read.
   */
  private String name;
  private String id;

  public String getName() {
    return name;
  }

  public String getId() {
    return id;
  }
}
