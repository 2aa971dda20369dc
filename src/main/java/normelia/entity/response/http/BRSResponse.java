package normelia.entity.response.http;

/**
 * Fields every API response may carry; errorCode is set only when the request failed.
 */
public abstract class BRSResponse {

  private Integer errorCode;
  private String errorDescription;
  private int requestProcessingTime;

  /**
   * A failure is told by errorCode alone; errorDescription is not consulted here.
   */
  public boolean hasError() {
    return errorCode != null;
  }

  public Integer getErrorCode() {
    return errorCode;
  }

  public String getErrorDescription() {
    return errorDescription;
  }

  public int getRequestProcessingTime() {
    return requestProcessingTime;
  }
}
