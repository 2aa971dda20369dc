/*
 * Wraps a list of nids; addNid appends in order and keeps duplicates.
 */
package nordeto.utils;

import java.util.ArrayList;

public class Nids {

    public ArrayList<Long> nids;

public void addNid(Long n1) {
    nids.add(n1);

}

}
