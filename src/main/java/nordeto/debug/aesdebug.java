/*
 * Holds the full source of a Java class as a text-block string, strips its comments and extra
 * whitespace with minify, and prints the one-line result to standard output. main runs one path:
 * the literal, then minify, then a single println. minify applies five regex passes in a fixed
 * order and then trims, and reordering the passes changes what gets removed. replacers is a
 * separate helper that renames an identifier across a source string through eight ordered regex
 * passes, printing the whole text after each pass and returning the last version. The methods
 * share no fields; each works only on the string handed to it.
 */
package nordeto.debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static and the class has no fields, so there is nothing to construct; each call
 * depends only on its string arguments, and console output is its one side effect.
 */
public class aesdebug {
    /**
     * args is never read; the input is the literal assigned just below, so changing what gets
     * minified means editing that text block and rerunning.
     */
    public static void main(String[] args){
        // Text block whose contents are a whole Java source file, with a Javadoc block comment,
        // line comments and commented-out statements, all of which minify removes. The closing
        // delimiter sits on its own line, so the value ends with a newline; that matters because
        // the line-comment pattern in minify only matches a // comment that has a newline after
        // it. Nothing in this text is compiled here: it is plain string data, and edits to it
        // change only the printed output.
        String content = """
package nordeto.neurons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.nhg.NeuronNode;
import nordeto.utils.RelonQueries;
import qualelix.db.sql.Db;
import nordeto.db.tables.records.BesRecord;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BEM is an optimization strategy on how to work with hierarchical graph data in a RDBMS relational table.
 * The BE dimension line of the neuron is calculated once and documented so it can be easily accessed in 
 * various queries when chasing data for a given neuron.  (inheritance etc)
 * 
 * For classification BE dimension ANNE will handle up to 14 gens (lvls).  If you have more than that then ur 
 * likely working with a calculated view of data, not using the intended classification BE method ANNE aims to use.
 * 
 * Typically when things are classified they are done within a subjective particular view.  There
 * are MANY views of how to organize data.   Any given view can be calculated.  We want to store the "BE" nature of 
 * neurons to classify them in as few lvls as possible and then be able to calculate all the potential alt trees.   
 * The lateral BE (alt BE) relons can help generate dynamic heirarchies.
 * A person may be a programmer but we don't classify them with a primary BE of "programmer".  They also may be a father,
 * or a rock collector.  These are calculated hierarchies from observation that we can generate on demand.
 * (give me a tree of all programmers)
 * 
 * The neuron has a parent of "person".  We store an addition TYPE_BE relon to "programmer".  (any reln for that RELON will suffice, EC.is, profession.. etc)
 * The primary TYPE_BE relon with a NID_INST reln points to the true parent class of "person".  This is a person.
 */
public class BEMCHASE {
   
    private static final Logger logger = LoggerFactory.getLogger(BEMCHASE.class);

    public static int addIfUnique(Long nid, List<Long>L1, List<Long>L2) {
        if(L1.indexOf(nid)==-1 && L2.indexOf(nid)==-1) {
            L1.add(nid);
            return -1;
        }
        return 0;
    }

    public static Collection<NarrRecord> chaseBranch(List<Long> be_nids, Byte[] types, int height, List<Long> existing_nids) {
        Collection<BesRecord> beRecords = RelonQueries.getBesRecords(be_nids);
        List<Long> parent_lines = new ArrayList<Long>();
        CheckList cl = CheckList.fromLongList(be_nids);

        //loop through each be_nids beRecord (their bem line)
        //document the nid in the checklist to ensure we have the BeRecord for it.
        //If we don't, we will generate it later.
        for (BesRecord b : beRecords) {
            Long this_nid = b.getNid();
            cl.markNid(this_nid);
            //List<Long> thisbemline = new ArrayList<Long>();
            BEMCHASE.addIfUnique(this_nid, parent_lines, existing_nids);
            Long be_nid = b.getBe();
            if (be_nid==null) continue;
            BEMCHASE.addIfUnique(be_nid, parent_lines, existing_nids);
            Long bem1 = b.getBem1();
            if (bem1==null) continue;
            BEMCHASE.addIfUnique(bem1, parent_lines, existing_nids);
            Long bem2 = b.getBem2();
            if (bem2==null) continue;
            BEMCHASE.addIfUnique(bem2, parent_lines, existing_nids);
            Long bem3 = b.getBem3();
            if (bem3==null) continue;
            BEMCHASE.addIfUnique(bem3, parent_lines, existing_nids);
            Long bem4 = b.getBem4();
            if (bem4==null) continue;
            BEMCHASE.addIfUnique(bem4, parent_lines, existing_nids);
            Long bem5 = b.getBem5();
            if (bem5==null) continue;
            BEMCHASE.addIfUnique(bem5, parent_lines, existing_nids);
            Long bem6 = b.getBem6();
            if (bem6==null) continue;
            BEMCHASE.addIfUnique(bem6, parent_lines, existing_nids);
            Long bem7 = b.getBem7();
            if (bem7==null) continue;
            BEMCHASE.addIfUnique(bem7, parent_lines, existing_nids);
            Long bem8 = b.getBem8();
            if (bem8==null) continue;
            BEMCHASE.addIfUnique(bem8, parent_lines, existing_nids);
            Long bem9 = b.getBem9();
            if (bem9==null) continue;
            BEMCHASE.addIfUnique(bem9, parent_lines, existing_nids);
            Long bem10 = b.getBem10();
            if (bem10==null) continue;
            BEMCHASE.addIfUnique(bem10, parent_lines, existing_nids);
            Long bem11 = b.getBem11();
            if (bem11==null) continue;
            BEMCHASE.addIfUnique(bem11, parent_lines, existing_nids);
            Long bem12 = b.getBem12();
            if (bem12==null) continue;
            BEMCHASE.addIfUnique(bem12, parent_lines, existing_nids);
        }

        List<Long> need_to_gen = cl.getAllUnchecked();
        if (need_to_gen.size()>0) {
            //logger.trace("need to generate "+need_to_gen.size()+" bem lines");
            for (int ng=0; ng < need_to_gen.size(); ng++) {
                List<Long> bemnids = BEMCHASE.genBEMRecord( need_to_gen.get(ng), true );

                //loop the list of goodies which are low on tree line to high..
                //(high be_lvl, to low be_lvl)
                //if we find a dupe, exit this loop and gen the next line.
                //logger.trace("processing "+bemnids.size()+" bem nids");
                for (int bn=0; bn < bemnids.size(); bn++) {
                    Long bemnid = bemnids.get(bn);
                    if (BEMCHASE.addIfUnique(bemnid, parent_lines, existing_nids)==-1) {
                        logger.trace("adding unique bemnid "+bemnid+" to parent lines list");
                        parent_lines.add(bemnid);
                    }
                    else break;
                }
                
            }
        }

        //finally chase the outs for all the nids AND their be lines.
        logger.trace("bemchase "+parent_lines.size()+" parent lines");
        Collection<NarrRecord> dbRecords = RelonQueries.getRelonsByFromsSchemas(parent_lines, types);
        if (dbRecords!=null) logger.trace("<<<<<< relons***** "+dbRecords.size());
        return dbRecords;
    }



   
    public static Collection<NarrRecord> chaseMulti(DSLContext ctx, List<NeuronNode> nObjs, List<Long> nids, Byte[] types) {
        Collection<BesRecord> beRecords = RelonQueries.getBesRecords(ctx, nids);
        List<Long> parent_lines = new ArrayList<Long>();
        CheckList cl = CheckList.fromLongList(nids);
            
        for (BesRecord b : beRecords) {
            Long this_nid = b.getNid();
            cl.markNid(this_nid);
            List<Long> thisbemline = new ArrayList<Long>();
            thisbemline.add(this_nid);
            if (parent_lines.indexOf(this_nid.longValue())==-1) parent_lines.add(this_nid);
            
            Long be_nid = b.getBe();
            if (be_nid==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(be_nid);
            if (parent_lines.indexOf(be_nid.longValue())==-1) parent_lines.add(be_nid);
            Long bem1 = b.getBem1();
            if (bem1==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem1);
            if (parent_lines.indexOf(bem1.longValue())==-1) parent_lines.add(bem1);
            Long bem2 = b.getBem2();
            if (bem2==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem2);
            if (parent_lines.indexOf(bem2.longValue())==-1) parent_lines.add(bem2);
            Long bem3 = b.getBem3();
            if (bem3==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem3);
            if (parent_lines.indexOf(bem3.longValue())==-1) parent_lines.add(bem3);
            Long bem4 = b.getBem4();
            if (bem4==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem4);
            if (parent_lines.indexOf(bem4.longValue())==-1) parent_lines.add(bem4);
            Long bem5 = b.getBem5();
            if (bem5==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem5);
            if (parent_lines.indexOf(bem5.longValue())==-1) parent_lines.add(bem5);
            Long bem6 = b.getBem6();
            if (bem6==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem6);
            if (parent_lines.indexOf(bem6.longValue())==-1) parent_lines.add(bem6);
            Long bem7 = b.getBem7();
            if (bem7==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem7);
            if (parent_lines.indexOf(bem7.longValue())==-1) parent_lines.add(bem7);
            Long bem8 = b.getBem8();
            if (bem8==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem8);
            if (parent_lines.indexOf(bem8.longValue())==-1) parent_lines.add(bem8);
            Long bem9 = b.getBem9();
            if (bem9==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem9);
            if (parent_lines.indexOf(bem9.longValue())==-1) parent_lines.add(bem9);
            Long bem10 = b.getBem10();
            if (bem10==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem10);
            if (parent_lines.indexOf(bem10.longValue())==-1) parent_lines.add(bem10);
            Long bem11 = b.getBem11();
            if (bem11==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem11);
            if (parent_lines.indexOf(bem11.longValue())==-1) parent_lines.add(bem11);
            Long bem12 = b.getBem12();
            if (bem12==null) {
                NeuronNode.setBemLine(nObjs, this_nid, thisbemline);
                continue;
            }
            thisbemline.add(bem12);
            if (parent_lines.indexOf(bem12.longValue())==-1) parent_lines.add(bem12);
        }

        List<Long> need_to_gen = cl.getAllUnchecked();
        if (need_to_gen.size()>0) {
            logger.trace("need to generate "+need_to_gen.size()+" bem lines");
            for (int ng=0; ng < need_to_gen.size(); ng++) {
                List<Long> bemnids = BEMCHASE.genBEMRecord(ctx, need_to_gen.get(ng), true );

                //loop the list of goodies which are low on tree line to high..
                //(high be_lvl, to low be_lvl)
                //if we find a dupe, exit this loop and gen the next line.
                logger.trace("processing "+bemnids.size()+" bem nids");
                for (int bn=0; bn < bemnids.size(); bn++) {
                    Long bemnid = bemnids.get(bn);
                    if (parent_lines.indexOf(bemnid.longValue())==-1) {
                        logger.trace("adding unique bemnid "+bemnid+" to parent lines list");
                        parent_lines.add(bemnid);
                    }
                    else break;
                }
                
            }
        }

        //finally chase the outs for all the nids AND their be lines.
        logger.trace("bemchase "+parent_lines.size()+" parent lines");
        Collection<NarrRecord> dbRecords = RelonQueries.getRelonsByFromsSchemas(ctx, parent_lines, types);
        if (dbRecords!=null) logger.trace("<<<<<< relons***** "+dbRecords.size());
        return dbRecords;
    }

   
    static public Collection<NarrRecord> getBEMRelons(DSLContext ctx, Long target_nid, Byte[] types, int height) {
        List<Long> froms = BEMCHASE.getOrMakeBEM(ctx, target_nid, true);
        return RelonQueries.getRelonsByFromsSchemas(ctx, froms, types);
    }


    
    static public List<Long> getOrMakeBEM_SOLO(Long nid, Boolean include_self) {
       BesRecord b = RelonQueries.getBesRecord(nid);
        if (b!=null) {
            List<Long> thisbemline = new ArrayList<Long>();
            Long this_nid = b.getNid(); 
            if (include_self==true) thisbemline.add(this_nid);
            Long be_nid = b.getBe();
            if (be_nid==null) return thisbemline;
            thisbemline.add(be_nid);
            Long bem1 = b.getBem1();
            if (bem1==null) return thisbemline;
            thisbemline.add(bem1);
            Long bem2 = b.getBem2();
            if (bem2==null) return thisbemline;
            thisbemline.add(bem2);
            Long bem3 = b.getBem3();
            if (bem3==null) return thisbemline;
            thisbemline.add(bem3);
            Long bem4 = b.getBem4();
            if (bem4==null) return thisbemline;
            thisbemline.add(bem4);
            Long bem5 = b.getBem5();
            if (bem5==null) return thisbemline;
            thisbemline.add(bem5);
            Long bem6 = b.getBem6();
            if (bem6==null) return thisbemline;
            thisbemline.add(bem6);
            Long bem7 = b.getBem7();
            if (bem7==null) return thisbemline;
            thisbemline.add(bem7);
            Long bem8 = b.getBem8();
            if (bem8==null) return thisbemline;
            thisbemline.add(bem8);
            Long bem9 = b.getBem9();
            if (bem9==null) return thisbemline;
            thisbemline.add(bem9);
            Long bem10 = b.getBem10();
            if (bem10==null) return thisbemline;
            thisbemline.add(bem10);
            Long bem11 = b.getBem11();
            if (bem11==null) return thisbemline;
            thisbemline.add(bem11);
            Long bem12 = b.getBem12();
            if (bem12==null) return thisbemline;
            thisbemline.add(bem12);

            //see if we can fix this. (only 1 neuron has no parent so this should be set)
            if (thisbemline.size()==1) {
                return BEMCHASE.genBEMRecord(nid, include_self);
            }
            return thisbemline;
        }

        return BEMCHASE.genBEMRecord(nid, include_self);
    }

    static public List<Long> getOrMakeBEM_SOLO(DSLContext ctx, Long nid, Boolean include_self) {
       BesRecord b = RelonQueries.getBesRecord(ctx, nid);
        if (b!=null) {
            List<Long> thisbemline = new ArrayList<Long>();
            Long this_nid = b.getNid(); 
            if (include_self==true) thisbemline.add(this_nid);
            Long be_nid = b.getBe();
            if (be_nid==null) return thisbemline;
            thisbemline.add(be_nid);
            Long bem1 = b.getBem1();
            if (bem1==null) return thisbemline;
            thisbemline.add(bem1);
            Long bem2 = b.getBem2();
            if (bem2==null) return thisbemline;
            thisbemline.add(bem2);
            Long bem3 = b.getBem3();
            if (bem3==null) return thisbemline;
            thisbemline.add(bem3);
            Long bem4 = b.getBem4();
            if (bem4==null) return thisbemline;
            thisbemline.add(bem4);
            Long bem5 = b.getBem5();
            if (bem5==null) return thisbemline;
            thisbemline.add(bem5);
            Long bem6 = b.getBem6();
            if (bem6==null) return thisbemline;
            thisbemline.add(bem6);
            Long bem7 = b.getBem7();
            if (bem7==null) return thisbemline;
            thisbemline.add(bem7);
            Long bem8 = b.getBem8();
            if (bem8==null) return thisbemline;
            thisbemline.add(bem8);
            Long bem9 = b.getBem9();
            if (bem9==null) return thisbemline;
            thisbemline.add(bem9);
            Long bem10 = b.getBem10();
            if (bem10==null) return thisbemline;
            thisbemline.add(bem10);
            Long bem11 = b.getBem11();
            if (bem11==null) return thisbemline;
            thisbemline.add(bem11);
            Long bem12 = b.getBem12();
            if (bem12==null) return thisbemline;
            thisbemline.add(bem12);

            //see if we can fix this. (only 1 neuron has no parent so this should be set)
            if (thisbemline.size()==1) {
                return BEMCHASE.genBEMRecord(ctx, nid, include_self);
            }
            return thisbemline;
        }

        return BEMCHASE.genBEMRecord(ctx, nid, include_self);
    }

   
    static public List<Long> getOrMakeBEM(DSLContext ctx, Long nid, Boolean include_self) {
       BesRecord b = RelonQueries.getBesRecord(ctx, nid);
        if (b!=null) {
            List<Long> thisbemline = new ArrayList<Long>();
            Long this_nid = b.getNid(); 
            if (include_self==true) thisbemline.add(this_nid);
            Long be_nid = b.getBe();
            if (be_nid==null) return thisbemline;
            thisbemline.add(be_nid);
            Long bem1 = b.getBem1();
            if (bem1==null) return thisbemline;
            thisbemline.add(bem1);
            Long bem2 = b.getBem2();
            if (bem2==null) return thisbemline;
            thisbemline.add(bem2);
            Long bem3 = b.getBem3();
            if (bem3==null) return thisbemline;
            thisbemline.add(bem3);
            Long bem4 = b.getBem4();
            if (bem4==null) return thisbemline;
            thisbemline.add(bem4);
            Long bem5 = b.getBem5();
            if (bem5==null) return thisbemline;
            thisbemline.add(bem5);
            Long bem6 = b.getBem6();
            if (bem6==null) return thisbemline;
            thisbemline.add(bem6);
            Long bem7 = b.getBem7();
            if (bem7==null) return thisbemline;
            thisbemline.add(bem7);
            Long bem8 = b.getBem8();
            if (bem8==null) return thisbemline;
            thisbemline.add(bem8);
            Long bem9 = b.getBem9();
            if (bem9==null) return thisbemline;
            thisbemline.add(bem9);
            Long bem10 = b.getBem10();
            if (bem10==null) return thisbemline;
            thisbemline.add(bem10);
            Long bem11 = b.getBem11();
            if (bem11==null) return thisbemline;
            thisbemline.add(bem11);
            Long bem12 = b.getBem12();
            if (bem12==null) return thisbemline;
            thisbemline.add(bem12);

            //see if we can fix this. (only 1 neuron has no parent so this should be set)
            if (thisbemline.size()==1) {
                return BEMCHASE.genBEMRecord(ctx, nid, include_self);
            }
            return thisbemline;
        }

        return BEMCHASE.genBEMRecord(ctx, nid, include_self);
    }
    static public List<Long> getOrMakeBEM(Long nid, Boolean include_self) {
       BesRecord b = RelonQueries.getBesRecord(nid);
        if (b!=null) {
            List<Long> thisbemline = new ArrayList<Long>();
            Long this_nid = b.getNid(); 
            if (include_self==true) thisbemline.add(this_nid);
            Long be_nid = b.getBe();
            if (be_nid==null) return thisbemline;
            thisbemline.add(be_nid);
            Long bem1 = b.getBem1();
            if (bem1==null) return thisbemline;
            thisbemline.add(bem1);
            Long bem2 = b.getBem2();
            if (bem2==null) return thisbemline;
            thisbemline.add(bem2);
            Long bem3 = b.getBem3();
            if (bem3==null) return thisbemline;
            thisbemline.add(bem3);
            Long bem4 = b.getBem4();
            if (bem4==null) return thisbemline;
            thisbemline.add(bem4);
            Long bem5 = b.getBem5();
            if (bem5==null) return thisbemline;
            thisbemline.add(bem5);
            Long bem6 = b.getBem6();
            if (bem6==null) return thisbemline;
            thisbemline.add(bem6);
            Long bem7 = b.getBem7();
            if (bem7==null) return thisbemline;
            thisbemline.add(bem7);
            Long bem8 = b.getBem8();
            if (bem8==null) return thisbemline;
            thisbemline.add(bem8);
            Long bem9 = b.getBem9();
            if (bem9==null) return thisbemline;
            thisbemline.add(bem9);
            Long bem10 = b.getBem10();
            if (bem10==null) return thisbemline;
            thisbemline.add(bem10);
            Long bem11 = b.getBem11();
            if (bem11==null) return thisbemline;
            thisbemline.add(bem11);
            Long bem12 = b.getBem12();
            if (bem12==null) return thisbemline;
            thisbemline.add(bem12);

            //see if we can fix this. (only 1 neuron has no parent so this should be set)
            if (thisbemline.size()==1) {
                return BEMCHASE.genBEMRecord(nid, include_self);
            }
            return thisbemline;
        }

        return BEMCHASE.genBEMRecord(nid, include_self);
    }

   
    static public Boolean isChildOfClass(DSLContext ctx, Long test_nid, Long class_nid) {
        List<Long> lineage_nids = BEMCHASE.getOrMakeBEM(ctx, test_nid, false);
        
        //test class_nid for inclusion in bem list.
        if (lineage_nids.contains(class_nid)==true) return true;
        else return false;
    }

    static public Boolean isChildOfClass(Long test_nid, Long class_nid) {
        List<Long> lineage_nids =  Db.useDSLContext(ctx->{
            return BEMCHASE.getOrMakeBEM(ctx, test_nid, false);
        });
    
        //test class_nid for inclusion in bem list.
        if (lineage_nids.contains(class_nid)==true) return true;
        else return false;
    }
    
    static public Boolean isChildClassOfClass(DSLContext ctx, Long test_nid, Long class_nid) {
        List<Long> lineage_nids = BEMCHASE.getOrMakeBEM(ctx, test_nid, false);

        //test class_nid for inclusion in bem list.
        if (lineage_nids.contains(class_nid)==true) {
            if (RelonQueries.isClass(test_nid)==true) return true;
            return false;
        }

        else return false;
    }

   
    static List<Long> genBEMRecord (DSLContext ctx, Long nid, Boolean include_self) {
        List<Long> beline_nids = new ArrayList<Long>();
        if (include_self==true) beline_nids.add(nid);

        int genmaxsafety = 14;  //if a self-referencing be line slips in..
        
        Long bem_nid=nid;
        Long bem_be=null;
        Long bem1=null;
        Long bem2=null;
        Long bem3=null;
        Long bem4=null;
        Long bem5=null;
        Long bem6=null;
        Long bem7=null;
        Long bem8=null;
        Long bem9=null;
        Long bem10=null;
        Long bem11=null;
        Long bem12=null;

        for (int g = 0; g < genmaxsafety; g++) {
            NeuronsRecord nObj = RelonQueries.getNeuron(ctx, nid);
            if (nObj==null) break;
            Long beThis = nObj.getBe();
            if (g==0 && beThis==null) return beline_nids;   //don't gen a BEM for a neuron with no parent.
            if (beThis==null || beThis.longValue()==0) break;
            if (g==0) bem_be = beThis;
            else if (g==1) bem1 = beThis;
            else if (g==2) bem2 = beThis;
            else if (g==3) bem3 = beThis;
            else if (g==4) bem4 = beThis;
            else if (g==5) bem5 = beThis;
            else if (g==6) bem6 = beThis;
            else if (g==7) bem7 = beThis;
            else if (g==8) bem8 = beThis;
            else if (g==9) bem9 = beThis;
            else if (g==10) bem10 = beThis;
            else if (g==11) bem11 = beThis;
            else if (g==12) bem12 = beThis;
            beline_nids.add(beThis);
            nid = beThis;
        }

        if (bem_be==null || bem_be.longValue()==0) return beline_nids;   //dont create a bem if we have no parent.

        RelonQueries.insertBem(ctx, bem_nid, bem_be, bem1, bem2, bem3, bem4, bem5, bem6, bem7, bem8, bem9, bem10, bem11, bem12);
        //logger.info("insert bem line for nid "+bem_nid+", "+beline_nids.size()+"  nids");
        return beline_nids;
    }

    

    static List<Long> genBEMRecord (Long nid, Boolean include_self) {
        List<Long> beline_nids = new ArrayList<Long>();
        if (include_self==true) beline_nids.add(nid);

        int genmaxsafety = 14;  //if a self-referencing be line slips in..
        
        Long bem_nid=nid;
        Long bem_be=null;
        Long bem1=null;
        Long bem2=null;
        Long bem3=null;
        Long bem4=null;
        Long bem5=null;
        Long bem6=null;
        Long bem7=null;
        Long bem8=null;
        Long bem9=null;
        Long bem10=null;
        Long bem11=null;
        Long bem12=null;

        for (int g = 0; g < genmaxsafety; g++) {
            NeuronsRecord nObj = RelonQueries.getNeuron(nid);
            if (nObj==null) break;
            Long beThis = nObj.getBe();
            if (g==0 && beThis==null) return beline_nids;   //don't gen a BEM for a neuron with no parent.
            if (beThis==null || beThis.longValue()==0) break;
            if (g==0) bem_be = beThis;
            else if (g==1) bem1 = beThis;
            else if (g==2) bem2 = beThis;
            else if (g==3) bem3 = beThis;
            else if (g==4) bem4 = beThis;
            else if (g==5) bem5 = beThis;
            else if (g==6) bem6 = beThis;
            else if (g==7) bem7 = beThis;
            else if (g==8) bem8 = beThis;
            else if (g==9) bem9 = beThis;
            else if (g==10) bem10 = beThis;
            else if (g==11) bem11 = beThis;
            else if (g==12) bem12 = beThis;
            beline_nids.add(beThis);
            nid = beThis;
        }

        if (bem_be==null || bem_be.longValue()==0) return beline_nids;   //dont create a bem if we have no parent.

        RelonQueries.insertBem_SOLO(bem_nid, bem_be, bem1, bem2, bem3, bem4, bem5, bem6, bem7, bem8, bem9, bem10, bem11, bem12);
        //logger.info("insert bem line for nid "+bem_nid+", "+beline_nids.size()+"  nids");
        return beline_nids;
    }
}
""";

        // Strings are immutable, so the result is reassigned; from here content holds a single
        // line with comments gone, whitespace runs cut to one space, and no spaces next to braces
        // or semicolons.
        content = minify(content);

        // println adds the only line break in the output, because minify has already folded every
        // newline of the source into a space or removed it beside a brace or semicolon.
        System.out.println(content);
    }





    private static String minify(String code) {
        // Remove block comments
        code = code.replaceAll("/\\*[^*]*\\*+(?:[^/*][^*]*\\*+)*/", "");
        
        // Remove single-line comments
        code = code.replaceAll("//.*?\\n", "\n");
        
        // Collapse runs of whitespace into a single space
        code = code.replaceAll("\\s+", " ");
        
        // Remove spaces around opening and closing braces
        code = code.replaceAll("\\s*\\{\\s*", "{");
        // Spaces on both sides of a closing brace go, so "x; } else {" becomes "x;}else{". Traced
        // end to end on "a {\n  b; // c\n}\n": the line pass, whose . never crosses a newline so
        // each match ends at its own line, gives "a {\n  b; \n}\n"; collapsing gives "a { b; } ";
        // the opening-brace pass gives "a{b; } "; this pass gives "a{b;}"; and the semicolon pass
        // and trim leave it unchanged.
        code = code.replaceAll("\\s*\\}\\s*", "}");
        
        // Remove spaces around semicolons
        code = code.replaceAll("\\s*;\\s*", ";");

        // A space can survive at either end only when the text starts or ends with something other
        // than a brace or semicolon, and trim drops it; for the literal in main it changes
        // nothing, since that text starts with "package" and ends at a closing brace.
        return code.trim();
    }

    /**
     * Renames oldName to newName in a Java source string through eight regex passes, going from
     * narrow to broad: class and interface declarations, imports, method declarations, call sites,
     * then plain occurrences, ending with every whole-word match. oldName is spliced into each
     * pattern unescaped, so characters such as . or $ in it act as regex syntax. newName is read
     * as replacement text in every pass, in both the function forms and String.replaceAll, so a $
     * or backslash in it is taken as a group reference or an escape. The examples below use
     * oldName "Foo" and newName "Bar".
     */
    public static String replacers(String content, String oldName, String newName){
        // Replace class definitions (class name, not within imports or other locations)
        String classDefinitionAndImplementationRegex = "\\b(?:public|protected|private|abstract|final|class)\\s+("+oldName+"\\b)(?=\\s*(?:implements\\s+|extends\\s+|\\{))";
        // Matches a modifier or the class keyword, whitespace, then the name, with a lookahead for
        // implements, extends or an opening brace that is checked but not consumed. On "public
        // class Foo extends Base {" the match is "class Foo", because public is followed by class
        // rather than by the name, and the line becomes "public class Bar extends Base {". A
        // declaration with type parameters, such as "class Foo<T> {", has < after the name and is
        // left for the later passes.
        Pattern classDefPattern = Pattern.compile(classDefinitionAndImplementationRegex);
        Matcher classDefMatcher = classDefPattern.matcher(content);
        // The function receives each match in turn and returns its replacement; the matcher copies
        // the text between matches unchanged, so only the matched keyword-and-name span can
        // change.
        content = classDefMatcher.replaceAll(matcher -> {
            String matched = matcher.group();
            return matched.replace(oldName, newName);
        });
        // Every pass prints the whole text, so one call writes it to standard output eight times,
        // and each print shows what that pass alone changed.
        System.out.println(content);

        // Replace interface definitions
        String interfaceDefinitionRegex = "\\b(?:public|protected|private|abstract|interface)\\s+"+oldName+"\\s*\\{";
        // The name must be followed only by optional whitespace and an opening brace. The brace is
        // part of the match and survives because replace swaps only the name, so "public interface
        // Foo {" becomes "public interface Bar {", while "interface Foo extends Base {" does not
        // match here.
        Pattern interfaceDefPattern = Pattern.compile(interfaceDefinitionRegex);
        Matcher interfaceDefMatcher = interfaceDefPattern.matcher(content);
        content = interfaceDefMatcher.replaceAll(matcher -> {
            String matched = matcher.group();
            return matched.replace(oldName, newName);
        });
        System.out.println(content);

            // Replace class names in imports.
        String importStatementRegex = "import\\s+\\w+(?:\\.\\w+)*\\."+oldName+";";
        // Matches a dotted import that ends exactly in .Foo; with no space before the semicolon,
        // so "import a.b.Foo;" becomes "import a.b.Bar;". Wildcard imports like "import a.b.*;"
        // and static imports like "import static a.b.Foo.run;" do not match, because the name must
        // be the last segment and the word static followed by a space cannot be read as part of
        // the dotted path.
        Pattern importPattern = Pattern.compile(importStatementRegex);
        Matcher importMatcher = importPattern.matcher(content);
        content = importMatcher.replaceAll(matcher -> {
            String matched = matcher.group();
            return matched.replace(oldName, newName);
        });
        System.out.println(content);

        // Replace method definitions named oldName
        String functionDefinitionRegex = "\\b(?:public|protected|private|static|final|void|\\w+\\s+)+\\b"+oldName+"\\b\\s*\\(";
        // Matches a run of one or more modifiers, void, or any word followed by whitespace, then
        // the name and an opening parenthesis. Because any word plus whitespace counts, return
        // types match, and so do statements like "return Foo(x)" and "new Foo()", so this pass
        // also renames those calls and constructor calls.
        Pattern functionDefPattern = Pattern.compile(functionDefinitionRegex);
        Matcher functionDefMatcher = functionDefPattern.matcher(content);
        // The replacement is built by index instead of with replace, which would also rename a
        // return type that shares the name.
        content = functionDefMatcher.replaceAll(matcher -> {
            String matched = matcher.group();
            // lastIndexOf picks the name just before the parenthesis, not an earlier return type
            // spelled the same way. For "public static Foo Foo(", at is 18, so the result is
            // "public static Foo " plus "Bar" plus "(", and the return type is kept.
            int at = matched.lastIndexOf(oldName);
            return matched.substring(0, at) + newName + matched.substring(at + oldName.length());
        });
        System.out.println(content);

        // Replace calls to oldName
        String functionCallRegex = "\\b"+oldName+"\\b\\s*\\(";
        // Any whole-word Foo followed by optional whitespace and "(" counts as a call here, so
        // "obj.Foo (1)" becomes "obj.Bar (1)"; the word boundaries leave names such as getFoo( and
        // Foo2( untouched.
        Pattern functionCallPattern = Pattern.compile(functionCallRegex);
        Matcher functionCallMatcher = functionCallPattern.matcher(content);
        content = functionCallMatcher.replaceAll(matcher -> {
            String matched = matcher.group();
            return matched.replace(oldName, newName);
        });
        System.out.println(content);

        // Replace standalone names followed by a dot, whitespace or end of input
        content = content.replaceAll("(?<![a-zA-Z0-9])(?<!class\\s)(?<!\\w)"+oldName+"(?=\\.|\\s|$)", newName);
        // The text printed here has been through the standalone pass just above. A Foo with no
        // letter, digit, underscore or "class " before it changes when a dot, whitespace or the
        // end of input follows, so "Foo.run()" and "Foo x" are renamed, while "Foo;" and "(Foo)"
        // wait for the final pass.
        System.out.println(content);

        // Replace occurrences not preceded by an alphanumeric character or "class "
        content = content.replaceAll("(?<![a-zA-Z0-9])(?<!class\\s)"+oldName+"(?<![a-zA-Z0-9])", newName);
        System.out.println(content);
    
        // Replace any remaining whole-word occurrences
        content = content.replaceAll("\\b"+oldName+"\\b", newName);
        // The text printed here reflects the final whole-word pass. It changes every Foo that has
        // non-word characters on both sides, wherever it appears, including comments and string
        // literals, as in "Foo;", "(Foo)", "Foo<T>" and "Foo[]". The word boundaries still leave
        // longer identifiers such as FooBar and my_Foo alone.
        System.out.println(content);

        // Returns the text after all eight passes, the same string the last println showed.
        return content;
        
    }
}
