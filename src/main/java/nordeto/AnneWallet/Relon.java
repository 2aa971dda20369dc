/*
 * Relon holds one relation record: a sender nid, a type, a relation nid and a target that is
 * either a nid (toA) or a string (toS), plus transaction data such as txid, height, amount, fee
 * and origin. Instances are built from transaction fields, from local or narr database records, or
 * empty for a given data space, and TEMP ones get a random local txid. Neuron objects for the
 * from, reln and to parts are resolved lazily, cached on the instance and reused by allPartsAnne
 * and the JSON printers. getJO chooses its output by origin: broadcast or unconfirmed transactions
 * come from their stores, and any other relon prints its own fields.
 */
package nordeto.AnneWallet;

import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.ANNE;
import nordeto.AnnePeerStream.Neuron;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.GuiUtils;

import qualelix.Transaction;
import qualelix.unconfirmedtransactions.UnconfirmedTransactionStoreImpl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.Random;

public class Relon {
    /**
     * Set by setBe and copied from database records by fromLocal and fromNarr; nothing else in
     * this class reads it except getBe.
     */
    private Long            be;         // be n
    /**
     * Set only by the two value constructors, so it stays 0 for relons built through the space
     * constructor or the loaders.
     */
    private int             height;     // for requires confirmation
    private Long            txid;       // for requires confirmation
    private Long            from_nid;
    private Long            reln;
    private Long            toA;
    private String          toS;
    /**
     * Returns "" for a missing txid so callers can display it without a null check; otherwise
     * gives the unsigned decimal form of the signed long.
     */
    public String           getTXID_longstr() { if (txid == null) return ""; return NidUtils.getUnsignedString(txid);}
    public Long             getBe() { return be;}
    public void             setBe(Long be) { this.be = be;}
    public void             setTXID(Long txid) { this.txid = txid;}
    public void             setFromNid(Long from_nid) { this.from_nid = from_nid;}
    public void             setReln(Long reln) { this.reln = reln;}
    public void             setToA(Long toA) { this.toA = toA;}
    public void             setToS(String toS) { this.toS = toS;}
    /**
     * Null until set by the first constructor, setType or setTypeByString; isBEMaker and the JSON
     * printers unbox it, so it must be set before they run.
     */
    private Byte            type = null;
    public void             setType(Byte type) { this.type = type;}
    /**
     * Holds a TO_TYPE code and is public, so callers may write it directly; setToByToType rewrites
     * it after mapping a code to a registry nid.
     */
    public Byte             to_type = null;
    // this is the byte version, e.g. byte = 1
    public void             setToType(byte to_type) { this.to_type = to_type;}
    // this is the string version, e.g. string = "TO_TYPE_ANNE"
    public void             setToType(String to_type) {
        // Matching is exact and case-sensitive and covers only seven names, so "to_type_anne" or
        // "TO_TYPE_BLOB" leaves to_type unchanged; setToTypeByString uppercases its input and
        // covers thirteen names.
        if (to_type.equals("TO_TYPE_STRING"))
            this.to_type = AnneConstants.TO_TYPE_STRING;
        else if (to_type.equals("TO_TYPE_TXID"))
            this.to_type = AnneConstants.TO_TYPE_TXID;
        else if (to_type.equals("TO_TYPE_NUMBER"))
            this.to_type = AnneConstants.TO_TYPE_NUMBER;
        else if (to_type.equals("TO_TYPE_ANNE"))
            this.to_type = AnneConstants.TO_TYPE_ANNE;
        else if (to_type.equals("TO_TYPE_DATE"))
            this.to_type = AnneConstants.TO_TYPE_DATE;
        else if (to_type.equals("TO_TYPE_BOOLEAN"))
            this.to_type = AnneConstants.TO_TYPE_BOOLEAN;
        else if (to_type.equals("TO_TYPE_URL"))
            this.to_type = AnneConstants.TO_TYPE_URL;
    }
    /**
     * Stays null unless one of the two value constructors sets it.
     */
    private Long            annies = null;      // if it's an annie send
    private Long            fee = null;         // if has fee
    private Byte            tx_type;
    /**
     * The fee counts only when nid is this relon's sender; for example fee 250 with from_nid equal
     * to nid gives 250 / 100 = 2, truncated, while another sender or a null fee gives 0. from_nid
     * must be non-null here.
     */
    public Long             getFeeIf(Long nid) {
        if (from_nid.equals(nid)) {
            if (fee == null) return 0L;
            return fee / 100L;
        }
        return 0L;
    }
    private Byte            tx_subtype;
    private String          origin;
    /**
     * Null until set by the space constructor, a loader or updateSpace; isLocal treats null as
     * local while getSpaceText prints it as "anne".
     */
    public RelonDataEntry.DATA_SPACE space = null;        // temp for new; local for this anode; anne for most
    /**
     * Only set through setFirstSeen; getFirstSeen and the self print read it.
     */
    private LocalDateTime   firstseen_tis; // likely estimated if not local only
    public Boolean          isLocal() {
        // LOCAL_ONLY gives true, TEMP and ANNE give false, and a null space logs a message and
        // returns true.
        if (space != null) {
            if (space.equals(RelonDataEntry.DATA_SPACE.LOCAL_ONLY)) {
                return true;
            } else return false;
        }
        CDEBUG.printf(CDEBUG.RED, "FIX THIS JACKASS.  Set space type for all relons.");
        return true;
    }
    public Boolean          isBEMaker() {
        // True only for TYPE_BE relons whose reln is NID_CLASS or NID_INST; type and reln must be
        // non-null.
        if (!type.equals(AnneConstants.TYPE_BE)) return false;
        if (getReln().equals(AnneConstants.NID_CLASS)) return true;
        if (getReln().equals(AnneConstants.NID_INST)) return true;
        return false;
    }

    public static Long      GEN_RANDOM_LOCAL_TXID() {
        // in the form 8880000000000000
        Random random = new Random();
        long baseNumber = 8880000000000000L;
        // nextInt(1000000000) yields 0 to 999999999, so results run from 8880000000000000 to
        // 8880000999999999; a suffix of 42 gives 8880000000000042.
        long randomSuffix = random.nextInt(1000000000); // Generates a random number between 0 (inclusive) and 1 billion (exclusive)
        return baseNumber + randomSuffix;
    }
    /**
     * Returns true when every nid part of the relon resolves to a real Neuron, except the part
     * equal to exception_nid, which is skipped; a null exception_nid checks every part.
     */
    public  Boolean         allPartsAnne(Long exception_nid) {
        // A cached fromNDE is tested as is. Otherwise a local9s nid fails at once, and a new
        // Neuron is chased and stored in fromNDE before its isReal test, so later calls and prints
        // reuse it even when it fails.
        if (exception_nid == null || !from_nid.equals(exception_nid)) {
            if (fromNDE != null) {
                if (!fromNDE.isReal()) return false;
            } else {
                if (Neuron.isLocal9s(getFromNid())) return false;
                fromNDE = new Neuron(getFromNid());
                fromNDE.chase();
                if (!fromNDE.isReal()) return false;
            }
        }
        // Same pattern for reln, caching into relnNDE; reln must be non-null whenever it is
        // checked.
        if (exception_nid == null || !reln.equals(exception_nid)) {
            if (relnNDE != null) {
                if (!relnNDE.isReal()) return false;
            } else {
                if (Neuron.isLocal9s(getReln())) return false;
                relnNDE = new Neuron(getReln());
                relnNDE.chase();
                if (!relnNDE.isReal()) return false;
            }
        }
        // Targets other than TO_TYPE_ANNE carry no nid to resolve, so the relon passes once from
        // and reln have passed; to_type must be non-null.
        if (!to_type.equals(AnneConstants.TO_TYPE_ANNE)) return true;
        // The skip here compares exception_nid to toA.
        if (exception_nid == null || !exception_nid.equals(toA)) {
            // Same cache-or-chase pattern for toA, storing the resolved Neuron in toNDE.
            if (toNDE != null) {
                if (!toNDE.isReal()) return false;
            } else {
                if (Neuron.isLocal9s(getToA())) return false;
                toNDE = new Neuron(getToA());
                toNDE.chase();
                if (!toNDE.isReal()) return false;
            }
        }
        return true;
    }
    public void             setFirstSeen(LocalDateTime fs) { firstseen_tis = fs;}
    /**
     * "" for an unset time, else LocalDateTime's ISO-style text.
     */
    public String           getFirstSeen() {
        if (firstseen_tis == null) return "";
        return firstseen_tis.toString();
    }

    /**
     * Relation form: fee, tx_type, tx_subtype, be and space stay null, and to_type is taken as a
     * primitive byte.
     */
    public Relon(int h, Long t, Byte ty, Long f, Long r, byte tot, Long toa, String tos, Long a, String o) {
        height = h;
        txid = t;
        type = ty;
        from_nid = f;
        reln = r;
        to_type = tot;
        toA = toa;
        toS = tos;
        annies = a;
        origin = o;
    }
    /**
     * Transaction form: the recipient goes into toA while type, reln and to_type stay null, so
     * naming relies on tx_type and tx_subtype through getTxSubTypeName.
     */
    public Relon(int h, Long txid, Long sender, Long recipient, Long annies, Long fee, byte ttype, byte subtype, String origin) {
        height = h;
        this.txid = txid;
        from_nid = sender;
        toA = recipient;
        this.annies = annies;
        this.fee = fee;
        this.tx_type = ttype;
        this.tx_subtype = subtype;
        this.origin = origin;
    }
    /**
     * space must be non-null because it is compared with equals; only TEMP gets a generated txid,
     * while LOCAL_ONLY and ANNE leave txid null for the caller to set.
     */
    public Relon(RelonDataEntry.DATA_SPACE space) {
        this.space = space;
        if (this.space.equals(RelonDataEntry.DATA_SPACE.TEMP)) {
            setTXID(GEN_RANDOM_LOCAL_TXID());
        }
    }
    public int      getHeight() { return height; }
    public Long     getTXID() { return txid;}
    public Byte     getType() { return type;}
    public Long     getFromNid() { return from_nid;}
    public String   getFromNidLongstr() { return NidUtils.getUnsignedString(from_nid); }
    public Long     getReln() { return reln;}
    public String   getRelnLongstr() { return NidUtils.getUnsignedString(reln); }
    public Byte     getToType() { return to_type;}   // by TO_TYPE constant
    public Long     getToA() { return toA;}          // formatted in some cases
    public String   getToS() { return toS;}

    public Long     getAnnies() { return annies;}
    public Byte     getTxType() { return tx_type;}
    public Byte     getTxSubType() { return tx_subtype;}
    public String   getOrigin() { return origin;}
    public String   getTxSubTypeName() {
        // With either code missing it falls back to the reln text when reln is set, else to the
        // raw origin string; with both present the network parameters give the name.
        if (tx_type == null || tx_subtype == null) {
            if (reln != null) {
                return formatReln();
            } else
                return origin;
        }
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        return(npab.getTxSubTypeName(tx_type, tx_subtype));
    }
    public String   formatReln() {
        // NID_ANNIES gets a fixed label; any other reln is looked up as text in NeuronRegistry,
        // and reln must be non-null.
        if (reln.equals(AnneConstants.NID_ANNIES))
            return "annies send";
        return(NeuronRegistry.getTextStatic(reln));
    }
    /**
     * Both flags start false and are read only by getJO to pick which fields a non-transaction
     * relon prints.
     */
    private Boolean     bHasSelfRelon = false;
    private Boolean     bHasChildRelon = false;
    public  void        hasSelfRelon(Boolean hasIt) { // we set this in another phase of load
        bHasSelfRelon = hasIt;
    }
    public  void        hasChildRelon(Boolean hasIt) { // set this in another phase of load.. in fact if TRUE here we don't add self properties to the print
        bHasChildRelon = hasIt;
    }

    public String   getStringForLog() {
        // Pretty-printed form of getJOForAPIPrint, one property per line.
        JsonObject jo = getJOForAPIPrint();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(jo);
    }
    public JsonObject getJOForAPIPrint() {
        // tidies up the nid display
        JsonObject jo = new JsonObject();
        // Nids print unsigned, so a negative long shows as a large positive number; from_nid,
        // type, reln and to_type must be non-null.
        jo.addProperty("from", NidUtils.getUnsignedString(from_nid.longValue()));
        jo.addProperty("type", GuiUtils.getRelonTypeString(type.byteValue()));
        jo.addProperty("reln", NidUtils.getUnsignedString(reln.longValue()));
        // A cached Neuron supplies both a best name and a space; without one only the registry
        // text is added and reln_space is absent.
        if (relnNDE != null) {
            jo.addProperty("reln_text", relnNDE.getBestName());
            jo.addProperty("reln_space", relnNDE.getSpaceText());
        } else
            jo.addProperty("reln_text", NeuronRegistry.getTextStatic(getReln()));
        jo.addProperty("to_type", GuiUtils.getReloNToTypestring(to_type.byteValue()));
        // A to_type of 1 prints toA and its name, read from toNDE when cached; any other code
        // prints toS alone.
        if (to_type == 1) {
            jo.addProperty("to_a", NidUtils.getUnsignedString(toA.longValue()));
            if (toNDE != null) {
                jo.addProperty("to_a_text", toNDE.getBestName());
                jo.addProperty("to_a_space", toNDE.getSpaceText());
            } else
                jo.addProperty("to_a_text", NeuronRegistry.getTextStatic(getToA()));
        } else
            jo.addProperty("to_s", toS);
        // Compares by identity, which holds for enum constants; ANNE and null both give "anne".
        jo.addProperty("space", getSpaceText());
        return jo;
    }
    public String   getSpaceText() {
        if (space == RelonDataEntry.DATA_SPACE.LOCAL_ONLY) {
            return "local";
        } else if (space == RelonDataEntry.DATA_SPACE.TEMP)
            return "temp";
        return "anne";
    }
    public JsonObject getJO() {
        // we will display differently depending on the origin
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        JsonObject jo = null;
        // origin decides the source: "broadcast" and "unconf" read stored transactions by txid,
        // and anything else, including null, prints the relon's own fields.
        if ((origin != null) && origin.equals("broadcast")) {
            // get this tx from the Blockchain store
            Transaction T = ANNE.getBlockchain().getTransaction(txid);
            // The transaction is fetched by txid from the blockchain and its JSON becomes the base
            // that the type names are added to.
            jo = T.getScatJsonObject();
            jo.addProperty("type_desc", npab.getTxTypeName(this.getTxType()));
            // The subtype description is looked up from the type and subtype pair.
            jo.addProperty("sub_type_desc", npab.getTxSubTypeName(this.getTxType(), this.getTxSubType()));
        } else if ((origin != null) && origin.equals("unconf")) {
            // get this TX from the Unconf store
            UnconfirmedTransactionStoreImpl unconf = (UnconfirmedTransactionStoreImpl) ANNE.getStores().getUnconfirmedTransactionStore();
            Transaction T = unconf.get(txid);
            // The transaction may no longer be in the unconfirmed store; then the object holds
            // only the two type descriptions.
            if (T != null)
                jo = T.getScatJsonObject();
            else
                jo = new JsonObject();
            jo.addProperty("type_desc", npab.getTxTypeName(this.getTxType()));
            jo.addProperty("sub_type_desc", npab.getTxSubTypeName(this.getTxType(), this.getTxSubType()));
        } else {
            // self relon...
            jo = new JsonObject();
            // The self flag wins; child fields print only when the child flag is set and the self
            // flag is not, and with neither flag the self fields print.
            if (bHasSelfRelon)
                addInSelfRelon(jo);
            else if (bHasChildRelon)
                addInChildRelon(jo);
            else
                addInSelfRelon(jo);
        }
        return jo;
    }
    public String   getHTML() {
        JsonObject jo = getJO();
        // Each string that GuiUtils.getHTML returns for the object becomes one line, joined with
        // <BR>.
        return (String.join("<BR>", GuiUtils.getHTML(jo)));
    }
    private void     addInSelfRelon(JsonObject jo) {
        // Without a sender the object stays empty. txid must be non-null, and it is added in both
        // unsigned and signed form so the raw long can be matched.
        if (from_nid == null) return;
        jo.addProperty("txid", NidUtils.getUnsignedString(txid.longValue()));
        jo.addProperty("txid (signed long)", txid.toString());
        jo.addProperty("height", this.height);
        jo.addProperty("origin", this.origin);
        jo.addProperty("est_date", this.getFirstSeen());
        jo.addProperty("from", NidUtils.getUnsignedString(from_nid.longValue()));
        jo.addProperty("type", GuiUtils.getRelonTypeString(type.byteValue()));
        jo.addProperty("reln", NidUtils.getUnsignedString(reln.longValue()));
        jo.addProperty("to_type", GuiUtils.getReloNToTypestring(to_type.byteValue()));
        if (to_type == 1)
            jo.addProperty("to_a", NidUtils.getUnsignedString(toA.longValue()));
        else
            jo.addProperty("to_s", toS);
    }
    private void    addInChildRelon(JsonObject jo) {
        // The child view leaves out txid, height, origin and date and keeps only the relation
        // parts.
        if (from_nid == null) return;
        jo.addProperty("from", NidUtils.getUnsignedString(from_nid.longValue()));
        jo.addProperty("type", GuiUtils.getRelonTypeString(type.byteValue()));
        jo.addProperty("reln", NidUtils.getUnsignedString(reln.longValue()));
        jo.addProperty("to_type", GuiUtils.getReloNToTypestring(to_type.byteValue()));
        if (to_type == 1)
            jo.addProperty("to_a", NidUtils.getUnsignedString(toA.longValue()));
        else
            jo.addProperty("to_s", toS);
    }
    public String   getToTypeStr() {
        // "" for an unset code, else its decimal form such as "1".
        if (to_type == null) return "";
        return to_type.toString();
    }
    // resolved NDEs
    private Neuron       fromNDE = null;
    /**
     * Setting the Neuron also overwrites from_nid with its nid so the two stay in step; the
     * argument must be non-null.
     */
    public void             setFromNDE(Neuron fromNDE) {
        this.fromNDE = fromNDE;
        this.setFromNid(fromNDE.nid);
    }
    public Neuron        getFromNDE() { return this.fromNDE; }
    public String             getFromText() {
        if (fromNDE != null)
            return fromNDE.getBestName();
        return "";
    }
    private Neuron       relnNDE = null;
    /**
     * Also overwrites reln with the Neuron's nid.
     */
    public void             setRelnNDE(Neuron relnNDE) {
        this.relnNDE = relnNDE;
        this.setReln(relnNDE.nid);
    }
    public Neuron        getRelnNDE() {
        // Creates a Neuron from reln on first call without chasing it, unlike allPartsAnne, and
        // returns the same cached object afterwards; a null reln gives null.
        if (relnNDE == null)
            if (reln != null) {
                relnNDE = new Neuron(reln);
                return relnNDE;
            } else
                return null;
        return relnNDE;
    }
    private Neuron       toNDE = null;
    /**
     * Also overwrites toA with the Neuron's nid.
     */
    public void             setToNDE(Neuron toNDE) {
        this.toNDE = toNDE;
        this.setToA(toNDE.nid);
    }
    public Neuron        getToNDE() { return this.toNDE; }
    private Neuron       beNDE = null;
    /**
     * Unlike the other setters this one leaves be unchanged, so beNDE and be are kept in step only
     * by the caller.
     */
    public void             setBeNDE(Neuron beNDE) {
        this.beNDE = beNDE;
    }
    public String             getBeText() {
        if (beNDE == null) return "";
        return beNDE.getBestName();
    }
    public Neuron        getBeNDE() {
        return this.beNDE;
    }
    /**
     * Turns a literal code from 1 to 13 into the matching registry type nid in toA and then marks
     * the target as 1; for example to_type 4 sets toA to NeuronRegistry.number and to_type to 1.
     */
    public void             setToByToType() {
        if (to_type == 1) {
            setToA(NeuronRegistry.anneid);
        } else if (to_type == 2) {
            setToA(NeuronRegistry.txid);
        } else if (to_type == 3) {
            setToA(NeuronRegistry.url);
        } else if (to_type == 4) {
            setToA(NeuronRegistry.number);
        } else if (to_type == 5) {
            setToA(NeuronRegistry.date);
        } else if (to_type == 6) {
            setToA(NeuronRegistry.datetime);
        } else if (to_type == 7) {
            setToA(NeuronRegistry.string);
        } else if (to_type == 8) {
            setToA(NeuronRegistry.blob);
        } else if (to_type == 9) {
            setToA(NeuronRegistry.time);
        } else if (to_type == 10) {
            setToA(NeuronRegistry.bool);
        } else if (to_type == 11) {
            setToA(NeuronRegistry.filehash);
        } else if (to_type == 12) {
            setToA(NeuronRegistry.ipv4);
        } else if (to_type == 13) {
            setToA(NeuronRegistry.ipv6);
        } else
            return;
        // Reached only for mapped codes, since any code outside 1 to 13 returns earlier and leaves
        // toA and to_type as they were.
        this.to_type = (byte) 1;
    }
    /**
     * Maps a type nid in toA to the Java class of its values, with number giving Float; txid, url,
     * blob and any other nid give null, and toA must be non-null.
     */
    public Class<?> getJavaClassType() {
        if (toA.equals(NeuronRegistry.number)) {
            return Float.class;
        } else if (toA.equals(NeuronRegistry.string)) {
            return String.class;
        } else if (toA.equals(NeuronRegistry.anneid)) {
            return Long.class;
        } else if (toA.equals(NeuronRegistry.date)) {
            return Date.class;
        } else if (toA.equals(NeuronRegistry.datetime)) {
            return LocalDateTime.class;
        } else if (toA.equals(NeuronRegistry.bool)) {
            return Boolean.class;
        } else
            return null;
    }
    // only specific here.
    public static Byte      getToTypeFromParamToA(Relon param) {
        // for params (only)
        if (param == null) {
            // A null param logs a message and returns null instead of throwing.
            CDEBUG.printf(CDEBUG.RED, "seriously? fix this. (getToTypeFromParamToA)... never pass null here.");
            return null;
        }
        // Only TYPE_PARAM relons map to a to-type; any other type, or a null toA, gives null.
        if (param.getType() != AnneConstants.TYPE_PARAM)
            return null;
        Long toA = param.getToA();
        if (toA == null) return null;
        // TO_TYPE_ANNE is the default, so anneid and any nid not in the list below, such as an
        // ordinary neuron, map to it.
        byte to_type = AnneConstants.TO_TYPE_ANNE;
        if (toA.equals(NeuronRegistry.txid)) {
            to_type = AnneConstants.TO_TYPE_TXID;
        } else if (toA.equals(NeuronRegistry.url)) {
            to_type = AnneConstants.TO_TYPE_URL;
        } else if (toA.equals(NeuronRegistry.number)) {
            to_type = AnneConstants.TO_TYPE_NUMBER;
        } else if (toA.equals(NeuronRegistry.date)) {
            to_type = AnneConstants.TO_TYPE_DATE;
        } else if (toA.equals(NeuronRegistry.datetime)) {
            to_type = AnneConstants.TO_TYPE_DATETIME;
        } else if (toA.equals(NeuronRegistry.string)) {
            to_type = AnneConstants.TO_TYPE_STRING;
        } else if (toA.equals(NeuronRegistry.blob)) {
            to_type = AnneConstants.TO_TYPE_BLOB;
        } else if (toA.equals(NeuronRegistry.time)) {
            to_type = AnneConstants.TO_TYPE_TIME;
        } else if (toA.equals(NeuronRegistry.bool)) {
            to_type = AnneConstants.TO_TYPE_BOOLEAN;
        } else if (toA.equals(NeuronRegistry.filehash)) {
            to_type = AnneConstants.TO_TYPE_FILEHASH;
        } else if (toA.equals(NeuronRegistry.ipv4)) {
            to_type = AnneConstants.TO_TYPE_IPV4;
        } else if (toA.equals(NeuronRegistry.ipv6)) {
            to_type = AnneConstants.TO_TYPE_IPV6;
        }
        return to_type;
    }
    // a convenience thing for use with the addrelows
    public void             setTypeByString(String relontype) {
        // Uppercasing lets "type_be" match TYPE_BE; an unknown name is logged and leaves type
        // unchanged, and relontype must be non-null.
        String rtu = relontype.toUpperCase();
        if (rtu.equals("TYPE_SYS"))
            this.setType(AnneConstants.TYPE_SYS);
        else if (rtu.equals("TYPE_BE"))
            this.setType(AnneConstants.TYPE_BE);
        else if (rtu.equals("TYPE_PARAM"))
            this.setType(AnneConstants.TYPE_PARAM);
        else if (rtu.equals("TYPE_HAS"))
            this.setType(AnneConstants.TYPE_HAS);
        else if (rtu.equals("TYPE_AWARENESS"))
            this.setType(AnneConstants.TYPE_AWARENESS);
        else if (rtu.equals("TYPE_EXPERIENCE"))
            this.setType(AnneConstants.TYPE_EXPERIENCE);
        else if (rtu.equals("TYPE_CLUMP"))
            this.setType(AnneConstants.TYPE_CLUMP);
        else if (rtu.equals("TYPE_SYS_MSG"))
            this.setType(AnneConstants.TYPE_SYS_MSG);
        else if (rtu.equals("TYPE_BRAIN"))
            this.setType(AnneConstants.TYPE_BRAIN);
        else if (rtu.equals("TYPE_ROLE"))
            this.setType(AnneConstants.TYPE_ROLE);
        else
            CDEBUG.printf(CDEBUG.RED, "setTypeBystring "+relontype+" not handled here.");
    }
    public void             setToTypeByString(String toType) {
        // Same uppercase matching over all thirteen to-type names; an unknown name is logged and
        // leaves to_type unchanged.
        String rtu = toType.toUpperCase();
        if (rtu.equals("TO_TYPE_ANNE"))
            this.setToType(AnneConstants.TO_TYPE_ANNE);
        else if (rtu.equals("TO_TYPE_TXID"))
            this.setToType(AnneConstants.TO_TYPE_TXID);
        else if (rtu.equals("TO_TYPE_URL"))
            this.setToType(AnneConstants.TO_TYPE_URL);
        else if (rtu.equals("TO_TYPE_NUMBER"))
            this.setToType(AnneConstants.TO_TYPE_NUMBER);
        else if (rtu.equals("TO_TYPE_DATE"))
            this.setToType(AnneConstants.TO_TYPE_DATE);
        else if (rtu.equals("TO_TYPE_DATETIME"))
            this.setToType(AnneConstants.TO_TYPE_DATETIME);
        else if (rtu.equals("TO_TYPE_STRING"))
            this.setToType(AnneConstants.TO_TYPE_STRING);
        else if (rtu.equals("TO_TYPE_BLOB"))
            this.setToType(AnneConstants.TO_TYPE_BLOB);
        else if (rtu.equals("TO_TYPE_TIME"))
            this.setToType(AnneConstants.TO_TYPE_TIME);
        else if (rtu.equals("TO_TYPE_BOOLEAN"))
            this.setToType(AnneConstants.TO_TYPE_BOOLEAN);
        else if (rtu.equals("TO_TYPE_FILEHASH"))
            this.setToType(AnneConstants.TO_TYPE_FILEHASH);
        else if (rtu.equals("TO_TYPE_IPV4"))
            this.setToType(AnneConstants.TO_TYPE_IPV4);
        else if (rtu.equals("TO_TYPE_IPV6"))
            this.setToType(AnneConstants.TO_TYPE_IPV6);
        else
            CDEBUG.printf(CDEBUG.RED, "setTypeBystring "+toType+" not handled here.");
    }

    // loaders
    public static Relon     fromLocal(RelonsThisAnnodeOnlyRecord rel) {
        // LOCAL_ONLY keeps the constructor from generating a txid, so the record's own txid is the
        // one used.
        Relon relS = new Relon(RelonDataEntry.DATA_SPACE.LOCAL_ONLY);    // don't add txid
        relS.setTXID(rel.getTransactionId());     // only from local!
        relS.setBe(rel.getBe());
        relS.setFromNid(rel.getFromNid());
        relS.setType(rel.getType());
        relS.setReln(rel.getReln());
        // The record's to_type is unboxed here, so it must be non-null.
        relS.setToType(rel.getToType().byteValue());
        relS.setToA(rel.getToA());
        relS.setToS(rel.getToS());
        // ntype is copied so both loaders carry it.
        relS.setNtype(rel.getNtype());
        return relS;
    }
    // a narrow (dupe with different nbranches)
    private Long            ownedBy = null;
    public void             setOwnedBy(Long ob) { this.ownedBy = ob;}
    public Long             getOwnedBy() { return this.ownedBy;}
    private Byte            ntype = null;
    public void             setNtype(Byte ntype) { this.ntype = ntype;}
    public Byte             getNtype() { return this.ntype;}
    /**
     * Built as LOCAL_ONLY so the constructor skips the random txid, then moved to ANNE at the end,
     * so isLocal gives false for narr relons.
     */
    public static Relon     fromNarr(NarrRecord narr) {
        Relon relS = new Relon(RelonDataEntry.DATA_SPACE.LOCAL_ONLY);    // don't add txid
        relS.setTXID(narr.getTransactionId());     // only from local!
        relS.setBe(narr.getBe());
        relS.setOwnedBy(narr.getOwnedBy());
        relS.setFromNid(narr.getFromNid());
        relS.setType(narr.getType());
        relS.setReln(narr.getReln());
        relS.setToType(narr.getToType().byteValue());
        relS.setToA(narr.getToA());
        relS.setToS(narr.getToS());
        relS.setNtype(narr.getNtype());
        relS.updateSpace(RelonDataEntry.DATA_SPACE.ANNE);
        return relS;
    }
    /**
     * Changes only the space and leaves txid as it was.
     */
    public void             updateSpace(RelonDataEntry.DATA_SPACE newSpace) {
        this.space = newSpace;
    }
    /**
     * Replaces space and txid together; a null txid clears the stored one.
     */
    public void             updateSpace(RelonDataEntry.DATA_SPACE newSpace, Long txid) {
        this.space = newSpace;
        this.txid = txid;
    }


    /**
     * Public and set either directly or through setParseResolver; no method in this class reads
     * it.
     */
    public ParseResolver      presolver = null;
    public void             setParseResolver(ParseResolver pr) { presolver = pr;}
}
