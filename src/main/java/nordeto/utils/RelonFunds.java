/*
 * Pays out a relon transaction's amount. Each recipient pair in the attachment is read as an
 * account id at index 0 and an amount at index 1. Each pair is credited to both balance and
 * unconfirmed balance through the network's account service, and any positive remainder goes to
 * the NID_BOOSTIES_BUCKET account. The child and self variants run the same steps, and only the
 * self variant prints the overage.
 */
package nordeto.utils;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;

import qualelix.Account;
import qualelix.services.AccountService;

import java.util.List;

public class RelonFunds {
    public static void moveChildRelonFunds(ChildRelonAttachment childRelon, Long amountNQT) {
        Long tooMuch = amountNQT;
        AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();
        for (List<Long> recipient: childRelon.getRecipients()) {
            Account recipientAccnt = accountService.getOrAddAccount(recipient.get(0));
            accountService.addToBalanceAndUnconfirmedBalanceNQT(recipientAccnt,recipient.get(1));
            tooMuch -= recipient.get(1);
        }
        // Example: an amountNQT of 1000 paid to pairs of 400 and 500 leaves 100 for the bucket. If
        // the pairs total 1000 or more, the bucket gets nothing.
        if (tooMuch > 0) {
            Account BoostiesAcct = accountService.getOrAddAccount(AnneConstants.NID_BOOSTIES_BUCKET);
            accountService.addToBalanceAndUnconfirmedBalanceNQT(BoostiesAcct, tooMuch);
        }
    }

    public static void moveSelfRelonFunds(SelfRelonAttachment selfRelon, Long amountNQT) {
        Long tooMuch = amountNQT;
        AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();
        for (List<Long> recipient: selfRelon.getRecipients()) {
            Account recipientAccnt = accountService.getOrAddAccount(recipient.get(0));
            accountService.addToBalanceAndUnconfirmedBalanceNQT(recipientAccnt,recipient.get(1));
            tooMuch -= recipient.get(1);
        }
        if (tooMuch > 0) {
            Account BoostiesAcct = accountService.getOrAddAccount(AnneConstants.NID_BOOSTIES_BUCKET);
            accountService.addToBalanceAndUnconfirmedBalanceNQT(BoostiesAcct, tooMuch);
            System.out.println("(EMERGENCY ADJUST) pay fund " + BoostiesAcct.id + " annies overage " + tooMuch);
        }
    }
}
