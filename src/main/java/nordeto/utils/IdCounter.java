/*
 * Counts occurrences per id in arr: the first sighting stores 1 and each later one adds 1, so ids
 * 7, 7, 9 give {7=2, 9=1}.
 */
package nordeto.utils;

import java.util.HashMap;

public class IdCounter {

    public HashMap<Long,Integer> arr;

    public void addOrIncrement(Long id) {
        if (arr.containsKey(id)) {
            int cnt = arr.get(id);
            cnt++;
            arr.replace(id,cnt);
        } else {
            arr.put(id,1);
        }
    }

}
