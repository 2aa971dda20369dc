/*
 * Wraps a collection of NarrRecords returned by a search, together with a name, free-form debug
 * text, a pool number and a type label. poolTypeCheck compares the label and printDebug writes
 * every field to the log.
 */
package nordeto.utils;

import nordeto.db.tables.records.NarrRecord;
import nordeto.http.queries.QueryByRelonJSON;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultsPool {
	//'search' returns a pool, that can be combined w/ other pools to find itersection, subtractions, etc
	
	public Collection<NarrRecord> pool;
	public String results_pool_name = "";
	public String debug = "";
	public int poolNum = 0;
	public String poolType = "";//Rael & neuro
	
	/**
	 * The logger is created for QueryByRelonJSON, so output appears under that class's logger
	 * name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(QueryByRelonJSON.class);
	
	public ResultsPool(Collection<NarrRecord> pool){
		this.pool = pool;
	}
	
	public ResultsPool(Collection<NarrRecord> pool,String rpn){
		this.pool = pool;
		results_pool_name = rpn;
	}

	public ResultsPool(Collection<NarrRecord> pool,String rpn,String debug){
		this.pool = pool;
		results_pool_name = rpn;
		this.debug = debug;
	}
	
	public Collection<NarrRecord> getPool(){
		return pool;
	}
	
	/**
	 * A null poolType gives false; since poolType starts as "", poolTypeCheck("") is true until it
	 * is changed.
	 */
	public Boolean poolTypeCheck(String type){
		//unanswered question - what to return if equality cannot be determined?
		if(poolType == null){
			return false;
		}
		return poolType.equals(type);
	}
	
	public void printDebug(){
		logger.info("****** pool #"+poolNum+ " debug ******");
		if(results_pool_name != null){
			logger.info("results pool name:"+results_pool_name);
		}
		
		if(pool != null){
			logger.info("results: "+pool.size());
		}else{
			// A null pool is logged as 0 results rather than failing on size().
			logger.info("results: 0");
		}
		
		if(poolType != null){
			logger.info("poolType: "+poolType);
		}
		
		if(debug != null){
			logger.info("debug:" + debug);
		}
		
		logger.info("************************");
	}
	
}
