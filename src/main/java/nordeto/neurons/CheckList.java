/*
 * Tracks which ids from a fixed list have been seen. fromLongList gives one false flag per id,
 * markNid sets the flag of a matching id or records an unknown id once as rogue, and
 * getAllUnchecked and getNotRogue read those results. Build through fromLongList, because the
 * plain constructor leaves nids_map empty and set would then fail on a match.
 */
package nordeto.neurons;

import java.util.ArrayList;
import java.util.List;

public class CheckList {
public List<Boolean> nids_map = new ArrayList<>();
public List<Long> nids = null;
private List<Long> rogue_marks = null;



public CheckList(List<Long> nids) {
  this.nids = nids;
} // end constructor

public void markNid(Long nid) {
  // Compares by longValue, so equal values held in distinct Long objects match, and only the first
  // matching position is flagged.
  for (int n=0; n<this.nids.size(); n++) {
    if (this.nids.get(n).longValue() == nid.longValue()) {
      this.nids_map.set(n, true);
      return;
    }
  } // end for n

  // if we are here, it is a rogue neuron
  if (this.rogue_marks == null || this.rogue_marks.size() == 0) {
    this.rogue_marks = new ArrayList<>();
  }
  if (this.rogue_marks.indexOf(nid) == -1) {
    this.rogue_marks.add(nid);
  }
}

public List<Long> getRogueMarks() {
  return this.rogue_marks;
}

public List<Long> getNotRogue(List<Long> candidates) {
  // With no rogue marks, the caller's own list comes back rather than a copy.
  if (this.rogue_marks == null || this.rogue_marks.size() == 0) { return candidates; }

  ArrayList<Long> noRogue = new ArrayList<>();
  for (int c=0; c<candidates.size(); c++) {
    Long cand = candidates.get(c);
    if (this.rogue_marks.indexOf(cand) == -1) { noRogue.add(cand); }
  } // end for c

  return noRogue;
}

public List<Long> getAllUnchecked() {
  List<Long> unchecked = new ArrayList<>();

  for (int n=0; n<this.nids_map.size(); n++) {
    if (this.nids_map.get(n) == false) {
      unchecked.add(this.nids.get(n));
    }
  }

  return unchecked;
}

public static CheckList fromLongList(List<Long> nids) {
  CheckList cl = new CheckList(nids);

  for (int n=0; n<nids.size(); n++) {    cl.nids_map.add(false);  }

  return cl;
}


} // end class
