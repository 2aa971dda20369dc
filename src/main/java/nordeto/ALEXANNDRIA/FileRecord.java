/*
 * Holds one file's metadata (name, size, fingerprint, mimetype, extension) on top of Neuron,
 * filled from relation rows whose FROM_NID is this record's nid. Rows come from the shared Narr
 * table when the data space is ANNE and from the local-only table otherwise; loadData queries the
 * table directly, while chase goes through RelonQueries or LocalRelons. Each row passes through
 * addNarrRel or addLocalRel, which picks a setter by relation nid. The bCHASED flag, read by
 * loadData and chase alike, stops a second load. fromJSON builds a record, loads its stored rows,
 * then fills only still-empty fields from the JSON.
 */
package nordeto.ALEXANNDRIA;

import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.Relon;
import nordeto.db.tables.Narr;
import nordeto.db.tables.RelonsThisAnnodeOnly;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.a2aFileHelper;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.db.sql.Db;
import qualelix.util.JSON;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Collection;

import org.jooq.SelectConditionStep;

public class FileRecord extends Neuron {
    /**
     * Fallback display name for getBestName; fromJSON sets it to the nid string, a dot and the
     * JSON extension.
     */
    private String fileNameOnDisk = null;

    private Long size = null;
    private String finger = null;
    private Long mimetype = null;
    /**
     * Starts as "" and setMimetypeString ignores null, so getMimetypeString never returns null.
     */
    private String mimetype_str = "";
    private String ext = null;
    public  Byte ntype = (byte) 0;

    private String path = null;

    /**
     * testFileData only ever sets this to true and never clears it, so once a file has been found,
     * later calls keep reporting it present.
     */
    public Boolean bFILEDATAEXISTS = false;

    private Long txid_misc = null;

    public Long getTxidMisc(){
        return txid_misc;
    }


    public void setTxidMisc(Long txid_misc){
        this.txid_misc = txid_misc;
    }

    /**
     * Looks for the file's data under the nid and extension, in the local file area when isLocal()
     * is true and in the neuron file area otherwise; a null or absent file leaves the flag
     * unchanged.
     */
    public Boolean testFileData(){
        File file = null;

        if(isLocal()){
            file = a2aFileHelper.getLocalFileByNidAndExt(getNid(),getExt());
            if(file != null && file.exists()){
                bFILEDATAEXISTS = true;
            }
        } else{
            file = a2aFileHelper.getNeuronsFileByNidAndExt(getNid(),getExt());
            if(file != null && file.exists()){
                bFILEDATAEXISTS = true;
            }
        }

        return bFILEDATAEXISTS;
    }

    /**
     * The helper is asked once and its answer cached; a null answer is not cached, so the lookup
     * repeats on the next call.
     */
    public String getPath(){

        if(path !=null){
            return path;
        }


            path = a2aFileHelper.getFilePathForFile(this, nid, ext);

            return path;

    }

    public FileRecord(Long nid, RelonDataEntry.DATA_SPACE space){
        super(nid, space);
    }

    public FileRecord(Long nid){
        super(nid);
    }

    /**
     * Reads every row for this nid straight from the table of its data space and copies known
     * relations into fields.
     */
    public void loadData(){

        if(bCHASED){
            return;
        }

        // Set before the query, so a second call returns at once even when the first found no
        // rows; chase and chaseAllReal also check this flag and load nothing afterwards.
        bCHASED = true;

        if(space == RelonDataEntry.DATA_SPACE.ANNE) {

            Collection<NarrRecord> relons = Db.useDSLContext(ctx -> {
                SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR).where(Narr.NARR.FROM_NID.eq(nid));
                return request.fetch();
            });

            // addNarrRel has already dispatched this row once; the branches below then handle the
            // same row again, e.g. setName after addNarrRel's setNameLocal for a name, and
            // registry mimetype text after addNarrRel's own mimetype step.
            for(NarrRecord r : relons) {
                addNarrRel(r);
                Long reln = r.getReln();

                if (reln.equals(AnneConstants.NID_NAME)) {
                    setName(r.getToS());
                } else if(reln.equals(AnneConstants.NID_MIMETYPE)){
                    setMimetype(r.getToA());
                    // Mimetype text and extension both come from the registry lookup of the
                    // mimetype nid, not from the row text.
                    setMimetypeString(NeuronRegistry.getMimetypeTextByNid_STATIC(r.getToA()));
                    String ext = NeuronRegistry.getExtByMimetypeNid_STATIC(r.getToA());

                    if(ext == null){
                        if(getMimetypeString() != null){
                            System.out.println(getMimetypeString());
                        }
                        // With no registry extension, ext keeps whatever addNarrRel set, such as
                        // the part of a name after its last dot or an extension relation's text.
                        continue;
                    } else{
                        setExt(ext);
                    }

                } else if(reln.equals(AnneConstants.NID_FILE_FINGERPRINT)){
                    setFinger(r.getToS());
                } else if(reln.equals(AnneConstants.NID_FILE_SIZE)){
                    // A size row with no text is skipped here so that parseLong does not throw;
                    // the same row has already reached addNarrRel, which skips a size text it
                    // cannot parse.
                    String toS = r.getToS();
                    if(toS == null){
                        continue;
                    }
                    try {
                        setSize( Long.parseLong( r.getToS()));
                    } catch(NumberFormatException e){
                    }
                }
            }
        } else{

            //LOCAL_ONLY

            Collection<RelonsThisAnnodeOnlyRecord> relons = Db.useDSLContext(ctx -> {
                // Every space other than ANNE reads the local-only table, filtered by the same
                // from-nid.
                SelectConditionStep<RelonsThisAnnodeOnlyRecord> request = ctx.selectFrom(
                        RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY).where(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.FROM_NID.eq(nid));
                return request.fetch();
            });

            CDEBUG.printf2(CDEBUG.GREEN, "processing " + relons.size() + " local relons for image file ", CDEBUG.BLUE, NidUtils.getUnsignedString(nid));

            for(RelonsThisAnnodeOnlyRecord r : relons) {
                addLocalRel(r);
                Long reln = r.getReln();

               // Type 1 rows add a be entry: to-type 1 passes the target nid, to-type 7 the target
               // text, and other to-types add none; addLocalRel has already done the same for this
               // row, so such a row reaches addAnyBe or addBeText twice.
               if(r.getType().equals((byte) 1)){
                   if(r.getToType().equals((byte) 1)){
                       addAnyBe(r.getToA(), r.getReln());
                   } else if(r.getToType().equals((byte) 7)){
                       addBeText(r.getToS(), r.getReln());
                       CDEBUG.printf2(CDEBUG.GREEN, "processing be relon", CDEBUG.BLUE, r.getToS());
                   }
               }


                // setNameLocal also derives ext from the name when ext is still unset, unlike the
                // setName used for ANNE rows.
                if (reln.equals(AnneConstants.NID_NAME)) {
                    setNameLocal(r.getToS());
                } else if(reln.equals(AnneConstants.NID_MIMETYPE)){
                    // To-type 1 carries the mimetype as a nid in toA; any other to-type carries it
                    // as text in toS, which sets the nid through the registry only if none is set
                    // yet.
                    if(r.getToType().byteValue() == 1) {
                        setMimetype(r.getToA());
                        CDEBUG.printf2(CDEBUG.GREEN, "processing mimtype relon", CDEBUG.BLUE, NidUtils.getUnsignedString(r.getToA()));
                    } else{
                        setMimetypeString(r.getToS());
                        CDEBUG.printf2(CDEBUG.GREEN, "processing mimtype relon", CDEBUG.BLUE, r.getToS());
                    }
                } else if(reln.equals(AnneConstants.NID_FILE_FINGERPRINT)){
                    setFinger(r.getToS());
                } else if(reln.equals(AnneConstants.NID_FILE_SIZE)){
                    // A null or non-numeric size is skipped, as addLocalRel does.
                    try {
                        setSize( Long.parseLong( r.getToS()));
                    } catch(NumberFormatException e){
                    }
                }
            }



        }
    }

    /**
     * Never returns null: a missing name, or one equal to the nid string, gives the on-disk file
     * name, or "" when that is unset. With nid string "1234", name "1234" and on-disk name
     * "1234.pdf" the result is "1234.pdf"; with no on-disk name it is "".
     */
    @Override
    public String getBestName(){

        if(name == null || name.equals(getNidLongstr()) ){

            if(fileNameOnDisk != null){
                return fileNameOnDisk;
            } else {
                return "";
            }
        } else{
            return name;
        }
    }

    public Long getBe(){
        return be_nid;
    }

    /**
     * Resolves the be nid to text through AnneFilesLibrary; the tables show this as the be column.
     */
    public String getBeStr(){
        return AnneFilesLibrary.getTextStatic(be_nid);
    }


    public Byte getNtype(){
        return ntype;
    }

    /**
     * Returns the target nid of the first relation in getRelonsSuper() whose relation nid matches,
     * or null when none matches.
     */
    public Long getToLong(Long reln_nid) {

        for (Relon r : getRelonsSuper()) {

            if (r.getReln().equals(reln_nid)) {
                return r.getToA()
                        ;
            }
        }
        return null;
    }

    /**
     * Same search as getToLong, returning the first match's target text.
     */
    public String getToString(Long reln_nid){
        for(Relon r : getRelonsSuper()){
            if(r.getReln().equals(reln_nid)){
                return r.getToS();
            }
        }
        return null;
    }

    public Long getNid(){
        return nid;
    }

    /**
     * Returns the on-disk name, not the display name from getName or getBestName.
     */
    public String getFilename(){return fileNameOnDisk;}

    public void setFilenameOnDisk(String fn){
        fileNameOnDisk = fn;
    }

    public Long getSize(){
        return size;
    }

    public void setSize(Long sz){
        size = sz;
    }

    public Long getMimetype(){return mimetype;}

    public void setMimetype(Long mt){
        mimetype = mt;
    }

    public String getMimetypeString(){return mimetype_str;}

    /**
     * A null argument is ignored, so earlier text stays. When no mimetype nid is set yet, the nid
     * is looked up from the text; a nid set earlier is kept even if the text names another
     * mimetype.
     */
    public void setMimetypeString(String mt){
        if(mt==null){
            return;
        }
        mimetype_str = mt;

        if(mimetype == null){
            setMimetype(NeuronRegistry.getMimetypeNidByText_STATIC(mimetype_str));
        }
    }



    /**
     * The value is stored as given, null or longer than three characters included; both checks
     * only print to the console.
     */
    public void setExt(String ext){
        this.ext = ext;
        if(this.ext == null){
            System.out.println("really?");
        } else{
            if(this.ext.length() > 3){
                System.out.println("who is doign this???");
            }
        }
    }

    public String getExt(){
        return ext;
    }

    @Override
    public String getName(){return name;}

    /**
     * When ext is unset, takes the text after the last dot: "report.final.pdf" gives "pdf", and a
     * name without a dot such as "README" gives the whole name, because lastIndexOf returns -1 and
     * substring starts at 0. The name must not be null while ext is unset.
     */
    public void setNameLocal(String name){
        this.name = name;

        //set the extension if we have a name
        if(ext == null) {
            int extensionIndex = this.name.lastIndexOf(".");
            CDEBUG.printf(CDEBUG.CYAN, "setting extension from local file name.");
            setExt(this.name.substring(extensionIndex+1));
        }
    }

    public String getFinger(){return finger;}

    public void setFinger(String finger){
        this.finger = finger;
    }

    /**
     * Fingerprint received from JSON, kept apart from finger; fromJSON sets it only when no stored
     * fingerprint was loaded.
     */
    public String fingerFromUser = null;

    public void setFingerFromUser(String fingerFromUser){
        this.fingerFromUser = fingerFromUser;
    }


    /**
     * Same dispatch as addLocalRel and addNarrRel. Unlike loadData, an extension relation sets ext
     * directly, and a size text that is not a number is skipped.
     */
    @Override
    public void addSuperRelon(Relon r) {

        super.addSuperRelon(r);
        Long reln = r.getReln();

        // Type 1 rows also record a be entry, a nid for to-type 1 and text for to-type 7; other
        // to-types record none.
        if(r.getType().equals((byte) 1)){
            if(r.getToType().equals((byte) 1)){
                addAnyBe(r.getToA(), r.getReln());
            } else if(r.getToType().equals((byte) 7)){
                addBeText(r.getToS(), r.getReln());
            }
        }

        if(reln.equals(AnneConstants.NID_NAME)){
            setNameLocal(r.getToS());
        } else if(reln.equals(AnneConstants.NID_MIMETYPE)){

            if(r.getToType().byteValue() == 1){
                setMimetype(r.getToA());
            } else{
                setMimetypeString(r.getToS());
            }

        } else if(reln.equals(AnneConstants.NID_FILE_FINGERPRINT)){
            setFinger(r.getToS());
        } else if(reln.equals(AnneConstants.NID_FILE_SIZE)){
            try {
                setSize( Long.parseLong(r.getToS()));
            } catch(NumberFormatException e){
                // size text missing or not a number; leave size as it is
            }
        } else if(reln.equals(NeuronRegistry.extension)){
            setExt(r.getToS());
        }
    }

    /**
     * Passes the local-table row to Neuron first, then maps it to fields the same way as
     * addSuperRelon; parseLong throws NumberFormatException for null text as well, so the catch
     * also covers a missing size.
     */
    @Override
    public void addLocalRel(RelonsThisAnnodeOnlyRecord r) {

        super.addLocalRel(r);
        Long reln = r.getReln();

        if(r.getType().equals((byte) 1)){
            if(r.getToType().equals((byte) 1)){
                addAnyBe(r.getToA(), r.getReln());
            } else if(r.getToType().equals((byte) 7)){
                addBeText(r.getToS(), r.getReln());
            }
        }

        if(reln.equals(AnneConstants.NID_NAME)){
            setNameLocal(r.getToS());
        } else if(reln.equals(AnneConstants.NID_MIMETYPE)){

            if(r.getToType().byteValue() == 1){
                setMimetype(r.getToA());
            } else{
                setMimetypeString(r.getToS());
            }

        } else if(reln.equals(AnneConstants.NID_FILE_FINGERPRINT)){
            setFinger(r.getToS());
        } else if(reln.equals(AnneConstants.NID_FILE_SIZE)){
            try {
                setSize( Long.parseLong(r.getToS()));
            } catch(NumberFormatException e){
                // size text missing or not a number; leave size as it is
            }
        } else if(reln.equals(NeuronRegistry.extension)){
            setExt(r.getToS());
        }
    }

    /**
     * Same mapping as addLocalRel for a shared-table row; loadData calls it once per row before
     * its own dispatch.
     */
    @Override
    public void addNarrRel(NarrRecord r) {

        super.addNarrRel(r);
        Long reln = r.getReln();

        if(r.getType().equals((byte) 1)){
            if(r.getToType().equals((byte) 1)){
                addAnyBe(r.getToA(), r.getReln());
            } else if(r.getToType().equals((byte) 7)){
                addBeText(r.getToS(), r.getReln());
            }
        }

        if(reln.equals(AnneConstants.NID_NAME)){
            setNameLocal(r.getToS());
        } else if(reln.equals(AnneConstants.NID_MIMETYPE)){

            if(r.getToType().byteValue() == 1){
                setMimetype(r.getToA());
            } else{
                setMimetypeString(r.getToS());
            }

        } else if(reln.equals(AnneConstants.NID_FILE_FINGERPRINT)){
            setFinger(r.getToS());
        } else if(reln.equals(AnneConstants.NID_FILE_SIZE)){
            try {
                setSize( Long.parseLong(r.getToS()));
            } catch(NumberFormatException e){
                // size text missing or not a number; leave size as it is
            }
        } else if(reln.equals(NeuronRegistry.extension)){
            setExt(r.getToS());
        }
    }






    /**
     * Does nothing once chased; a space other than LOCAL_ONLY or ANNE loads nothing.
     */
    @Override
    public void chase(){

        CDEBUG.printf(CDEBUG.GREEN, "APIProviderNDE.chase");

        if(bCHASED){
            System.out.println("this has already been chased");
            return;
        }

        if(space.equals(RelonDataEntry.DATA_SPACE.LOCAL_ONLY)){
            chaseAllLocal();
        } else if(space.equals(RelonDataEntry.DATA_SPACE.ANNE)){
            chaseAllReal();
        }
    }


    /**
     * False for a null nid and true if already chased. Otherwise it fetches all outgoing rows and
     * marks the record chased only when there is at least one, so an empty result returns false
     * and a later call queries again.
     */
    @Override
    public Boolean chaseAllReal(){
        if(nid == null){
            return false;
        }

        if(bCHASED){
            return true;
        }

        Collection<NarrRecord> rels = RelonQueries.getAllOuts(nid);

        if(rels != null && rels.size() > 0){
            addNarrRels(rels);
            setChased(true);
            return true;
        }

        return false;
    }

    /**
     * Each row goes through the overriding addNarrRel, so fields fill as rows arrive.
     */
    @Override
    public void addNarrRels(Collection<NarrRecord> rels){
        for(NarrRecord rel : rels){
            addNarrRel(rel);
        }
    }

    /**
     * Same steps as chaseAllReal over the local-only rows from LocalRelons.
     */
    @Override
    public Boolean chaseAllLocal(){
        if(nid == null){
            return false;
        }

        if(bCHASED){
            return true;
        }

        Collection<RelonsThisAnnodeOnlyRecord> rels2 = LocalRelons.getAllFrom(nid);

        if(rels2 != null && rels2.size() > 0){
            addLocalRels(rels2);
            setChased(true);
            return true;
        }

        return false;
    }

    @Override
    public void addLocalRels(Collection<RelonsThisAnnodeOnlyRecord> rels){
        for(RelonsThisAnnodeOnlyRecord rel : rels){
            addLocalRel(rel);
        }
    }


    /**
     * Builds a record for the JSON's fileNid and space, loads its stored rows first, and then uses
     * a JSON value only where nothing was stored: name, size and extension fall back to fileName,
     * fileSize and fileExtension, and the fingerprint goes to fingerFromUser.
     */
    public static FileRecord fromJSON(JsonObject afrJO){

        String fileName = JSON.getAsString(afrJO.get("fileName"));
        Long fileSize = JSON.getAsLong(afrJO.get("fileSize"));
        String fileFinger = JSON.getAsString(afrJO.get("fileFinger"));

        String fileExt = JSON.getAsString(afrJO.get("fileExtension"));

        Long fileNid = NidUtils.getAsLongFromJSON(afrJO, "fileNid");

        //this si the space that we received this from
        String spaceString = JSON.getAsString(afrJO.get("space"));

        //put it in whatever space we got it from
        RelonDataEntry.DATA_SPACE space = RelonDataEntry.DATA_SPACE.ANNE;
        // Only the exact text "LOCAL_ONLY" selects the local-only space; anything else, or no
        // space key, gives ANNE.
        if(spaceString != null && spaceString.equals("LOCAL_ONLY")){
            space = RelonDataEntry.DATA_SPACE.LOCAL_ONLY;
        }

        FileRecord afr = new FileRecord(fileNid, space);

        afr.loadData();



        System.out.println("jo fileName:" + fileName );





        // fileNameOnDisk is still unset here, so getBestName is non-empty only when a stored name
        // other than the nid string was loaded; otherwise the JSON fileName is used.
        if(afr != null && afr.getBestName() != null && afr.getBestName().length() > 0){
            System.out.println("vs afr fn" + afr.getBestName());
        } else{
            //we didn't find it in annex, so take the name we were given
            afr.setName(fileName);

        }

        // Always the nid string, a dot and the JSON extension, even when a stored extension
        // differs.
        afr.setFilenameOnDisk(afr.getNidLongstr()+"."+fileExt);

        System.out.println("jo fileSize:" +  fileSize);
        if(afr != null && afr.getSize() != null){
            System.out.println("vs afr size" +  afr.getSize());
        } else{
            afr.setSize(fileSize);
        }

        System.out.println("jo fileFinger:" +  fileFinger);
        if(afr != null && afr.getFinger() != null){
            System.out.println("vs afr finger" +  afr.getFinger());
        } else{
            // The JSON fingerprint does not go to finger, so getFinger stays null when nothing was
            // stored.
            afr.setFingerFromUser(fileFinger);
        }

        System.out.println("jo fileExt:" +  fileExt);
        if(afr != null && afr.getExt() != null){
            System.out.println("vs afr ext" +  afr.getExt());
        } else{
            afr.setExt(fileExt);
        }

        // A null fileNid throws here on longValue.
        System.out.println("jo fileNid:" + NidUtils.getUnsignedString(fileNid.longValue()));
        if(afr != null && afr.getNidLongstr() != null){
            System.out.println("vs afr nid" +  afr.getNidLongstr());
        }

        return afr;
    }


    private Long msgId = null;

    public void setMsgId(Long msgId){
        this.msgId = msgId;
    }

    public Long getMsgId(){
        return msgId;
    }

    /**
     * The nid string plus "." and the extension, e.g. "1234.pdf", or just the nid string when ext
     * is unset.
     */
    public String getFileStorageName(){

        if(getExt() != null){
            return getNidLongstr() +"."+ getExt();
        } else {
            return getNidLongstr();
        }

    }

    private Long src_nid = null;

    public void setSrc(Long annodeNid){
        src_nid = annodeNid;
    }

    public Long getSrcNid(){
        return src_nid;
    }
}
