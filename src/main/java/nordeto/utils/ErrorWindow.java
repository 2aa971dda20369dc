/*
 * Counts errors through addError until reset sets the count back to zero; keeps the window length
 * in seconds from the constructor.
 */
package nordeto.utils;

public class ErrorWindow {

    private int activeCnt = 0;

    public int getActiveCnt() { return activeCnt; }

    public int secsWindow = 5 * 60; // secs

    public ErrorWindow(int secsWindow ) {

        this.secsWindow = secsWindow;
    }

    public void reset() { activeCnt = 0; }

    public void addError() {
        activeCnt++;
    }
}
