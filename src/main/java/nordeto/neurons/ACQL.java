/*
 * Registers the ACQL vocabulary as concepts through EarlyConcepts.pln, then describes four
 * external functions as step chains written with EarlyConcepts.ldr. Every id is a static Long
 * derived from its own name string by NidUtils.getSeededLongFromString, so the same names give the
 * ids used in both phases. onetimeACQL_load writes everything through one DSLContext. The concepts
 * are registered before any ldr chain names them. It reads only the __SYSBRAIN parent and the _n0
 * to _n7 members from the EarlyConcepts instance it receives.
 */
package nordeto.neurons;

import nordeto.neurons.loaders.EarlyConcepts;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import org.jooq.DSLContext;

/**
 * Holds only static ids and one static loader, so no instance is needed.
 */
public class ACQL {
// ACQL functions
public static Long ACQL_FUNCT = NidUtils.getSeededLongFromString("ACQL_FUNCT");
/**
 * The four function concepts registered below take ACQL_EXTERNAL_FUNCT as their parent, while
 * ACQL_INTERNAL_FUNCT is registered here with no children.
 */
public static Long ACQL_EXTERNAL_FUNCT = NidUtils.getSeededLongFromString("ACQL_EXTERNAL_FUNCT");
public static Long ACQL_INTERNAL_FUNCT = NidUtils.getSeededLongFromString("ACQL_INTERNAL_FUNCT");
/**
 * These command ids appear as step values in the ldr chains: SETPARAM follows each input, and
 * FIRE_BRIDGE then RETURN_VALUE close every chain.
 */
public static Long ACQL_CMD_FIRE_BRIDGE = NidUtils.getSeededLongFromString("ACQL_CMD_FIRE_BRIDGE");
public static Long ACQL_CMD_SETPARAM = NidUtils.getSeededLongFromString("ACQL_CMD_SETPARAM");
public static Long ACQL_CMD_SETPARAM_WITH_RETURN = NidUtils.getSeededLongFromString("ACQL_CMD_SETPARAM_WITH_RETURN");
public static Long ACQL_CMD_SETPARAM_WITH_VALUE = NidUtils.getSeededLongFromString("ACQL_CMD_SETPARAM_WITH_VALUE");
public static Long ACQL_CMD_RETURN_LAST_PARAM = NidUtils.getSeededLongFromString("ACQL_CMD_RETURN_LAST_PARAM");
public static Long ACQL_CMD_RETURN_VALUE = NidUtils.getSeededLongFromString("ACQL_CMD_RETURN_VALUE");

// ACQL properties
public static Long ACQL_P1 = NidUtils.getSeededLongFromString("ACQL_P1");
/**
 * Parameter slots that a SETPARAM step targets; the chains below fill P1 and, for two-input
 * functions, P2.
 */
public static Long ACQL_P2 = NidUtils.getSeededLongFromString("ACQL_P2");
public static Long ACQL_P3 = NidUtils.getSeededLongFromString("ACQL_P3");
public static Long ACQL_P4 = NidUtils.getSeededLongFromString("ACQL_P4");
public static Long ACQL_P5 = NidUtils.getSeededLongFromString("ACQL_P5");
public static Long ACQL_P6 = NidUtils.getSeededLongFromString("ACQL_P6");
public static Long ACQL_P7 = NidUtils.getSeededLongFromString("ACQL_P7");
public static Long ACQL_P8 = NidUtils.getSeededLongFromString("ACQL_P8");
public static Long ACQL_P9 = NidUtils.getSeededLongFromString("ACQL_P9");
public static Long ACQL_P10 = NidUtils.getSeededLongFromString("ACQL_P10");
public static Long ACQL_P11 = NidUtils.getSeededLongFromString("ACQL_P11");
public static Long ACQL_P12 = NidUtils.getSeededLongFromString("ACQL_P12");
/**
 * Input-kind ids that open each three-step input group in a chain.
 */
public static Long ACQL_nidInput = NidUtils.getSeededLongFromString("ACQL_nidInput");
public static Long ACQL_strInput = NidUtils.getSeededLongFromString("ACQL_strInput");
public static Long ACQL_intInput = NidUtils.getSeededLongFromString("ACQL_intInput");

// ACQL functions
public static Long ACQL_FUNCT_isEqual = NidUtils.getSeededLongFromString("ACQL_FUNCT_isEqual");
/**
 * Function concept ids that the loader attaches under ACQL_EXTERNAL_FUNCT and gives a step chain.
 */
public static Long ACQL_FUNCT_getName = NidUtils.getSeededLongFromString("ACQL_FUNCT_getName");
public static Long ACQL_FUNCT_reverse = NidUtils.getSeededLongFromString("ACQL_FUNCT_reverse");
public static Long ACQL_FUNCT_getCharAtPos = NidUtils.getSeededLongFromString("ACQL_FUNCT_getCharAtPos");

/**
 * Needs ECS already populated, because its __SYSBRAIN and _n0 to _n7 members are read for every
 * row; the rows go out in the written order through ctx.
 */
public static void onetimeACQL_load(EarlyConcepts ECS, DSLContext ctx) {
// Arguments are the display name, the id, NID_CLASS, the parent concept and an empty trailing
// string, the same shape for every call in this method.
EarlyConcepts.pln(ctx, "ACQL::FUNCT", ACQL_FUNCT, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::EXTERNAL_FUNCT", ACQL_EXTERNAL_FUNCT, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::INTERNAL_FUNCT", ACQL_INTERNAL_FUNCT, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::CMD_FIRE_BRIDGE", ACQL_CMD_FIRE_BRIDGE, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::CMD_SETPARAM", ACQL_CMD_SETPARAM, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::CMD_SETPARAM_WITH_RETURN", ACQL_CMD_SETPARAM_WITH_RETURN, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::CMD_SETPARAM_WITH_VALUE", ACQL_CMD_SETPARAM_WITH_VALUE, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::CMD_RETURN_LAST_PARAM", ACQL_CMD_RETURN_LAST_PARAM, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::CMD_RETURN_VALUE", ACQL_CMD_RETURN_VALUE, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");

EarlyConcepts.pln(ctx, "ACQL::p1", ACQL_P1, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p2", ACQL_P2, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p3", ACQL_P3, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p4", ACQL_P4, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p5", ACQL_P5, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p6", ACQL_P6, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p7", ACQL_P7, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p8", ACQL_P8, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p9", ACQL_P9, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p10", ACQL_P10, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p11", ACQL_P11, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::p12", ACQL_P12, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::nidInput", ACQL_nidInput, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");
EarlyConcepts.pln(ctx, "ACQL::strInput", ACQL_strInput, AnneConstants.NID_CLASS, ECS.__SYSBRAIN,"");


// These four use ACQL_EXTERNAL_FUNCT as parent instead of __SYSBRAIN, which puts them one level
// below the registered class concepts.
EarlyConcepts.pln(ctx, "ACQL::isEqual", ACQL_FUNCT_isEqual, AnneConstants.NID_CLASS, ACQL_EXTERNAL_FUNCT,"");
EarlyConcepts.pln(ctx, "ACQL::getName", ACQL_FUNCT_getName, AnneConstants.NID_CLASS, ACQL_EXTERNAL_FUNCT,"");
EarlyConcepts.pln(ctx, "ACQL::reverse", ACQL_FUNCT_reverse, AnneConstants.NID_CLASS, ACQL_EXTERNAL_FUNCT,"");
EarlyConcepts.pln(ctx, "ACQL::getCharAtPos", ACQL_FUNCT_getCharAtPos, AnneConstants.NID_CLASS, ACQL_EXTERNAL_FUNCT,"");


// "ACQL::isEqual" REQUIRES as HAS-PART
// recall LDR params: TYPE, FNCT, PARAM, VAL
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_isEqual, ECS._n0, ACQL_strInput);
// Each input takes three steps, the input kind, CMD_SETPARAM and the target slot, so this first
// group sends a string into P1.
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_isEqual, ECS._n1, ACQL_CMD_SETPARAM);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_isEqual, ECS._n2, ACQL_P1);

// The second group repeats the pattern under _n3 to _n5, sending another string into P2.
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_isEqual, ECS._n3, ACQL_strInput);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_isEqual, ECS._n4, ACQL_CMD_SETPARAM);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_isEqual, ECS._n5, ACQL_P2);

// Once both inputs are set, the bridge fires and the value returns, so a two-input chain is 3 + 3
// + 2 = 8 steps ending at _n7.
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_isEqual, ECS._n6, ACQL_CMD_FIRE_BRIDGE);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_isEqual, ECS._n7, ACQL_CMD_RETURN_VALUE);


// "ACQL::getName" REQUIRES as HAS-PART
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getName, ECS._n0, ACQL_nidInput);

// One input group sends a nid into P1, so this chain is 3 + 2 = 5 steps ending at _n4.
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getName, ECS._n1, ACQL_CMD_SETPARAM);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getName, ECS._n2, ACQL_P1);

EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getName, ECS._n3, ACQL_CMD_FIRE_BRIDGE);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getName, ECS._n4, ACQL_CMD_RETURN_VALUE);

// "ACQL::reverse" REQUIRES as HAS-PART
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_reverse, ECS._n0, ACQL_nidInput);

// Same five-step shape as getName: a nid into P1, then fire and return.
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_reverse, ECS._n1, ACQL_CMD_SETPARAM);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_reverse, ECS._n2, ACQL_P1);

EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_reverse, ECS._n3, ACQL_CMD_FIRE_BRIDGE);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_reverse, ECS._n4, ACQL_CMD_RETURN_VALUE);

// "ACQL::getCharAtPos" REQUIRES as HAS-PART
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getCharAtPos, ECS._n0, ACQL_strInput);

// Uses isEqual's eight-step layout, but the second group carries an integer input.
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getCharAtPos, ECS._n1, ACQL_CMD_SETPARAM);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getCharAtPos, ECS._n2, ACQL_P1);

// The intInput group fills P2 alongside the string in P1.
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getCharAtPos, ECS._n3, ACQL_intInput);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getCharAtPos, ECS._n4, ACQL_CMD_SETPARAM);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getCharAtPos, ECS._n5, ACQL_P2);

EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getCharAtPos, ECS._n6, ACQL_CMD_FIRE_BRIDGE);
EarlyConcepts.ldr(ctx, (byte) 8, ACQL_FUNCT_getCharAtPos, ECS._n7, ACQL_CMD_RETURN_VALUE);

}


}
