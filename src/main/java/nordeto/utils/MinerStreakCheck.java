/*
 * Reports whether one miner generated five of up to ten blocks walked back from prevBlock,
 * stopping at height 1, the genesis link or a block not found.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.Block;
import nordeto.AnneBlockchainProcessor;

public class MinerStreakCheck {

    public static Boolean has5ofLast10 (Block prevBlock, long this_miner_nid){
    	int hits=0;
    	if(prevBlock == null)
    		return false;
    	if(prevBlock.getHeight() == 1){
    		return false;
    	}
        AnneBlockchainProcessor processor = ANNE.getBlockchainProcessor();
        //traverse backward
        for(int i=1; i<=10 && prevBlock.getHeight() != 1; i++) {
        	long miner_nid=prevBlock.getGeneratorId();
        	long prev_block_id;
        	prev_block_id = prevBlock.getPreviousBlockId();
        	if(prev_block_id == 0) {
        		//genesis
        		break;
        	}
        	// A block's miner is counted only after its parent loads, so the last block reached is
        	// not counted.
        	prevBlock = processor.getBlock(prev_block_id);
        	if(prevBlock == null) {
        		break;
        	}
    		if(miner_nid == this_miner_nid) {
    			hits++;
        		if(hits == 5) {
        			return true;
        		}
    		}
        }
		if(hits == 5) {
			return true;
		}
    	return false;
    }


}
