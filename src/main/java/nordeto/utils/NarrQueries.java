/*
 * Runs read-only jOOQ queries against the narr table and returns the matching NarrRecord rows,
 * each query built and fetched inside a Db.useDSLContext lambda. Many lookups take two steps.
 * First the anbls table is searched by text, as a substring or as a case-insensitive equal, to
 * collect node ids. Then narr rows whose from nid is among those ids are narrowed by be class,
 * type, owner or relation target. When the text step finds nothing the method returns null, while
 * an empty second step is returned as fetched, so callers must handle both null and empty results.
 * Composite lookups such as getPersonWithBday and getCompanyWithFoundedOn chain these queries: a
 * date narr supplies a from nid that becomes the relation target of the next query.
 */
package nordeto.utils;
import nordeto.db.tables.Anbls;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import qualelix.db.sql.Db;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.jooq.SelectConditionStep;
import static nordeto.utils.DbQueries.endTime;

/**
 * Holds no state; every method is static and builds its query from its arguments alone.
 */
public class NarrQueries {
  /**
   * Keeps rows where nid takes any of three roles: from nid, reln or to_a. The height bound is
   * strict, so height 2 keeps rows of height 3 and up; getRelonsByFromType uses an inclusive bound
   * instead.
   */
  public static Collection<NarrRecord> getTotalImpact(Long nid, int height) {
    Collection<NarrRecord> dbRecords = null;
    dbRecords = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(Narr.NARR.HEIGHT.greaterThan(height))
          .and(
            Narr.NARR.FROM_NID.eq(nid).or(Narr.NARR.RELN.eq(nid)).or(Narr.NARR.TO_A.eq(nid))
          );
      return request.fetch();
          
    });

    return dbRecords;
  }
  
  /**
   * pulls relons for nid
   * filtered by relns and schema
   */
  public static Collection<NarrRecord> getRelonsByFromRelnsSchema(Long nid, List<Long> relns, Byte schema) {
    // All three filters are ANDed, so a row must start at nid, use one of the listed relns and
    // have type equal to schema.
    Collection<NarrRecord> dbRecords = null;
    dbRecords = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.eq(nid)
          )
          .and(Narr.NARR.RELN.in(relns))
          .and(Narr.NARR.TYPE.eq(schema));
      return request.fetch();      
    });

    return dbRecords;
  }
  
  /**
   * The BE/SYS alternative is grouped inside one and(), so the from-nid filter applies to both
   * types rather than only the first.
   */
  public static Collection<NarrRecord> getSysAndBeRelonsFromNid(Long nid) {
    Collection<NarrRecord> dbRecords = null;
    dbRecords = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.eq(nid)
          )
          .and(
            Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE).or(Narr.NARR.TYPE.eq(AnneConstants.TYPE_SYS))
          ); 
      return request.fetch();     
    });

    return dbRecords;
  }

  /**
   * Same filters as the single-nid form, but any from nid in the array qualifies, so several nodes
   * are covered by one query.
   */
  public static Collection<NarrRecord> getSysAndBeRelonsFromNids(Long[] nids) {
    Collection<NarrRecord> dbRecords = null;
    dbRecords = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.in(nids)
          )
          .and(
            Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE).or(Narr.NARR.TYPE.eq(AnneConstants.TYPE_SYS))
          );
      return request.fetch();      
    });

    return dbRecords;
  }

  /**
   * looks for a narr schema
   * comparisons utilize indexed anbl strings
   * 
   * @param class_nid anne_class
   * @param to_s
   * @param owned_by
   * @return a record or null
   */
  public static NarrRecord getNarrByTextAndBe(Long class_nid, String to_s, Long owned_by) {
    // The start time goes to endTime on both exits, so the logged duration spans both queries.
    long startTime3 = System.nanoTime();
    // Step one is a case-insensitive substring match, so to_s "ark" would collect the nids of both
    // "Denmark" and "Arkansas" strings.
    Collection<Long> nids = Db.useDSLContext(ctx -> {
      return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(to_s)).fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
    });
    
    // Without candidate nids there is nothing to look up in narr, so the second query is skipped
    // and null is returned with a logged count of 0.
    if(nids == null || nids.size() == 0) {
      endTime(startTime3, 0, "getNarrByTextAndBe");
      return null;
    }
    
    NarrRecord narr = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.in(nids)
            .and(Narr.NARR.BE.eq(class_nid))
          ); 
      // The owner filter is optional; a null owned_by leaves rows of every owner eligible.
      if(null != owned_by)
        request.and(Narr.NARR.OWNED_BY.eq(owned_by));
      // fetchAny yields one matching row, or null when none match; with several matches the query
      // does not define which one comes back.
      return request.fetchAny();
    });
    endTime(startTime3, narr == null ? 0 : narr.size(), "getNarrByTextAndBe");
    return narr;
  }

  /**
   * List-owner variant of the lookup above; it returns every match instead of one.
   */
  public static Collection<NarrRecord> getNarrsByTextAndBe(Long class_nid, String to_s, ArrayList<Long> owned_by) {
    long startTime3 = System.nanoTime();
    Collection<Long> nids = Db.useDSLContext(ctx -> {
      return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(to_s)).fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
    });
    
    if(nids == null || nids.size() == 0) {
      endTime(startTime3, 0, "getNarrsByTextAndBe");
      return null;
    }
    
    Collection<NarrRecord> narrs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.in(nids)
            .and(Narr.NARR.BE.eq(class_nid))
          ); 
      // A null list skips the owner filter, and a non-null list limits owners to its members.
      if(null != owned_by)
        request.and(Narr.NARR.OWNED_BY.in(owned_by));
      return request.fetch();
    });
    
    // narrs comes from fetch and is assumed non-null here; only the text lookup can yield a null
    // return.
    endTime(startTime3, narrs.size(), "getNarrsByTextAndBe");
    return narrs;
  }
  
  /**
   * Same filters as getNarrsByTextAndBe, but the anbls string must equal to_s ignoring case, so
   * "ark" no longer matches "Denmark"; no timing is logged here.
   */
  public static Collection<NarrRecord> getNarrsByExactTextAndBe(Long class_nid, String to_s, ArrayList<Long> owned_by) {
    Collection<Long> nids = Db.useDSLContext(ctx -> {
      return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.equalIgnoreCase(to_s)).fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
    });
    
    // Returns null when no anbls string matches, while a narr query with no hits comes back empty.
    if(nids == null || nids.size() == 0) return null;
    
    Collection<NarrRecord> narrs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.in(nids)
            .and(Narr.NARR.BE.eq(class_nid))
          ); 
      if(null != owned_by)
        request.and(Narr.NARR.OWNED_BY.in(owned_by));
      return request.fetch();
    });
    
    return narrs;
  }

  /**
   * Exact-text lookup that also keeps only TYPE_BE rows whose to_a is alt_be_nid.
   */
  public static Collection<NarrRecord> getNarrsByExactTextAndBeAndAltBe(Long class_nid, String to_s, ArrayList<Long> owned_by, Long alt_be_nid) {
    Collection<Long> nids = Db.useDSLContext(ctx -> {
      return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.equalIgnoreCase(to_s)).fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
    });
    
    if(nids == null || nids.size() == 0) return null;
    
    Collection<NarrRecord> narrs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.in(nids)
            .and(Narr.NARR.BE.eq(class_nid))
            .and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE))
            .and(Narr.NARR.TO_A.eq(alt_be_nid))
          ); 
      if(null != owned_by)
        request.and(Narr.NARR.OWNED_BY.in(owned_by));
      return request.fetch();
    });

    return narrs;
  }

  /**
   * Substring counterpart of getNarrsByExactTextAndBeAndAltBe; the narr filters are identical.
   */
  public static Collection<NarrRecord> getNarrsByTextAndBeAndAltBe(Long class_nid, String to_s, ArrayList<Long> owned_by, Long alt_be_nid) {
    Collection<Long> nids = Db.useDSLContext(ctx -> {
      return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(to_s)).fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
    });
    
    if(nids == null || nids.size() == 0) return null;
    
    Collection<NarrRecord> narrs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.in(nids)
            .and(Narr.NARR.BE.eq(class_nid))
            .and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE))
            .and(Narr.NARR.TO_A.eq(alt_be_nid))
          ); 
      if(null != owned_by)
        request.and(Narr.NARR.OWNED_BY.in(owned_by));
      return request.fetch();
    });
    
    return narrs;
  }

  /**
   * @param class_nid
   * @param text not sanitized
   * @param owned_by
   * @return
   */
  public static Collection<NarrRecord> getNarrsByTextAndBe(Long class_nid, String text, Long owned_by) {
    // Although it shares a name with the list overload, this form compares with equalIgnoreCase
    // and takes a single owner. A bare null third argument fits both overloads and will not
    // compile, so callers must cast it.
    long startTime3 = System.nanoTime();
    Collection<Long> nids = Db.useDSLContext(ctx -> {
      return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.equalIgnoreCase(text)).fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
    });
    
    if(nids == null || nids.size() == 0) {
      endTime(startTime3, 0, "getNarrsByTextAndBe");
      return null;
    }
    Collection<NarrRecord> narrs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.in(nids)
            .and(Narr.NARR.BE.eq(class_nid))
          ); 
      if(null != owned_by)
        request.and(Narr.NARR.OWNED_BY.eq(owned_by));
      return request.fetch();
    });
    
    endTime(startTime3, narrs.size(), "getNarrsByTextAndBe");
    return narrs;
  }

  /**
   * returns narrs that match any of the from nids and text
   */
  public static Collection<NarrRecord> matchTextFroms(ArrayList<Long> from_nids, String text, Long owned_by) {
    long startTime3 = System.nanoTime();
    // Commas are stripped before matching, so "Paris, France" becomes "Paris France" and must
    // occur in that comma-free form within the anbls string.
    String text2 = text.replaceAll(",", "");
    Collection<Long> nids = Db.useDSLContext(ctx -> {
      // The text match is limited to nids already in from_nids, so every result starts at one of
      // the given froms.
      return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2).and(Anbls.ANBLS.NID.in(from_nids))).fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
    });
    
    if(nids == null || nids.size() == 0) {
      endTime(startTime3, 0, "matchTextFroms");
      return null;
    }

    // Unlike the other two-step lookups, there is no be or type filter here: every narr from a
    // matched nid is returned, optionally by owner.
    Collection<NarrRecord> narrs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.in(nids)
          ); 
      if(null != owned_by)
        request.and(Narr.NARR.OWNED_BY.eq(owned_by));
      return request.fetch();
    });

    endTime(startTime3, narrs.size(), "matchTextFroms");
    return narrs;
  }

  /**
   * There is no text step, so an empty match is returned as fetched rather than as null.
   */
  public static Collection<NarrRecord> getNarrsByRelnToAndBe(Long be_class_nid, Long reln_nid, Long to_nid, Long owned_by) {
    Collection<NarrRecord> dbRelonsRecord = null;
    dbRelonsRecord = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.BE.eq(be_class_nid)
          ).and(Narr.NARR.RELN.eq(reln_nid)).and(Narr.NARR.TO_A.eq(to_nid)); 
      if(null != owned_by)
        request.and(Narr.NARR.OWNED_BY.eq(owned_by));
      return request.fetch();
    });
    return dbRelonsRecord;
  }

  /**
   * looks up narrs owned by anne whose text contains to_s
   * 
   * @param class_nid
   * @param to_s
   * @return
   */
  public static Collection<NarrRecord> getAnndleAndItsRelons(Long class_nid, String to_s) {
    // Substring text lookup with the owner fixed to NID_ANNE instead of taken as an argument.
    long startTime3 = System.nanoTime();
    Collection<Long> nids = Db.useDSLContext(ctx -> {
      return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(to_s)).fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
    });
    
    if(nids == null || nids.size() == 0) {
      endTime(startTime3, 0, "getAnndleAndItsRelons");
      return null;
    }
    
    Collection<NarrRecord> narrs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.in(nids)
            .and(Narr.NARR.BE.eq(class_nid))
          ); 
      // The hard-coded owner always applies, unlike the optional owner filters elsewhere.
      request.and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE));
      return request.fetch();
    });
    endTime(startTime3, narrs.size(), "getAnndleAndItsRelons");
    return narrs;
  }

  /**
   * returns global narrs with text in num_strings, be class_nid
   * @param class_nid
   * @param num_strings
   * @param owned_by
   * @return the records
   */
  public static Collection<NarrRecord> getGlobalNumbers(Long class_nid, List<String> num_strings, Long owned_by) {
    // Matches the narr TEXT column directly against any listed string, exactly and without going
    // through anbls, and keeps only TYPE_BE rows of the class.
    Collection<NarrRecord> dbRelonRecord = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(Narr.NARR.TEXT.in(num_strings))
          .and(Narr.NARR.BE.eq(class_nid)).and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE));
      return request.fetch();
          
    });

    return dbRelonRecord;
  }

  /**
   * gets from's relons
   * @param from_nid
   * @return
   */
  public static Collection<NarrRecord> getRelonsByFromType(Long from_nid, int height, Byte[] schemas) {
    // The height bound is inclusive, so height 2 keeps rows of height 2 and above.
    return Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(Narr.NARR.FROM_NID.eq(from_nid))
          .and(Narr.NARR.HEIGHT.greaterOrEqual(height)).and(Narr.NARR.TYPE.in(schemas));
      return request.fetch();
          
    });
  }

  /**
   * Matches TO_S exactly against any listed location and keeps only rows owned by NID_ANNE.
   */
  public static Collection<NarrRecord> getLocationsFromStrings(List<String> locations) {
    Collection<NarrRecord> dbRecords = null;
    dbRecords = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.TO_S.in(locations)
          ) 
          .and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE));
      return request.fetch();
          
    });
    
    // An empty result becomes null, so callers test for null only.
    if(dbRecords == null || dbRecords.size() == 0) return null;
    
    return dbRecords;
  }

  public static Collection<NarrRecord> getCompanyWithFoundedOn(String foundedOn, String corpName) {
    // The date text goes through a substring match with fetchAny, so a short date string could
    // pick any longer date that contains it.
    NarrRecord rr = getNarrByTextAndBe(AnneConstants.NID_DATE_GREGORIAN, foundedOn, AnneConstants.NID_ANNE);
    if(rr == null) return null;
    // The date narr's from nid is the date node, and that node is what company relations point at.
    Long foundedOnNid = rr.getFromNid();
    // Keeps anne-owned company narrs with text corpName whose NID_FOUNDED_ON relation targets that
    // date node.
    Collection<NarrRecord> recs = getNarrsByTextParentOwnerAndRelon(AnneConstants.NID_COMPANY, corpName, AnneConstants.NID_ANNE, AnneConstants.NID_FOUNDED_ON, foundedOnNid);
    return recs;
  }

  public static Collection<NarrRecord> getCompany(String corpName, Long registration_polity_nid) {
    // If registration_polity_nid is null, the relation filter is dropped and every anne-owned
    // company with that text matches.
    return getNarrsByTextParentOwnerAndRelon(AnneConstants.NID_COMPANY, corpName, AnneConstants.NID_ANNE, AnneConstants.NID_CORP_REGISTRATION_POLITY, registration_polity_nid);
  }

  public static Collection<NarrRecord> getPerson(String name) {
    Collection<NarrRecord> dbRelonsRecords = null;
    dbRelonsRecords = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.BE.eq(AnneConstants.NID_PERSON)
          ) 
          .and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE))
          .and(Narr.NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
          .and(Narr.NARR.TO_S.likeIgnoreCase(name).or(Narr.NARR.TEXT.likeIgnoreCase(name)));
      return request.fetch();
          
    });

    return dbRelonsRecords;
  }

  public static Collection<NarrRecord> getLocationRecon(String name) {
    long startTime3 = System.nanoTime();
    
    // As in matchTextFroms, commas are removed before the substring match.
    String text2 = name.replaceAll(",", "");
    Collection<Long> nids = Db.useDSLContext(ctx -> {
      return ctx.select(Anbls.ANBLS.NID).from(Anbls.ANBLS).where(Anbls.ANBLS.ANBLSTR.containsIgnoreCase(text2)).fetch().map(record -> record.get(Anbls.ANBLS.NID, Long.class));
    });
    
    if(nids == null || nids.size() == 0) {
      endTime(startTime3, 0, "getLocations");
      return null;
    }

    Collection<NarrRecord> narrs = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.FROM_NID.in(nids)
          ); 
      // in() with a single constant works as equality; the three filters narrow the rows to
      // anne-owned TYPE_BE narrs of the location class.
      request.and(Narr.NARR.BE.in(AnneConstants.NID_LOCATION));
      request.and(Narr.NARR.OWNED_BY.in(AnneConstants.NID_ANNE));
      request.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE));
      return request.fetch();
    });

    return narrs;
  }

  public static Collection<NarrRecord> getPersonWithBday(String bday, String name, String alias) {
    // Exact date lookup. Only the first row of an unordered fetch is used, and its from nid serves
    // as the date node.
    Collection<NarrRecord> bdays = getNarrsByTextAndBe(AnneConstants.NID_DATE_GREGORIAN, bday, AnneConstants.NID_ANNE);
    if(bdays == null || bdays.size() == 0) return null;
    NarrRecord rr = bdays.iterator().next();
    Long bday_nid = rr.getFromNid();
    // Exact, case-insensitive name match; the alias is tried only when the name finds nothing.
    Collection<NarrRecord> recs = getNarrsByTextParentOwnerExists(AnneConstants.NID_PERSON, name, AnneConstants.NID_ANNE);
    if(recs == null) {
      if(alias == "" || alias == null) return null;
      recs = getNarrsByTextParentOwnerExists(AnneConstants.NID_PERSON, alias, AnneConstants.NID_ANNE);
    }
    if(recs == null) return null;
    // distinct from nids of the matching person narrs
    List<Long> froms = new ArrayList<Long>();
    for(NarrRecord r : recs) {
      Long from = r.getFromNid();
      // The linear indexOf check keeps each from nid once, in first-seen order.
      if(froms.indexOf(from) != -1) continue;
      froms.add(from);
    }
    // Keeps only persons whose NID_BIRTHDAY relation points at the date node found above.
    Collection<NarrRecord> finalz = getFromsWithMatchingReln(froms, AnneConstants.NID_BIRTHDAY, bday_nid);
    if(finalz == null) return null;
    // Appends the date narr to the fetched collection, so the caller receives the matching
    // birthday relations plus the date row itself.
    finalz.add(rr);
    return finalz;
  }

  /**
   * Finds relations of any of the froms that use reln_nid and point to reln_to_a_nid.
   */
  public static Collection<NarrRecord> getFromsWithMatchingReln(List<Long> froms, Long reln_nid, Long reln_to_a_nid) {
    Collection<NarrRecord> dbRecords = null;
    dbRecords = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.TO_A.eq(reln_to_a_nid)
          ) 
          .and(Narr.NARR.RELN.eq(reln_nid))
          .and(Narr.NARR.FROM_NID.in(froms));
      return request.fetch();
          
    });
    
    // An empty match returns null; getPersonWithBday relies on this to stop early.
    if(dbRecords == null || dbRecords.size() == 0) return null;
    
    return dbRecords;
  }

  /**
   * Case-insensitive exact match on TEXT within a class and owner, returning null when nothing
   * matches, so callers can use it as an existence test.
   */
  public static Collection<NarrRecord> getNarrsByTextParentOwnerExists(Long be, String name, Long owner) {
    Collection<NarrRecord> dbRecords = null;
    dbRecords = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.TEXT.equalIgnoreCase(name)
          ).and(Narr.NARR.BE.eq(be)).and(Narr.NARR.OWNED_BY.eq(owner));
      return request.fetch();
          
    });
    
    if(dbRecords == null || dbRecords.size() == 0) return null;
    
    return dbRecords;
  }
  
  /**
   * TEXT is compared with eq rather than equalIgnoreCase, unlike getNarrsByTextParentOwnerExists.
   */
  public static Collection<NarrRecord> getNarrsByTextParentOwnerAndRelon(Long be, String name, Long owner, Long reln_nid, Long reln_to_a) {
    Collection<NarrRecord> dbRecords = null;
    dbRecords = Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(
            Narr.NARR.TEXT.eq(name)
          ).and(Narr.NARR.BE.eq(be)).and(Narr.NARR.OWNED_BY.eq(owner));
      // The relation filter applies only when both reln_nid and reln_to_a are given; if either is
      // null, only the text, class and owner filters remain.
      if(reln_nid != null && reln_to_a != null) {
        request.and(Narr.NARR.RELN.eq(reln_nid)).and(Narr.NARR.TO_A.eq(reln_to_a));
      }
      return request.fetch();
          
    });
    
    if(dbRecords == null || dbRecords.size() == 0) return null;
    
    return dbRecords;
  }

  /**
   * returns froms' relons with height and the given types
   * @param froms
   * @return
   */
  public static Collection<NarrRecord> getBasicsFromLegitSl1cs(ArrayList<Long> froms, int height, Byte[] types) {
    // Keeps rows from any of froms with height at or above the bound and a type among types, so it
    // works as a batch form of getRelonsByFromType.
    return Db.useDSLContext(ctx -> {
      SelectConditionStep<NarrRecord> request = 
        ctx
          .selectFrom(Narr.NARR)
          .where(Narr.NARR.FROM_NID.in(froms))
          .and(Narr.NARR.HEIGHT.greaterOrEqual(height)).and(Narr.NARR.TYPE.in(types));
      return request.fetch();
          
    });
  }
}
