package nordeto.utils;
import static nordeto.db.tables.Beline.BELINE;
import static nordeto.db.tables.Bes.BES;
import static nordeto.db.tables.C_R83561403.NEURONS;

import nordeto.db.tables.Anbl;
import nordeto.db.tables.Anbls;
import nordeto.db.tables.Anneid;
import nordeto.db.tables.Bes;
import nordeto.db.tables.LocalannodeCustodial;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.AnblRecord;
import nordeto.db.tables.records.AnneidRecord;
import nordeto.db.tables.records.AplexRecord;
import nordeto.db.tables.records.BelineRecord;
import nordeto.db.tables.records.BesRecord;
import nordeto.db.tables.records.LocalannodeCustodialRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import qualelix.db.sql.Db;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;

/**
 * Lookup helpers over the narr, anbls, neurons, bes and related tables. Each public method without
 * a DSLContext argument opens its own context through Db.useDSLContext, while the overloads that
 * take one run inside the caller's context.
 */
public class C_a25135519 {

    // identity narrs whose text contains the given text
    public static Collection<NarrRecord> getIdentity(final String text, final Integer height) {
        long startTime3 = System.nanoTime(); 
        ArrayList<Long> be_values = new ArrayList<>();
        be_values.add(C_l37324541.NID_IDENTITY);
        be_values.add(C_l37324541.NID_ID_MINER);
        be_values.add(C_l37324541.NID_ID_ANNODE);
        be_values.add(C_l37324541.NID_ID_APP);
        be_values.add(C_l37324541.NID_ID_CORP);
        be_values.add(C_l37324541.NID_ID_GOV_BODY);
        be_values.add(C_l37324541.NID_ID_INDIV);
        be_values.add(C_l37324541.NID_ID_ORACLE);
        be_values.add(C_l37324541.NID_ID_PGP);
        be_values.add(C_l37324541.NID_ID_EI);
        // Commas are removed before matching, so "a,b" searches for "ab". The caller's text must
        // be non-null or replaceAll throws.
        final String text2 = text.replaceAll(",","");   // strip commas before matching



        final Collection<Long> nids = Db.useDSLContext(ctx -> {
            return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
                    .fetch().map(record -> (Long) record.get(Anbls.ANBLS.NID, Long.class));
        });
        // Stops before the narr query when nothing matched, which also avoids sending an empty IN
        // list.
        if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getIdentity"); return null; }


        Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.HEIGHT.greaterOrEqual(height)
            .and(Narr.NARR.FROM_NID.in(nids)));
            // In jOOQ, and() adds the condition to this same query object, so the returned step
            // does not need to be kept.
            request.and( Narr.NARR.BE.in(be_values));
            
            return request.fetch(); 
        }); 
        endTime(startTime3,test3.size(),"getIdentity");
        return test3;

        
    }

  


    /**
     * Same two-step search as getIdentity, but the be must equal NID_PERSON. It returns null when
     * no anbls string matches the text.
     */
    public static Collection<NarrRecord> getPerson(final String text, final Integer height) {
        long startTime3 = System.nanoTime(); 
        final String text2 = text.replaceAll(",","");   // strip commas before matching

        final Collection<Long> nids = Db.useDSLContext(ctx -> {
            return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
                    .fetch().map(record -> (Long) record.get(Anbls.ANBLS.NID, Long.class));
        });
        if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getPerson"); return null; }


        Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.HEIGHT.greaterOrEqual(height)
            .and(Narr.NARR.FROM_NID.in(nids)));
            request.and( Narr.NARR.BE.eq(C_l37324541.NID_PERSON));
            
            return request.fetch(); 
        }); 
        endTime(startTime3,test3.size(),"getPerson");
        return test3;

        
    }




    /**
     * Returns type-1 narrs whose be is in the list, from the 2000 heights before the given height
     * onward. For example, height 5000 gives a lower bound of 3000, and height 1500 is clamped to
     * 0. The result holds at most max_results rows.
     */
    public static Collection<NarrRecord> getRecents(final List<Long> bes, final Integer height, final Integer max_results) {
        long startTime3 = System.nanoTime(); 
  
      
        // only look at the last 2000 heights
        int height_limit = Math.max(0, height - 2000);

    
        final Collection<NarrRecord> dbRecords = Db.useDSLContext(ctx ->  { 
          SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
          .where(Narr.NARR.TYPE.eq((byte) 1).and(Narr.NARR.BE.in(bes)).and(Narr.NARR.HEIGHT.greaterOrEqual(height_limit)));
        return request.limit(max_results).fetch();
        });
        endTime(startTime3,dbRecords.size(),"getRecents height step");
        return dbRecords;
      }


      /**
       * Contains-match on the anbls text, restricted to narrs at or above the height. A null be
       * skips the be filter, and a null or empty wvs skips the owner filter. It returns null when
       * no anbls string matches.
       */
      public static Collection<NarrRecord> getTextMatch(final String text, final List<Long> wvs, final Long be, final Integer height) {
        long startTime3 = System.nanoTime(); 

        final String text2 = text.replaceAll(",","");    // strip commas before matching
        final Collection<Long> nids = Db.useDSLContext(ctx -> {
            return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
                    .fetch().map(record -> (Long) record.get(Anbls.ANBLS.NID, Long.class));
        });
        if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getTextMatch"); return null; }


        Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.HEIGHT.greaterOrEqual(height)));
            if(be != null)
            {
                request.and( Narr.NARR.BE.eq(be));
            }
            if(wvs != null && wvs.size() > 0)
            {
                request.and( Narr.NARR.OWNED_BY.in(wvs));
            }
            return request.fetch(); 
        }); 
        endTime(startTime3,test3.size(),"getTextMatch");
        return test3;
    }

    /**
     * Searches beline rows owned by one of wvs where the given be is the main be or any of BEM1 to
     * BEM12, and the line text contains the given text. Unlike the narr searches, commas are kept
     * in the text here, and wvs is always applied as a filter.
     */
    public static Collection<BelineRecord> getTextMatch_BEM(final String text, final List<Long> wvs, final Long be) {

        Collection<BelineRecord> test3 = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<BelineRecord> request = ctx .selectFrom(BELINE)
            .where(BELINE.OWNED_BY.in(wvs)
            .and(
                BELINE.BE.eq(be).or(BELINE.BEM1.eq(be)).or(BELINE.BEM2.eq(be)).or(BELINE.BEM3.eq(be)).or(
                    BELINE.BEM4.eq(be)).or(BELINE.BEM5.eq(be)).or(BELINE.BEM6.eq(be)).or(BELINE.BEM7.eq(be)).or(
                        BELINE.BEM8.eq(be)).or(BELINE.BEM9.eq(be)).or(BELINE.BEM10.eq(be)).or(BELINE.BEM11.eq(be)).or(
                            BELINE.BEM12.eq(be))))
            .and(BELINE.TEXT.containsIgnoreCase(text));
            
            
            return request.fetch(); 
        }); 
        
        return test3;
    }



    /**
     * Like getTextMatch, but the anbls string must equal the comma-stripped text exactly, with
     * case respected. Empty or null wvs and bes lists skip their filters. It returns null when
     * nothing matches.
     */
    public static Collection<NarrRecord> getExactTextMatch(final String text, final List<Long> wvs, final List<Long> bes, final Integer height) {
        long startTime3 = System.nanoTime(); 
        final String text2 = text.replaceAll(",","");   // strip commas before matching



        final Collection<Long> nids = Db.useDSLContext(ctx -> {
            return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.eq(text2)).fetch()
                    .map(record -> (Long) record.get(Anbls.ANBLS.NID, Long.class));
        });
        if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getExactTextMatch"); return null; }


        Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.HEIGHT.greaterOrEqual(height)));
            if(wvs != null && wvs.size() > 0)
            {
                request.and( Narr.NARR.OWNED_BY.in(wvs));
            }
            if(bes != null && bes.size() > 0)
            {
                request.and( Narr.NARR.BE.in(bes));
            }
            return request.fetch(); 
        }); 
        endTime(startTime3,test3.size(),"getExactTextMatch");
        return test3;
    }

    /**
     * Text longer than two characters goes through the anbls contains-search. The length is
     * measured before commas are stripped. Shorter or null text takes the direct path below
     * instead.
     */
    public static Collection<NarrRecord> getNarrsForPoolMatch(final Long be, final String text, final Long wv) {
        long startTime3 = System.nanoTime(); 
        final String text2 = text != null ? text.replaceAll(",","") : null;    // strip commas before matching
        if ( text != null && text.length() > 2)
        {

            final Collection<Long> nids = Db.useDSLContext(ctx -> {
                return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS)
                        .where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2)).fetch()
                        .map(record -> (Long) record.get(Anbls.ANBLS.NID, Long.class));
            });
            // Returns null only on the long-text path. The short-text path always returns a
            // collection.
            if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getNarrsForPoolMatch"); return null; }
    
    
            Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
                SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
                .where(Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.BE.eq(be)));
                if(wv != null)
                {
                    request.and( Narr.NARR.OWNED_BY.eq(wv));
                }
                return request.fetch(); 
            }); 
            endTime(startTime3,test3.size(),"getNarrsForPoolMatch");
            return test3;
        }
        else
        {   // short text is matched exactly
            Collection<NarrRecord> dbRecords = null;
            dbRecords = Db.useDSLContext(ctx -> {
                SelectConditionStep<NarrRecord> request = ctx
                        .selectFrom(Narr.NARR)
                        .where(Narr.NARR.BE.eq(be));
                        if(wv != null)
                        {
                            request.and( Narr.NARR.OWNED_BY.eq(wv));
                        }

                        if ( text != null && text.length() <= 2)
                        {
                            request.and(Narr.NARR.TEXT.eq(text));
                        }

                return request.fetch();

            });


            endTime(startTime3,dbRecords.size(),"getNarrsForPoolMatch");
            return dbRecords;

        }
    }


    /**
     * Returns the type-9 narrs for this nid.
     */
    public static Collection<NarrRecord> getClump(final Long nid) {

        Collection<NarrRecord> dbRecords = null;

        dbRecords = Db.useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx
                    .selectFrom(Narr.NARR)
                    .where(Narr.NARR.NID.eq( nid).and(Narr.NARR.TYPE.eq((byte) 9)));

        // execute query
        return request.fetch();
        });

        return dbRecords;
    }


    /**
     * Contains-match restricted to the given narr types and to no height. A null wvs skips the
     * owner filter, but an empty list is still applied as a filter. It returns null when no anbls
     * string matches.
     */
    public static Collection<NarrRecord> getTextMatchBasic2(final String text, final List<Long> wvs, final Byte[] return_types) {
        long startTime3 = System.nanoTime(); 
        final String text2 = text.replaceAll(",","");    // strip commas before matching

        final Collection<Long> nids = Db.useDSLContext(ctx -> {
            return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2))
                    .fetch().map(record -> (Long) record.get(Anbls.ANBLS.NID, Long.class));
        });
        if ( nids == null || nids.size() == 0) {  endTime(startTime3,0,"getTextMatchBasic2"); return null; }


        Collection<NarrRecord> test3 = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.FROM_NID.in(nids).and(Narr.NARR.TYPE.in(return_types)));

            if(wvs != null)
            {
                request.and( Narr.NARR.OWNED_BY.in(wvs));
            }
            
            return request.fetch(); 
        }); 
        endTime(startTime3,test3.size(),"getTextMatchBasic2");
        return test3;
    }




  /**
   * A nid counts as a class when its latest neurons row has ntype 0. Non-latest rows are ignored.
   */
  public static Boolean isClass(final Long nid) {

    final NeuronsRecord n = Db.useDSLContext(ctx -> {
      SelectConditionStep<NeuronsRecord> request = ctx
              .selectFrom(NEURONS)
              .where(NEURONS.NTYPE.eq((byte) 0))
              .and(NEURONS.NID.eq(nid))
              .and(NEURONS.LATEST.eq(true));

      // execute query
      return (NeuronsRecord) request.fetchAny();
    });
    if(n != null)
    {
      return true;
    }
    return false;
  }

  

    /**
     * Keeps only the latest neuron rows for the given nids that are owned by one of wvs.
     */
    public static Collection<NeuronsRecord> ownedByFilter(final List<Long> nids, final List<Long> wvs) {
        Collection<NeuronsRecord> dbRecords = null;

        dbRecords = Db.useDSLContext(ctx -> {
          SelectConditionStep<NeuronsRecord> request = ctx
                  .selectFrom(NEURONS)
                  .where(NEURONS.NID.in(nids))
                  .and(NEURONS.LATEST.eq(true))
                  .and(NEURONS.OWNED_BY.in(wvs));
  
          // execute query
          return (Collection<NeuronsRecord>) request.fetch();
        });
        return dbRecords;
    }


    public static Collection<BesRecord> getBesRecords(DSLContext ctx,final List<Long> nids) {
        
          SelectConditionStep<BesRecord> request = ctx
                  .selectFrom(Bes.BES)
                  .where(Bes.BES.NID.in(nids));
  
          // execute query
          return (Collection<BesRecord>) request.fetch();
    }

    /**
     * fetchOne throws if more than one bes row has this nid, and returns null when none does.
     */
    public static BesRecord getBesRecord(DSLContext ctx,final Long nid) {
        
        final SelectConditionStep<BesRecord> request = ctx
        .selectFrom(Bes.BES)
        .where(Bes.BES.NID.eq(nid));

        // execute query
        return (BesRecord) request.fetchOne();

  }
    public static Collection<BesRecord> getBesRecords(final List<Long> nids) {
        Collection<BesRecord> dbRecords = null;

        dbRecords = Db.useDSLContext(ctx -> {
          SelectConditionStep<BesRecord> request = ctx
                  .selectFrom(BES)
                  .where(BES.NID.in(nids));
  
          // execute query
          return (Collection<BesRecord>) request.fetch();
        });
        return dbRecords;
    }

    public static BesRecord getBesRecord(final Long nid) {
        BesRecord dbRecord = null;

        dbRecord = Db.useDSLContext(ctx -> {
            SelectConditionStep<BesRecord> request = ctx.selectFrom(Bes.BES).where(Bes.BES.NID.eq(nid));
            return (BesRecord) request.fetchOne();
        });

        return dbRecord;
    }

    /**
     * First finds any anbl row whose string equals the text ignoring case, then finds any neuron
     * with that anbl id, parent be and owner. It returns null if either step finds nothing. When
     * several anbl rows match, only one is tried, so a neuron linked to another anbl row can be
     * missed.
     */
    public static Long getNeuronByTextParentOwner_NOVIEW(DSLContext ctx, final String text, final Long parent_nid, final Long owner_nid) {

        // LOOK IN ANBL
        SelectConditionStep<AnblRecord> request = ctx.selectFrom(Anbl.ANBL).where(Anbl.ANBL.ANBLSTR.equalIgnoreCase(text));
        final AnblRecord anblRec = (AnblRecord) request.fetchAny();
        if (anblRec == null) { return null; }
        final Long anbl_id = anblRec.getAnblId();

        SelectConditionStep<NeuronsRecord> request2 = ctx.selectFrom(NEURONS)
                .where(NEURONS.ANBL_ID.eq(anbl_id)).and(NEURONS.BE.eq(parent_nid)).and(NEURONS.OWNED_BY.eq(owner_nid));
        final NeuronsRecord neur = (NeuronsRecord) request2.fetchAny();
        if (neur == null) { return null; }

        return neur.getNid();
    }

    
    /**
     * Case-insensitive text match on narr instead of the anbl/neurons pair. It returns any one
     * matching row, or null.
     */
    public static NarrRecord getNeuronByTextParentOwner(DSLContext ctx, final String text, final Long parent_nid, final Long owner_nid) {

        SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                .where(Narr.NARR.TEXT.equalIgnoreCase(text)).and(Narr.NARR.BE.eq(parent_nid))
                    .and(Narr.NARR.OWNED_BY.eq(owner_nid));
        return (NarrRecord) request.fetchAny();
    }

    /**
     * Case-sensitive version of getNeuronByTextParentOwner_NOVIEW.
     */
    public static Long getNeuronByTextParentOwnerCASE_NOVIEW(DSLContext ctx,  String text, final Long parent_nid, final Long owner_nid) {


        // LOOK IN ANBL
        SelectConditionStep<AnblRecord> request = ctx.selectFrom(Anbl.ANBL).where(Anbl.ANBL.ANBLSTR.eq(text));
        final AnblRecord anblRec = (AnblRecord) request.fetchAny();
        if (anblRec == null) { return null; }
        final Long anbl_id = anblRec.getAnblId();

        SelectConditionStep<NeuronsRecord> request2 = ctx.selectFrom(NEURONS)
                .where(NEURONS.ANBL_ID.eq(anbl_id)).and(NEURONS.BE.eq(parent_nid)).and(NEURONS.OWNED_BY.eq(owner_nid));
        final NeuronsRecord neur = (NeuronsRecord) request2.fetchAny();
        if (neur == null) { return null; }

        return neur.getNid();
    }
    /**
     * Case-sensitive narr match, run in its own context.
     */
    public static NarrRecord getNeuronByTextParentOwnerCASE(final String  text, final Long parent_nid, final Long owner_nid) {
        NarrRecord dbRecord = null;

        dbRecord = Db.useDSLContext(ctx -> {
            final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                    .where(Narr.NARR.TEXT.eq(text)).and(Narr.NARR.BE.eq(parent_nid))
                        .and(Narr.NARR.OWNED_BY.eq(owner_nid));

            // execute query
            return (NarrRecord) request.fetchAny();
        });

        return dbRecord;

    }

    /**
     * Matches a type-1 narr whose relation is NID_IS and whose to_a is alt_be, under the parent be
     * and owner. The text is compared ignoring case.
     */
    public static NarrRecord getNeuronByTextAltBeAndBe(final String text, final Long alt_be, final Long parent_nid, final Long owner_nid) {
        NarrRecord dbRecord = null;

        dbRecord = Db.useDSLContext(ctx -> {
            final SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                    .where(Narr.NARR.TEXT.equalIgnoreCase(text)).and(Narr.NARR.TYPE.eq((byte) 1)).and(Narr.NARR.RELN.eq(C_l37324541.NID_IS)).and(Narr.NARR.TO_A.eq(alt_be)).and(Narr.NARR.BE.eq(parent_nid))
                        .and(Narr.NARR.OWNED_BY.eq(owner_nid));

            // execute query
            return (NarrRecord) request.fetchAny();
        });

        return dbRecord;

    }

    /**
     * Returns all type-1 narrs under the parent and owner whose text matches ignoring case.
     */
    public static Collection<NarrRecord> getRelonsByTextParentOwner(final String text, final Long parent_nid, final Long owner_nid) {

        Collection<NarrRecord> dbRecords = Db.useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx
                    .selectFrom(Narr.NARR)
                    .where(Narr.NARR.TEXT.equalIgnoreCase(text)).and(Narr.NARR.BE.eq(parent_nid))
                    .and(Narr.NARR.TYPE.eq((byte) 1))
                        .and(Narr.NARR.OWNED_BY.eq(owner_nid));

       return request.fetch();
        });
        return dbRecords;

    }



    /**
     * The cutoff is the firstseen time of one marker narr owned by NID_ANNE. Height-0 narrs owned
     * by NID_ANNE first seen at or before that time are returned in pages of limit rows starting
     * at offset.
     */
    public static Collection<NarrRecord> getAllPreloaded ( int limit, int offset)
    {
        NarrRecord test = Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.FROM_NID.eq(C_k40093465.getSignedLong("7771182245027462135")).and(Narr.NARR.OWNED_BY.eq(C_l37324541.NID_ANNE)));
            return request.fetchAny(); 
        });

        LocalDateTime cutoff = test.getFirstseenTis();

        return Db.useDSLContext(ctx ->  { 
            SelectConditionStep<NarrRecord> request = ctx .selectFrom(Narr.NARR)
            .where(Narr.NARR.HEIGHT.eq(0).and(Narr.NARR.OWNED_BY.eq(C_l37324541.NID_ANNE)).and(Narr.NARR.FIRSTSEEN_TIS.lessOrEqual(cutoff)));
            return request.limit(limit).offset(offset).fetch();
        });
    }

    /**
     * fetchOne throws if the custodial and class pair is not unique, and returns null when it is
     * absent.
     */
    public static LocalannodeCustodialRecord getCustodial(final Long custodial_nid, final Long class_nid) {
        LocalannodeCustodialRecord dbRecord = null;
    
        dbRecord = Db.useDSLContext(ctx -> {
          SelectConditionStep<LocalannodeCustodialRecord> request = ctx
                  .selectFrom(LocalannodeCustodial.LOCALANNODE_CUSTODIAL)
                  .where(LocalannodeCustodial.LOCALANNODE_CUSTODIAL.CUSTODIAL_NID.eq(custodial_nid).and(LocalannodeCustodial.LOCALANNODE_CUSTODIAL.CLASS_NID.eq(class_nid)));
  
          // execute query
          return (LocalannodeCustodialRecord) request.fetchOne();
        });

        return dbRecord;
    }
    
    public static AplexRecord getAPLEX_relon(final Long txid)
    {
        AplexRecord dbRecord = null;
        return dbRecord;
    }
    /**
     * Returns the anneid row for the nid, or null. It throws if the nid appears in more than one
     * row.
     */
    public static AnneidRecord getANNEID(final Long nid) {
        AnneidRecord dbRecord = null;

        dbRecord = Db.useDSLContext(ctx -> {
            SelectConditionStep<AnneidRecord> request = ctx.selectFrom(Anneid.ANNEID).where(Anneid.ANNEID.NID.eq(nid));
            return (AnneidRecord) request.fetchOne();
        });

        return dbRecord;
    }

    

}
