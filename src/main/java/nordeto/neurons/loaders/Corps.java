/*
 * Seeds a graph store through a jOOQ DSLContext with the organization vocabulary: legal entities,
 * companies and their name suffixes, business classifications, corporate subtypes, schools, sports
 * and competitions, plus a few sample organizations, people and events. load is the single entry
 * point and calls static DefaultNeuronLoad helpers in a fixed order, because later calls take ids
 * returned by earlier ones. It reads ids that must already be set on PreloadVars and
 * EarlyConcepts, and writes many of the ids it creates back into PreloadVars for other code. It
 * also keeps two ids on the instance, which makeMedSchool and setBoardMemberDual need, so those
 * helpers work only after load has run.
 */
package nordeto.neurons.loaders;

import nordeto.net.INCEPTIONHELPER;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.PreloadVars;

import org.jooq.DSLContext;

/**
 * Holds the collaborators given to the constructor and the two class ids that load records for the
 * helper methods below; run load on an instance before calling its helpers.
 */
public class Corps {

    /**
     * Shared id registry used in both directions: load reads ids that must be set before it runs
     * (entity, logo, icon, abbreviation, image formats, places, currency, alias keys) and stores
     * many of the organization ids it creates here.
     */
    PreloadVars pvs=null;
    /**
     * Supplies concept and relation-role ids (non-living, is, general property class, role keys)
     * and the makeAka and makeAltBe helpers used throughout load.
     */
    EarlyConcepts ECS=null;
	/**
	 * Both stay null until load runs. medicalSchool is the class id that makeMedSchool uses as
	 * both type and relation key, and board_member_nid is the relation key for setBoardMemberDual.
	 */
	Long medicalSchool,board_member_nid;

	INCEPTIONHELPER inceptionHelper=null;

	/**
	 * Only stores the references; nothing is written to the database until load is called.
	 */
	public Corps(EarlyConcepts ECS, PreloadVars pvs, INCEPTIONHELPER inceptionHelper) {
		this.ECS=ECS; this.pvs=pvs;this.inceptionHelper=inceptionHelper;
		
	}

	/**
	 * Runs the whole seed in one pass. Each helper returns a Long id, either a node id or, for
	 * some relation calls, a transaction id, and these ids are threaded into later calls. A block
	 * therefore cannot move above the call whose id it uses, and pvs fields must be assigned
	 * before the lines that read them back.
	 */
	public void load(DSLContext ctx){
      // BIZ STUFF HERE
        pvs.legal_entity = DefaultNeuronLoad.preloadNeuron(ctx,"chair of the board", NidUtils.getSignedLong("7773629843403304136"), AnneConstants.NID_CLASS, ECS.ec_nonliving,"24768d9e782fb6756da20b3924d652edb406bcdcd051188b3758d5ff7ef68433");
		// preloadNeuron takes a label, a fixed id parsed from a decimal string by
		// NidUtils.getSignedLong, the kind (class here), the parent id and a hex string. The
		// thinktank id kept in pvs is reused below as an alternate type for a sample organization.
		pvs.thinktank = DefaultNeuronLoad.preloadNeuron(ctx,"thinktank", NidUtils.getSignedLong("7777326635050413572"), AnneConstants.NID_CLASS, ECS.ec_nonliving,"92216fedbb3a847f6c36d860f2ad4a0e290c1e3fa97b242db504cc39d1c10a50");
		// Kept on the instance rather than in pvs because setBoardMemberDual reads it as its
		// relation key.
		board_member_nid=DefaultNeuronLoad.preloadNeuron(ctx,"board member", NidUtils.getSignedLong("7777286757638819023"), AnneConstants.NID_CLASS, ECS.ec_nonliving,"8b860ab47ea2d83c6b0a94eab26f5a3e851475bba9849989f83da1b38fede142");
	
		// Parented under pvs.entity_nid, so that id must be set before load. The class is held
		// only in a local, and the company class below is built on it.
		Long legal_entity = DefaultNeuronLoad.preloadNeuron(ctx,"legal entity", NidUtils.getSignedLong("7777212189219449042"), AnneConstants.NID_CLASS, pvs.entity_nid,"06d5527d815646e980d4ced382b02c4c276271ad9070168ac7f6b02a78f23268");

		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 0,legal_entity,ECS._gt_nid,ECS._gt_owner_collab);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 0,legal_entity,ECS._inst_gt_nid,	ECS._gt_owner_only);
		// Pairs pvs.logo_nid with the image class on the legal entity class; the sample company
		// logos later in load are attached using pvs.logo_nid as their relation.
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,legal_entity,pvs.logo_nid,AnneConstants.NID_IMG);


      // The company class gets the constant NID_COMPANY as its id, and its return value is
      // discarded, so everything below refers to it through that constant. It needs the legal
      // entity id from above as its parent.
      DefaultNeuronLoad.preloadNeuron(ctx,"company", AnneConstants.NID_COMPANY, AnneConstants.NID_CLASS, legal_entity,"e3da5da4be35c612d0ccd42337855c8ed3bb89b01ec23b1d7d8552172ce34b39");
		// The two escapes form one surrogate pair, so the stored icon string is a single
		// character.
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 0,AnneConstants.NID_COMPANY,pvs.unicode_ico,"\uD83C\uDFE2");

		// Each makeAka call adds one alternate name to the company class; these are words that
		// commonly appear in organization names.
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"org");

		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"incorporated");
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"inc");
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"group");
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"limited");
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"association");
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"pt");

		// company suffixes with their abbreviations
		
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"assoc");
		// Each suffix is written twice: the lowercase form as an alias and the display form as an
		// abbreviation string. For example, co is added as an alias and Co. as the abbreviation
		// text.
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 1,AnneConstants.NID_COMPANY,pvs.abbreviation,"Assoc");

		
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"co");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 1,AnneConstants.NID_COMPANY,pvs.abbreviation,"Co.");
		// Each alias/abbreviation pair follows the same two-call pattern, so adding a suffix means
		// adding both calls.
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"cie");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 1,AnneConstants.NID_COMPANY,pvs.abbreviation,"Cie.");
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"ltd");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 1,AnneConstants.NID_COMPANY,pvs.abbreviation,"Ltd."); 
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"mfg");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 1,AnneConstants.NID_COMPANY,pvs.abbreviation,"Mfg.");
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"mfrs");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 1,AnneConstants.NID_COMPANY,pvs.abbreviation,"Mfrs.");
		ECS.makeAka(ctx,AnneConstants.NID_COMPANY,"corp");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 1,AnneConstants.NID_COMPANY,pvs.abbreviation,"Corp.");

		// The subsidiary pair is parented under the constituent and constituent-of classes. The
		// promotion companies further down use both classes to record one parent/child link from
		// each side.
		Long subsidary = DefaultNeuronLoad.preloadNeuron(ctx,"subsidary", NidUtils.getSignedLong("777364764299065896"), AnneConstants.NID_CLASS, AnneConstants.NID_CONSTITUENT,"fcb2c1c88f2f1beeae50d24f7ad1063e3e1304952554f687e50ed8989e57f629");
		Long subsidary_of = DefaultNeuronLoad.preloadNeuron(ctx,"subsidary of", NidUtils.getSignedLong("77754005942822853"), AnneConstants.NID_CLASS, AnneConstants.NID_CONSTITUENT_OF,"dd05e10d128737f028bb2af11dc6b9b3e31b3448caaaa3e5d95491fdc7057178");
		
        // makeKeylessClass takes the parent id first and the label second, and returns the new
        // class id. Every call in this file passes null for the two trailing arguments.
        Long biz_classification =DefaultNeuronLoad.makeKeylessClass(ctx,ECS._GENERAL_PROP_CLASS,"business classification",null, null);

		// The three legal forms are sibling classes under business classification, each with its
		// long name added as an alias.
		Long llc = DefaultNeuronLoad.makeKeylessClass(ctx,biz_classification,"LLC",null, null);
		ECS.makeAka(ctx,llc,"Limited Liability Corporation");
		Long scorp = DefaultNeuronLoad.makeKeylessClass(ctx,biz_classification,"S-Corp",null, null);
		ECS.makeAka(ctx,scorp,"Subchapter S Corporation");
		Long ccorp = DefaultNeuronLoad.makeKeylessClass(ctx,biz_classification,"C-Corp",null, null);
		ECS.makeAka(ctx,ccorp,"subchapter C Corporation");

		// Configures the company type property in four steps. It is attached to the company class
		// with itself as the target, flagged _classes_only with "1", given the parameter name
		// _company_type, and linked through BE_CHILDREN_RELN to ec_is. Later lines use either this
		// local or the constant NID_COMPANY_TYPE as the relation key.
		Long company_type = DefaultNeuronLoad.preloadNeuron(ctx,"company type", AnneConstants.NID_COMPANY_TYPE, AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,"13c423bd6feb85e5369d49db8a2952f8bbb60d5417282edb414f3bc91c65aa7d");
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,AnneConstants.NID_COMPANY,company_type,company_type);
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx,(byte) 0,company_type,ECS._classes_only,"1");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 0,company_type,ECS._param_nm_nid,"_company_type");
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1, company_type, ECS.BE_CHILDREN_RELN, ECS.ec_is);

		
		// Stored in pvs for use outside this class; nothing else in load reads it.
		pvs.board = DefaultNeuronLoad.preloadNeuron(ctx,"governance board", NidUtils.getSignedLong("7779663457772195626"), AnneConstants.NID_CLASS, ECS.ec_nonliving, "1149290b1748061e3007a88dd18e7eceefb1708fa47972a18ff299d484a10455");
		// The association class sits under company and is made an alternate be of company type.
		// The sports leagues take it as their company type value, and both the team class and the
		// competition class point at it.
		Long association_entity= DefaultNeuronLoad.makeKeylessClass(ctx,AnneConstants.NID_COMPANY,"association",null,null);
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx,(byte) 0,association_entity,ECS._classes_only,"1");
		ECS.makeAltBe(ctx,association_entity, company_type);
		// The corporation id must be stored in pvs.corp_entity on the next line before the subtype
		// calls below, because they read their parent from that field.
		Long corp_entity= DefaultNeuronLoad.preloadNeuron(ctx,"corporation", NidUtils.getSignedLong("7776097111646937092"), AnneConstants.NID_CLASS, AnneConstants.NID_COMPANY,"787d3ced6f0479bd6de8626360f13455f309f3d482b63e4ccde5a212ff2f7603");
		pvs.corp_entity=corp_entity;
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx,(byte) 0,company_type,ECS._classes_only,"1");
		// Each corporate subtype is a keyless class under corporation, flagged _classes_only with
		// "1". All are stored in pvs except the promotion class, which stays local for the
		// promotion companies later in load.
		pvs.conglomerate= DefaultNeuronLoad.makeKeylessClass(ctx,pvs.corp_entity,"conglomerate",null,null);
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx,(byte) 0,pvs.conglomerate,ECS._classes_only,"1");
		pvs.private_equity=DefaultNeuronLoad.makeKeylessClass(ctx,pvs.corp_entity,"private equity",null,null);
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx,(byte) 0,pvs.private_equity,ECS._classes_only,"1");
		pvs.trust_company=DefaultNeuronLoad.makeKeylessClass(ctx,pvs.corp_entity,"trust",null,null);
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx,(byte) 0,pvs.trust_company,ECS._classes_only,"1");
		Long promotion_company=DefaultNeuronLoad.makeKeylessClass(ctx,pvs.corp_entity,"Promotion",null,null); // companies that run events.
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx,(byte) 0,promotion_company,ECS._classes_only,"1");
		pvs.production_company=DefaultNeuronLoad.makeKeylessClass(ctx,pvs.corp_entity,"Production",null,null);
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx,(byte) 0,pvs.production_company,ECS._classes_only,"1");
		// preloadKeylessNeuron takes a label, the kind, the parent id and, in every call here,
		// NID_ANNE as its last argument. The four non-profit subtypes and the other keyless leaves
		// return ids that are discarded unless they are captured in a local.
		pvs.non_profit= DefaultNeuronLoad.preloadNeuron(ctx,"non-profit", NidUtils.getSignedLong("7773619334596099810"), AnneConstants.NID_CLASS, pvs.corp_entity,"e4ff16663172d08fbe12aa1607b1ecbb61250ff2d60c2a9d3b8ac66ad6a4a844");
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx,(byte) 0,pvs.non_profit,ECS._classes_only,"1");
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Charity", AnneConstants.NID_CLASS, pvs.non_profit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Religious Organization", AnneConstants.NID_CLASS, pvs.non_profit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Private Foundation", AnneConstants.NID_CLASS, pvs.non_profit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Political Organization", AnneConstants.NID_CLASS, pvs.non_profit, AnneConstants.NID_ANNE);
		// The financial institution subtree hangs under corporation and gets ten leaf classes.
		Long fin_instit= DefaultNeuronLoad.preloadKeylessNeuron(ctx,"financial institution",AnneConstants.NID_CLASS, pvs.corp_entity, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Central Bank",AnneConstants.NID_CLASS,fin_instit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Retail Bank",AnneConstants.NID_CLASS,fin_instit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Commercial Bank",AnneConstants.NID_CLASS,fin_instit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Internet Bank",AnneConstants.NID_CLASS,fin_instit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Credit Union",AnneConstants.NID_CLASS,fin_instit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Savings and Loan Association",AnneConstants.NID_CLASS,fin_instit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Investment Bank",AnneConstants.NID_CLASS,fin_instit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Brokerage Firm",AnneConstants.NID_CLASS,fin_instit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Insurance Company",AnneConstants.NID_CLASS,	fin_instit, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Mortgage Company",AnneConstants.NID_CLASS,fin_instit, AnneConstants.NID_ANNE);

		// Higher education is the parent of every school kind below and the target type of the
		// alma mater property, so it must exist before both.
		Long edu= DefaultNeuronLoad.preloadNeuron(ctx,"Higher Education", NidUtils.getSignedLong("77712777044716550"), AnneConstants.NID_CLASS, pvs.corp_entity,"df9af6f841eaaca12d4ff7f2148835e2541fdfb7d0ba54872c83d57611df4e69");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 0,edu,pvs.unicode_ico,"\uD83C\uDFEB");
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"High School",AnneConstants.NID_CLASS,edu, AnneConstants.NID_ANNE);

		// Declares the athletics nickname property and attaches it to higher education with a
		// string target.
		Long anick = DefaultNeuronLoad.preloadNeuron(ctx,"athletics nickname", NidUtils.getSignedLong("777756177663289842"), AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,"16607f64da59882c1010e82db1fb2e38997e4317fd2b9b1242193f41f9a89149");
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,edu,anick, ECS.___STRING);
		
		// Uses the constant NID_UNIVERSITY, which makeUniversity passes as the type of each new
		// university.
		DefaultNeuronLoad.preloadNeuron(ctx,"University", AnneConstants.NID_UNIVERSITY, AnneConstants.NID_CLASS,edu,"18fa0c7205336a65754e4a40489caa79f5b166614c87152f365a89a85d1c9a57");
		Long tradeschool= DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Trade School",AnneConstants.NID_CLASS,edu, AnneConstants.NID_ANNE);
		ECS.makeAka(ctx,tradeschool,"Vocational School");
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"College",AnneConstants.NID_CLASS,edu, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Community College",AnneConstants.NID_CLASS,edu, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Technical School",AnneConstants.NID_CLASS,edu, AnneConstants.NID_ANNE);
		Long biz_school=DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Business School",AnneConstants.NID_CLASS,edu, AnneConstants.NID_ANNE);
		ECS.makeAka(ctx,biz_school,"Finance School");
		// Assigning the instance field here is what enables makeMedSchool; before this line the
		// field is null.
		medicalSchool=DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Medical School",AnneConstants.NID_CLASS,edu, AnneConstants.NID_ANNE);
		ECS.makeAka(ctx,medicalSchool,"School of Medicine");
		// The military academy has a fixed id and four keyless subclasses.
		Long mili=DefaultNeuronLoad.preloadNeuron(ctx,"Military Academy", NidUtils.getSignedLong("7774422634022818293"), AnneConstants.NID_CLASS, edu,"cf2d0f364eea2e5443f9c9445088f10a289e64168f4742e21f0bbe78d42bd100");
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Naval Academy",AnneConstants.NID_CLASS, mili, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Air Force Academy",AnneConstants.NID_CLASS, mili, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Coast Guard Academy",AnneConstants.NID_CLASS, mili, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Merchant Marine Academy",AnneConstants.NID_CLASS, mili, AnneConstants.NID_ANNE);

		// School is a separate class under corporation, not under higher education, and gets
		// thirteen keyless subclasses, the last with a short alias.
		Long school = DefaultNeuronLoad.preloadNeuron(ctx,"school", NidUtils.getSignedLong("7770306012760616108"), AnneConstants.NID_CLASS, pvs.corp_entity,"4b2c1a27518966d7be54fdc39310c01ec6f1ffb45a74c4495591d919a8e20a44");
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"public school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Charter school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Magnet school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"private school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Boarding school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Language immersion school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Montessori school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Special Education",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Parochial school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Religious school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Reggio Emilia school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Waldorf school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		Long prep_nid= DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Prepatory school",AnneConstants.NID_CLASS,school, AnneConstants.NID_ANNE);
		ECS.makeAka(ctx,prep_nid,"Prep school");

		// Registration polity is a system class with a description blob, attached to company with
		// a location target.
		Long registration_polity = DefaultNeuronLoad.preloadNeuron(ctx,"registration polity", NidUtils.getSignedLong("7775972763622961295"), AnneConstants.NID_CLASS, ECS.__ANNE_SYS_CLASS,"fa1d96e37218fb08e869f46112cdd1efc72c9111af9ff4eadb3bb5342fbc9849");
		DefaultNeuronLoad.loadDefaultRelonToBlob(ctx,(byte) 0,registration_polity,ECS.__class_desc,"This is the lowest level polity (State, Country) which the coproration was registerd in.  For US it would be the state.");
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,AnneConstants.NID_COMPANY,registration_polity,AnneConstants.NID_LOCATION);
		// These three relations on the company class share one key from EarlyConcepts and differ
		// only in their target: registration polity, name and company type.
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 0,AnneConstants.NID_COMPANY,ECS.uo,registration_polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 0,AnneConstants.NID_COMPANY,ECS.uo,ECS.ec_name);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 0,AnneConstants.NID_COMPANY,ECS.uo,AnneConstants.NID_COMPANY_TYPE);
		// The legal id class is attached to company. Its id is stored in pvs and used as the key
		// for the registration number strings on the sample organizations below.
		Long company_legal_id = DefaultNeuronLoad.preloadNeuron(ctx,"company legal id",NidUtils.getSignedLong("7779223539556635762"), AnneConstants.NID_CLASS,ECS.__ANNE_SYS_CLASS,"cae843e06142e301941e960b0a18b8402b13d753e35a8ddcba850364a4e9d044");
		DefaultNeuronLoad.loadDefaultRelonToBlob(ctx,(byte) 0,company_legal_id,ECS.__class_desc,"This is the unique id used by the polity it was registered in to identify it.");
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,AnneConstants.NID_COMPANY,company_legal_id, ECS.id);

		pvs.company_legal_id=company_legal_id;

		
		// A subclass of the legal id class; the returned id is not kept.
		DefaultNeuronLoad.preloadNeuron(ctx,"setCik", NidUtils.getSignedLong("7778590084799932279"), AnneConstants.NID_CLASS, company_legal_id,"36c9e73a55099e2e4717b1daf1dc759af86d2bc0ec2d5cb9f3093f77b8cbea59");
		// Alma mater is a system class. It is linked from the tribal identity class through
		// brain_assoc_strong and attached to person with higher education as its target.
		Long alma = DefaultNeuronLoad.preloadNeuron(ctx,"Alma mater", NidUtils.getSignedLong("777854422638973861"), AnneConstants.NID_CLASS, ECS.__ANNE_SYS_CLASS,"39f21e539f8d445f80a6716ee7bdc8184ea0be7be50ef00d0e9526bd659bec1a"); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 8,AnneConstants.NID_TRIBAL_IDENTITY, ECS.brain_assoc_strong,alma);
		Long txidam=DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,AnneConstants.NID_PERSON,alma,edu);
		// The _multiples_ok flag takes the transaction id returned by the previous call as its
		// target, so it refers to that one person-to-higher-education relation rather than to a
		// node.
		DefaultNeuronLoad.loadDefaultRelonWithToTypeTXID(ctx,(byte) 0,AnneConstants.NID_PERSON,ECS._multiples_ok,txidam);

		pvs.alma_mater=alma;

		// Declares a headquarters property on company with a location target and keeps its id in
		// pvs.
		pvs.hq = DefaultNeuronLoad.preloadNeuron(ctx,"headquarters", NidUtils.getSignedLong("7775518395372784977"), AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,"e74df4b3d1ed210955ae736e1a1e8c07eae7dc98a51ecf9fdeb672653b963a1e"); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,AnneConstants.NID_COMPANY,pvs.hq, AnneConstants.NID_LOCATION);

		// Sample non-profit created by preloadCompanyWithType from a label, a company type and two
		// place ids read from pvs; the next call gives it a registration number string under the
		// legal id key.
		pvs.fli = DefaultNeuronLoad.preloadCompanyWithType(ctx,"Future of Life Institute",pvs.non_profit,pvs.cambridge,pvs.Penn);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 3,pvs.fli,company_legal_id,"4272842");

		DefaultNeuronLoad.preloadCompanyWithType(ctx,"Future of Life Institute 2 DUPE TEST TO MERGE",pvs.non_profit,pvs.cambridge,pvs.Penn);
		
		// The founding event is a keyless instance under the founded verb id from EarlyConcepts.
		// Its when, action and theme roles are set here, and its actor roles are added further
		// down once the person records exist.
		Long flifounded= DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Future of Life Institute founded.", AnneConstants.NID_INST,ECS.GL.ENG._foundedNid, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.loadDefaultRelonToDate(ctx,(byte) 9,flifounded,ECS.R_WHEN, "2014-05-09");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, flifounded,ECS.R_ACTION,ECS.GL.ENG._foundedNid );
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, flifounded,ECS.R_THEME_THING,pvs.fli );

		// preloadPerson takes a key name, a display name, the person class and an empty last
		// argument. Each of these two person records gets a distinct number under integer_nid and
		// is later linked through alma mater to a different organization.
		Long jt = DefaultNeuronLoad.preloadPerson(ctx,"Jaan Tallinn","Jaan Tallinn",AnneConstants.NID_PERSON,"");
		DefaultNeuronLoad.loadDefaultRelonToNumber(ctx, (byte) 3,jt,ECS.integer_nid,"11111");
		Long jt22 = DefaultNeuronLoad.preloadPerson(ctx,"Jaan Tallinn dupe","Jaan Tallinn esq",AnneConstants.NID_PERSON,"");
		DefaultNeuronLoad.loadDefaultRelonToNumber(ctx,(byte) 3,jt22,ECS.integer_nid,"22222");

		// loadDefaultMemeImgAndRelon creates an image record from a format id, a URL and a caption
		// and links it to the person under the given relation key. The returned id then receives a
		// fingerprint string and a byte size through setImgFingerTypeSize.
		Long jtimg1=DefaultNeuronLoad.loadDefaultMemeImgAndRelon(ctx,pvs.jpg,(byte) 3, jt, pvs.primaryNeuronImg_nid, "https://futureoflife.org/wp-content/uploads/2020/08/Jaan-scaled-e1597230669594-500x500.jpg", "Jaan Tallinn");
		DefaultNeuronLoad.setImgFingerTypeSize(ctx,jtimg1, "edafe3971af1d82894af7ebdc66d4653", "50300");
		Long jtimg2=DefaultNeuronLoad.loadDefaultMemeImgAndRelon(ctx,pvs.jpg,(byte) 3, jt, AnneConstants.NID_IMG, "https://upload.wikimedia.org/wikipedia/commons/thumb/7/7a/Jaan_Tallinn.jpg/800px-Jaan_Tallinn.jpg","Jaan Tallinn");
		DefaultNeuronLoad.setImgFingerTypeSize(ctx,jtimg2, "43c06ea8af605a5047f709f9e51d6e93", "126586");
		Long mt = DefaultNeuronLoad.preloadPerson(ctx,"Max Tegmark","Max Tegmark",AnneConstants.NID_PERSON,"");
		Long vk= DefaultNeuronLoad.preloadPerson(ctx,"Viktoriya Krakovna","Viktoriya Krakovna",AnneConstants.NID_PERSON,"");
		Long aa = DefaultNeuronLoad.preloadPerson(ctx,"Anthony Aguirre","Anthony Aguirre",AnneConstants.NID_PERSON,"");
		Long mct= DefaultNeuronLoad.preloadPerson(ctx,"Meia Chita-Tegmark","Meia Chita-Tegmark",AnneConstants.NID_PERSON,"");

		// The five actor links must come after all five person records, since each call needs one
		// of their ids.
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 9,flifounded,ECS.R_ACTOR,jt);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 9,flifounded,ECS.R_ACTOR,mt);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 9,flifounded,ECS.R_ACTOR,vk);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 9,flifounded,ECS.R_ACTOR,aa);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 9,flifounded,ECS.R_ACTOR,mct);

		Long em = DefaultNeuronLoad.preloadPerson(ctx,"Elon Reeve Musk","Elon Musk",AnneConstants.NID_PERSON,"");
		DefaultNeuronLoad.loadDefaultRelonToBirthDay(ctx, em,"1971-06-28");
		// The funding event is a keyless instance under the funded verb id, with actor and
		// affected-thing roles. The amount is stored as a number under R_INSTRUMENT_MOD and the
		// currency node from pvs under R_INSTRUMENT.
		Long fundedFLI = DefaultNeuronLoad.preloadKeylessNeuron(ctx,"Future of Life Institute funded by Elon Musk.", AnneConstants.NID_INST,ECS.GL.ENG._fundedNid, AnneConstants.NID_ANNE);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, fundedFLI,ECS.R_ACTOR,em );
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, fundedFLI,ECS.R_AFFECTED_THING,pvs.fli );
		DefaultNeuronLoad.loadDefaultRelonToNumber(ctx, (byte) 9, fundedFLI,ECS.R_INSTRUMENT_MOD,"10000000");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, fundedFLI,ECS.R_INSTRUMENT ,pvs.USD );
		// Adds a back link from the person to the event under the same funded verb id, so the
		// event can be reached from either side.
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 6, em,ECS.GL.ENG._fundedNid ,fundedFLI );
		DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 9, fundedFLI,ECS.R_WHEN,"2015-01-15");
		// The source reference string holds a URL followed by ::: and a short label.
		DefaultNeuronLoad.loadDefaultRelonWithToTypeUrl(ctx, (byte) 9,fundedFLI,ECS.R_SRC_REF,"https://www.slashgear.com/elon-musk-donates-10m-to-artificial-intelligence-research-15364795:::slashgear");

		// Two sample corporations follow the same pattern: a company with a type and two places,
		// then an svg logo under pvs.logo_nid with a fingerprint and size.
		Long twitter = DefaultNeuronLoad.preloadCompanyWithType(ctx,"Twitter",corp_entity,pvs.Cali,pvs.sf);
		Long twlogo=DefaultNeuronLoad.loadDefaultMemeImgAndRelon(ctx,pvs.svg,(byte) 3,twitter, pvs.logo_nid,"https://en.wikipedia.org/wiki/Twitter#/media/File:Twitter-logo.svg", "Twitter logo");
		DefaultNeuronLoad.setImgFingerTypeSize(ctx,twlogo, "f50b5e7dc91842dca17e41b87249ade5", "1021861");
 		Long facebook = DefaultNeuronLoad.preloadCompanyWithType(ctx,"Facebook",corp_entity,pvs.Deleware,pvs.menlopark);
		Long fblogo = DefaultNeuronLoad.loadDefaultMemeImgAndRelon(ctx,pvs.svg,(byte) 3,facebook, pvs.logo_nid,"https://en.wikipedia.org/wiki/Facebook#/media/File:Facebook_f_logo_(2021).svg","Facebook logo"); 
		DefaultNeuronLoad.setImgFingerTypeSize(ctx,fblogo, "6258c38989688443add557170cd2171c", "1159589");

		// This organization is created with preloadNeuron as an instance under company instead of
		// preloadCompanyWithType. Its type, registration polity and headquarters are therefore set
		// by hand through the constant keys, and it is stored in pvs.
		Long WEF = DefaultNeuronLoad.preloadNeuron(ctx,"World Economic Forum", NidUtils.getSignedLong("7776951561979368390"), AnneConstants.NID_INST, AnneConstants.NID_COMPANY,"24d9b31703de186c1b000431d4435b6f1bdc1e7949735c1d8f45fe5427fec07e"); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1,WEF,AnneConstants.NID_COMPANY_TYPE,pvs.non_profit);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 3,WEF,AnneConstants.NID_CORP_REGISTRATION_POLITY,pvs.switz);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 3,WEF,AnneConstants.NID_HEADQUARTERS,pvs.switz);
		ECS.makeAka(ctx,WEF,"WEF");


		pvs.WEF=WEF;

		// makeNewSite creates a site under a city from pvs. The returned id is passed as the
		// second place for three sample organizations below.
		Long hqpb = LocationsLoader.makeNewSite(ctx,"Pioneer Bulding",pvs.sf);

		// A non-profit and a corporation share that site, and each gets its own registration
		// number string.
		Long openAI=DefaultNeuronLoad.preloadCompanyWithType(ctx,"OpenAI Inc",pvs.non_profit,pvs.Deleware,hqpb); 
		ECS.makeAka(ctx,openAI,"OpenAI");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 3,openAI,company_legal_id,"5902936");

		Long openAILP=DefaultNeuronLoad.preloadCompanyWithType(ctx,"OpenAI LP",corp_entity,pvs.Deleware,hqpb); 
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 3,openAILP,company_legal_id,"7063675");

		// Also given the thinktank class as an alternate be. Its short alias is stored by writing
		// directly under NID_AKA rather than through makeAka.
		Long CFR=DefaultNeuronLoad.preloadCompanyWithType(ctx,"Council on Foreign Relations",pvs.corp_entity,pvs.NewYork,pvs.nyc); 

		ECS.makeAltBe(ctx,CFR, pvs.thinktank );
		pvs.CFR=CFR;
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 1,CFR,AnneConstants.NID_AKA,"CFR");

		// Both links read pvs.alma_mater, so they depend on its assignment earlier in load and on
		// both target organizations existing.
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 3, jt,pvs.alma_mater,openAI);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 3, jt22,pvs.alma_mater,CFR);

		Long NBCUniversal = DefaultNeuronLoad.preloadCompanyWithType(ctx,"NBCUniversal",pvs.non_profit,pvs.NewYork,hqpb);

		// setFka records a former name under the pvs.fka key, while makeAka adds a current
		// alternate name.
		DefaultNeuronLoad.setFka(ctx,NBCUniversal, pvs.fka,"NBC Universal, Inc.");
		ECS.makeAka(ctx,NBCUniversal,"NBCUniversal Media, LLC");

		pvs.NBCUniversal=NBCUniversal;

		// Must follow the medical school class assignment above, because makeMedSchool uses that
		// field as the new school's type and link key. The makeUniversity call passes a year-only
		// string as the established date.
		Long JHU = makeUniversity(ctx,"Johns Hopkins Univesity",pvs.baltimore,"1893",true);
		Long JHUSOM = makeMedSchool(ctx,JHU,"Johns Hopkins School of Medicine");
		pvs.ECS.makeAka(ctx,JHUSOM,"JHUSOM");
		pvs.JHU=JHU;
		pvs.JHUSOM=JHUSOM;


		// This private equity sample passes null for the first place argument and a city for the
		// second.
		pvs.TheCarleGroup= DefaultNeuronLoad.preloadCompanyWithType(ctx,"Carlyle Group",pvs.private_equity,null,pvs.DC); 

		// Builds a sport class under non-living with MMA beneath it. Two promotion companies share
		// one city for both place arguments.
		Long sport = DefaultNeuronLoad.makeKeylessClass(ctx,ECS.ec_nonliving,"sport",null,null);
		Long mma = DefaultNeuronLoad.makeKeylessClass(ctx,sport,"MMA",null,null);
		Long Zuffa=DefaultNeuronLoad.preloadCompanyWithType(ctx,"Zuffa, LLC",promotion_company,pvs.vegas,pvs.vegas); 
		Long UFC=DefaultNeuronLoad.preloadCompanyWithType(ctx,"Ultimate fighting Championship",promotion_company,pvs.vegas,pvs.vegas);
		
		pvs.ECS.makeAka(ctx,UFC,"UFC");
		// Sets the second promotion company's type and records the parent link from both sides,
		// using the subsidiary-of class on the child and the subsidiary class on the parent.
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1, UFC, company_type,promotion_company); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1, UFC, subsidary_of,Zuffa); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 3, Zuffa, subsidary,UFC); 


		// Uses the sport class itself as the relation key, with the MMA class as its value.
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1,UFC,sport,mma); 

		// Each league follows one pattern: a keyless sport class, a keyless company instance built
		// by makeKeylessInst from that class and the sport id, a short alias, and association as
		// its company type. Five leagues are built this way.
		Long baseball = DefaultNeuronLoad.makeKeylessClass(ctx,sport,"baseball",null,null); 
		Long mlb = DefaultNeuronLoad.makeKeylessInst(ctx,AnneConstants.NID_COMPANY,"Major League Baseball",baseball,sport); 
		pvs.ECS.makeAka(ctx,mlb,"MLB");

		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1,mlb,company_type,association_entity); 

		Long basketball = DefaultNeuronLoad.makeKeylessClass(ctx,sport,"basketball",null,null); 
		Long nba = DefaultNeuronLoad.makeKeylessInst(ctx,AnneConstants.NID_COMPANY,"National Basketball Association",basketball,sport); 
		pvs.ECS.makeAka(ctx,nba,"NBA");
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1,nba,company_type,association_entity); 

		Long americanFootball= DefaultNeuronLoad.makeKeylessClass(ctx,sport,"american football",null,null); 
		Long nfl = DefaultNeuronLoad.makeKeylessInst(ctx,AnneConstants.NID_COMPANY,"National Football League",americanFootball,sport); 
		pvs.ECS.makeAka(ctx,nfl,"NFL");
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1,nfl,company_type,association_entity); 
		

		Long soccerfootball= DefaultNeuronLoad.makeKeylessClass(ctx,sport,"football",null,null); 
		ECS.makeAka(ctx,soccerfootball,"soccor");
		Long mls = DefaultNeuronLoad.makeKeylessInst(ctx,AnneConstants.NID_COMPANY,"Major League Soccor",soccerfootball,sport); 
		pvs.ECS.makeAka(ctx,mls,"MLS");
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1,mls,company_type,association_entity); 
		
		Long golf= DefaultNeuronLoad.makeKeylessClass(ctx,sport,"golf",null,null); 
		Long pga= DefaultNeuronLoad.makeKeylessInst(ctx,AnneConstants.NID_COMPANY,"Professional Golf Association",golf,sport); 
		pvs.ECS.makeAka(ctx,pga,"PGA");
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1,pga,company_type,association_entity);

		// These two sport classes get no league, and their ids are not kept.
		DefaultNeuronLoad.makeKeylessClass(ctx,sport,"cricket",null,null); 
		DefaultNeuronLoad.makeKeylessClass(ctx,sport,"vollyball",null,null); 

		// The sporting event class declares site, date and sport properties, each with the key
		// itself as the target.
		Long sporting_event = DefaultNeuronLoad.makeKeylessClass(ctx,ECS.ec_nonliving,"sporting event",null,null);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,sporting_event,AnneConstants.NID_SITE,AnneConstants.NID_SITE);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,sporting_event,AnneConstants.NID_DATE_GREGORIAN,AnneConstants.NID_DATE_GREGORIAN);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,sporting_event,sport,sport);
		
		// The team class sits under company with corporation as its company type and association
		// as what it is a constituent of. Attaching it to sporting event returns a transaction id,
		// which is then flagged _multiples_ok.
		Long sports_team= DefaultNeuronLoad.makeKeylessClass(ctx,AnneConstants.NID_COMPANY,"team",null,null); 
    	DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 3,sports_team, AnneConstants.NID_COMPANY_TYPE,corp_entity );
    	DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,sports_team, AnneConstants.NID_CONSTITUENT_OF,association_entity );
		Long spteam_txid = DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2, sporting_event,sports_team,sports_team);
		DefaultNeuronLoad.loadDefaultRelonWithToTypeTXID(ctx,(byte) 0,sporting_event,ECS._multiples_ok,spteam_txid);
		
		// The competition class has a world cup subclass. Its stage property class holds two
		// stages, and each stage is attached to the world cup class with itself as the target.
		Long competition= DefaultNeuronLoad.makeKeylessClass(ctx,ECS.ec_nonliving,"competition",null,null); 
		Long wccompet= DefaultNeuronLoad.makeKeylessClass(ctx,competition,"FIFA World Cup",null,null); 

	   // FIFA world cup unique form
		Long wcstage= DefaultNeuronLoad.makeKeylessClass(ctx,ECS._GENERAL_PROP_CLASS,"FIFA World Cup Stage",null,null); 
		Long group_stage= DefaultNeuronLoad.makeKeylessClass(ctx,wcstage,"Group Stage",null,null); 
		Long ko_stage= DefaultNeuronLoad.makeKeylessClass(ctx,wcstage,"Knockout Stage",null,null); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,wccompet,group_stage,group_stage); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,wccompet,ko_stage,ko_stage); 

		// The seed property class is created, but its id is discarded.
		DefaultNeuronLoad.makeKeylessClass(ctx,ECS._GENERAL_PROP_CLASS,"seed",null,null); 
		// Four pot classes under one pot property class, each attached to the world cup class with
		// itself as the target.
		Long team_pot= DefaultNeuronLoad.makeKeylessClass(ctx,ECS._GENERAL_PROP_CLASS,"pot",null,null); 
		Long pot1= DefaultNeuronLoad.makeKeylessClass(ctx,team_pot,"pot1",null,null); 
		Long pot2= DefaultNeuronLoad.makeKeylessClass(ctx,team_pot,"pot2",null,null); 
		Long pot3= DefaultNeuronLoad.makeKeylessClass(ctx,team_pot,"pot3",null,null); 
		Long pot4= DefaultNeuronLoad.makeKeylessClass(ctx,team_pot,"pot4",null,null); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,wccompet,pot1,pot1); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,wccompet,pot2,pot2); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,wccompet,pot3,pot3); 
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,wccompet,pot4,pot4); 

		DefaultNeuronLoad.makeKeylessClass(ctx,ECS.ec_nonliving,"World Cup Group",null,null); 

 		// Competition gets a sporting event property. The _multiples_ok flag is written on the
 		// sporting event class, with that relation's transaction id as its target.
 		Long txid_spevents = DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,competition,sporting_event,sporting_event);
		DefaultNeuronLoad.loadDefaultRelonWithToTypeTXID(ctx,(byte) 0,sporting_event,ECS._multiples_ok,txid_spevents);
		// The last relation pairs the association class with the company class on competition.
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 2,competition,association_entity, AnneConstants.NID_COMPANY);
	}

	/**
	 * Creates a school as a keyless instance under company with a name string and company type,
	 * and adds location and established date only when they are non-null. It returns null without
	 * writing anything when the name is empty or the type is null. A null name is not checked, and
	 * length() on it throws.
	 */
	public Long preloadEduWithType(DSLContext ctx, String fullName, Long companyType, Long Location, String EstablishedYear )
	{
		if(fullName.length()==0) return null;
		if(companyType==null) return null;

		Long newEdu =DefaultNeuronLoad.preloadKeylessNeuron(ctx,fullName, AnneConstants.NID_INST,AnneConstants.NID_COMPANY, AnneConstants.NID_ANNE); 
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 1,newEdu,AnneConstants.NID_NAME,fullName );
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1,newEdu,AnneConstants.NID_COMPANY_TYPE,companyType);
		if (Location!=null)
			DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 3,newEdu,AnneConstants.NID_LOCATION,Location);
		// The established value is passed unchanged to loadDefaultRelonToDate, so a year-only
		// string is stored as given.
		if (EstablishedYear!=null)
			DefaultNeuronLoad.loadDefaultRelonToDate(ctx,(byte) 1,newEdu,AnneConstants.NID_ESTABLISHED,EstablishedYear);

		return newEdu;

	}

	
	/**
	 * Delegates with NID_UNIVERSITY as the type, so it returns null for an empty name just as
	 * preloadEduWithType does.
	 */
	public  Long makeUniversity(DSLContext ctx, String name,Long location, String Established, Boolean isPrivate)
	{
		return preloadEduWithType(ctx,name,AnneConstants.NID_UNIVERSITY,location,Established);
	}

	/**
	 * Builds the school as a keyless instance under company, keyed by company type with the
	 * medicalSchool class, and stores its name string. medicalSchool is null until load has run,
	 * and parent_school is not checked for null.
	 */
	public Long makeMedSchool(DSLContext ctx, Long parent_school,String name)
	{
		Long new_med_school_nid= DefaultNeuronLoad.makeKeylessInst(ctx, AnneConstants.NID_COMPANY,name,AnneConstants.NID_COMPANY_TYPE,medicalSchool );
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte) 1,new_med_school_nid,AnneConstants.NID_NAME,name );
		// link the med school and its parent school in both directions
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1,new_med_school_nid,medicalSchool,parent_school);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 3,parent_school,medicalSchool,new_med_school_nid); 
		return new_med_school_nid;
	}

	/**
	 * Records a board membership from both sides under the same board_member_nid key: person to
	 * company, and company to person. The key is null until load has run.
	 */
	public  void setBoardMemberDual(DSLContext ctx,Long person_nid, Long company)
	{
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 1,person_nid,board_member_nid,company);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte) 3,company,board_member_nid,person_nid);
	}
}
