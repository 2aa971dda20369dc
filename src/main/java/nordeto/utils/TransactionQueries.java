/*
 * Fetches every transaction row whose DB_ID is at or above db_id and whose sender or recipient is
 * the given nid, for example all rows from DB_ID 500 onward when db_id is 500.
 */
package nordeto.utils;

import nordeto.db.tables.Transaction;
import nordeto.db.tables.records.TransactionRecord;

import qualelix.db.sql.Db;

import java.util.Collection;

import org.jooq.SelectConditionStep;

public class TransactionQueries {
	
	public static Collection<TransactionRecord> getAllMyRealTransactions(long nid, long db_id) 
	{ 
		 Collection<TransactionRecord> dbRecords = null;
		 
		 dbRecords = Db.useDSLContext(ctx ->
		 {
			SelectConditionStep<TransactionRecord> request = ctx.selectFrom(Transaction.TRANSACTION).where(Transaction.TRANSACTION.DB_ID.greaterOrEqual(db_id));
			request.and(Transaction.TRANSACTION.SENDER_ID.eq(nid).or(Transaction.TRANSACTION.RECIPIENT_ID.eq(nid)));
		 
		   return  request.fetch();
		 });
		 
		// The result comes from jOOQ fetch, which returns an empty result rather than null when no
		// rows match.
		return dbRecords;
	}
	
}
