/*
 * Searches the NARR relon table for neurons matching relation patterns, in two independent ways.
 * In the first, the three-argument constructor loads the outgoing relons of test_nid, and
 * setUniqueOn copies chosen targets from them into out_search_pats or a name shortcut.
 * testUniqueByCandidatePool then fetches a candidate pool and returns the first from_nid matching
 * every pattern. In the second, searchWithHSRS runs HypergraphSearchRelon patterns in order. A
 * "from_nid" pattern seeds alive_nids and matches, and any "pool" pattern needs alive_nids already
 * filled by such an earlier one.
 */
package nordeto.utils;

import static nordeto.db.tables.Narr.NARR;

import nordeto.db.tables.records.NarrRecord;
import nordeto.http.queries.HypergraphSearchRelon;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.SelectConditionStep;

public class NeuronSearch {
  public List<GraphCommand> graph_cmds = new ArrayList<GraphCommand>();
  public Long test_nid = null;
  public int pools = 0;
  public float percent_found = 0.0f;
  public Long best_nid = null;
  public float min_thresh = 100.0f;
  /**
   * Outgoing relons of test_nid, loaded once by the three-argument constructor. extractToA and
   * extractToS scan this snapshot.
   */
  public Collection<NarrRecord> base_outs = null;
  /**
   * Patterns built by setUniqueOn; a candidate must satisfy all of them in matchesAllOutPats.
   */
  public ArrayList<RelonSearchPattern> out_search_pats = null;
  public Long wv_restrict_nid = null;
  public Long class_nid = null;
  /**
   * Set in place of a pattern when the name relation is chosen, and passed to the candidate pool
   * query.
   */
  public String neuron_name_shortcut = null;
  public ArrayList<NeuronMatch> matches = null;
  /**
   * Distinct from_nids gathered by getBaseOutsWithHSR. A pool pattern reads its size, so it must
   * be filled first.
   */
  public ArrayList<Long> alive_nids = null;
  public ArrayList<Long> primary_bes = null;
  
  public NeuronSearch() {
    
  }
    
  /**
   * The class id argument is stored in class_nid and restricts the candidate pool query.
   */
  public NeuronSearch(Long class_nid, Long test_nid, Long worldview_restrict_nid) {
    this.class_nid = class_nid;
    this.test_nid = test_nid;
    this.wv_restrict_nid = worldview_restrict_nid;
    this.base_outs = nordeto.utils.RelonQueries.getAllOuts(test_nid);
    this.out_search_pats = new ArrayList<RelonSearchPattern>();       
  }
  
  /**
   * Builds a fresh list from matches with alive set and leaves the alive_nids field untouched.
   * matches must be non-null, which searchWithHSRS and getBaseOutsWithHSR ensure.
   */
  public ArrayList<Long> getAliveNids() {
    ArrayList<Long> alive_nids = new ArrayList<Long>();
    for (NeuronMatch npi : matches) {
      if (npi.alive == false) continue;
      alive_nids.add(npi.nid);
    }
    return alive_nids;
  }
  
  public void searchWithHSRS(ArrayList<HypergraphSearchRelon> hsrs) {
    // Each call starts a new matches list but keeps alive_nids, so a nid found in an earlier call
    // is not added to matches again.
    this.matches = new ArrayList<NeuronMatch>();
    for (HypergraphSearchRelon hsr : hsrs) {
      if (hsr.target == null) {
        System.out.println("all hsr pats must have target set.");
      }
      else if (hsr.target.equals("from_nid")) {
        getBaseOutsWithHSR(hsr);
      }
      else if (hsr.target.equals("pool")) {
        // Fewer than 30 alive nids selects the alive-nids filter: 29 uses it, while 30 takes the
        // newpool filter.
        if (this.alive_nids.size() < 30) {
          narrowPoolWithHSR_alive_nids_filter(hsr);
        }
        else {
          narrowPoolWithHSR_newpool_filter(hsr);
        }
      }
      
    }
    printAlives();
  }
    
  public void printAlives() {
    for (NeuronMatch npi : this.matches) {
      if (npi.alive == false) continue;
      System.out.println(npi.nid + " is alive");
    }    
  }
  
  public void getBaseOutsWithHSR(HypergraphSearchRelon hsr) {
    this.primary_bes = hsr.bes;
    Collection<NarrRecord> outs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request =
          ctx.selectFrom(NARR)
          .where(NARR.BE.in(hsr.bes));
      // Each optional filter is appended to the same query with and. to_a takes precedence, so
      // to_s applies only when to_a is null.
      if (hsr.types != null) request.and(NARR.TYPE.in(hsr.types));
      if (hsr.reln != null) request.and(NARR.RELN.eq(hsr.reln));
      if (hsr.to_a != null) request.and(NARR.TO_A.eq(hsr.to_a));
      else if (hsr.to_s != null) request.and(NARR.TO_S.eq(hsr.to_s));
      return request.fetch();
    });

    // now turn the out relons into "alives"
    if (alive_nids == null) alive_nids = new ArrayList<Long>();
    if (matches == null) matches = new ArrayList<NeuronMatch>();
    for (NarrRecord nr : outs) {
      // indexOf keeps each from_nid once, in first-seen order, and gives it a single NeuronMatch.
      if (alive_nids.indexOf(nr.getFromNid()) == -1) {
        alive_nids.add(nr.getFromNid());
        NeuronMatch npi = new NeuronMatch();
        npi.nid = nr.getFromNid();
        this.matches.add(npi);
      }
    }
    
  }

  public void narrowPoolWithHSR_alive_nids_filter(HypergraphSearchRelon hsr) {
    Collection<NarrRecord> next_outs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request =
          ctx.selectFrom(NARR)
          .where(NARR.FROM_NID.in(this.alive_nids));
      if (hsr.types != null) request.and(NARR.TYPE.in(hsr.types));
      if (hsr.reln != null) request.and(NARR.RELN.eq(hsr.reln));
      if (hsr.to_a != null) request.and(NARR.TO_A.eq(hsr.to_a));
      else if (hsr.to_s != null) request.and(NARR.TO_S.eq(hsr.to_s));
      return request.fetch();
    });
        
    for (NeuronMatch npi : this.matches) {
      if (npi.alive == false) continue;
        if (hsr.types != null) { }
        if (hsr.reln != null) { }
        if (hsr.to_a != null) { }
        else if (hsr.to_s != null) { }
    }    
    
  }

  public void narrowPoolWithHSR_newpool_filter(HypergraphSearchRelon hsr) {
    Collection<NarrRecord> next_outs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request =
          ctx.selectFrom(NARR)
          .where(NARR.FROM_NID.in(this.alive_nids));
      if (hsr.types != null) request.and(NARR.TYPE.in(hsr.types));
      if (hsr.reln != null) request.and(NARR.RELN.eq(hsr.reln));
      if (hsr.to_a != null) request.and(NARR.TO_A.eq(hsr.to_a));
      else if (hsr.to_s != null) request.and(NARR.TO_S.eq(hsr.to_s));
      return request.fetch();
    });
        
    for (NeuronMatch npi : this.matches) {
      if (npi.alive == false) continue;
        if (hsr.types != null) { }
        if (hsr.reln != null) { }
        if (hsr.to_a != null) { }
        else if (hsr.to_s != null) { }
    }    
    
  }
  
  public void setUniqueOn(Byte relon_type, Long reln_nid, Byte to_type) {
    // The no-argument constructor leaves test_nid null, so such an instance adds nothing here.
    if (test_nid == null) return;
    // The target type decides whether a numeric (to_a) or a text (to_s) value is used. That value
    // is copied from test_nid's own outgoing relon with the same type and relation, and nothing is
    // added when there is none.
    if (nordeto.utils.AnneConstants.isToA__Type(to_type)) {
      Long to_a = extractToA(relon_type, reln_nid, to_type);
      if (to_a != null) {
        RelonSearchPattern rsp = RelonSearchPattern.relonSearchPat(null, relon_type, reln_nid, to_type, to_a);
        this.out_search_pats.add(rsp);
      }
    }
    else {
      String to_s = extractToS(relon_type, reln_nid, to_type);
      if (to_s != null) {
        if (reln_nid.longValue() == nordeto.utils.AnneConstants.NID_NAME.longValue() && relon_type == 1) {
          // a name is used as a query shortcut instead of a search pattern
          neuron_name_shortcut = to_s;
        }
        else {
          RelonSearchPattern rsp = RelonSearchPattern.relonSearchPat(null, relon_type, reln_nid, to_type, to_s);
          this.out_search_pats.add(rsp);
        }
      }
    }
  }
  
  public Long extractToA(Byte relon_type, Long reln_nid, Byte to_type) {
    for (NarrRecord b : base_outs) {
      // Returns the target of the first base relon with the same type, relation and target type.
      // It returns null when no relon matches or the matching target is null.
      if (b.getType().byteValue() == relon_type.byteValue() && b.getReln().longValue() == reln_nid.longValue() && b.getToType().byteValue() == to_type.longValue()) {
        return b.getToA();
      }
    }
    return null;
    
  }
  
  public String extractToS(Byte relon_type, Long reln_nid, Byte to_type) {
    for (NarrRecord b : base_outs) {
      if (b.getType().byteValue() == relon_type.byteValue() && b.getReln().longValue() == reln_nid.longValue() && b.getToType().byteValue() == to_type.longValue()) {
        return b.getToS();
      }
    }
    return null;
    
  }
  
  //  this takes in all of the search patterns and returns ids that match "all of them"
  //  if it matches all of them, they could obviously narrow it down more, but maybe this is
  //    useful for like a "find similar to this" queries.
  public Long testUniqueByCandidatePool() {
    // if there are no unique pattners, we can't apply any and would return a match of anything in the pool.
    if (out_search_pats == null || out_search_pats.isEmpty()) return null;
    
    // Candidates are limited by class_nid, the name shortcut and the worldview restriction. The
    // first from_nid, in order of first appearance, that satisfies every pattern is returned;
    // otherwise the result is null.
    Collection<NarrRecord> candidates_relons = nordeto.utils.RelonQueries.getNarrsForPoolMatch(class_nid, neuron_name_shortcut, wv_restrict_nid);
    if (candidates_relons == null || candidates_relons.size() == 0) return null;
    
    List<Long> from_nids = extractFroms(candidates_relons);
    
    for (int f = 0; f < from_nids.size(); f++) {     
      Long from_nid = from_nids.get(f);
      Boolean match = matchesAllOutPats(from_nid, candidates_relons);
      if (match == true) { return from_nid; }
    }
    return null;
    
  }
  
  public Boolean matchesAllOutPats(Long from_nid, Collection<NarrRecord> candidates_relons) {
    // found counts the patterns that have at least one matching row for this from_nid, and the
    // break keeps a second matching row from counting twice. Example: with three patterns where
    // rows satisfy the first and third, found is 2, so the result is false.
    int found = 0;
    for (int p = 0; p < out_search_pats.size(); p++) {
            
      RelonSearchPattern rsp = out_search_pats.get(p);
      for (NarrRecord r : candidates_relons) {
        // only bother checking a certain from_nid
        if (r.getFromNid().longValue() != from_nid.longValue()) continue;

        // if one matches, check the next
        if (r.getType().byteValue() != rsp.type.byteValue()) continue;
        if (r.getReln().longValue() != rsp.reln_nid.longValue()) continue;
        if (r.getToType().byteValue() != rsp.to_type.byteValue()) continue;
        
        // Text targets compare case-insensitively, while numeric targets must be equal.
        if (rsp.to_a == null) {
          if (!r.getToS().toLowerCase().equals(rsp.to_s.toLowerCase())) continue;  
        }
        else {
          if (r.getToA().longValue() != rsp.to_a.longValue()) continue; 
        }
        
        // found it..
        found++;
        break;
      }
    } // for
    
    if (out_search_pats.size() == found) return true;
    
    return false;
    
  }

  public List<Long> extractFroms(Collection<NarrRecord> relons) {
    List<Long> from_nids = new ArrayList<Long>();
    for (NarrRecord r : relons) {
      Long this_nid = r.getFromNid();
      // Keeps each from_nid once, in the order first seen, which fixes the order
      // testUniqueByCandidatePool tries them.
      if (from_nids.indexOf(this_nid) == -1) from_nids.add(this_nid);
    }
    return from_nids;
  }
  
}
