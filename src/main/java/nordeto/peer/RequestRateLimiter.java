package nordeto.peer;

/**
 * Counts repeat requests for the same block id; a request for a different block id resets the
 * count to 1.
 */
public class RequestRateLimiter {


    private String rt = null;
    private Long lastBlockId = null;
    private int limit = 3;
    private int reset_after = 300;
    private int hits = 0;
    private int timeOfFirstHit = 0;
    private int blacklist_after = 5;

    public RequestRateLimiter(String rt, int limit, int resetafter, int blacklist_after){
        this.rt = rt;
        this.limit = limit;
        this.reset_after = resetafter;
        this.blacklist_after = blacklist_after;
    }

    public Boolean requestIsOk(PeerImpl peer,Long thisBlockId){
        if(thisBlockId.equals(lastBlockId) == false){
            hits = 1;
            lastBlockId = thisBlockId;
            timeOfFirstHit = Peers.timeService.getSecondsElaspsedSinceEpoch();
            return(true);
        }
        hits++;
        // For example, with limit 3 and blacklist_after 5: hits 1 and 2 pass, hits 3 to 5 are
        // refused, and hit 6 blacklists the peer and zeroes the count. This only applies within
        // reset_after seconds of the first hit.
        if(hits >= limit){
            // The window is checked only once the limit is reached, and it counts from the first
            // hit on this block id.
            if(Peers.timeService.getSecondsElaspsedSinceEpoch() - timeOfFirstHit > reset_after){
                hits = 1;
                timeOfFirstHit = Peers.timeService.getSecondsElaspsedSinceEpoch();
                return(true);
            }
            if(hits > blacklist_after){
                peer.blacklist("too many requests of the same " + rt + " at block " + lastBlockId);
                hits = 0;
                return(false);
            }
            return(false);
        }
        return(true);
    }


}
