package nordeto.utils;

/**
 * One candidate neuron of a NeuronSearch; alive stays true while the candidate still matches
 * every pattern applied so far.
 */
public class NeuronMatch {
  public Long nid = null;
  /**
   * Starts true, so a new candidate counts as matching until some pattern rules it out.
   */
  public Boolean alive = true;
}
