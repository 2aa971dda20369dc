/*
 * Supports a bulk inception run in three ways. First, it caches neuron ids by name: each name maps
 * to a list of INCEPTOR entries carrying a parent class and an optional alt nid, so a lookup can
 * pick the right id when several neurons share a name. Second, it caches anbl ids by string and
 * remembers transaction ids already seen, counting each cache hit or repeat as a saving. Third, it
 * tracks progress: the two uptick methods add to counters on the attached ANNEGUI, and the relon
 * count drives a percentage bar and one-time milestone timestamps that are logged against
 * start_epoch. The uptick methods return at once while no GUI is attached.
 */
package nordeto.net;

import nordeto.ANNEGUI;
import nordeto.peer.Peers;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class INCEPTIONHELPER {


    public HashMap< String, ArrayList<INCEPTOR> > neurons = new HashMap();


    private static final Logger logger = LoggerFactory.getLogger(NetworkParametersAnneBase.class);


    //visuals
    public int start_epoch = 0;
    /**
     * Seconds since epoch at which each 10% milestone was first reached. Zero means not reached
     * yet, and that zero is what stops a milestone from firing twice.
     */
    public int per10=0;
    public int per20=0;
    public int per30=0;
    public int per40=0;
    public int per50=0;
    public int per60=0;
    public int per70=0;
    public int per80=0;
    public int per90=0;
    public int per100=0;

    /**
     * The relon count treated as 100%. Progress is cnt_relons * 100 / this value, computed in
     * integer arithmetic.
     */
    public final int RELON_INCEPTION_CNT = 940409;

    /**
     * Reported in the log line written when 100% is reached.
     */
    public int  commits = 0;

    public NetworkParametersAnneBase npab = null;
    public ANNEGUI annegui = null;

    public INCEPTIONHELPER(NetworkParametersAnneBase npab, ANNEGUI annegui) {
        this.npab = npab;
        this.annegui = annegui;

    }

    /**
     * Attaches a GUI only once; later calls are ignored, so the first GUI stays. If setStart has
     * already run, its start time is logged again.
     */
    public void setANNEGUI(ANNEGUI annegui) {
        if (this.annegui != null)
            return;

        this.annegui = annegui;
        if (this.start_epoch > 0) {
            logger.info(" inception started at " + start_epoch);
        }
    }

    public void uptickNeurons(int delta) {

        if (annegui == null)
            return;
        // The running count is kept on the GUI object, not in this class.
        annegui.cnt_neurons = annegui.cnt_neurons + delta;
        annegui.updateNeurons(annegui.cnt_neurons);

    }

    public void uptickRelons(int delta) {

        if (annegui == null)
            return;

        annegui.cnt_relons = annegui.cnt_relons + delta;
        annegui.updateRelons(annegui.cnt_relons);

        int prog = 0;
        if (annegui.cnt_relons > 0) {
            // Integer division rounds down. For example, 470204 relons gives 47020400 / 940409 =
            // 49, so the 50% milestone waits for 470205, which gives 50.
            prog = (annegui.cnt_relons * 100) / RELON_INCEPTION_CNT;
            // The checks run from 100 downward, so one large jump marks every milestone it passes
            // in a single call. All of them get the same timestamp, and the higher ones are logged
            // first.
            if (prog >= 100) {
                if (per100 == 0)
                    this.setPer(100);
            }
            if (prog >= 90) {
                if (per90 == 0)
                    this.setPer(90);
            }
            if (prog >= 80) {
                if (per80 == 0)
                    this.setPer(80);
            }
            if (prog >= 70) {
                if (per70 == 0)
                    this.setPer(70);
            }
            if (prog >= 60) {
                if (per60 == 0)
                    this.setPer(60);
            }

            if (prog >= 50) {
                if (per50 == 0)
                    this.setPer(50);
            }
            if (prog >= 40) {
                if (per40 == 0)
                    this.setPer(40);
            }
            if (prog >= 30) {
                if (per30 == 0)
                    this.setPer(30);
            }
            if (prog >= 20) {
                if (per20 == 0)
                    this.setPer(20);
            }
            if (prog >= 10) {
                if (per10 == 0)
                    this.setPer(10);
            }
        }

        // A zero or negative count leaves prog at 0, so the bar shows 0 %.
        annegui.syncProgressBar.setValue(prog);
        annegui.syncProgressBar.setString(prog + " %");
    }

    /**
     * printMilestone measures from start_epoch, so milestones reached before this runs are logged
     * as raw seconds since epoch.
     */
    public void setStart() {
        start_epoch = Peers.timeService.getSecondsElaspsedSinceEpoch();
        logger.info(" inception started at " + start_epoch);

    }

    /**
     * Values other than the ten multiples of 10 are ignored. At 100 it also logs the txid and anbl
     * saving counts.
     */
    public void setPer(int per) {
        if (per == 10) {
            per10 = Peers.timeService.getSecondsElaspsedSinceEpoch();
            printMilestone(per10, 10);
        } else if (per == 20) {
            per20 = Peers.timeService.getSecondsElaspsedSinceEpoch();
            printMilestone(per20, 20);

        } else if (per == 30) {
            per30 = Peers.timeService.getSecondsElaspsedSinceEpoch();
            printMilestone(per30, 30);

        } else if (per == 40) {
            per40 = Peers.timeService.getSecondsElaspsedSinceEpoch();
            printMilestone(per40, 40);

        } else if (per == 50) {
            per50 = Peers.timeService.getSecondsElaspsedSinceEpoch();
            printMilestone(per50, 50);

        } else if (per == 60) {
            per60 = Peers.timeService.getSecondsElaspsedSinceEpoch();
            printMilestone(per60, 60);

        } else if (per == 70) {
            per70 = Peers.timeService.getSecondsElaspsedSinceEpoch();
            printMilestone(per70, 70);

        } else if (per == 80) {
            per80 = Peers.timeService.getSecondsElaspsedSinceEpoch();
            printMilestone(per80, 80);

        } else if (per == 90) {
            per90 = Peers.timeService.getSecondsElaspsedSinceEpoch();
            printMilestone(per90, 90);

        } else if (per == 100) {
            per100 = Peers.timeService.getSecondsElaspsedSinceEpoch();
            printMilestone(per100, 100);

            logger.info(" inception ended at " + per100);
            logger.info(" txid_savings "+ txid_savings);
            logger.info(" anbl_savings "+ anbl_savings);


        }
    }

    /**
     * Logs the seconds elapsed since start_epoch. For example, a start of 1000, a time of 1600 and
     * a per of 60 log "60% complete in 600 secs".
     */
    public void printMilestone(int time, int per) {
        int diff = time - start_epoch;
        if(per==100)
        {
            logger.info("inception competed in " +diff+ " secs");
            logger.info("total commits: "+commits );
            return;
        }
        logger.info( per + "% complete in " +diff+ " secs");
    }



    /**
     * Returns the nid of the first entry under name whose parent class equals class_nid, or null
     * when the name is unknown or no entry matches. class_nid must be non-null whenever an entry
     * has a parent class, because parentClassIs calls equals on it.
     */
    public Long getByStringAndClass(String name, Long class_nid) {

        if (neurons.containsKey(name)) {
            ArrayList<INCEPTOR> nids = neurons.get(name);
            for (int n = 0; n < nids.size(); n++) {
                INCEPTOR in = nids.get(n);
                if (in.parentClassIs(class_nid)) {
                    return in.nid;
                }
            }

        }

        return null;
    }

    /**
     * Both the parent class and the alt nid must match, so entries added without an alt nid never
     * match here.
     */
    public Long getByStringAndClassAndAlt(String name, Long class_nid, Long alt_nid) {

        if (neurons.containsKey(name)) {
            ArrayList<INCEPTOR> nids = neurons.get(name);
            for (int n = 0; n < nids.size(); n++) {
                INCEPTOR in = nids.get(n);
                if (in.parentClassIs(class_nid) && in.isAlt(alt_nid)) {
                    return in.nid;
                }
            }

        }

        return null;
    }

    public int  txid_savings = 0;
    public ArrayList<Long> txids = new ArrayList();
    /**
     * The first time a txid is seen, it is recorded and true is returned. Later calls with the
     * same id return false and add one to txid_savings. The search is linear in the number of ids
     * recorded.
     */
    public Boolean addIfNew(Long txid)
    {
        if(this.txids.indexOf(txid)==-1)
        {
            this.txids.add(txid);
            return true;
        }
        this.txid_savings++;
        return false;
    }


    public int  anbl_savings = 0;
    public HashMap<String,Long > anbls = new HashMap();
    /**
     * Returns the cached id, or null if there is none; only hits count toward anbl_savings.
     */
    public Long getAnblByString(String name)
    {
        if(this.anbls.containsKey(name))
        {
            anbl_savings++;
            return this.anbls.get(name);
        }
        return null;
    }

    /**
     * A later call with the same string replaces the earlier id.
     */
    public void addAnbl(String str, Long id )
    {
        this.anbls.put( str, id );
    }



    /**
     * Does nothing when the same nid is already listed under name, whatever its class, so a nid
     * keeps its first class. Otherwise a new INCEPTOR is appended, and earlier entries win in
     * getByStringAndClass.
     */
    public void add(String name, Long class_nid, Long nid) {

        if (neurons.containsKey(name)) {

            ArrayList<INCEPTOR> nids = neurons.get(name);

            for (INCEPTOR i : nids) {
                if (i.nid.equals(nid))
                    return;
            }

            nids.add(new INCEPTOR(nid, class_nid));

        } else {
            ArrayList<INCEPTOR> nids = new ArrayList<>();
            nids.add(new INCEPTOR(nid, class_nid));

            neurons.put(name.toString(), nids);
        }
    }




    /**
     * Unlike the three-argument add, this version does not look for an existing nid, so repeated
     * calls append duplicate entries.
     */
    public void add(String name, Long class_nid, Long nid,Long alt_nid) {

        if (neurons.containsKey(name)) {

            ArrayList<INCEPTOR> nids = neurons.get(name);

            INCEPTOR in = new INCEPTOR(nid, class_nid);
            in.alt_nid = alt_nid;
            nids.add(in);

        } else {
            ArrayList<INCEPTOR> nids = new ArrayList<>();
            INCEPTOR in = new INCEPTOR(nid, class_nid);
            in.alt_nid = alt_nid;
            nids.add(in);
            neurons.put(name.toString(), nids);
        }
    }
}
