/*
 * Keeps a list of banned account ids and checks requests and ids against it. Each constructor call
 * stores the new object as the shared instance that getInstance returns, so the most recently
 * built NodeAdmin is the one in use; before any is built, getInstance returns null.
 */
package nordeto.net;

import qualelix.Account;
import qualelix.http.ParameterException;
import qualelix.services.ParameterService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class NodeAdmin {


    public List<Long> bannedNids = new ArrayList();

    static NodeAdmin instance;

    public NodeAdmin() {
        instance = this;
    }

    public static NodeAdmin getInstance() {
        return instance;
    }

    public Boolean validateRequest(HttpServletRequest req, ParameterService ps) throws ParameterException {

        Account account = ps.getSenderAccount(req);
        // Allows the request unless the sender account's id is in the banned list.
        if (bannedNids.indexOf(Long.valueOf(account.id)) != -1)
            return false;
        else
            return true;

    }

    /**
     * Adding an id that is already present does nothing, so each id appears at most once.
     */
    public void addBannedNid(Long nid) {
        if (bannedNids.indexOf(nid) == -1) {
            bannedNids.add(nid);
        }
    }

    public Boolean checkBanned(Long nid) {
        if (bannedNids.size() == 0) return false;

        if (this.bannedNids.indexOf(nid) != -1)
            return true;

        return false;
    }

}
