package nordeto.neurons.loaders;

import nordeto.ANNE;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronPerson;
import nordeto.utils.C_a25135519;
import nordeto.utils.C_d03758502;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;
import nordeto.utils.C_r49007860;
import nordeto.utils.F_E33544811;
import qualelix.BurstException;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultNeuronLoad {
    private static final Logger logger = LoggerFactory.getLogger(DefaultNeuronLoad.class);


    public static void loadGL4T_1994(F_E33544811 pvs,  DSLContext ctx) {
        Long year = C_k40093465.getSignedLong("7774796274147265857");
        // The year neuron and the institution below are created first, because every member call
        // needs the class nid.
        Long yr1994 = numberPreload(ctx, 1994);
        Long LFT_class_of_1994 = makeKeylessInst(ctx,pvs.YGL,"WEF Global Leaders for Tomorrow 1993", yr1994,year);
        makeMemberOfClass(ctx, LFT_class_of_1994, "Charles L. Allen","");
        Long mukesh = makeMemberOfClass(ctx, LFT_class_of_1994,"Mukesh D. Ambani","");
        // A birthday is loaded for this member only. The others get membership alone.
        loadDefaultRelonToBirthDay(ctx,mukesh,"1957-04-19");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Rustam S. Azimov","");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Guido Maria Barilla","");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Afsaneh Mashayekhi Beschloss","");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ivo Besselsen" ,"");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Mohtarma Benazir Bhutto","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Lajos Bokros","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Cem Boyner","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Carol M. Browner","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Jean Charest","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Anil Chitrakar","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ben Cohen","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Lisa Conte","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sheila Copps","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Joaquin A. Cottani","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Roberto de Saint-Malo","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Mike Espy","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Adel M. Fakeih","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Feng Yushu","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Reto Francioni","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Alexis R. Fries","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Aldo Fumagalli Romario" ,"");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Boris G. Fyodorov","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "M. Shafik Gabr","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ciro Ferreira Gomes" ,"");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Otto Granados","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Hanna Gronkiewicz-Waltz","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "J\u00fcrgen R. Grossmann","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "William J. Hague","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "William M. Haney","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "John B. Hess","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Danny Hillis","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "John A. Hood","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Anis Al Jallaf","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Emerson Kapaz","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Irina Khakamada"  ,"");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Wojciech J. Kostrzewa","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Aleksander Kwasniewski","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Michael Levi","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Eric Li Ka-Cheung","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Lim Hng Kiang","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Christine Loh","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Trevor Manuel","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Hans-Joachim Massenberg","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Jost A. Massenberg","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Francis Maude","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "John C. Mayo","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Brian McNamee","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Rajiv Mehrotra","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Mohd. Nadzmi Bin","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Masao Morita","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Isabel Mota","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Nkosana D. Moyo","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "John P. Mullen","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Stephen T. H. Ng","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Kazuhiko Nishi","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Tim Parker","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Andr\u00e9s Pastrana","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ebrahim Patel","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Jose Patricio","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Marco E. Polo","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Dickson Poon","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Alain Prestat","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Simon Rattle","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Steven Rattner","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Wolfgang H. Reichenberger","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Markus Rohrbasser","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ricardo B. Salinas Pliego","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Vir Sanghvi","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Stefan Schwarz","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sergei M. Shakhrai","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sim Wong-Hoo","" );

        makeMemberOfClass(ctx, LFT_class_of_1994, "Ramakrishna Sithanen","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Chartsiri Sophonpanich","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sarah Springman","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Cezary Stypulkowski","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sanae Takaichi","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Gloria L. Tan Climaco","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Carlos Tavares","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Supaluck Umpujh","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ben J. Verwaayen" ,"");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sohrab Vossoughi","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Marcus Wallenberg","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Wang Xuebing","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Roger de Weck","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Margrit Wieduwilt","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Peter A. Wuffli","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Grigory A. Yavlinsky","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Zhang Shon-Ying","" );



    }



    /**
     * Null actor or action returns null and writes nothing. Where is optional, and when is written
     * only if non-empty.
     */
    public static Long makeClump_actorActionWhereWhen(DSLContext ctx, String name, Long actor, Long action, Long where, String whenString) {
        if (actor==null) return null;
        if (action==null) return null;
        Long clump_nid = preloadKeylessNeuron(ctx, name, C_l37324541.NID_INST, action, C_l37324541.NID_ANNE);
        loadDefaultRelon(ctx, (byte) 9, clump_nid, C_l37324541.NID_R_ACTOR, actor);
        if (where!=null) loadDefaultRelon(ctx, (byte) 9, clump_nid, C_l37324541.NID_R_WHERE, where);
        if (whenString != null && whenString.length() > 0) {
            loadDefaultRelonToDate(ctx, (byte) 9, clump_nid, C_l37324541.NID_R_WHEN, whenString);
        }
        // Links actor to action with the clump as the target, so the clump can be reached from the
        // actor.
        loadDefaultRelon(ctx, (byte) 6, actor, action, clump_nid);
        return clump_nid;
    }


    /**
     * Membership is written both ways: the book lists the person as a member, and the person is a
     * member of the book.
     */
    public static Long makeNewPersonInEppysBlackBook(DSLContext ctx, Long bbnid, String name, String akaName) {
        Long person_nid = preloadPerson(ctx, name, akaName, C_l37324541.NID_PERSON,"");
        loadDefaultRelon(ctx, (byte) 3, bbnid, C_l37324541.NID_MEMBER, person_nid);
        loadDefaultRelon(ctx, (byte) 1, person_nid, C_l37324541.NID_MEMBER_OF, bbnid);
        return person_nid;
    }

    public static void actionMapper(DSLContext ctx,Long vb,Long reln_to_map, Long definedby,Long role_mapper1,Long m1val,Long role_mapper2,Long m2val) {
        // the role mappings share the txid of the defining relon
        long txid = loadDefaultRelon(ctx,(byte) 8, vb, C_l37324541.NID_DEFINES, reln_to_map);
        loadDefaultRelon(ctx,(byte) 8, vb, role_mapper1, m1val, txid);
        // The second role mapping is written only when both its role and its value are non-null.
        if (role_mapper2!=null && m2val!=null) {
            loadDefaultRelon(ctx, (byte) 8, vb, role_mapper2, m2val, txid);
        }

        loadDefaultRelon(ctx,(byte) 8, reln_to_map, C_l37324541.NID_ROLE_MAPPER_ACTION, vb);
        loadDefaultRelon(ctx,(byte) 8, reln_to_map, C_l37324541.NID_DEFINEDBY, definedby);

    }

    /**
     * Both mappings m1 and m2 are written unconditionally, unlike in actionMapper.
     */
    public static void beStateMapper(DSLContext ctx,Long state_nid,Long reln_to_map, Long betense,Long m1,Long m1val,Long m2,Long m2val){
        loadDefaultRelon(ctx,(byte) 8,reln_to_map , C_l37324541.NID_ROLE_MAPPER_BETENSE,betense);
        loadDefaultRelon(ctx,(byte) 8,reln_to_map , C_l37324541.NID_ROLE_MAPPER_BESTATE,state_nid);
        loadDefaultRelon(ctx,(byte) 8,state_nid,m1,m1val);
        loadDefaultRelon(ctx,(byte) 8,state_nid,m2,m2val);
        loadDefaultRelon(ctx,(byte) 8,state_nid,C_l37324541.NID_DEFINES,reln_to_map);
    }





    /**
     * Same as the String overload with an empty disambig. The nationality relation is added only
     * when a nationality is given.
     */
    public static Long preloadPerson(DSLContext ctx, String fullName, String name, Long parentClassNid, Long OPTIONALnationality) {
        Long person_nid = preloadPerson(ctx, fullName, name, parentClassNid, "");
        if (OPTIONALnationality != null) {
            loadDefaultRelon(ctx, (byte) 3, person_nid, C_l37324541.NID_NATIONALITY, OPTIONALnationality);
        }
        return person_nid;
    }

    public static Long preloadPerson(DSLContext ctx, String fullName, String name, Long parentClassNid, String disambig) {
        // An empty full name falls back to the short name. If both are empty, nothing is written
        // and null is returned.
        if ("".equals(fullName)) {
            fullName = name;
        }
        if ("".equals(fullName)) {
            return null;
        }
        String firstname = "";
        String lastname = "";
        // set when the first name is only an initial such as "J."
        Boolean bNONAMEALIAS = false;
        // The lookup key is the full name with disambig appended, so two people with the same name
        // but different disambig values become separate neurons. The same key is used when the
        // neuron is added to the helper below.
        Long pnid = NetworkParametersAnneBase.getInstance().inceptionHelper
                .getByStringAndClass(fullName + disambig, parentClassNid);
        if (pnid == null) {
            if (disambig != null) {
                pnid = preloadKeylessNeuron(ctx, fullName, C_l37324541.NID_INST, parentClassNid, C_l37324541.NID_ANNE, disambig);
            } else {
                pnid = preloadKeylessNeuron(ctx, fullName, C_l37324541.NID_INST, parentClassNid, C_l37324541.NID_ANNE);
            }
            NetworkParametersAnneBase.getInstance().inceptionHelper.add(fullName + disambig, parentClassNid, pnid);
        }
        // At most four parts are produced, so the last part keeps any remaining spaces. For
        // example, "Ann B. C. Cole" gives four parts, while a five-word name leaves its last two
        // words together in the final part.
        String[] arrOfStr = fullName.split(" ", 4);
        loadDefaultRelonToString(ctx, (byte) 1, pnid, C_l37324541.NID_NAME, fullName);
        // a trailing suffix is not treated as a name part
        Long nid_suffix = NeuronPerson.validSuffixText(arrOfStr[arrOfStr.length - 1]);
        if (nid_suffix != null) {
            loadDefaultRelon(ctx, (byte) 3, pnid, NeuronPerson.NID_SUFFIX, nid_suffix);
        }
        int skip = 0;
        if (nid_suffix != null) {
            skip = 1;
        }
        int maxNames = arrOfStr.length - skip;
        for (int a = 0; a < maxNames; a++) {
            String name_part = arrOfStr[a];
            Long nm = null;
            if (name_part.length() != 0 && !name_part.equals("")) {
                // A two-character part such as "B." counts as an initial. It gets no name neuron
                // and no first, middle or last relation. Only an initial in the first position
                // suppresses the first-and-last alias.
                if (name_part.length() == 2 && Character.isLetter(name_part.charAt(0)) && name_part.charAt(1) == '.') {
                    if (a == 0) {
                        bNONAMEALIAS = true;
                    }
                } else {
                    // During inception the name neuron is first looked up in the helper, so a name
                    // part shared by several people maps to one neuron.
                    if (NetworkParametersAnneBase.getInstance() != null && ANNE.getBlockchainProcessor().isInception()) {
                        Long test = NetworkParametersAnneBase.getInstance().inceptionHelper
                                .getByStringAndClass(name_part, C_l37324541.NID_NAME);
                        if (test != null) {
                            nm = test;
                        } else {
                            nm = getOrMakeKeylessNeuron(ctx, name_part, C_l37324541.NID_CLASS, C_l37324541.NID_NAME, C_l37324541.NID_ANNE);
                        }
                    } else {
                        nm = getOrMakeKeylessNeuron(ctx, name_part, C_l37324541.NID_CLASS, C_l37324541.NID_NAME, C_l37324541.NID_ANNE);
                        if (NetworkParametersAnneBase.getInstance() != null && ANNE.getBlockchainProcessor().isInception()) {
                            NetworkParametersAnneBase.getInstance().inceptionHelper.add(name_part, C_l37324541.NID_NAME, nm);
                        }
                    }
                    // With a single part, only a first name is set and lastname stays empty. The
                    // alias then becomes the name plus a trailing space, and it does not equal the
                    // full name.
                    if (a == 0) {
                        firstname = name_part;
                        loadDefaultRelon(ctx, (byte) 3, pnid, NeuronPerson.NID_FIRSTNAME, nm);
                    } else if (a == maxNames - 1) {
                        lastname = name_part;
                        loadDefaultRelon(ctx, (byte) 3, pnid, NeuronPerson.NID_LASTNAME, nm);
                    } else {
                        if (a <= 0 || a >= maxNames - 1) {
                            break;
                        }
                        loadDefaultRelon(ctx, (byte) 3, pnid, NeuronPerson.NID_MIDDLENAME, nm);
                    }
                    loadDefaultRelonToString(ctx, (byte) 1, nm, C_l37324541.NID_NAME, name_part);
                }
            }
        }
        // For "Ann B. Cole" this is "Ann Cole". It differs from the full name, so it is stored as
        // an AKA unless an alias already equals it.
        String firstAndLastName = firstname + " " + lastname;
        Boolean bDOFirstNameLastNameAlias = true;
        if (bNONAMEALIAS) {
            bDOFirstNameLastNameAlias = false;
        } else if (fullName.equals(firstAndLastName)) {
            bDOFirstNameLastNameAlias = false;
        }
        if (name.length() > 0) {
            // aliases are separated by '/'
            String[] arrOfNames = name.split("/", 10);
            for (int n = 0; n < arrOfNames.length; n++) {
                String namealias = arrOfNames[n];
                if (!namealias.equals("") && namealias.length() != 0) {
                    // When a suffix is present, no AKA strings are written at all, neither these
                    // aliases nor the first-and-last alias.
                    if (!namealias.equals(fullName) && nid_suffix == null) {
                        loadDefaultRelonToString(ctx, (byte) 1, pnid, C_l37324541.NID_AKA, namealias);
                    }
                    if (namealias.equals(firstAndLastName)) {
                        bDOFirstNameLastNameAlias = false;
                    }
                }
            }
        }
        // The first-and-last alias is added only when there is no leading initial and no suffix,
        // and when it repeats neither the full name nor a given alias.
        if (!bNONAMEALIAS && nid_suffix == null && bDOFirstNameLastNameAlias) {
            loadDefaultRelonToString(ctx, (byte) 1, pnid, C_l37324541.NID_AKA, firstAndLastName);
        }
        return pnid;
    }




    /**
     * Same as preloadNeuron, with an English language relation added to the new neuron.
     */
    public static Long preloadEngNeuron(DSLContext ctx,String name,Long nid, Long parentreln,Long parent,String pubKey) {
        Long newNid = preloadNeuron(ctx,name,nid,  parentreln, parent, pubKey);
        loadDefaultRelon(ctx, (byte) 1, newNid, C_l37324541.NID_LANG, C_l37324541.NID_LANG_ENGLISH);
        return newNid;
    }

    /**
     * Uses the given nid instead of creating one. Instance relations give ntype 1, and every other
     * relation gives 0.
     */
    public static Long preloadOwnerlessNeuron(DSLContext ctx,String name,Long nid, Long parentreln,Long parent,String pubKey) {
        byte ntype =  0;
        if (parentreln.equals(C_l37324541.NID_INST)) {
            ntype = 1;
        } else {
            ntype = 0;
        }
        byte origin = 2;
        // The emulated txids are seeded from the nid string, so a preload rerun yields the same
        // ids. Each one uses its own salt, which keeps the name, parent and second name txids
        // apart.
        Long txidname_emulated = C_k40093465.getSeededLongFromString(nid.toString() + "BEEMU");
        // The parent relation is written only when both parent and relation are present.
        if (parent != null && parentreln != null) {
            Long txidparent_emulated = C_k40093465.getSeededLongFromString(txidname_emulated.toString() + "BEPARENT");
            if (ANNE.getBlockchainProcessor().isLive()) {
                logger.trace("(preloadNeuron) txid:" + txidparent_emulated);
            }
            C_a25135519.insertBeParentRelonPreload(ctx, txidparent_emulated, nid, parentreln, parent);
        }
        Long txidname_emulated2 = C_k40093465.getSeededLongFromString(nid.toString() + "BEMU2");
        // The id returned here becomes the name reference of the neuron inserted next, so the name
        // relation must be written first.
        Long anbl_id = C_a25135519.insertBeNameRelonPreload(ctx, txidname_emulated2, nid, name);

        C_d03758502.insertNewNeuron_INCEPTION(nid,anbl_id,parent, nid, null, origin, ntype, (byte) 1, (byte) 0, Long.valueOf(0), null, Long.valueOf(0), 0);
        if (NetworkParametersAnneBase.getInstance() != null && ANNE.getBlockchainProcessor().isInception()) {
            NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, nid);
        }

        // A failed key registration is only printed. The neuron stays inserted and the nid is
        // still returned.
        try {
            C_r49007860.registerPubKeyAndNid(pubKey, nid);
        } catch (BurstException.NotCurrentlyValidException e) {
            e.printStackTrace();
        }
        return nid;
    }


}
