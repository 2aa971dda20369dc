/*
 * Carries one progress report for a file record: how many pieces have arrived out of a total,
 * given as a whole percentage.
 */
package nordeto.ANTOR;

import nordeto.ALEXANNDRIA.FileRecord;

import java.util.EventObject;

public class AntArrivedEvent  extends EventObject {
    private FileRecord afr = null;
    private int got = 0;
    private int total = 0;
    public AntArrivedEvent(Object source, FileRecord afr, int got, int total) {
        super(source);
        this.afr = afr;
        this.got = got;
        this.total = total;
    }

    public FileRecord getAfr() {
        return afr;
    }


    /**
     * Integer division truncates the result: got 3 of total 8 gives 300 / 8 = 37.
     */
    public int percent100() {

        if (got == 0)
            return 0;

        // Scale to percentage by multiplying with 100
        return Math.round(100 * this.got)  / total;
    }
}
