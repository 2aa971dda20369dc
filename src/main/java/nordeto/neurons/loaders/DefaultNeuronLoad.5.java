package nordeto.neurons.loaders;

import nordeto.ANNE;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.Neuron;
import nordeto.neurons.NeuronDate;
import nordeto.utils.RelonUtils;
import nordeto.utils.NeuronUtils;
import nordeto.utils.SeedUtils;
import nordeto.utils.NidConstants;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.db.sql.Db;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultNeuronLoad {

  private static final Logger logger = LoggerFactory.getLogger(DefaultNeuronLoad.class);

  public static Long loadDefaultMemeImgAndRelon(DSLContext ctx, Long MIMETYPE, byte type,
      Long from, Long reln, String url, String name) {

    long anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, name, from);

    // The seed joins type, from, reln and url with a "meme" suffix, so the same arguments always
    // yield the same neuron id, and the suffix keeps it apart from the "file" variant.
    Long nid_emulated = SeedUtils.getSeededLongFromString(
        type + from.toString() + reln.toString() + url + "meme");

    NeuronUtils.insertNewNeuron_INCEPTION(ctx,
        nid_emulated,
        anbl_id,
        NidConstants.NID_IMG,
        NidConstants.NID_ANNE,
        null,
        (byte) 6,
        (byte) 1,
        (byte) 1,
        (byte) 0,
        0L,
        null,
        0L, 0);

    Account account = Account.getOrAddAccount(nid_emulated);
    // Every emulated neuron gets an account entry with a 32-byte zero key.
    account.apply(new byte[32], 0);


    // Each relon txid is seeded from the previous id, so the four txids form a fixed chain from
    // nid_emulated; reordering the inserts changes which relon gets which id.
    Long txid_emulated = SeedUtils.getSeededLongFromAnotherLong(nid_emulated);

    // the new neuron is an instance of an image
    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        nid_emulated,
        (byte) 1,
        NidConstants.NID_INST,
        (byte) 1,
        NidConstants.NID_IMG,
        null
    );

    Long txid_emulated2 = SeedUtils.getSeededLongFromAnotherLong(txid_emulated);

    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated2,
        nid_emulated,
        (byte) 3,
        NidConstants.NID_DATA_URL,
        (byte) 3,
        null,
        url
    );

    // Links the source neuron to the new one through reln, so the new neuron is reachable from
    // from.
    Long txid_emulated3 = SeedUtils.getSeededLongFromAnotherLong(txid_emulated2);
    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated3,
        from,
        (byte) 3,
        reln,
        (byte) 1,
        nid_emulated,
        null
    );

    Long txid_emulated4 = SeedUtils.getSeededLongFromAnotherLong(txid_emulated3);
    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated4,
        nid_emulated,
        (byte) 3,
        NidConstants.NID_MIMETYPE,
        (byte) 1,
        MIMETYPE,
        null
    );


    return nid_emulated;
  }


  /**
   * Same steps as loadDefaultMemeImgAndRelon but run in its own DSL context, with class_nid as the
   * neuron's class and a "file" seed suffix, so its ids differ from the meme variant for equal
   * inputs.
   */
  public static Long loadDefaultFileAndRelon(Long class_nid,
      Long MIMETYPE, byte type, Long from,
      Long reln, String url, String name) {
    return Db.useDSLContext(ctx -> {

      long anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, name, from);

      Long nid_emulated = SeedUtils.getSeededLongFromString(
          type + from.toString() + reln.toString() + url + "file");

      NeuronUtils.insertNewNeuron_INCEPTION(ctx,
          nid_emulated,
          anbl_id,
          class_nid,
          NidConstants.NID_ANNE,
          null,
          (byte) 6,
          (byte) 1,
          (byte) 1,
          (byte) 0,
          0L,
          null,
          0L, 0);

      Account account = Account.getOrAddAccount(nid_emulated);
      account.apply(new byte[32], 0);


      Long txid_emulated = SeedUtils.getSeededLongFromAnotherLong(nid_emulated);

      // the new neuron is an instance of an image
      RelonUtils.insertManualStandardRelon(ctx,
          txid_emulated,
          nid_emulated,
          (byte) 1,
          NidConstants.NID_INST,
          (byte) 1,
          NidConstants.NID_IMG,
          null
      );

      Long txid_emulated2 = SeedUtils.getSeededLongFromAnotherLong(txid_emulated);

      RelonUtils.insertManualStandardRelon(ctx,
          txid_emulated2,
          nid_emulated,
          (byte) 3,
          NidConstants.NID_DATA_URL,
          (byte) 3,
          null,
          url
      );

      Long txid_emulated3 = SeedUtils.getSeededLongFromAnotherLong(txid_emulated2);
      RelonUtils.insertManualStandardRelon(ctx,
          txid_emulated3,
          from,
          (byte) 3,
          reln,
          (byte) 1,
          nid_emulated,
          null
      );

      Long txid_emulated4 = SeedUtils.getSeededLongFromAnotherLong(txid_emulated3);
      RelonUtils.insertManualStandardRelon(ctx,
          txid_emulated4,
          nid_emulated,
          (byte) 3,
          NidConstants.NID_MIMETYPE,
          (byte) 1,
          MIMETYPE,
          null
      );


      return nid_emulated;
    });
  }


  /**
   * Creates the person, links founder both ways, and adds birth and death dates only when those
   * strings are non-null and non-empty.
   */
  public static Long makeFounder(DSLContext ctx, Long corp, String name, String name_long, String bday,
      String dday) {

    Long person = preloadPerson(ctx, name_long, name, NidConstants.NID_PERSON, "");
    loadDefaultRelon(ctx, (byte) 3, corp, NidConstants.NID_FOUNDER, person);
    loadDefaultRelon(ctx, (byte) 1, person, NidConstants.NID_FOUNDER_OF, corp);

    if (bday != null) {
      if (bday.length() > 0) {
        loadDefaultRelonToBirthDay(ctx, person, bday);
      }
    }

    if (dday != null) {
      if (dday.length() > 0) {
        loadDefaultRelonToDate(ctx, (byte) 1, person, NidConstants.NID_DEATHDAY, dday);
      }
    }

    return person;
  }


  public static Long makePosition(DSLContext ctx, String positionName, Long position,
      EarlyConcepts ECS) {

    Long new_pos_nid = preloadKeylessNeuron(ctx,
        positionName,
        NidConstants.NID_CLASS,
        ECS.ec_nonliving,
        NidConstants.NID_ANNE
    );


    loadDefaultRelon(ctx, (byte) 1, new_pos_nid, ECS.ec_is, position);

    return new_pos_nid;
  }


  /**
   * Writes both directions: company to founder as type 3 and founder to company as type 1.
   */
  public static void setFounderDual(DSLContext ctx, Long the_person_founder_nid, Long company_nid) {
    DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, company_nid, NidConstants.NID_FOUNDER,
        the_person_founder_nid);
    DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, the_person_founder_nid, NidConstants.NID_FOUNDER_OF,
        company_nid);
  }


  /**
   * The founding date is attached to the person, not to the company.
   */
  public static void addFoundedByOn(DSLContext ctx, Long corp, Long person, String foundedOnDate) {
    setFounderDual(ctx, person, corp);
    DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 1, person, NidConstants.NID_FOUNDED_ON,
        foundedOnDate);
  }


  public static Long loadDefaultRelonToBirthDay(DSLContext ctx, Long from, String datestring) {
    return loadDefaultRelonToDate(ctx, (byte) 1, from, NidConstants.NID_BIRTHDAY, datestring);
  }


  /**
   * @param ctx The DSLContext from a transaction
   * @param type The relon type
   * @param from The neuron that this Relon is about
   * @param reln The relationship (is myBday, isEnterpriseCategory, etc)
   * @param datestring The date string to be converted to DATE nid
   * @return DATE nid, or null if the date neuron could not be created
   */
  public static Long loadDefaultRelonToDate(DSLContext ctx, byte type, Long from, Long reln,
      String datestring) {

    // during inception, reuse a date neuron that was already created for this string
    if (NetworkParametersAnneBase.getInstance() != null
        && ANNE.getBlockchainProcessor().isInception()) {
      Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper
          .getByStringAndClass(datestring, NidConstants.NID_DATE_GREGORIAN);

      if (nid != null) {
        // The txid seed omits type and reln, so two different relations from the same neuron to
        // the same date get the same txid; the same seed is used again below for a newly made
        // date.
        Long txid_emulated2 = SeedUtils.getSeededLongFromString(from.toString() + nid.toString()
            + "blowout");
        RelonUtils.insertManualStandardRelon(ctx,
            txid_emulated2,
            from,
            type,
            reln,
            (byte) 1,
            nid,
            null
        );

        return nid;
      }
    }

    // Seeds the date's emulated txid from type, source, relation and string, so the same call
    // always maps to the same date neuron id.
    Long txid_emulated = SeedUtils.getSeededLongFromString(
        type + from.toString() + reln.toString() + datestring + "date");

    NeuronDate date = new NeuronDate(datestring, from, datestring,
        (byte) 7, txid_emulated);

    date.setSponsoredBy(null);

    Long nid_date_emulated = null;
    Long date_nid = date.lookupDate();
    // A date that already exists is only linked; the account, parsing and reservation steps run
    // only for a new date.
    if (date_nid == null) {

      try {
        // EXISTING_THROW ends the call with null and no relon written; any BurstException also
        // yields null after printing the trace.
        if (Neuron.NEWNEURONSTATUS.EXISTING_THROW == date.validateTxStage(null)) {
          return null;
        } else {
          nid_date_emulated = date.getNidEmulated();
        }
      } catch (BurstException e) {
        e.printStackTrace();
        return null;
      }

      /**
       * makeAccount_apply
       */
      Account account = Account.getOrAddAccount(nid_date_emulated);
      // The account for the new nid must exist before checkAndReserve_apply reserves the date
      // neuron.
      account.apply(new byte[32], 0);


      /**
       * makeNidRelons
       */
      String datestr = date.getName();
      // Parsing uses the neuron's stored name, the datestring passed into the constructor.
      date.parseDateString(datestr);

      date.setSponsoredBy(null);
      date.checkAndReserve_apply();
    } else {
      nid_date_emulated = date_nid;
    }


    Long txid_emulated2 = SeedUtils.getSeededLongFromString(from.toString()
        + nid_date_emulated.toString()
        + "blowout");

    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated2,
        from,
        type,
        reln,
        (byte) 1,
        nid_date_emulated,
        null
    );

    // Records the date so later inception calls with the same string take the early reuse branch
    // above.
    if (NetworkParametersAnneBase.getInstance() != null
        && ANNE.getBlockchainProcessor().isInception()) {
      NetworkParametersAnneBase.getInstance().inceptionHelper.add(datestring,
          NidConstants.NID_DATE_GREGORIAN,
          nid_date_emulated);

    }

    return nid_date_emulated;
  }


  public static void loadDefaultRelonToString(DSLContext ctx, byte type, Long from, Long reln,
      String to_s, Long parent) {

    // The seed is the string followed by its own reverse, e.g. "ab" becomes "abba", so the txid
    // depends on to_s, reln, from and type.
    String txid = to_s + reln.toString() + from.toString() + type;
    StringBuilder sb = new StringBuilder(txid);
    sb.reverse();
    txid = txid + sb.toString();
    Long txid_emulated = SeedUtils.getSeededLongFromString(txid);

    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        from,
        type,
        reln,
        (byte) 7,
        null,
        to_s
    );

    if (ANNE.getBlockchainProcessor().isLive()) {
      logger.trace("(insertManualStandardRelon) txid:" + txid_emulated);
    }
  }


  public static Long loadDefaultRelonWithToTypeTXID(DSLContext ctx, byte type, Long from, Long reln,
      Long to_a) {

    String txidemu = to_a.toString() + reln.toString() + from.toString() + type + "txid";
    Long txid_emulated = SeedUtils.getSeededLongFromString(txidemu);

    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        from,
        type,
        reln,
        (byte) 2,
        to_a,
        ""
    );

    if (ANNE.getBlockchainProcessor().isLive()) {
      logger.trace("(insertManualStandardRelon) txid:" + txid_emulated);
    }

    return txid_emulated;
  }




  public static void loadDefaultRelonToBlob(DSLContext ctx, byte type, Long from, Long reln,
      String blob) {

    String txidemu = blob + reln.toString() + from.toString() + type + "blob";
    Long txid_emulated = SeedUtils.getSeededLongFromString(txidemu);

    // Keeps at most the first 255 characters; the txid above is still seeded from the full blob,
    // so blobs that differ only after 255 characters get different txids.
    String blobmax = blob.substring(0, Math.min(255, blob.length()));

    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        from,
        type,
        reln,
        (byte) 8,
        null,
        blobmax
    );

    if (ANNE.getBlockchainProcessor().isLive()) {
      logger.trace("(insertManualStandardRelon) txid:" + txid_emulated);
    }
  }



  /**
   * Returns null without writing anything when presentTenseNid is null; the new class's parent is
   * the present-tense neuron.
   */
  public static Long makePastTense(DSLContext ctx, EarlyConcepts ECS,
      Long presentTenseNid,
      String past_tense_str) {

    if (presentTenseNid == null) {
      return null;
    }

    Long pastNid = EarlyConcepts.pkn(ctx,
        past_tense_str,
        NidConstants.NID_CLASS,
        presentTenseNid, NidConstants.NID_ANNE);

    English.ldr(ctx, (byte) 1, pastNid, ECS.GL.vb_form, ECS.GL.ENG.eng_vb_v2);
    return pastNid;
  }


  /**
   * Same as makePastTense, but the verb-form target is the caller's tense nid.
   */
  public static Long makeTense(DSLContext ctx, EarlyConcepts ECS,
      Long baseTenseNid,
      String str,
      Long tense) {

    if (baseTenseNid == null) {
      return null;
    }

    Long newNid = EarlyConcepts.pkn(ctx,
        str,
        NidConstants.NID_CLASS,
        baseTenseNid, NidConstants.NID_ANNE);

    English.ldr(ctx, (byte) 1, newNid, ECS.GL.vb_form, tense);
    return newNid;
  }


  /**
   * Tags the class as English; the extra relon is written only when both alt_be and alt_be_reln
   * are non-null.
   */
  public static Long makeKeylessEngClass(DSLContext ctx,
      EarlyConcepts ECS,
      String name,
      Long parent_nid,
      Long alt_be,
      Long alt_be_reln) {

    Long newNid = EarlyConcepts.pkn(ctx,
        name,
        NidConstants.NID_CLASS,
        parent_nid, NidConstants.NID_ANNE);

    loadDefaultRelon(ctx, (byte) 1, newNid, ECS.ec_language, NidConstants.NID_LANG_ENGLISH);

    if (alt_be != null && alt_be_reln != null) {
      English.ldr(ctx, (byte) 1, newNid, alt_be_reln, alt_be);
    }

    return newNid;
  }

  public static Long makeKeylessClass(DSLContext ctx,
      Long parent_nid,
      String name,
      Long alt_be,
      Long alt_be_reln) {

    Long newNid = EarlyConcepts.pkn(ctx,
        name,
        NidConstants.NID_CLASS,
        parent_nid, NidConstants.NID_ANNE);

    if (alt_be != null && alt_be_reln != null) {
      English.ldr(ctx, (byte) 1, newNid, alt_be_reln, alt_be);
    }

    return newNid;
  }


  public static Long makeKeylessInst(DSLContext ctx,
      Long parent_nid,
      String name,
      Long alt_be,
      Long alt_be_reln) {

    Long newNid = EarlyConcepts.pkn(ctx,
        name,
        NidConstants.NID_INST,
        parent_nid, NidConstants.NID_ANNE);

    if (alt_be != null && alt_be_reln != null) {
      English.ldr(ctx, (byte) 1, newNid, alt_be_reln, alt_be);
    }

    return newNid;
  }



  public static void loadDefaultRelonToBoolean(DSLContext ctx, byte type, Long from, Long reln,
      String booleanstring) {

    String txid = booleanstring + reln.toString() + from.toString() + type;
    StringBuilder sb = new StringBuilder(txid);
    sb.reverse();
    txid = txid + sb.toString();
    Long txid_emulated = SeedUtils.getSeededLongFromString(txid);

    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        from,
        type,
        reln,
        (byte) 10,
        null,
        booleanstring
    );

    if (ANNE.getBlockchainProcessor().isLive()) {
      logger.trace("(insertManualStandardRelon) txid:" + txid_emulated);
    }

  }


  /**
   * Links the site to its parent both ways and marks it as a geo site.
   */
  public static Long makeNewGeoSite(DSLContext ctx, String name, Long contituentOf) {
    Long new_site = preloadKeylessNeuron(ctx,
        name,
        NidConstants.NID_INST,
        NidConstants.NID_LOCATION,
        NidConstants.NID_ANNE);

    loadDefaultRelon(ctx, (byte) 1, new_site, NidConstants.NID_CONSTITUENT_OF, contituentOf);
    loadDefaultRelon(ctx, (byte) 1, new_site, NidConstants.NID_IS, NidConstants.NID_GEO_SITE);
    loadDefaultRelon(ctx, (byte) 3, contituentOf, NidConstants.NID_GEO_SITE, new_site);

    return new_site;
  }


  public static void loadGeoCoords(DSLContext ctx, Long nid, String lattitude, String longitude) {
    loadDefaultRelonToNumber(ctx, (byte) 3, nid, NidConstants.NID_LAT, lattitude);
    loadDefaultRelonToNumber(ctx, (byte) 3, nid, NidConstants.NID_LONG, longitude);
  }


  /**
   * Returns null for an empty name or a null type; fullName must not be null. Also records the
   * company name with the inception helper, which needs a NetworkParametersAnneBase instance.
   */
  public static Long preloadCompanyWithType(DSLContext ctx, String fullName, Long companyType,
      Long registrationPolity, Long headquarters) {
    if (fullName.length() == 0) {
      return null;
    }
    if (companyType == null) {
      return null;
    }

    Long newCorp = preloadKeylessNeuron(ctx,
        fullName,
        NidConstants.NID_INST,
        NidConstants.NID_COMPANY,
        NidConstants.NID_ANNE);

    NetworkParametersAnneBase.getInstance().inceptionHelper.add(fullName, NidConstants.NID_COMPANY,
        newCorp);

    loadDefaultRelon(ctx, (byte) 1, newCorp, NidConstants.NID_COMPANY_TYPE, companyType);
    loadDefaultRelonToString(ctx, (byte) 1, newCorp, NidConstants.NID_NAME, fullName);

    if (registrationPolity != null) {
      loadDefaultRelon(ctx, (byte) 3, newCorp, NidConstants.NID_CORP_REGISTRATION_POLITY,
          registrationPolity);
    }

    if (headquarters != null) {
      loadDefaultRelon(ctx, (byte) 3, newCorp, NidConstants.NID_HEADQUARTERS, headquarters);
    }

    return newCorp;
  }


  /**
   * Variant without a DSL context. The size txid is seeded from the fingerprint txid, so both ids
   * follow from imgnid alone, and calling again for the same image gives the same two txids.
   */
  public static void setImgFingerTypeSize(Long imgnid, String finger, String filesize) {

    Long txid_emulated_finger = SeedUtils.getSeededLongFromString(imgnid.toString() + "finger");

    RelonUtils.insertManualStandardRelon(txid_emulated_finger,
        imgnid,
        (byte) 3,
        NidConstants.NID_FILE_FINGERPRINT,
        (byte) 11,
        null,
        finger
    );


    Long txid_emulated_sz = SeedUtils.getSeededLongFromString(txid_emulated_finger.toString() + "size");

    RelonUtils.insertManualStandardRelon(txid_emulated_sz,
        imgnid,
        (byte) 3,
        NidConstants.NID_FILE_SIZE,
        (byte) 4,
        null,
        filesize
    );


  }


  public static void setImgFingerTypeSize(DSLContext ctx, Long imgnid, String finger, String filesize) {

    Long txid_emulated_finger = SeedUtils.getSeededLongFromString(imgnid.toString() + "finger");

    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated_finger,
        imgnid,
        (byte) 3,
        NidConstants.NID_FILE_FINGERPRINT,
        (byte) 11,
        null,
        finger
    );


    Long txid_emulated_sz = SeedUtils.getSeededLongFromString(txid_emulated_finger.toString() + "size");

    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated_sz,
        imgnid,
        (byte) 3,
        NidConstants.NID_FILE_SIZE,
        (byte) 4,
        null,
        filesize
    );


  }




  public static void loadDefaultRelonWithToTypeUrl(DSLContext ctx, byte type, Long from, Long reln,
      String to_s) {

    String txid = to_s + reln.toString() + from.toString() + type;
    StringBuilder sb = new StringBuilder(txid);
    sb.reverse();
    txid = txid + sb.toString();
    Long txid_emulated = SeedUtils.getSeededLongFromString(txid);

    RelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        from,
        type,
        reln,
        (byte) 3,
        null,
        to_s
    );

    if (ANNE.getBlockchainProcessor().isLive()) {
      logger.trace("(insertManualStandardRelon) txid:" + txid_emulated);
    }
  }



  /**
   * Registered as a company instance; EstablishedYear goes through the date loader, so it is
   * stored as a date neuron. Unlike the company loader, it is not recorded with the inception
   * helper.
   */
  public static Long preloadEduWithType(DSLContext ctx, String fullName, Long companyType,
      Long Location, String EstablishedYear) {
    if (fullName.length() == 0) {
      return null;
    }
    if (companyType == null) {
      return null;
    }

    Long newEdu = preloadKeylessNeuron(ctx,
        fullName,
        NidConstants.NID_INST,
        NidConstants.NID_COMPANY,
        NidConstants.NID_ANNE);

    loadDefaultRelonToString(ctx, (byte) 1, newEdu, NidConstants.NID_NAME, fullName);

    loadDefaultRelon(ctx, (byte) 1, newEdu, NidConstants.NID_COMPANY_TYPE, companyType);

    if (Location != null) {
      loadDefaultRelon(ctx, (byte) 3, newEdu, NidConstants.NID_LOCATION, Location);
    }
    if (EstablishedYear != null) {
      loadDefaultRelonToDate(ctx, (byte) 1, newEdu, NidConstants.NID_ESTABLISHED,
          EstablishedYear);
    }
    return newEdu;
  }


}
