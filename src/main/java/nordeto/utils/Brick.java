/*
 * Reads a brick point's settings from the outgoing relation records of one node id and checks that
 * all three are present: activation block, minimum version and message. processBrick fills the
 * public fields from those relations and rejects the brick when a field is missing. On success it
 * hands this object to the network parameters singleton and returns that call's result. printBrick
 * logs the fields afterwards.
 */
package nordeto.utils;

import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnne;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.Version;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// a brick point read from a neuron's outgoing relations:
// activation block, min version and message.

public class Brick {

  public Long brick_nid = null;
  public String brickMsg = null;
  public String brickMinVersionStr = null;
  public Version brickMinVersion = null;
  /**
   * Zero doubles as "not set", so processBrick rejects a relation that gives block 0 just as it
   * rejects a missing one.
   */
  public int activationBlock = 0;
  public Boolean bVALID = false;
  public String invalid_reason = "";

  private static final Logger logger = LoggerFactory.getLogger(Brick.class);


  public Brick(Long nid) {
    this.brick_nid = nid;
  }

	public void printBrick() {
    // A brick without a node id logs nothing.
    if (brick_nid == null) {
      return;
    }
    logger.info("brick nid:" + brick_nid);
    logger.info("brick brickMinVersionStr:" + brickMinVersionStr);
    logger.info("brick activationBlock:" + activationBlock);
    logger.info("brick brickMsg:" + brickMsg);
    logger.info("brick valid:" + bVALID);
    if (!bVALID) {
      logger.info("brick invalid_reason:" + invalid_reason);
    }
	}


  public Brick processBrick() {
    NetworkParametersAnne.getInstance().scatLog("processBrick " + brick_nid);
    if (brick_nid == null) {
      bVALID = false;
      invalid_reason = "brick is null";
      return null;
    }

    // Relation types that match none of the three constants are ignored. If a type appears more
    // than once, the last record read overwrites the earlier ones.
    Collection<NarrRecord> outs = RelonQueries.getAllOuts(brick_nid);

    for (NarrRecord r : outs) {

      long reln = r.getReln();

      if (reln == AnneConstants.NID_ANNODE_BRICK_PT_ACTIVATION_BLOCK.longValue()) {
        // Integer.parseInt throws NumberFormatException on non-numeric text, and that exception
        // propagates out of processBrick uncaught.
        activationBlock = Integer.parseInt(r.getToS());
        continue;
      }

      if (reln == AnneConstants.NID_ANNODE_BRICK_PT_MIN_VERSION.longValue()) {
        brickMinVersionStr = r.getToS();
        brickMinVersion = Version.parse(brickMinVersionStr);
        continue;
      }

      if (reln == AnneConstants.NID_ANNODE_BRICK_PT_MSG.longValue()) {
        brickMsg = r.getToS();
        continue;
      }
    }

    // Checks run in the order block, version, message. The first missing field sets
    // invalid_reason, logs, and returns null.
    if (activationBlock == 0) {
      bVALID = false;
      invalid_reason = "invalid brick, no activation block";
      NetworkParametersAnne.getInstance().scatLog("invalid brick, no activation block");
      return null;
    }

    if (brickMinVersion == null) {
      bVALID = false;
      invalid_reason = "invalid brick, no min version";
      NetworkParametersAnne.getInstance().scatLog("invalid brick, no min version");
      return null;
    }

    if (brickMsg == null) {
      bVALID = false;
      invalid_reason = "invalid brick, no msg";
      NetworkParametersAnne.getInstance().scatLog("invalid brick, no msg.");
      return null;
    }

    return NetworkParametersAnneBase.getInstance().setBrickPoint(this);

  }

}
