/*
 * Rates the local clock against peers that are well known or rebroadcast targets. Each constructor
 * sorts those peers with PeerSortBest and buckets each getClockDiff() offset as inline, close or
 * problem. It turns the counts into truncated percentages and stores a recommendation, a reason in
 * rez and, when adjusting, an offset from DataGrouping.analyze() over the offsets of 500 ms or
 * more. One constructor prints the ranking through CDEBUG to a StreamPane or the console; the
 * other writes the same ranking and verdict into a JsonObject. takeAction reads the stored
 * recommendation, adjust_recommended and prlbems, so it must run after a constructor on the same
 * instance; alterWindows and alterLinux shift the operating-system clock by running a shell
 * command.
 */
package nordeto.AnnePeerStream;

import nordeto.gui.DataGrouping;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class ClockAdvisor {

    /**
     * Maps an offset's magnitude to a color with the same bands the printing constructor uses:
     * above 1999 ms red, 500 to 1999 orange, 200 to 499 yellow, exactly 0 white and 1 to 199
     * green, so -750 gives orange and 150 gives green.
     */
    public static  int  getColor(int ms){
        int ms_abs = Math.abs( ms);

        if( Math.abs( ms_abs) > 1999){
            return CDEBUG.RED;
        }else if( Math.abs(ms_abs) >= 500){
            return CDEBUG.ORANGE;
        }else if( Math.abs(ms_abs) >= 200){
            return CDEBUG.YELLOW;
        }else{
            if( ms_abs == 0){
                return CDEBUG.WHITE;
            }else{
                return CDEBUG.GREEN;
            }
        }
    }
    /**
     * Verdicts the constructors can store; takeAction only adjusts on ADJUST_SELF_CLOCK, only
     * reports on ADJUST_SELF_CLOCK_WHEN_MORE_SAMPLES and does nothing on DO_NOTHING.
     */
    public enum CTA_REMEDY {
        DO_NOTHING, ADJUST_SELF_CLOCK, ADJUST_SELF_CLOCK_WHEN_MORE_SAMPLES
    }
    /**
     * Verdict text set by the branches below; the JSON constructor leaves it empty when no peer
     * could be classified.
     */
    public String rez ="";
    /**
     * Output pane for printed results; the JSON constructor never sets it, so the no-argument
     * takeAction then writes to the console.
     */
    public StreamPane ct =null;
    public CTA_REMEDY  recommendation = null;
    /**
     * Offset returned by dg.analyze() in the two adjust branches and passed to
     * Peers.updateTimeOffsetMS; it stays 0 otherwise, which takeAction treats as nothing to apply.
     */
    public int adjust_recommended =0;
    /**
     * Count of peers whose offset magnitude exceeds 1999 ms; takeAction needs at least
     * MIN_PROBLEMS_TO_TAKE_ACTION of them before adjusting.
     */
    public int prlbems = 0;
    public int MIN_PROBLEMS_TO_TAKE_ACTION =4;
    public int MIN_PER_PROBLEMS_OF_TOTAL_TTA =60;
    public Boolean  bPRINT = false;


    /**
     * Classifies the current peers and prints one colored line per peer when _bPRINT is true; the
     * percentage summary and the verdict are printed only when a pane is also given.
     */
    public ClockAdvisor(StreamPane _ct, Boolean _bPRINT){

        ct = _ct;
        bPRINT = _bPRINT;

        final Collection<Peer> peers = Peers.getAllPeers();
        ArrayList<Peer> orderByBest = new ArrayList<>();


        for (final Peer peer : peers) {

            // Only well-known or rebroadcast-target peers are ranked and counted; all other peers
            // are ignored.
            if(peer.isWellKnown() || peer.isRebroadcastTarget()) {
                orderByBest.add(peer);
            }
        }

        // Sorts by absolute offset, smallest first, with zero offsets last, so rank #1 is the peer
        // closest to the local clock.
        Collections.sort( orderByBest, new PeerSortBest());
        int inline = 0;
        int close_inline = 0;
        prlbems = 0;
        int  rank =1;
        DataGrouping dg = new DataGrouping();
        for( Peer peer : orderByBest) {
            int    timecolor = CDEBUG.GREEN;
            // The labels below treat a positive value as a faster peer clock and a negative value
            // as a slower one; 0 means either identical or not yet measured.
            int  ms  = peer.getClockDiff();

            String lbl ="";

            if (ms > 1000 && ms < 1000){
                float ms_let = Math.round(ms / 100.0f) / 10.0f;
                lbl = ms_let + " sec";
            }else{
                lbl = ms + " ms";
            }

            // These bands match getColor, except that 0 stays green here until the unknown case
            // below turns it white; only offsets of 500 ms or more feed dg, so the suggested
            // adjustment is derived from the outliers alone.
            if( Math.abs( ms) > 1999){
                timecolor = CDEBUG.RED;
                dg.addDP( ms);
            }else if( Math.abs(ms) >= 500){
                timecolor = CDEBUG.ORANGE;
                dg.addDP( ms);
            }else if( Math.abs(ms) >= 200){
                timecolor = CDEBUG.YELLOW;
            }else{
                timecolor = CDEBUG.GREEN;
            }

            String speed = "";

            // Faster peers: above 1999 ms is a problem, 200 to 1999 ms is close, and below 200 ms
            // is inline.
            if( ms > 0){
                //**faster**
                if( ms > 1999){
                    speed = "** much faster ** clock than you, very problematic.";
                    prlbems++;
                }else if( ms >= 500){
                    speed = "** faster ** clock than you -- borders on problematic.";
                    close_inline++;
                }else if( ms >= 200){
                    speed = "** slightly faster ** clock within normal ranges.";
                    close_inline++;
                }else{
                    speed = "** virtually identical ** clocks";
                    inline++;
                }
            }else if( ms < 0){
                //**slower**
                if( Math.abs( ms) > 1999){
                    // Slower peers use a lower close boundary of 100 ms, so -150 counts as close
                    // while +150 counts as inline; a magnitude above 1999 ms is still a problem.
                    speed = "** much slower ** clock than you, very problematic";
                    prlbems++;
                }else if( Math.abs(ms) >= 500){
                    speed = "** slower ** clock than you -- borders on problematic";
                    close_inline++;
                }else if( Math.abs(ms) >= 100){
                    speed = "** slower ** clock within normal ranges";
                    close_inline++;
                }else{
                    speed = "** virtually identical ** clocks";
                    inline++;
                }
            }else{
                // A zero offset counts as inline only once the peer has clock audit results;
                // otherwise the peer is listed as unknown and left out of every count, so it does
                // not move the percentages.
                if (peer.hasClockAuditResults()) {
                    speed = "** !! identical clocks !! **";
                    inline++;
                }else{
                    speed = "(unknown)";
                    timecolor = CDEBUG.WHITE;
                }
            }


            if( bPRINT) {
                if( ct != null) {
                    CDEBUG.print4ColorWithPane(ct, CDEBUG.GREEN, "#" + (rank), CDEBUG.BLUE, peer.getFrenlyOr(), timecolor, lbl, CDEBUG.WHITE, speed);
                }else{
                    CDEBUG.print4Color( CDEBUG.GREEN, "#" + (rank), CDEBUG.BLUE, peer.getFrenlyOr(), timecolor, lbl, CDEBUG.WHITE, speed);
                }
            }
            rank++;
        }

        // Unknown peers are excluded, so total_players can be smaller than the number of ranked
        // lines.
        int total_players = inline + close_inline + prlbems;

        // Returning here keeps the percentage divisions below from dividing by zero.
        if( total_players == 0){
            rez = "not enough samples";
            recommendation = CTA_REMEDY.DO_NOTHING;
            return;
        }

        int good_enough = inline + close_inline;

        // Integer percentages truncate and may sum below 100: with 3 problems, 2 close and 2
        // inline out of 7, urBad is 42, closePer 28, goodEPer 57 and inlinePer 28.
        int  urBad = prlbems * 100 / total_players;
        int   closePer = close_inline * 100 / total_players;
        int  goodEPer = good_enough * 100 / total_players;

        int inlinePer = inline * 100 / total_players;

        if( bPRINT && ct != null) {
            CDEBUG.print4ColorWithPane(ct, CDEBUG.WHITE, "**************", CDEBUG.BLUE, "RECOMMENDATIONS", CDEBUG.BLUE, "", CDEBUG.WHITE, "");
            CDEBUG.print4ColorWithPane(ct, CDEBUG.WHITE, "bad", CDEBUG.RED, urBad + "%", CDEBUG.WHITE, "(" + prlbems + "/" + total_players + ")", CDEBUG.WHITE, "");
            CDEBUG.print4ColorWithPane(ct, CDEBUG.WHITE, "ok", CDEBUG.YELLOW, closePer + "%", CDEBUG.WHITE, "(" + close_inline + "/" + total_players + ")", CDEBUG.WHITE, "");
            CDEBUG.print4ColorWithPane(ct, CDEBUG.WHITE, "great", CDEBUG.GREEN, inlinePer + "%", CDEBUG.WHITE, "(" + inline + "/" + total_players + ")", CDEBUG.WHITE, "");
        }



        //this is normal operations
        if(goodEPer >= 70){
            // Branches are tested in order: 70% or more inline or close means no change; otherwise
            // 70% or more problems; otherwise more than 40% problems with at most 30% inline;
            // anything else falls through to no action.
            rez = "Your clock is most likely fine & agrees with "+goodEPer+"% of peers.";
            recommendation = CTA_REMEDY.DO_NOTHING;
        }else if( urBad >= 70){
            // The adjustment is computed only in this branch and the next one; for example, 4
            // problems and 1 inline out of 5 gives urBad 80 and lands here.
            adjust_recommended = dg.analyze();
            rez = "Your clock is off.  Recommended adjustment of "+adjust_recommended+".";
            recommendation = CTA_REMEDY.ADJUST_SELF_CLOCK;

            // With fewer than 5 classified peers the verdict is downgraded, which makes takeAction
            // report instead of adjusting.
            if( total_players < 5){
                recommendation = CTA_REMEDY.ADJUST_SELF_CLOCK_WHEN_MORE_SAMPLES;
            }
        }else if( urBad > 40 && inlinePer <= 30){
            // The 7-peer example above lands here: goodEPer 57 and urBad 42 miss the first two
            // branches, but 42 > 40 and an inlinePer of 28 <= 30 match.
            adjust_recommended = dg.analyze();
            rez = "Your clock (and a few others) are probably off.  Recommended adjustment of "+adjust_recommended+".";
            recommendation = CTA_REMEDY.ADJUST_SELF_CLOCK;

            if( total_players < 5){
                recommendation = CTA_REMEDY.ADJUST_SELF_CLOCK_WHEN_MORE_SAMPLES;
            }
        }else{
            // No action is taken; adjust_recommended keeps its initial 0, so takeAction has
            // nothing to apply.
            rez = "do better analytics, mr.scatman.";
            recommendation = CTA_REMEDY.DO_NOTHING;
        }

        if( bPRINT && ct != null) {
            CDEBUG.print4ColorWithPane(ct, CDEBUG.WHITE, "**************", CDEBUG.BLUE, rez, CDEBUG.BLUE, "", CDEBUG.WHITE, "");
        }
    }

    /**
     * Runs the same classification as the printing constructor but records it into resp: a ranks
     * array of rank, ip, offset and speed entries, the bad, ok and great percentages with
     * count/total strings, reccomendation, an optional reccomendation_override and result_explain.
     * It never prints and leaves ct and bPRINT unset.
     */
    public ClockAdvisor(JsonObject resp){

        JsonArray rankArr = new JsonArray();

        // The array is attached before it is filled; Gson keeps the reference, so entries added in
        // the loop show up under ranks.
        resp.add("ranks", rankArr);

        final Collection<Peer> peers = Peers.getAllPeers();
        ArrayList<Peer> orderByBest = new ArrayList<>();


        for (final Peer peer : peers) {

            if(peer.isWellKnown() || peer.isRebroadcastTarget()) {
                orderByBest.add(peer);
            }
        }

        Collections.sort( orderByBest, new PeerSortBest());
        int inline = 0;
        int close_inline = 0;
        prlbems = 0;
        int  rank =1;
        DataGrouping dg = new DataGrouping();
        for( Peer peer : orderByBest) {
            int  ms  = peer.getClockDiff();

            String lbl ="";

            if (ms > 1000 && ms < 1000){
                float ms_let = Math.round(ms / 100.0f) / 10.0f;
                lbl = ms_let + " sec";
            }else{
                lbl = ms + " ms";
            }


            // Same 500 ms cut-off as the printing constructor: only these offsets feed dg.
            if( Math.abs( ms) > 1999){
                dg.addDP( ms);
            }else if( Math.abs(ms) >= 500){
                dg.addDP( ms);
            }

            String speed = "";

            if( ms > 0){
                //**faster**
                if( ms > 1999){
                    speed = "** much faster ** clock than you, very problematic.";
                    prlbems++;
                }else if( ms >= 500){
                    speed = "** faster ** clock than you -- borders on problematic.";
                    close_inline++;
                }else if( ms >= 200){
                    speed = "** slightly faster ** clock within normal ranges.";
                    close_inline++;
                }else{
                    speed = "** virtually identical ** clocks";
                    inline++;
                }
            }else if( ms < 0){
                //**slower**
                if( Math.abs( ms) > 1999){
                    speed = "** much slower ** clock than you, very problematic";
                    prlbems++;
                }else if( Math.abs(ms) >= 500){
                    speed = "** slower ** clock than you -- borders on problematic";
                    close_inline++;
                }else if( Math.abs(ms) >= 100){
                    speed = "** slower ** clock within normal ranges";
                    close_inline++;
                }else{
                    speed = "** virtually identical ** clocks";
                    inline++;
                }
            }else{
                if (peer.hasClockAuditResults()) {
                    speed = "** !! identical clocks !! **";
                    inline++;
                }else{
                    speed = "(unknown)";
                }
            }

            JsonObject jranko = new JsonObject();
            jranko.addProperty("rank", rank);
            // The ip key holds getFrenlyOr(), the same name the printed ranking shows.
            jranko.addProperty("ip", peer.getFrenlyOr());
            jranko.addProperty("offset", lbl);
            jranko.addProperty("speed", speed);

            rankArr.add(jranko);
            rank++;
        }

        int total_players = inline + close_inline + prlbems;

        if( total_players == 0){
            // On this path rez stays empty and no percentage or reccomendation keys are written;
            // total_players is always 0 in this message.
            resp.addProperty("result_explain", "not enough peer samples ("+total_players+")");
            recommendation = CTA_REMEDY.DO_NOTHING;
            return;
        }

        int good_enough = inline + close_inline;

        int  urBad = prlbems * 100 / total_players;
        int   closePer = close_inline * 100 / total_players;
        int  goodEPer = good_enough * 100 / total_players;

        int inlinePer = inline * 100 / total_players;


        resp.addProperty("bad", urBad);
        resp.addProperty("bad_per", prlbems + "/" + total_players);

        resp.addProperty("ok", closePer);
        resp.addProperty("ok_per", close_inline + "/" + total_players);

        resp.addProperty("great", inlinePer);
        resp.addProperty("great_per", inline + "/" + total_players);



        //this is normal operations
        if(goodEPer >= 70){
            rez = "Your clock is most likely fine & agrees with "+goodEPer+"% of peers.";
            recommendation = CTA_REMEDY.DO_NOTHING;
            resp.addProperty("reccomendation", "DO NOTHING");
        }else if( urBad >= 70){
            adjust_recommended = dg.analyze();
            rez = "Your clock is off.  Recommended adjustment of "+adjust_recommended+".";
            recommendation = CTA_REMEDY.ADJUST_SELF_CLOCK;

            resp.addProperty("reccomendation", "ADJUST CLOCK");


            // reccomendation still reads ADJUST CLOCK, so callers must check
            // reccomendation_override to see the downgrade.
            if( total_players < 5){
                recommendation = CTA_REMEDY.ADJUST_SELF_CLOCK_WHEN_MORE_SAMPLES;
                resp.addProperty("reccomendation_override", "DO NOTHING, not enough peer samples ("+total_players+")");

            }
        }else if( urBad > 40 && inlinePer <= 30){
            adjust_recommended = dg.analyze();
            rez = "Your clock (and a few others) are probably off.  Recommended adjustment of "+adjust_recommended+".";
            recommendation = CTA_REMEDY.ADJUST_SELF_CLOCK;

            resp.addProperty("reccomendation", "ADJUST CLOCK");

            if( total_players < 5){
                recommendation = CTA_REMEDY.ADJUST_SELF_CLOCK_WHEN_MORE_SAMPLES;
                resp.addProperty("reccomendation_override", "do nothing, not enough peer samples ("+total_players+")");

            }
        }else{
            rez = "do better analytics, mr.scatman.";
            recommendation = CTA_REMEDY.DO_NOTHING;
            resp.addProperty("reccomendation", "DO NOTHING");

        }

        // Written only on the non-empty path, after a branch has set rez.
        resp.addProperty("result_explain", rez);
    }



    /**
     * Records the outcome under take_action_result; the clock offset changes only when
     * recommendation is ADJUST_SELF_CLOCK, adjust_recommended is nonzero and prlbems reaches
     * MIN_PROBLEMS_TO_TAKE_ACTION, while DO_NOTHING writes no key at all.
     */
    public void takeAction( JsonObject resp) {

        if( recommendation == null){
            resp.addProperty( "take_action_result", "no recommendation to take action on");
            return;
        }

        boolean  isSelfAdjust = (recommendation == CTA_REMEDY.ADJUST_SELF_CLOCK);

        if( isSelfAdjust) {
                if( adjust_recommended != 0) {
                    // The 7-peer example with 3 problems gets ADJUST_SELF_CLOCK but stops here,
                    // because 3 is below 4.
                    if (prlbems >= MIN_PROBLEMS_TO_TAKE_ACTION) {
                        Peers.updateTimeOffsetMS(adjust_recommended);
                        resp.addProperty("take_action_result", "CLOCKTIME ADJUST to " + adjust_recommended);
                    } else {
                        resp.addProperty("take_action_result", "not enough problem measures (we have seen:" + prlbems + ") yet");
                    }
                }else{
                    // Reached when analyze() returned 0, so there is no offset to apply.
                    resp.addProperty("take_action_result", "not enough problem measures (we have seen:" + prlbems + ") yet (need " + MIN_PROBLEMS_TO_TAKE_ACTION + ") to take action");
            }
        }else if( recommendation == CTA_REMEDY.ADJUST_SELF_CLOCK_WHEN_MORE_SAMPLES){
            resp.addProperty( "take_action_result", "can't adjust clock until we have alteast 5 valid peers");
        }
    }
    /**
     * Same conditions as takeAction(JsonObject), but messages go to ct when it is set and
     * otherwise to standard output or CDEBUG.print4Color; DO_NOTHING prints nothing.
     */
    public void takeAction( ) {

        if( recommendation == null){
            return;
        }

        boolean  isSelfAdjust = (recommendation == CTA_REMEDY.ADJUST_SELF_CLOCK);

        if( isSelfAdjust) {
                if( adjust_recommended != 0) {
                    if (prlbems >= MIN_PROBLEMS_TO_TAKE_ACTION) {
                        Peers.updateTimeOffsetMS(adjust_recommended);

                        if (ct != null) {
                            CDEBUG.print4ColorWithPane(ct, CDEBUG.WHITE, "**************", CDEBUG.WHITE, "CLOCKTIME ADJUST", CDEBUG.BLUE, adjust_recommended + "", CDEBUG.RED, "wiping all clocktimes to rebase with new normal.");
                        }
                    } else {

                        if (ct != null) {
                            CDEBUG.print4ColorWithPane(ct, CDEBUG.WHITE, "**************", CDEBUG.BLUE, "not enough problem measures (we have seen:" + prlbems + ") yet", CDEBUG.BLUE, "", CDEBUG.RED, "need " + MIN_PROBLEMS_TO_TAKE_ACTION + ") to take action");
                        }else{
                            System.out.println("not enough problem measures (we have seen:" + prlbems + ") yet (need " + MIN_PROBLEMS_TO_TAKE_ACTION + ") to take action");
                        }
                    }
                }else{
                    // Unlike the other messages, this one always goes to standard output, even
                    // when ct is set.
                    System.out.println("not enough problem measures (we have seen:" + prlbems + ") yet (need " + MIN_PROBLEMS_TO_TAKE_ACTION + ") to take action");
            }
        }else if( recommendation == CTA_REMEDY.ADJUST_SELF_CLOCK_WHEN_MORE_SAMPLES){
            if( ct != null) {
                CDEBUG.print4ColorWithPane(ct, CDEBUG.RED, "can't adjust clock until we have alteast 5 valid peers", CDEBUG.BLUE, "", CDEBUG.BLUE, "", CDEBUG.WHITE, "");
            }else{
                CDEBUG.print4Color(CDEBUG.GREEN, "can't adjust clock until we have alteast 5 valid peers", CDEBUG.BLUE, "", CDEBUG.BLUE, "", CDEBUG.WHITE,  "");
            }
        }
    }

    /**
     * Non-static inner class, so it is created from a ClockAdvisor instance, as the constructors
     * do. Zero offsets count as unmeasured and sink below every measured peer; measured peers sort
     * by absolute offset, so [-300, 0, 120] becomes [120, -300, 0].
     */
    class PeerSortBest implements Comparator<Peer> {
        @Override
        public int compare(Peer p1, Peer p2) {
            if( p1.getClockDiff() == 0 && p2.getClockDiff() == 0){
                return 0;
            }
            if( p1.getClockDiff() == 0){
                //not yet known, sink to bottom
                return 1;
            }
            if( p2.getClockDiff() == 0){
                //not yet known, sink to bottom
                return -1;
            }

            return Integer.compare(Math.abs( p1.getClockDiff()), Math.abs(p2.getClockDiff())); // Ascending order based on absolute clock difference
        }
    }

    /**
     * Sets the Windows clock to now minus secondsAdjust through cmd's time command, keeping only
     * hour and minute: at 10:05:30 with 90 it sends time 10:4. It waits for the process and only
     * prints any exception.
     */
    public void alterWindows( int secondsAdjust){
        // Get current time
        LocalDateTime currentDateTime = LocalDateTime.now();

        // Subtract the given seconds
        LocalDateTime adjustedDateTime = currentDateTime.minusSeconds( secondsAdjust);

        // Command to set the time (hours and minutes only)
        String command = "cmd /c time " + adjustedDateTime.getHour()+":" +adjustedDateTime.getMinute();

        try {
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor(); // Wait for the command to finish
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets bash run date -s with a relative expression, so date itself computes now minus
     * secondsAdjust seconds; the success line prints once the process ends, and IO or interrupt
     * errors only print a stack trace.
     */
    public void alterLinux( int secondsAdjust){

        // Command to set the clock time
        String command = "date -s \"now -"+secondsAdjust+" seconds\"";
        try {
        // Execute the command
            ProcessBuilder processBuilder = new ProcessBuilder("bash", "-c", command);
            Process process = processBuilder.start();
            process.waitFor();
            System.out.println("Clock time changed successfully!");
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

}
