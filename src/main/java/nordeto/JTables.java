/*
 * Holds the enum of ascending and descending sort orders for tables.
 */
package nordeto;

public class JTables {
	
	
	//sort orders for tables
	public enum SORT {
    	SORT_ALPHA_ASC,SORT_ALPHA_DESC,SORT_AMOUNT_ASC,SORT_AMOUNT_DESC,SORT_ASC,SORT_DESC,SORT_NUMERIC_ASC,SORT_NUMERIC_DESC
    }
	
    
}
