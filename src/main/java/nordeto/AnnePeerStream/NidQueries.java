/*
 * Read-only queries over the NAPLEX table. Each one returns records whose HEIGHT is at or above a
 * floor, sorted by HEIGHT and then NID. The Resume variants take that floor from the caller, while
 * the others use 0. The paged variants apply LIMIT count and OFFSET offset to that same fixed
 * order.
 */
package nordeto.AnnePeerStream;

import nordeto.db.tables.Naplex;
import nordeto.db.tables.records.NaplexRecord;

import qualelix.db.sql.Db;

import java.util.Collection;

public class NidQueries {
    /**
     * Unpaged, so every row at or above h comes back in one result, and its size grows with the
     * table.
     */
    public static Collection<NaplexRecord> getAllOurNidsResume(final Integer h) {
        return Db.useDSLContext(ctx -> {
            return ctx
                    .selectFrom(Naplex.NAPLEX)
                    .where(Naplex.NAPLEX.HEIGHT.greaterOrEqual(h))
                    .orderBy(Naplex.NAPLEX.HEIGHT.asc(), Naplex.NAPLEX.NID.asc())
                    .fetch();
            });
        }
    
    /**
     * With offset 200 and count 100, the query skips the first 200 rows of the HEIGHT, NID
     * ordering and returns at most the next 100. Paging only lines up because each call sorts the
     * same way.
     */
    public static Collection<NaplexRecord> getNidsAfter(final int offset, final int count) {
        return Db.useDSLContext(ctx -> {
            return ctx
                    .selectFrom(Naplex.NAPLEX)
                    .where(Naplex.NAPLEX.HEIGHT.greaterOrEqual(0))
                    .orderBy(Naplex.NAPLEX.HEIGHT.asc(), Naplex.NAPLEX.NID.asc())
                    .limit(count)
                    .offset(offset)
                    .fetch();
            });
        }

    /**
     * Paged form of getAllOurNidsResume; the offset counts from the first row at or above h, not
     * from the start of the table.
     */
    public static Collection<NaplexRecord> getNidsAfterResume(final Integer h, final int offset, final int count) {
        return Db.useDSLContext(ctx -> {
            return ctx
                    .selectFrom(Naplex.NAPLEX)
                    .where(Naplex.NAPLEX.HEIGHT.greaterOrEqual(h))
                    .orderBy(Naplex.NAPLEX.HEIGHT.asc(), Naplex.NAPLEX.NID.asc())
                    .limit(count)
                    .offset(offset)
                    .fetch();
            });
        }
    
    /**
     * Same query as getAllOurNidsResume with a floor of 0.
     */
    public static Collection<NaplexRecord> getAllOurNids() {
        return Db.useDSLContext(ctx -> {
            return ctx
                    .selectFrom(Naplex.NAPLEX)
                    .where(Naplex.NAPLEX.HEIGHT.greaterOrEqual(0))
                    .orderBy(Naplex.NAPLEX.HEIGHT.asc(), Naplex.NAPLEX.NID.asc())
                    .fetch();
            });
        } 
    }
