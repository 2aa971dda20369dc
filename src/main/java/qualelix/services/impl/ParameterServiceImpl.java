package qualelix.services.impl;

import nordeto.crypto.Crypto;

import qualelix.Account;
import qualelix.http.JSONResponses;
import qualelix.http.ParameterException;
import qualelix.services.AccountService;
import qualelix.services.ParameterService;
import qualelix.util.Convert;

import javax.servlet.http.HttpServletRequest;

public class ParameterServiceImpl implements ParameterService {

  private final AccountService accountService;

  public ParameterServiceImpl(AccountService accountService) {
    this.accountService = accountService;
  }

  @Override
  public Account getSenderAccount(HttpServletRequest req) throws ParameterException {
    String secretPhrase = Convert.emptyToNull(req.getParameter("secretPhrase"));
    String publicKeyString = Convert.emptyToNull(req.getParameter("publicKey"));
    byte[] publicKey;
    // When both are given, the secret phrase wins, as in APITransactionManager.
    if (secretPhrase != null) {
      publicKey = Crypto.getPublicKey(secretPhrase);
    } else if (publicKeyString != null) {
      try {
        // Hex that fails to parse gets the incorrect-publicKey response rather than a server
        // error.
        publicKey = Convert.parseHexString(publicKeyString);
      } catch (RuntimeException e) {
        throw new ParameterException(JSONResponses.incorrect("publicKey"));
      }
      // Only 32-byte keys pass, which is 64 hex characters.
      if (publicKey == null || publicKey.length != 32) {
        throw new ParameterException(JSONResponses.incorrect("publicKey"));
      }
    } else {
      throw new ParameterException(JSONResponses.MISSING_SECRET_PHRASE_OR_PUBLIC_KEY);
    }
    return accountService.getAccount(Account.getId(publicKey));
  }
}
