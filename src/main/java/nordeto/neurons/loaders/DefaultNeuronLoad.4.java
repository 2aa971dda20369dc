package nordeto.neurons.loaders;

import nordeto.ANNE;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronKeylessClass;
import nordeto.neurons.NumberInteger;
import nordeto.utils.C_a25135519;
import nordeto.utils.C_d03758502;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;
import nordeto.utils.C_r49007860;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.db.sql.Db;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads default (preloaded) neurons and relations, mostly during inception. Ids come from seeded
 * hashes of strings, not from real transactions, so the same inputs always give the same ids and
 * replaying a preload lands on the same rows.
 */
public class DefaultNeuronLoad {
    private static final Logger logger = LoggerFactory.getLogger(DefaultNeuronLoad.class);

    /**
     * The name, parent and neuron ids are seeded from nid with different suffixes, so each
     * preloaded nid yields fixed, distinct txids. The parent relation is written only when both
     * parent and parentreln are non-null. A failed public-key registration is printed and ignored,
     * and nid is still returned.
     */
    public static Long preloadNeuron(DSLContext ctx, String name, Long nid, Long parentreln, Long parent, String pubKey) { //for preload neurons
        byte ntype;
        if (C_l37324541.NID_INST.equals(parentreln)) { ntype = 1; } else { ntype = 0; }
        byte origin = 2;
        Long txidname_emulated = C_k40093465.getSeededLongFromString(nid.toString() + "BEEMU");
        if ((parent != null) && (parentreln != null)) {
            Long txidparent_emulated = C_k40093465.getSeededLongFromString(txidname_emulated.toString() + "BEPARENT");
            if (ANNE.getBlockchainProcessor().isLive()) { logger.trace("(preloadNeuron) txid:" + txidparent_emulated); }
            C_a25135519.insertBeParentRelonPreload(ctx, txidparent_emulated, nid, parentreln, parent);
        }
        Long txidname_emulated2 = C_k40093465.getSeededLongFromString(nid.toString() + "BEMU2");
        Long anbl_id = C_a25135519.insertBeNameRelonPreload(ctx, txidname_emulated2, nid, name);
        C_d03758502.insertNewNeuron_INCEPTION(ctx, nid, anbl_id, parent, C_l37324541.NID_ANNE, null, origin,
                                ntype, (byte) 1, (byte) 0, 0L, null, 0L, 0);
        if (NetworkParametersAnneBase.getInstance() != null) { if (ANNE.getBlockchainProcessor().isInception()) { NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, nid); } }
        try { C_r49007860.registerPubKeyAndNid(pubKey, nid); } catch (BurstException.NotCurrentlyValidException e) { e.printStackTrace(); };
        return nid;
    }

    public static long makeEngWd(DSLContext ctx, EarlyConcepts ECS, String str, Long class_nid) {
        Long newNid = ECS.makeWd(ctx, str, class_nid);
        loadDefaultRelon(ctx, (byte) 1, newNid, Long.valueOf(ECS.ec_language), C_l37324541.NID_LANG_ENGLISH);
        return newNid;
    }

    public static Long preloadKeylessNeuron(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by) { //for preload keyless neurons
        // During inception, a name already recorded under this parent is returned as is, so
        // nothing is inserted twice.
        if (NetworkParametersAnneBase.getInstance() != null) { if (ANNE.getBlockchainProcessor().isInception()) { //if in inception, check to see if this entry exists already. if so, stop & return that nid.
            Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper.getByStringAndClass(name, parent);
            if (nid != null) { return nid; }
        } }
        // Over 63 chars is cut to 62 chars. The cut name is also what goes into the seed and the
        // inception helper. Two names that share their first 62 chars therefore collapse into one
        // neuron.
        if (name.length() > 63) { name = name.substring(0, 62); }
        String seed = name + C_k40093465.getUnsignedString(parentreln) + C_k40093465.getUnsignedString(parent);
        Long txidemulated = C_k40093465.getSeededLongFromString(seed);
        NeuronKeylessClass keylessClass = new NeuronKeylessClass(name, null, "", (byte) 7, txidemulated, parent);
        keylessClass.setOwnedBy(owned_by);
        keylessClass.setParent(parent);
        Byte ntype = null;
        // A class parent relation gives ntype 0, and anything else gives 1. This is the reverse of
        // preloadNeuron, where an instance relation gives 1.
        if (C_l37324541.NID_CLASS.equals(parentreln)) { ntype = 0; } else { ntype = 1; }
        keylessClass.setNType(ntype);
        try { keylessClass.makekeyless_preload(ctx); } catch (BurstException.NotCurrentlyValidException e) { e.printStackTrace(); return null; }
        Long nid_emulated = keylessClass.getNidEmulated();
        if (NetworkParametersAnneBase.getInstance() != null) { if (ANNE.getBlockchainProcessor().isInception()) { NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, nid_emulated); } }
        Account account = Account.getOrAddAccount(nid_emulated);
		// Every emulated neuron gets an account keyed by its nid, and the account is given a
		// 32-byte zero key.
		account.apply(new byte[32], 0);
        return nid_emulated;
    }

    /**
     * Unlike the five-argument form, this skips the inception lookup and the helper registration,
     * and it does not truncate the name. The disambig value goes into the seed so that names which
     * would otherwise collide under one parent get distinct ids. It requires that the
     * NetworkParametersAnneBase instance is non-null.
     */
    public static Long preloadKeylessNeuron(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by, Long disambig) {
        String seed = name + C_k40093465.getUnsignedString(parentreln) + C_k40093465.getUnsignedString(parent) + C_k40093465.getUnsignedString(disambig);
        Long txidemulated = C_k40093465.getSeededLongFromString(seed);
        NeuronKeylessClass keylessClass = new NeuronKeylessClass(name, null, "", (byte) 7, txidemulated, parent);
        keylessClass.setOwnedBy(owned_by);
        keylessClass.setParent(parent);
        Byte ntype = null;
        if (C_l37324541.NID_CLASS.equals(parentreln)) { ntype = 0; } else { ntype = 1; }
        keylessClass.setNType(ntype);
        try { keylessClass.makekeyless_preload(ctx); } catch (BurstException e) { e.printStackTrace(); return null; }
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickNeurons(1);
        Long nid_emulated = keylessClass.getNidEmulated();
        Account account = Account.getOrAddAccount(nid_emulated);
        account.apply(new byte[32], 0);
        return nid_emulated;
    }

    /**
     * A string variant of the disambig overload. The disambig string is appended raw to the seed,
     * without the unsigned-string conversion.
     */
    public static Long preloadKeylessNeuron(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by, String disambig) {
        String seed = name + C_k40093465.getUnsignedString(parentreln) + C_k40093465.getUnsignedString(parent) + disambig;
        Long txidemulated = C_k40093465.getSeededLongFromString(seed);
        NeuronKeylessClass keylessClass = new NeuronKeylessClass(name, null, "", (byte) 7, txidemulated, parent);
        keylessClass.setOwnedBy(owned_by);
        keylessClass.setParent(parent);
        Byte ntype = null;
        if (C_l37324541.NID_CLASS.equals(parentreln)) { ntype = 0; } else { ntype = 1; }
        keylessClass.setNType(ntype);
        try { keylessClass.makekeyless_preload(ctx); } catch (BurstException e) { e.printStackTrace(); return null; }
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickNeurons(1);
        Long nid_emulated = keylessClass.getNidEmulated();
        Account account = Account.getOrAddAccount(nid_emulated);
        account.apply(new byte[32], 0);
        return nid_emulated;
    }

    /**
     * When the inception helper exists, it is the only dedup source and a miss always creates a
     * neuron. Only when it is absent is the database searched. In that case a miss returns null,
     * and that null is also added to the helper.
     */
    public static Long getOrMakeKeylessNeuron(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by) {
        if (NetworkParametersAnneBase.getInstance().inceptionHelper != null) {
            Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper.getByStringAndClass(name, parent);
            if (nid != null) {
                return nid;
            }
            Long nid1 = preloadKeylessNeuron(ctx, name, parentreln, parent, owned_by);
            if (NetworkParametersAnneBase.getInstance().inceptionHelper != null) { NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, nid1); }
            return nid1;
        }
        Long dupe_nid = C_a25135519.getNeuronByTextParentOwner_NOVIEW(ctx, name, parent, owned_by);
        if (NetworkParametersAnneBase.getInstance().inceptionHelper != null) { NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, dupe_nid); }
        return dupe_nid;
    }

    public static Long getOrMakeKeylessNeuronDISAMBIG(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by, Long disambig) {
        return preloadKeylessNeuron(ctx, name, parentreln, parent, owned_by, disambig);
    }

    /**
     * The helper is checked first, then a case-variant database lookup is made that ignores the
     * view. The neuron is created only when both miss.
     */
    public static Long getOrMakeKeylessNeuronCASE_NOVIEW(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by) {
		if (NetworkParametersAnneBase.getInstance().inceptionHelper != null) {
            Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper.getByStringAndClass(name, parent);
            if(nid != null){
                return nid;
            }
        }
        Long dupe_nid = C_a25135519.getNeuronByTextParentOwnerCASE_NOVIEW(ctx, name, parent, owned_by);
        if (dupe_nid == null) {
			Long new_nid = preloadKeylessNeuron(ctx, name, parentreln, parent, owned_by);
			if (NetworkParametersAnneBase.getInstance().inceptionHelper != null) { NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, new_nid); }
			return new_nid;
		} else {
        	return dupe_nid;
		}
    }



    /**
     * The relations are written crosswise: A points to B with relnB, and B points to A with relnA.
     * Because the seed includes from and to, the two ids differ.
     */
    public static void setKinDual(DSLContext ctx, Long nodeA, Long relnA, Long nodeB, Long relnB) {
        loadDefaultRelon(ctx, (byte) 3, nodeA, relnB, nodeB);
        loadDefaultRelon(ctx, (byte) 3, nodeB, relnA, nodeA);
    }

    public static Long numberPreload(DSLContext ctx, Integer number) {
        try {
            Long numberInt = NumberInteger.singleNumbPreload(ctx, number);
            return numberInt;
        } catch (BurstException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Links nid to the number neuron through loltotal. It returns null if the number cannot be
     * made.
     */
    public static Long setLols(DSLContext ctx, Long loltotal, Long nid, Integer number) { //set number of lols
        try {
            Long numberInt = NumberInteger.singleNumbPreload(ctx, number);
            Long txid = loadDefaultRelon(ctx, (byte) 3, nid, loltotal, numberInt);
            return txid;
        } catch (BurstException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setNationality(DSLContext ctx, Long nid, Long nationality) {
        loadDefaultRelon(ctx, (byte) 1, nid, C_l37324541.NID_NATIONALITY, nationality);
    }

    public static void setPoliticalParty(DSLContext ctx, Long nid, Long party) {
        loadDefaultRelon(ctx, (byte) 1, nid, C_l37324541.NID_POLITICAL_PARTY, party);
    }

    public static void setReligion(DSLContext ctx, Long nid, Long religion) {
        loadDefaultRelon(ctx, (byte) 1, nid, C_l37324541.NID_RELIGION, religion);
    }

    public static void setCitizenship(DSLContext ctx, Long nid, Long citizenship) {
        loadDefaultRelon(ctx, (byte) 1, nid, C_l37324541.NID_CITIZENSHIP, citizenship);
    }

    public static void setTribal(DSLContext ctx, Long nid, Long tribal) {
        loadDefaultRelon(ctx, (byte) 1, nid, C_l37324541.NID_TRIBAL_IDENTITY, tribal);
    }

    public static void setProfession(DSLContext ctx, Long nid, Long occupation) {
        loadDefaultRelon(ctx, (byte) 1, nid, C_l37324541.NID_OCCUPATION, occupation);
    }

    public static void setFka(DSLContext ctx, Long nid, Long fka_reln, String fka_value_nid) {
        loadDefaultRelonToString(ctx, (byte) 1, nid, fka_reln, fka_value_nid);
    }

    /**
     * The relation id is seeded from type, from, reln and to_a concatenated with no separator, so
     * different tuples can produce the same seed string. For example, type 1, from 23, reln 4
     * gives the same prefix as type 1, from 2, reln 34. The relation counter is bumped even when
     * an argument is null and nothing is inserted, in which case null is returned.
     */
    public static Long loadDefaultRelon(DSLContext ctx, byte type, Long from, Long reln, Long to_a) {
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
        if ((from != null) && (reln != null) && (to_a != null)) {
            String txid = type + from.toString() + reln.toString() + to_a.toString();
            Long txid_emulated =  C_k40093465.getSeededLongFromString(txid);
            if (ANNE.getBlockchainProcessor().isLive()) { logger.trace("(loadDefaultRelon) txid:" + txid_emulated); }
            C_a25135519.insertStandardRelonPreload(ctx, txid_emulated, from, type, reln, to_a);
            return txid_emulated;
        }
        return null;
    }
    /**
     * Same seed as the four-argument form, so for equal inputs both produce the same id. There is
     * no null guard here, so a null from, reln or to_a throws. The counter is bumped before that
     * happens.
     */
    public static Long loadDefaultRelon(DSLContext ctx, byte type, Long from, Long reln, Long to_a, Long sys_ref_txid) {
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
        String txid = type + from.toString() + reln.toString() + to_a.toString();
        Long txid_emulated =  C_k40093465.getSeededLongFromString(txid);
        C_a25135519.insertStandardRelonPreload(ctx, txid_emulated, from, type, reln, to_a, sys_ref_txid);
        return txid_emulated;
    }

    public static Long loadDefaultRelonWithFHI(DSLContext ctx, byte type, Long from, Long reln, Long to_a, int flathexint) {
        String txid = type + from.toString() + reln.toString() + to_a.toString();
        Long txid_emulated =  C_k40093465.getSeededLongFromString(txid);
        C_a25135519.insertStandardRelonPreloadWithFHI(ctx, txid_emulated, from, type, reln, to_a, flathexint);
        return txid_emulated;
    }

    /**
     * Returns the id that loadDefaultRelon would assign, without writing anything.
     */
    public static Long getDefaultRelonTXID(byte type, Long from, Long reln, Long to_a) {
        String txid = type + from.toString() + reln.toString() + to_a.toString();
        return C_k40093465.getSeededLongFromString(txid);
    }

    public static void loadDefaultRelonWithParent(byte type, Long from, Long reln, Long to_a, Long parent_nid) {
        String txid = type + from.toString() + reln.toString() + to_a.toString();
        Long txid_emulated =  C_k40093465.getSeededLongFromString(txid);
        C_a25135519.insertStandardRelonPreload(txid_emulated, from, type, reln, to_a);
        if (ANNE.getBlockchainProcessor().isLive()) { logger.trace("(loadDefaultRelon) txid:" + txid_emulated); }
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
    }

    /**
     * The row is found by the id seeded from oldToA. After the edit, the stored id no longer
     * matches getDefaultRelonTXID for the new to_a.
     */
    public static void editDefaultRelonToA(byte type, Long from, Long reln, Long oldToA, Long to_a) {
        String txid = type + from.toString() + reln.toString() + oldToA.toString();
        Long txid_emulated =  C_k40093465.getSeededLongFromString(txid);
        C_a25135519.editStandardRelonPreload(txid_emulated, from, type, reln, to_a);
        if (ANNE.getBlockchainProcessor().isLive()) { logger.trace("(loadDefaultRelon) txid:" + txid_emulated); }
    }

    /**
     * Object kind 4 with a null target nid means the number is stored as text.
     */
    public static void loadDefaultRelonToNumber(byte type, Long from, Long reln, String to_number) {
        String txid = type + from.toString() + reln.toString() + to_number;
        Long txid_emulated =  C_k40093465.getSeededLongFromString(txid);
        C_a25135519.insertManualStandardRelon(txid_emulated, from, type, reln, (byte) 4, null, to_number);
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
    }

    public static void loadDefaultRelonToNumber(DSLContext ctx, byte type, Long from, Long reln, String to_number) {
        String txid = type + from.toString() + reln.toString() + to_number;
        Long txid_emulated =  C_k40093465.getSeededLongFromString(txid);
        C_a25135519.insertManualStandardRelon(ctx, txid_emulated, from, type, reln, (byte) 4, null, to_number);
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
    }
    /**
     * The seed is built in reverse field order and then has its own reversed string appended. For
     * example, "ab" + "12" + "34" + 1 gives "ab12341", which becomes "ab123411432ba". This keeps
     * string relations apart from the other seed shapes. The object kind byte 7 marks a string
     * value.
     */
    public static void loadDefaultRelonToString(DSLContext ctx, byte type, Long from, Long reln, String to_s) {
        String txid = to_s + reln.toString() + from.toString() + type;
        StringBuilder sb = new StringBuilder(txid);
        sb = sb.reverse();
        txid = txid + sb.toString();
        Long txid_emulated =  C_k40093465.getSeededLongFromString(txid);
        C_a25135519.insertManualStandardRelon(ctx, txid_emulated, from, type, reln, (byte) 7, null, to_s);
        if (ANNE.getBlockchainProcessor().isLive()) { logger.trace("(insertManualStandardRelon) txid:" + txid_emulated); }
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
    }

    /**
     * Unlike the other relation loaders, this does not bump the relation counter.
     */
    public static Long makeURLRelon(Byte type, Long from, Long reln, String url) {
        Long txid_emu = C_k40093465.getSeededLongFromString(url + from.toString() + reln.toString());
        C_a25135519.insertManualStandardRelon(txid_emu, from, type, reln, (byte) 3, null, url);
        return txid_emu;
    }

    /**
     * The disambiguating text repeats the number, for example 5 gives "numbgen5numb5".
     */
    public static Long makeOrGetNumber(DSLContext ctx, Integer thenumber) {
        try {
            return NumberInteger.resolveOrMakeNumber(ctx, null, thenumber, "numbgen" + thenumber + "numb" + thenumber);
        } catch (BurstException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Each relation id is chained from the previous one by getSeededLongFromAnotherLong. Inserting
     * or reordering a step therefore changes every id after it. The name relation is seeded
     * separately, so it stays outside the chain.
     */
    public static Long loadDefaultMemeImgAndRelon(Long MIMETYPE, byte type, Long from, Long reln, String url, String name) {
        return Db.useDSLContext(ctx -> {
            long anbl_id = C_a25135519.makeOrGetUniqueAmblStrID(ctx, name, from);
            Long nid_emulated = C_k40093465.getSeededLongFromString(type + from.toString() + reln.toString() + url + "meme");
            C_d03758502.insertNewNeuron_INCEPTION(ctx, nid_emulated, anbl_id, C_l37324541.NID_IMG, C_l37324541.NID_ANNE, null, (byte) 6,
                                (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
            Account account = Account.getOrAddAccount(nid_emulated);
            account.apply(new byte[32], 0);
            Long txid_emulated = C_k40093465.getSeededLongFromAnotherLong(nid_emulated);
            C_a25135519.insertManualStandardRelon(ctx, txid_emulated, nid_emulated, (byte) 1, C_l37324541.NID_INST, (byte) 1, C_l37324541.NID_IMG, null);
            Long txid_emulatedN = C_k40093465.getSeededLongFromString(nid_emulated.toString() + "Nmimg");
            C_a25135519.insertManualStandardRelon(ctx, txid_emulatedN, nid_emulated, (byte) 1, C_l37324541.NID_NAME, (byte) 7, null, name);
            Long txid_emulated2 = C_k40093465.getSeededLongFromAnotherLong(txid_emulated);
            C_a25135519.insertManualStandardRelon(ctx, txid_emulated2, nid_emulated, (byte) 3, C_l37324541.NID_DATA_URL, (byte) 3, null, url);
            Long txid_emulated3 = C_k40093465.getSeededLongFromAnotherLong(txid_emulated2);
            C_a25135519.insertManualStandardRelon(ctx, txid_emulated3, from, (byte) 3, reln, (byte) 1, nid_emulated, null);
            Long txid_emulated4 = C_k40093465.getSeededLongFromAnotherLong(txid_emulated3);
            C_a25135519.insertManualStandardRelon(ctx, txid_emulated4, nid_emulated, (byte) 3, C_l37324541.NID_MIMETYPE, (byte) 1, MIMETYPE, null);
            return nid_emulated;
        });

    }

    public static Long loadDefaultInternalFile(DSLContext ctx, Long from_nid, Long reln_nid, Long file_class_nid, String name, String path, Long MIMETYPE) {
        long anbl_id = C_a25135519.makeOrGetUniqueAmblStrID(ctx, name, from_nid);
        // The id depends on from, reln and path but not on name or type. The same path under the
        // same owner and relation gives the same neuron.
        Long nid_emulated = C_k40093465.getSeededLongFromString(from_nid.toString() + reln_nid.toString() + path);
        C_d03758502.insertNewNeuron_INCEPTION(ctx, nid_emulated, anbl_id, C_l37324541.NID_IMG, C_l37324541.NID_ANNE, null, (byte) 6,
                            (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
        Account account = Account.getOrAddAccount(nid_emulated);
        account.apply(new byte[32], 0);
        Long txid_emulated = C_k40093465.getSeededLongFromAnotherLong(nid_emulated);
        C_a25135519.insertManualStandardRelon(ctx, txid_emulated, nid_emulated, (byte) 1, C_l37324541.NID_INST, (byte) 1, file_class_nid, null);
        Long txid_emulated2 = C_k40093465.getSeededLongFromAnotherLong(txid_emulated);
        // This step uses the same chain scheme as loadDefaultMemeImgAndRelon, with the path stored
        // as a string (kind 7).
        C_a25135519.insertManualStandardRelon(ctx, txid_emulated2, nid_emulated, (byte) 3, C_k40093465.getSignedLong("7772478183226777305"), (byte) 7, null, path);
        Long txid_emulated3 = C_k40093465.getSeededLongFromAnotherLong(txid_emulated2);
        C_a25135519.insertManualStandardRelon(ctx, txid_emulated3, from_nid, (byte) 3, reln_nid, (byte) 1, nid_emulated, null);
        Long txid_emulated4 = C_k40093465.getSeededLongFromAnotherLong(txid_emulated3);
        C_a25135519.insertManualStandardRelon(ctx, txid_emulated4, nid_emulated, (byte) 3, C_l37324541.NID_MIMETYPE, (byte) 1, MIMETYPE, null);
        return nid_emulated;
    }

}
