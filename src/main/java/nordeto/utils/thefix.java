/*
 * Pairs a starting block number with an explanation text, both held in public fields.
 */
package nordeto.utils;

public class thefix
{
    public int active_block = 0;
    public String explain = null;
    
    public thefix(int startblock, String explain)
    {
        this.active_block = startblock;
        this.explain = explain;
    }
}
