package qualelix.services;

import qualelix.Account;
import qualelix.http.ParameterException;

import javax.servlet.http.HttpServletRequest;

/**
 * Failures come as ParameterException carrying the error response for the client.
 */
public interface ParameterService {

  /**
   * The account of the request's "secretPhrase" or, failing that, its "publicKey".
   */
  Account getSenderAccount(HttpServletRequest req) throws ParameterException;
}
