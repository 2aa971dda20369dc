/*
 * Parses date strings of the forms year, year-month and year-month-day, with an optional BC
 * suffix, into calendar facts, and records each new date as a neuron in the NID_DATE_GREGORIAN
 * class owned by NID_ANNE. parseDateString fills the this_* fields, or sets be_bad and je_bad on
 * bad input. validateTxStage and its ACCT_BIPASS variant then run in a fixed order: the number
 * neurons, the shared month-year and day-month part neurons, the date record, and the relons that
 * link them. Every created id is seeded from a string built from the date text, nid_emulated or a
 * fixed suffix. During inception the inception helper is checked before the database and is
 * updated with what gets found or made. checkAndReserve_apply reads an existing date's relons back
 * into the same fields.
 */
package nordeto.neurons;

import nordeto.ANNE;
import nordeto.db.tables.Anbl;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.AnblRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.RelonQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.NarrQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.db.sql.Db;

import com.google.gson.JsonElement;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state sits in public this_* fields, so one instance should serve a single date string;
 * parseDateString sets fields but clears only this_month_nid, so values from an earlier parse can
 * remain.
 */
public class NeuronDate extends Neuron {

	public static final Logger logger = LoggerFactory.getLogger(NeuronDate.class);

	/**
	 * Relation ids used as relon kinds that link a date neuron to its year, month, day, weekday,
	 * day of year, month-year, day-month and era, both when writing in wireUpNewDate and the part
	 * builders and when matching in checkAndReserve_apply.
	 */
	public static Long year_nid = NidUtils.getSignedLong("7774796274147265857");
	public static Long month_nid = NidUtils.getSignedLong("777842179295607978");
	public static Long day_nid = NidUtils.getSignedLong("7775054193871499071");
	public static Long daymonth_nid = NidUtils.getSignedLong("7772711710926955713");	
	public static Long monthyear_nid = NidUtils.getSignedLong("7778824928802286657");
	public static Long era_nid = NidUtils.getSignedLong("7775223774408988417");
	/**
	 * Era target ids: parseDateString sets bc_nid when it sees a BC suffix, and wireUpNewDate
	 * falls back to ad_nid when no era id was set.
	 */
	public static Long bc_nid = NidUtils.getSignedLong("7773055704590862597");
	public static Long ad_nid = NidUtils.getSignedLong("7772300057442531736");
	public static Long dotw_nid = NidUtils.getSignedLong("7773395836100627599");
	public static Long doty_nid = NidUtils.getSignedLong("7776382262043367717");
	public static Long dotly_nid = NidUtils.getSignedLong("7773792926278118866");
	public static Long woty_nid = NidUtils.getSignedLong("7779182606445545381");
	public static Long leap_year_nid = NidUtils.getSignedLong("7773386126315644171");
	/**
	 * Weekday target ids, chosen by getDotwNid from a Calendar.DAY_OF_WEEK value.
	 */
	public static Long mon_nid = NidUtils.getSignedLong("7774583547343356062");
	public static Long tue_nid = NidUtils.getSignedLong("7773553262780533637");
	public static Long wed_nid = NidUtils.getSignedLong("7775781455799075463");
	public static Long thu_nid = NidUtils.getSignedLong("7774535196499222257");
	public static Long fri_nid = NidUtils.getSignedLong("7774043633433862683");
	public static Long sat_nid = NidUtils.getSignedLong("7770100585571874258");
	public static Long sun_nid = NidUtils.getSignedLong("7779159405586592402");
	
	/**
	 * Month target ids, chosen by getMonthNid for months 1 to 12; these are fixed ids, and no
	 * month neuron is created per date.
	 */
	public static Long jan_nid = NidUtils.getSignedLong("7779972248415370744");
	public static Long feb_nid = NidUtils.getSignedLong("7772796602534780742");
	public static Long mar_nid = NidUtils.getSignedLong("7771522067996789646");
	public static Long apr_nid = NidUtils.getSignedLong("7774465631312901598");
	public static Long may_nid = NidUtils.getSignedLong("7770857201478628723");
	public static Long jun_nid = NidUtils.getSignedLong("7774339894223286536");
	public static Long jul_nid = NidUtils.getSignedLong("7774838671233944689");
	public static Long aug_nid = NidUtils.getSignedLong("7779263094123527469");
	public static Long sep_nid = NidUtils.getSignedLong("7777384954129664128");	
	public static Long oct_nid = NidUtils.getSignedLong("7777395188527845949");
	public static Long nov_nid = NidUtils.getSignedLong("7775446664476737015");
	public static Long dec_nid = NidUtils.getSignedLong("7770036874097137801");
	
	public static Long start_date = NidUtils.getSignedLong("7774876474320373351");
	public static Long end_date = NidUtils.getSignedLong("7773588826071954087");
	
	public static Long duration_in_years = NidUtils.getSignedLong("7779405632873578700");	
	
	/**
	 * Set only by the one-argument constructor; the validation paths parse getName() instead.
	 */
	public String datestr;

	/**
	 * Ends as "AD" or "BC" after a successful parse; the empty start value lets parseDateString
	 * default it to "AD" when no BC suffix was found.
	 */
	public String this_era = "";  
	public Integer this_day;
	public Integer this_month;
	public Integer this_year;
	public String this_dotw;
	/**
	 * this_doty is the Calendar day of year, and this_dotly is one more than it from March onward
	 * in leap years and equal to it otherwise, so 2020-03-15 gives 75 and 76.
	 */
	public Integer this_doty;
	public Integer this_dotly;
	/**
	 * Taken from Calendar.WEEK_OF_YEAR of a GregorianCalendar built with the JVM defaults, so week
	 * numbering follows the default locale.
	 */
	public Integer this_woty;
	public String this_daymonth;
	public String this_monthyear;
	public Long this_day_nid;
	public Long this_month_nid;
	public Long year_num_nid;
	public Long this_year_nid;
	/**
	 * Stays null until a BC suffix is parsed or an era relon is read back; wireUpNewDate replaces
	 * null with ad_nid.
	 */
	public Long this_era_nid = null;
	/**
	 * Set only when year, month and day are all positive, so year-only and year-month dates keep
	 * null and get no epoch relon.
	 */
	public Long this_anne_epoch_day = null; 
     
	public Long this_dotw_nid;
	public Long this_doty_nid;
	public Long this_dotly_nid;
	public Long this_woty_nid;
	public Long this_daymonth_nid;
	public Long this_monthyear_nid;
	
	/**
	 * Set only in the month branch of parseDateString, using the Gregorian rule of divisible by 4
	 * but not by 100, or divisible by 400: 1900 gives false and 2000 gives true.
	 */
	public Boolean bLEAP;
	
	public GregorianCalendar gcd;
	
	/**
	 * Ids of accounts that checkAndReserve_apply had to create; entries are only ever added to
	 * this list.
	 */
	public ArrayList<Long> update_at_mining = new ArrayList<Long>();
	
	/**
	 * Error slots filled by parseDateString, be_bad for the validation paths and je_bad for the
	 * JSON reply of testDate; validateTxStage also stores number-resolution failures in be_bad and
	 * callers check it after each step.
	 */
	public BurstException be_bad;
	public JsonElement je_bad;
	
	public void setGCD(GregorianCalendar date){
		gcd = date;
	}
	
	public GregorianCalendar getGCD(){
		return gcd;
	}
	
	/**
	 * Parse-only instance for testDate; no name, owner or class is passed to the superclass.
	 */
	public NeuronDate(String teststring) {		
		this.datestr = teststring;		
	}
	
	/**
	 * The name is the date string that validateTxStage later parses; the NID_ANNE and
	 * NID_DATE_GREGORIAN constants are passed along with the caller's values.
	 */
	public NeuronDate(String name, Long sponsored_by, String eval, Byte value_type, Long initating_txid) {
		super(name, AnneConstants.NID_ANNE, AnneConstants.NID_DATE_GREGORIAN, sponsored_by, eval, value_type, initating_txid);
	
	}
	
	/**
	 * Builds a date straight from numbers without parseDateString, so no weekday, day of year or
	 * nids are filled. Only the exact era "BC" takes the BC count in calcANNE_EPOCH, and any other
	 * string counts as AD. An impossible day or month makes LocalDate throw DateTimeException out
	 * of the constructor.
	 */
	public NeuronDate(int year, int month, int day, String era) {
		this.this_year = year;
		this.this_month = month;
		this.this_day = day;
		this.this_era = era;	
		this.this_anne_epoch_day = calcANNE_EPOCH();
		this.debugPrint();
	}
	

	
	/**
	 * Writes the raw fields to standard output rather than to the logger.
	 */
	public void debugPrint(){
		System.out.println("----------------------------");
		System.out.println("HARDCODED EPOC 1/1/1 "+JAN1YEAR0001AD);
		System.out.println("year "+this_year);
		System.out.println(" month "+this_month);
		System.out.println(" day "+this_day);
		System.out.println(" era "+this_era);
		System.out.println(" EPOCH "+this_anne_epoch_day);
		System.out.println("----------------------------");
	}
	
	/**
	 * Reads this_year, this_month and this_day, which must be set and form a real date, or
	 * LocalDate throws DateTimeException; parseDateString reports that as year out of bounds. 1
	 * Jan 1 AD gives 0 + 3944619 = 3944619, and 2 Jan 1 AD gives 3944620.
	 */
	public long calcANNE_EPOCH(){
		// BC dates are counted from the proleptic year -10800, AD dates from 1/1/1 plus a fixed offset
		if("BC".equals(this_era)){
			LocalDate localEpoch0 = LocalDate.of(-10800, Month.JANUARY, 1);
			// The BC year is negated into a proleptic ISO year, so 1 Jan 10800 BC becomes
			// -10800-01-01 and gives 0, and 100 BC falls 10700 years later on this count.
			LocalDate locaThisDate = LocalDate.of(-this_year, this_month, this_day);				
			long daysBetween_BC = ChronoUnit.DAYS.between(localEpoch0, locaThisDate);
			return daysBetween_BC;			
		}
		LocalDate Jan1Year0001AD = LocalDate.of(1, 1, 1);
		LocalDate locaThisDate = LocalDate.of(this_year, this_month, this_day);
		return ChronoUnit.DAYS.between(Jan1Year0001AD, locaThisDate) + JAN1YEAR0001AD;
	}
	
	/**
	 * Offset added to every AD count in calcANNE_EPOCH; it is public and mutable, so changing it
	 * shifts every AD epoch day computed afterwards.
	 */
	public static int JAN1YEAR0001AD = 3944619;
	
	/**
	 * Reads the epoch-day relon that wireUpNewDate stores as text and parses it back; returns null
	 * when the neuron has no such relon and throws NumberFormatException when the text is not an
	 * int.
	 */
	public static Integer getANNE_EPOCH(Long nid){
		RelonsRecord rr = DbQueries.getRelon(nid, AnneConstants.NID_ANNE_EPOCH_DAY);
		if(rr==null){
			return null;			
		}
		return Integer.parseInt(rr.getToS());
	}
	
	/**
	 * Two-step lookup: the string is matched case-insensitively in ANBL, then a neuron with that
	 * ANBL id, class NID_DATE_GREGORIAN and owner NID_ANNE is sought. fetchAny takes any one row
	 * when several match, and null means either step found nothing.
	 */
	public static Long getDateByString(DSLContext ctx, String datestr) {
		SelectConditionStep<AnblRecord> request;
		request = ctx.selectFrom(Anbl.ANBL)
				.where(Anbl.ANBL.ANBLSTR.equalIgnoreCase(datestr));			
		AnblRecord anblRec = null; 
		anblRec = request.fetchAny();		
		if(anblRec == null){
			return null;
		}
		Long anbl_id = anblRec.getAnblId();
		SelectConditionStep<NeuronsRecord> request2 = ctx.selectFrom(Neurons.NEURONS)
				.where(Neurons.NEURONS.ANBL_ID.eq(anbl_id))
				.and(Neurons.NEURONS.BE.eq(AnneConstants.NID_DATE_GREGORIAN))
				.and(Neurons.NEURONS.OWNED_BY.eq(AnneConstants.NID_ANNE));
		NeuronsRecord neur = null;
		neur = request2.fetchAny();			
		if(neur == null){
			return null;
		}
		return neur.getNid();
	}
	
	/**
	 * Makes number and year neurons for years from startYear inclusive to endYear exclusive, so
	 * 2000 to 2003 covers 2000, 2001 and 2002. The number seed is built from the year alone, e.g.
	 * "2000emulated2000numberneuron2000", and the year seed adds the number nid. A BurstException
	 * ends the loop and leaves the years already made in place.
	 */
	public static void blowOutYearsPreload(DSLContext ctx, Integer startYear, Integer endYear) throws BurstException{
		for(int y=startYear;y<endYear;y++){	  
		  String safeSeed = y+"emulated"+y+"numberneuron"+y;
		  Long year_num_nid = NumberInteger.resolveOrMakeNumber(ctx, null, y, safeSeed);
		  String safeSeed2b = year_num_nid.toString()+"emulatedyear"+y+"numberneuron"+y;
		  NumberYear.resolveOrMakeYear(null, y, year_num_nid, safeSeed2b);
		  logger.trace("numb neuron "+y);
		}
	  		
	}
	
	/**
	 * During inception the inception helper is asked first, by name and date class. On a miss, or
	 * outside inception, the database lookup runs, and a database hit found during inception is
	 * added to the helper so the next call is served from it.
	 */
	public Long lookupDate(){
		if(NetworkParametersAnneBase.getInstance() != null){
			if(ANNE.getBlockchainProcessor().isInception()){
				Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper.getByStringAndClass(getName(), AnneConstants.NID_DATE_GREGORIAN);
				if(nid !=null){
					return nid;
				}
			}
		}
		Long existing_nid = Db.useDSLContext(ctx -> getDateByString(ctx, getName()));
		if(NetworkParametersAnneBase.getInstance() != null){
			if(ANNE.getBlockchainProcessor().isInception() && existing_nid != null){
				NetworkParametersAnneBase.getInstance().inceptionHelper.add(getName(), AnneConstants.NID_DATE_GREGORIAN, existing_nid);
			}
		}
		return existing_nid;
	}
	
	/**
	 * Dry run of a date string: nothing is written and bDOAUDIT is not read. Returns the je_bad
	 * reply of parseDateString or a good/available message.
	 */
	public static JsonElement testDate(String datestr, Boolean bDOAUDIT){
		
		NeuronDate testND = new NeuronDate(datestr);
		testND.parseDateString(datestr);
		if(testND.je_bad != null)
			return testND.je_bad;
		return JsonHelper.processMsgReturn("good","available");
	}
	
	/**
	 * Estimates how many neurons a new date would add; call it after parseDateString, since it
	 * reads this_year, this_doty, this_dotly and this_woty. With four numbers of which three
	 * already exist globally, net_numbs is 4 - 3 + 1 = 2 and the reply carries 3.
	 */
	@SuppressWarnings("unused")
	public JsonElement investigateImpact(){		
		List<String> nums = new ArrayList<>();
		nums.add(String.valueOf(this_year));
		nums.add(String.valueOf(this_doty));
		if(this_doty != this_dotly)
			nums.add(String.valueOf(this_dotly));
		nums.add(String.valueOf(this_woty));
		int net_numbs=0,net_neurons=0,net_others=0;		
		Collection<NarrRecord> dbRecords = NarrQueries.getGlobalNumbers(AnneConstants.NID_INTEGER, nums, AnneConstants.NID_ANNE);
		if(dbRecords != null){
			net_numbs = nums.size() - dbRecords.size() + 1;
		}
		else				
			net_numbs = nums.size() + 1;			
		logger.trace("new neurons needed "+net_numbs);
		net_neurons = net_numbs + net_others;
		return JsonHelper.processMsgReturn("good","available", net_neurons+1);
	}
	
	/**
	 * Validation steps, in order: reject a name that already resolves to a date, parse it, resolve
	 * the number parts, resolve the month-year and day-month parts, and create the date record.
	 * Only when that record is NEW_OK are the part relons, the be-parent relon and the name relon
	 * written. Parse and number failures are thrown; any other record status is returned.
	 */
	@Override
	public NEWNEURONSTATUS validateTxStage(Long hg_dependency_txid) throws BurstException{		
		NEWNEURONSTATUS nns = null;
		Long date_nid = lookupDate();
		if(date_nid != null) {
			throw new BurstException.NotValidException("We already have this date.");
		}				
		String datestr = this.getName();
		this.parseDateString(datestr);
		if(this.be_bad != null){
			logger.warn(be_bad.getMessage());
			throw this.be_bad;
		}
		
		final Long nid_emulated = this.getNidEmulated();
	
		// A failure inside this block is saved in be_bad before returning, because return only
		// leaves the lambda; the check after the block rethrows it, and the parts after the
		// failing one stay unresolved.
		Db.useDSLContext(ctx -> {
			// repatriate dependencies
			if(this_day != null){		
				try {
					// The day seed is nid_emulated followed by the date text with no suffix,
					// unlike the year, doty, dotly and woty seeds.
					this_day_nid = NumberInteger.resolveOrMakeNumber(ctx, hg_dependency_txid, this_day, nid_emulated.toString() + datestr);
				} catch (BurstException e1) {
					e1.printStackTrace();
					this.be_bad = e1;
					return;
				}
			}
			if(this_month != null){
				// Months map to fixed ids, so nothing is created for them.
				this_month_nid = getMonthNid(this_month);
			}
			if(this_year != null){			
				String safeSeed2 = nid_emulated.toString()+this_year.toString()+datestr+"year";
				try {
					this_year_nid = NumberInteger.resolveOrMakeNumber(ctx, hg_dependency_txid, this_year, safeSeed2);
				} catch (BurstException e1) {
					e1.printStackTrace();
					this.be_bad = e1;
					return;
				}
			}		
			if(this_doty != null){			
				String safeSeed3 = nid_emulated.toString()+this_doty.toString()+datestr+"doty";
				try {
					this_doty_nid = NumberInteger.resolveOrMakeNumber(ctx, hg_dependency_txid, this_doty, safeSeed3);
				} catch (BurstException e1) {
					e1.printStackTrace();
					this.be_bad = e1;
					return;
				}
			}	
			// The dotly seed uses this_doty_nid, and the woty seed below uses this_dotly_nid.
			// These steps therefore depend on the earlier ones.
			if(this_dotly != null){
				String safeSeed4 = nid_emulated.toString()+this_doty_nid.toString()+datestr+"dotly";
				try {
					this_dotly_nid = NumberInteger.resolveOrMakeNumber(ctx, hg_dependency_txid, this_dotly, safeSeed4);
				} catch (BurstException e1) {
					e1.printStackTrace();
					this.be_bad = e1;
					return;
				}
			}
			if(this_woty != null){
				String safeSeed5 = nid_emulated.toString()+this_dotly_nid.toString()+datestr;
				try {
					this_woty_nid = NumberInteger.resolveOrMakeNumber(ctx, hg_dependency_txid, this_woty, safeSeed5+"woty");	
				} catch (BurstException e1) {
					e1.printStackTrace();
					this.be_bad = e1;
					return;
				}
			}	
		});			
		if(this.be_bad != null)
			throw this.be_bad;
		// The seed holds only the month-year text, such as "MAR-2020monthyear", so every date in
		// that month resolves to the same shared part neuron.
		if(this_monthyear != null){	
			String safeSeed6 = this_monthyear+"monthyear";
			this_monthyear_nid = resolveOrMakeMonthYear(hg_dependency_txid, this_monthyear, safeSeed6, this_month_nid, this_year_nid);			
		}
		// A day-month part needs the day, day-of-year and leap day-of-year numbers, so year-month
		// dates skip it; its seed is text only too, such as "15MARdaymonth", so it is shared
		// across years.
		if(this_daymonth != null && this_day_nid != null && this_doty_nid != null && this_dotly_nid != null){
			String safeSeed7 = this_daymonth+"daymonth";
			this_daymonth_nid = resolveOrMakeDayMonth(hg_dependency_txid, this_daymonth, safeSeed7, this_day_nid, this_month_nid, this_doty_nid, this_dotly_nid);			
		}
		
	
		// Creates the date neuron under nid_emulated, with the Gregorian date class as parent and
		// NID_ANNE as owner.
		try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(nid_emulated, this.getName(), 
					AnneConstants.NID_DATE_GREGORIAN,  AnneConstants.NID_ANNE, this.getSponsoredBy(),
					(byte) 6, (byte) 1, hg_dependency_txid,
					(byte) 0); 
		} catch (BurstException.NotCurrentlyValidException e) {
			throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
		}
					
		// Returning here skips wireUpNewDate, so a date whose record is not NEW_OK gets no relons.
		if(!nns.equals(NEWNEURONSTATUS.NEW_OK)) 
			return nns;
		// Must run after the part resolution above, because it links the nids those steps filled
		// in.
		this.wireUpNewDate(hg_dependency_txid);
		Db.useDSLContext(ctx -> {
			
			// Both relon txids are seeded from nid_emulated plus a fixed suffix; the txid set on
			// this neuron is the one of the name relon.
			final Long txid_emulated_parent = NidUtils.getSeededLongFromString(nid_emulated.toString() + "beparent");
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated_parent, nid_emulated,
					(byte) 1, AnneConstants.NID_INST, (byte) 1, AnneConstants.NID_DATE_GREGORIAN,
					null, "neuronDateBeParent");
			final Long txid_emulated_bename = NidUtils.getSeededLongFromString(nid_emulated.toString() + "bename");
			this.setTxidEmulated(txid_emulated_bename);
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated_bename, nid_emulated,
					(byte) 1, AnneConstants.NID_NAME, (byte) 7, null,
					datestr, "neuronDateBeName");	
			
		});				
		if(bDOINGCHASE)
			genOuts(nid_emulated);
		logger.trace("(validateTxStage) Success parse and add date");			
		return nns;
	}
	
	/**
	 * Variant of validateTxStage driven by an RevalidateState record. The duplicate check and relon
	 * writing run only when fcr is null or bREDONEURON is set. Part-neuron failures here null the
	 * id instead of propagating.
	 */
	public NEWNEURONSTATUS validateTxStage_ACCT_BIPASS(RevalidateState fcr, Long hg_dependency_txid) throws BurstException.NotValidException{		
		NEWNEURONSTATUS nns = null;
		Long date_nid;
		// The duplicate check runs only when fcr is null or asks for a redo, so a replay of an
		// existing date can pass on to the record step.
		if(fcr == null || fcr.bREDONEURON){
			date_nid = lookupDate();
			if(date_nid != null){
				throw new BurstException.NotValidException("We already have this date.");
			}	
		}
	
		String datestr = this.getName();
		this.parseDateString(datestr);
		if(this.be_bad != null){
			logger.warn(be_bad.getMessage());
			// Parse errors are rewrapped as NotValidException, the only checked type this method
			// declares.
			throw new BurstException.NotValidException(be_bad.getMessage());
		}
		 
		final Long nid_emulated = this.getNidEmulated();		

		// Unlike validateTxStage, a failed number resolution is only printed: that nid stays null
		// and the later steps still run.
		Db.useDSLContext(ctx -> {
			// repatriate dependencies
			if(this_day != null){
				try {
					this_day_nid = NumberInteger.resolveOrMakeNumber(ctx, hg_dependency_txid, this_day, nid_emulated.toString() + datestr);
				} catch (BurstException e) {
					e.printStackTrace();
				}
			}
			if(this_month != null){
				this_month_nid = getMonthNid(this_month);
			}
			if(this_year != null){
				String safeSeed2 = nid_emulated.toString()+this_year.toString()+datestr+"year";
				try {
					this_year_nid = NumberInteger.resolveOrMakeNumber(ctx, hg_dependency_txid, this_year, safeSeed2);
				} catch (BurstException e) {
					e.printStackTrace();
				}
			}		
			if(this_doty != null){			
				String safeSeed3 = nid_emulated.toString()+this_doty.toString()+datestr+"doty";
				try {
					this_doty_nid = NumberInteger.resolveOrMakeNumber(ctx, hg_dependency_txid, this_doty, safeSeed3);
				} catch (BurstException e) {					
					e.printStackTrace();
				}
			}	
			if(this_dotly != null){
				String safeSeed4 = nid_emulated.toString()+this_doty_nid.toString()+datestr+"dotly";
				try {
					this_dotly_nid = NumberInteger.resolveOrMakeNumber(ctx, hg_dependency_txid, this_dotly, safeSeed4);
				} catch (BurstException e) {					
					e.printStackTrace();
				}
			}
			if(this_woty != null){
				String safeSeed5 = nid_emulated.toString()+this_dotly_nid.toString()+datestr;
				try {
					this_woty_nid = NumberInteger.resolveOrMakeNumber(ctx, hg_dependency_txid, this_woty, safeSeed5+"woty");	
				} catch (BurstException e) {					
					e.printStackTrace();
				}
			}	
		});	
		
		if(this_monthyear != null){	
			String safeSeed6 = this_monthyear+"monthyear";
			try {
				this_monthyear_nid = resolveOrMakeMonthYear(hg_dependency_txid, this_monthyear, safeSeed6, this_month_nid, this_year_nid);
			} catch (BurstException e) {
				this_monthyear_nid = null;
				e.printStackTrace();
			}			
		}
		if(this_daymonth != null && this_day_nid != null && this_doty_nid != null && this_dotly_nid != null){
			String safeSeed7 = this_daymonth+"daymonth";
			try {
				this_daymonth_nid = resolveOrMakeDayMonth(hg_dependency_txid, this_daymonth, safeSeed7, this_day_nid, this_month_nid, this_doty_nid, this_dotly_nid);
			} catch (BurstException e) {
				this_daymonth_nid = null;
				e.printStackTrace();
			}			
		}
		// The record call here also receives fcr, and its status decides, as above, whether
		// anything more is written.
		try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_fixer(hg_dependency_txid, fcr, nid_emulated, this.getName(), 
					AnneConstants.NID_DATE_GREGORIAN,  AnneConstants.NID_ANNE, this.getSponsoredBy(),
					(byte) 6, (byte) 1);
		} catch (BurstException.NotCurrentlyValidException e) {
			throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
		}
		if(!nns.equals(NEWNEURONSTATUS.NEW_OK)) 
			return nns;	
		
		// Relons are written only on a redo, and the inserts receive fcr's height in place of a
		// label.
		if(fcr.bREDONEURON){
			this.wireUpNewDate(hg_dependency_txid);
			Db.useDSLContext(ctx -> {
				final Long txid_emulated_parent = NidUtils.getSeededLongFromString(nid_emulated.toString() + "beparent");
				RelonHelper.insertNodeRelon_fixer(ctx, hg_dependency_txid, txid_emulated_parent, nid_emulated,
						(byte) 1, AnneConstants.NID_INST, (byte) 1, AnneConstants.NID_DATE_GREGORIAN,
						null, fcr.getHeight());
				final Long txid_emulated_bename = NidUtils.getSeededLongFromString(nid_emulated.toString() + "bename");
				this.setTxidEmulated(txid_emulated_bename);
				RelonHelper.insertNodeRelon_fixer(ctx, hg_dependency_txid, txid_emulated_bename, nid_emulated,
						(byte) 1, AnneConstants.NID_NAME, (byte) 7, null,
						datestr, fcr.getHeight());				
			});				
		}
		logger.trace("(validateTxStage) Success parse and add date");			
		return nns;
	}
	
	/**
	 * Links the date neuron to the this_* nids filled in by validation. Txids form a chain: the
	 * first is seeded from nid_emulated, the date text and "daterelons", and each next one comes
	 * from the one before. The chain advances even when the day or weekday relon is skipped, so
	 * each relon kind keeps the same txid whatever parts exist. Month-year takes the link after
	 * txid 4, while day-month and day of year are seeded from txid 4 plus a suffix.
	 */
	public void wireUpNewDate(Long hg_dependency_txid){
		
		Db.useDSLContext(ctx -> {
			String datestr = this.getName();
			Long nid_emulated = this.getNidEmulated();
			String safeSeedxx = nid_emulated.toString() + datestr + "daterelons";
			final Long safe_seed_nid = NidUtils.getSeededLongFromString(safeSeedxx);
			
			final Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(safe_seed_nid);
			// The year relon is written unconditionally, so year-only dates get it too.
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated, nid_emulated,
					(byte) 3, year_nid, (byte) 1,
					this_year_nid, "", "neuronDateYear");				
				
			// Month, day, day-of-week and day-of-year relons are written only when a month was
			// parsed, and the day ones only when a day was. A year-only date gets only the year,
			// era and epoch relons.
			if(this_month_nid != null){			
				final Long txid_emulated2 = NidUtils.getSeededLongFromAnotherLong(txid_emulated);
				RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated2, nid_emulated,
						(byte) 3, month_nid, (byte) 1,
						this_month_nid, "", "neuronDateMonth");
				final Long txid_emulated3 = NidUtils.getSeededLongFromAnotherLong(txid_emulated2);
				if(this_day_nid != null)
					RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated3, nid_emulated,
							(byte) 3, day_nid, (byte) 1,
							this_day_nid, "", "neuronDateDay");
				final Long txid_emulated4 = NidUtils.getSeededLongFromAnotherLong(txid_emulated3);
				if(this_dotw_nid != null)
					RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated4, nid_emulated,
							(byte) 3, dotw_nid, (byte) 1,
							this_dotw_nid, "", "neuronDateDOTW");				
				
				if(this_monthyear_nid != null){
					Long txid_emulated5 = NidUtils.getSeededLongFromAnotherLong(txid_emulated4);
					RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated5, nid_emulated,
							(byte) 3, monthyear_nid, (byte) 1,
							this_monthyear_nid, "", "neuronDateMonthYear");					
				}
				if(this_daymonth_nid != null){
					Long txid_emulated6 = NidUtils.getSeededLongFromString(txid_emulated4.toString() + "daymonth");
					RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated6, nid_emulated,
							(byte) 3, daymonth_nid, (byte) 1,
							this_daymonth_nid, "", "neuronDateDayMonth");					
				}
				
				// Leap years link the leap day-of-year number and other years the plain one, so 15
				// March links 76 in 2020 and 74 in 2021. parseDateString sets bLEAP in the same
				// branch where it sets the month nid.
				Long thisactualdoty;
				if(bLEAP){
					thisactualdoty = this_dotly_nid;
				}
				else {
					thisactualdoty = this_doty_nid;
				}
				if(thisactualdoty != null){
					Long txid_emulated7 = NidUtils.getSeededLongFromString(txid_emulated4.toString() + "doty");
					RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated7, nid_emulated,
							(byte) 3, doty_nid, (byte) 1,
							thisactualdoty, "", "neuronDateDOTY");
				}		
				else
					logger.debug("no doty value?");
			}
			
			// A date without a BC suffix is linked to ad_nid; the era txid is seeded from
			// nid_emulated plus the era text, "AD" or "BC".
			if(this_era_nid == null)
				this_era_nid = ad_nid;
			if(this_era_nid != null){
				Long txid_emulated7 = NidUtils.getSeededLongFromString(nid_emulated.toString() + this_era);
				RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated7, nid_emulated,
						(byte) 3, era_nid, (byte) 1,
						this_era_nid, "", "neuronDateEra");				
			}
			
			// The epoch day is stored as a text value with a null node target; getANNE_EPOCH
			// parses it back.
			if(this_anne_epoch_day != null){
				Long txid_emulatedAED = NidUtils.getSeededLongFromString(nid_emulated.toString() + this_anne_epoch_day+"AED");
				RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulatedAED, nid_emulated,
						(byte) 3, AnneConstants.NID_ANNE_EPOCH_DAY, (byte) 4,
						null, this_anne_epoch_day.toString(), "neuronDateAnneEpoch");				
			}
		});				
	}
			
	/**
	 * Returns the shared month-year part and makes it if needed. Inputs below the length guards
	 * return null with no lookup; "MAR-2020" has 8 characters and passes the minimum of 7. During
	 * inception only the inception helper is asked; otherwise the database is searched by text,
	 * the month-year parent and owner NID_ANNE. A new part gets an instance relon to monthyear_nid
	 * and year and month relons on chained txids.
	 */
	public Long resolveOrMakeMonthYear(Long hg_dependency_txid, String monthyear, String safe_seed, Long this_month_nid, Long this_year_nid) throws BurstException{
		if(safe_seed.length() < 10) return null;
		if(monthyear.length() < 7) return null;
		if(NetworkParametersAnneBase.getInstance() != null && ANNE.getBlockchainProcessor().isInception()){
			Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper.getByStringAndClass(monthyear, monthyear_nid);
			if(nid !=null){
				return nid;
			}
		}
		else {
			Long dupe_part = Db.useDSLContext(ctx ->
		    	RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, monthyear, monthyear_nid, AnneConstants.NID_ANNE)
			);
			
			if(dupe_part != null){
				return dupe_part;
			}			
		}
		Long seed_nid = NidUtils.getSeededLongFromString( safe_seed );
		// With no inception helper, the nid that makePartNeuron would produce is predicted from
		// the seed. When an account exists under it, the database hit is returned, and a mismatch
		// with the prediction is only printed.
		if(NetworkParametersAnneBase.getInstance().inceptionHelper == null){
			Long test_nid = NidUtils.getSeededLongFromString( seed_nid.toString() + "datepart" );
			Long test_nid2 = Db.useDSLContext(ctx -> {
				
				Account acct = Account.getAccount(test_nid);
				if(acct == null)
					return null;
				return RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, monthyear, monthyear_nid, AnneConstants.NID_ANNE);
			});
			if(test_nid2 != null){
				if(!test_nid2.equals(test_nid)){
					System.out.println("inconceivable!");
				}
				return test_nid2;
			}
		}
		return Db.useDSLContext(ctx -> {			
			// makePartNeuron also returns the nid when the record was not new, so the year and
			// month relons below are inserted in that case as well.
			Long nid_emulated = makePartNeuron(ctx, hg_dependency_txid, monthyear, monthyear_nid, seed_nid, AnneConstants.NID_INST, (byte) 1);
			if(NetworkParametersAnneBase.getInstance() != null){
				if(ANNE.getBlockchainProcessor().isInception()){
					NetworkParametersAnneBase.getInstance().inceptionHelper.add(monthyear, monthyear_nid, nid_emulated);
				}
			}
			Long txid_emulated = NidUtils.getSeededLongFromAnotherLong( nid_emulated );
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated, nid_emulated,
					(byte) 3, year_nid, (byte) 1,
					this_year_nid, "", "neueronDateRMMY_y");
			
			Long txid_emulated2 = NidUtils.getSeededLongFromAnotherLong( txid_emulated );
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated2, nid_emulated,
					(byte) 3, month_nid, (byte) 1,
					this_month_nid, "", "neueronDateRMMY_m");			    
			return nid_emulated;		
		});				
	}
	
	/**
	 * Follows the same lookup order as resolveOrMakeMonthYear, with a minimum of 5 characters
	 * ("15MAR" is exactly 5). A new part is made with the NID_CLASS relation and ntype 0 and is
	 * linked to month, day, day of year and leap day of year. Those day-of-year values come from
	 * whichever date first creates the part.
	 */
	public Long resolveOrMakeDayMonth(Long hg_dependency_txid, String daymonth, String safe_seed, Long this_day_nid, Long month_nid, Long doty, Long dotly) throws BurstException{
		if(safe_seed.length() < 10) return null;
		if(daymonth.length() < 5) return null;
		if(NetworkParametersAnneBase.getInstance() != null && ANNE.getBlockchainProcessor().isInception()){
			Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper.getByStringAndClass(daymonth, daymonth_nid);
			if(nid !=null){
				return nid;
			}
		}
		else {
			Long dupe_part = Db.useDSLContext(ctx ->
			RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, daymonth, daymonth_nid, AnneConstants.NID_ANNE)
		    );
			
			if(dupe_part != null){
				return dupe_part;
			}			
		}
		
		Long seed_nid = NidUtils.getSeededLongFromString( safe_seed );
		// Here the predicted nid is returned, not the database hit, when both an account under it
		// and a matching part exist.
		if(NetworkParametersAnneBase.getInstance().inceptionHelper == null){
			Long test_nid = NidUtils.getSeededLongFromString( seed_nid.toString() + "datepart" );		
			Boolean exists = Db.useDSLContext(ctx -> {
				Account acct = Account.getAccount(test_nid);
				if(acct == null)
					return false;
				Long dupe_nid = RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, daymonth, daymonth_nid, AnneConstants.NID_ANNE);
			    if(dupe_nid != null){
			    	if(!dupe_nid.equals(test_nid)){
			    		System.out.println("WHAT IN SAM HILL????");			    			
			    	}
			    	return true;
			    }
			    else
			    	return false;
			});
			if(exists){
				return test_nid;				
			}
		}
		
		return Db.useDSLContext(ctx -> {			

			Long nid_emulated = makePartNeuron(ctx, hg_dependency_txid, daymonth, daymonth_nid, seed_nid, AnneConstants.NID_CLASS, (byte) 0);
			
			Long txid_emulated = NidUtils.getSeededLongFromAnotherLong( nid_emulated );
			// The month_nid parameter shadows the static relation id, so the relation is qualified
			// with the class name; the target is the this_month_nid field, while the day target is
			// the this_day_nid parameter, which shadows that field.
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated, nid_emulated,
					(byte) 3, NeuronDate.month_nid, (byte) 1,
					this_month_nid, "", "neuronDateRMMD_m");	
			
			Long txid_emulated2 = NidUtils.getSeededLongFromAnotherLong( txid_emulated );
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated2, nid_emulated,
					(byte) 3, day_nid, (byte) 1,
					this_day_nid, "", "neuronDateRMMD_d");			
			
			Long txid_emulated3 = NidUtils.getSeededLongFromAnotherLong( txid_emulated2 );
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated3, nid_emulated,
					(byte) 3, doty_nid, (byte) 1,
					doty, "", "neuronDateRMMD_doty");
			
			Long txid_emulated4 = NidUtils.getSeededLongFromAnotherLong( txid_emulated3 );
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated4, nid_emulated,
					(byte) 3, dotly_nid, (byte) 1,
					dotly, "", "neuronDateRMMD_dotly");	
			if(NetworkParametersAnneBase.getInstance() != null){
				if(ANNE.getBlockchainProcessor().isInception()){
					NetworkParametersAnneBase.getInstance().inceptionHelper.add(daymonth, daymonth_nid, nid_emulated);
				}
			}
			
			return nid_emulated;
		});		
		
	}
	
	/**
	 * The nid is seeded from seed_id plus "datepart", the same formula the resolve methods use for
	 * their prediction. On NotCurrentlyValidException it logs and returns null. Any status other
	 * than NEW_OK returns the nid with no relon; otherwise one relon of kind reln pointing at
	 * parent is added.
	 */
	public Long makePartNeuron(DSLContext ctx, Long hg_dependency_txid, String name, Long parent, Long seed_id, Long reln, Byte ntype){

		NEWNEURONSTATUS nns = null;		
		Long nid_emulated = NidUtils.getSeededLongFromString( seed_id.toString() + "datepart" );
		try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(nid_emulated, name, 
					parent,  AnneConstants.NID_ANNE, null,
					(byte) 6, ntype, hg_dependency_txid,
					(byte) 0); 
		} catch (BurstException.NotCurrentlyValidException e) {
			NetworkParametersAnneBase.getInstance().scatLog("SHOWSTOPPER ERRO "+e.toString());			
			return null;
		}
					
		if(!nns.equals(NEWNEURONSTATUS.NEW_OK)) 
			return nid_emulated;		
		final Long txidemulated = NidUtils.getSeededLongFromString(nid_emulated.toString()+"BERELON");
		RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txidemulated, nid_emulated, 
				(byte) 1, reln, (byte) 1, 
				parent, "", "dateNeuronBeRelon");
		return nid_emulated;
	}
	
	/**
	 * Splits on "-" into at most three parts (year, month, day), so "2020-03-15" gives 2020, 3 and
	 * 15, and any further dashes stay in the day part and make it fail to parse. An era suffix
	 * after a space is read only on a lone year ("500 BC") or on the day part; a month with a
	 * space fails parsing. A leading minus sign leaves an empty first part, which is reported as a
	 * malformed date. Each error sets be_bad and je_bad and returns early, leaving any fields
	 * already set.
	 */
	public void parseDateString(String datestr) {
		Integer year = -1;
		Integer month = -1;
		Integer day = -1;
		String era = "";
		String[] parts = datestr.split("-", 3);
		try {
			for (int i = 0; i < parts.length; i++) {
				String d = parts[i];
				d = d.trim();

				if (i==0){
					if(parts.length==1 && d.indexOf(" ") != -1){
						String[] eraparts = d.split(" ", 2);
						if(eraparts.length == 2){
							year = Integer.parseInt(eraparts[0]);
							era = eraparts[1];
							// Any other suffix text is accepted and ignored, and the era then
							// defaults to AD.
							if(era.equals("BC") || era.equals("bc") || era.equals("b.c.") || era.equals("B.C.")){
								this.this_era="BC";
								this.this_era_nid = bc_nid;
							}
						}
					}
					else {
						 year = Integer.parseInt(d);
					}
				}
				else if (i==1){
					month = Integer.parseInt(d);
				}
				else if (i==2){
					if(d.indexOf(" ") == -1){
						day = Integer.parseInt(d);
					}
					else {
						String [] eraparts = d.split(" ", 2);
						if(eraparts.length == 2){
							day = Integer.parseInt(eraparts[0]);
							era = eraparts[1];
							if(era.equals("BC") || era.equals("bc") || era.equals("b.c.") || era.equals("B.C")){
								this.this_era="BC";
								this.this_era_nid = bc_nid;
							}
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			logger.warn(datestr+"  ** malformed date");
			this.be_bad = new BurstException.NotValidException("malformed date");
			this.je_bad = AE_HTTP.MALFORMED_DATE("Malformed date", AE_HTTP.MALFORMED_DAY);
			return;
		}
		// The month block runs only when a month part was given; otherwise only the year is kept.
		if(year > -1){
			if(month > -1){
				if(month<1 || month>12){
					logger.warn(datestr+"  ** bad month");
					this.be_bad = new BurstException.NotValidException("bad month");
					this.je_bad = AE_HTTP.MALFORMED_DATE("Month out of bounds", AE_HTTP.MALFORMED_MONTH);
					return;
				}
				// The day must be positive only when a day part exists; a year-month string leaves
				// day at -1 and passes.
				if(parts.length > 2 && day < 1){
					logger.warn(datestr+"  ** day out of bounds");
					this.be_bad = new BurstException.NotValidException("day out of bounds");
					this.je_bad = AE_HTTP.MALFORMED_DATE("Day out of bounds", AE_HTTP.MALFORMED_DAY);
					return;
				}
					
				// days starts at Month.minLength, 28 for February, and gains one only for February
				// of a leap year, so 2021-02-29 fails as too many days and 2020-02-29 passes.
				this.bLEAP = false;
				int days;
				Month monthJAVA = Month.of(month);
				days = monthJAVA.minLength();														
				if( ((year%4==0) && !(year%100==0)) || (year%400==0) ){
					this.bLEAP = true;
					if(month==2)
						days++;
				}
				if(day > days){
					logger.warn(datestr+"  ** too many days");
					this.be_bad = new BurstException.NotValidException("too many days");
					this.je_bad = AE_HTTP.MALFORMED_DATE("Too many days", AE_HTTP.MALFORMED_DAY);
					return;
				}
				if(month==2 && days == 29 && bLEAP == false){
					logger.warn(datestr+"  ** no 29th that non leap yr ");
					this.be_bad = new BurstException.NotValidException("non leap yr");
					this.je_bad = AE_HTTP.MALFORMED_DATE("No 29th of Feb on non-leap year.", AE_HTTP.MALFORMED_DAY);
					return;
				}
				if(day > -1 && day > 31){
					logger.warn(datestr+"  ** day out of bounds");
					this.be_bad = new BurstException.NotValidException("day out of bounds");
					this.je_bad = AE_HTTP.MALFORMED_DATE("Day out of bounds", AE_HTTP.MALFORMED_DAY);
					return;
				}
				// The calendar is lenient and starts from the current time; only day, month and
				// year are set before fields are read. Before its default 1582 cutover
				// GregorianCalendar follows Julian rules, so weekday and day of year for such
				// dates come from that calendar.
				GregorianCalendar gc = new GregorianCalendar();
		        gc.set(Calendar.DAY_OF_MONTH, day);
		        gc.set(Calendar.MONTH, month-1);
		        gc.set(Calendar.YEAR, year);
		        int numberofDaysPassed = gc.get(Calendar.DAY_OF_YEAR);
				// A "Y-M" string has no day (day stays -1): it gets no day, day-month, day of year,
				// weekday or week.
				if(day > 0)
					this.this_day=day;										
				this.this_month=month;
				this.this_month_nid = null;
				if(this.this_month != null){
					this.this_month_nid = getMonthNid(month);
				}
				
				// The US short month name in upper case, such as "MAR"; a day below 10 gets a
				// leading zero, so the 5th of March gives "05MAR".
				String shortMonth = monthJAVA.getDisplayName(TextStyle.SHORT, Locale.US).toUpperCase();
				String dayStr;
				if(day<10){
					dayStr = "0"+day.toString();
				}
				else {
					dayStr = day.toString();						
				}
				if(day > 0)
					this.this_daymonth = dayStr + shortMonth;
				this.this_year=year;
				
				// Years below 1000 are zero-padded to four digits, so year 5 gives "JAN-0005".
				String year4;
				if(year < 10){
					 year4 = "000"+year;
				}
				else if(year < 100){
					year4 = "00"+year;
				}
				else if(year < 1000){
					year4 = "0"+year;
				}
				else {
					year4 = year.toString();
				}						
				this.this_monthyear = shortMonth+"-"+year4;
				if(day > 0){
					this.this_doty=numberofDaysPassed;					
					// From March onward in a leap year the leap count is one ahead: 2020-03-15
					// gives doty 75 and dotly 76, while 2020-02-10 gives 41 for both.
					if(this.bLEAP && this.this_month.intValue() > 2)						
						this.this_dotly = this.this_doty+1;						
					else
						this.this_dotly = this.this_doty;						
					this.this_dotw=NeuronDate.getDotwString(gc.get(Calendar.DAY_OF_WEEK));
					this.this_dotw_nid=NeuronDate.getDotwNid(gc.get(Calendar.DAY_OF_WEEK));
					this.this_woty=gc.get(Calendar.WEEK_OF_YEAR);	
				}
				
				// The epoch day is computed only for full dates with a positive year; a LocalDate
				// range failure is reported as year out of bounds.
				if(this.this_year > 0 && day > 0 && this.this_month > 0){
					try {
						this.this_anne_epoch_day = calcANNE_EPOCH();
					} catch (DateTimeException e) {
						logger.warn(datestr+"  ** year out of bounds");
						this.be_bad = new BurstException.NotValidException("year out of bounds");
						this.je_bad = AE_HTTP.MALFORMED_DATE("Year out of bounds", AE_HTTP.MALFORMED_DAY);
						return;
					}
				}
			}
			else {		
				logger.trace("******* ONLY YEAR *******");
				this.this_year=year;
			}
		}
		// Reached only when the parse succeeds; any date without a BC suffix becomes "AD".
		if(this.this_era.length()==0)
			this.this_era="AD";
		
		logger.trace("******* "+datestr+" *******");
		logger.trace("year "+this.this_year);
		if(this.this_month!=null)
			logger.trace("month "+this.this_month);
		if(this.this_day!=null)
			logger.trace("day "+this.this_day);
		if(this.this_era.length()>0)
			logger.trace("era "+this.this_era);
		if(this.this_anne_epoch_day!=null)
			logger.trace("ANNE EPOCH DAY "+this.this_anne_epoch_day);
		if(this.this_dotw != null)
			logger.trace("dotw "+this.this_dotw);
		if(this.this_doty != null)
			logger.trace("doty "+this.this_doty);
		if(this.this_dotly != null)
			logger.trace("dotly "+this.this_dotly);
		if(this.this_woty != null)
			logger.trace("woty "+this.this_woty);
		if(this.this_daymonth != null)
			logger.trace("DAYMONTH "+this.this_daymonth);
		if(this.this_monthyear != null)
			logger.trace("MONTHYEAR "+this.this_monthyear);
		if(this.this_era != null)
			logger.trace("ERA "+this.this_era);
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a three-letter name;
	 * other values give "(bad dotw)".
	 */
	public static String getDotwString(Integer dotw){
		if(dotw == 1){
			return "SUN";
		}
		else if(dotw == 2){
			return "MON";			
		}
		else if(dotw == 3){
			return "TUE";			
		}		
		else if(dotw == 4){
			return "WED";			
		}			
		else if(dotw == 5){
			return "THU";			
		}			
		else if(dotw == 6){
			return "FRI";			
		}			
		else if(dotw == 7){
			return "SAT";			
		}				
		return "(bad dotw)";
	}

	/**
	 * Same mapping, but to the weekday ids; out-of-range values give null.
	 */
	public static Long getDotwNid(Integer dotw){
		if(dotw == 1){
			return sun_nid;
		}
		else if(dotw == 2){
			return mon_nid;			
		}
		else if(dotw == 3){
			return tue_nid;			
		}		
		else if(dotw == 4){
			return wed_nid;			
		}			
		else if(dotw == 5){
			return thu_nid;			
		}			
		else if(dotw == 6){
			return fri_nid;			
		}			
		else if(dotw == 7){
			return sat_nid;			
		}				
		return null;
	}
	
	/**
	 * Maps month 1, January, through 12 to its fixed id; any other value gives null.
	 */
	public static Long getMonthNid(Integer month){
		if(month == 1){
			return jan_nid;
		}
		else if(month == 2){
			return feb_nid;			
		}
		else if(month == 3){
			return mar_nid;			
		}		
		else if(month == 4){
			return apr_nid;			
		}			
		else if(month == 5){
			return may_nid;			
		}			
		else if(month == 6){
			return jun_nid;			
		}			
		else if(month == 7){
			return jul_nid;			
		}	
		else if(month == 8){
			return aug_nid;			
		}	
		else if(month == 9){
			return sep_nid;	}	
		else if(month == 10){
			return oct_nid;	}	
		else if(month == 11){
			return nov_nid;}	
		else if(month == 12){
			return dec_nid;}				
		return null;
	}

	/**
	 * dateDiff will provide a count of the days between two dates 
	 * The inputs are two strings in "dd MM yyyy" format
	 * The result is a count of days between the two dates
	 * @param inputString1 - date in "dd MM yyyy" format
	 * @param inputString2 - date in "dd MM yyyy" format
	 * @return long values represent days between the the two dates provided 
	 */
	 public Long dateDiff(String inputString1, String inputString2) {
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd MM yyyy");
		LocalDate date1 = LocalDate.parse(inputString1, dtf);
		LocalDate date2 = LocalDate.parse(inputString2, dtf);
		// The result is negative when the first date is later, so "01 04 2020" to "01 03 2020"
		// gives -31; a string not in the pattern makes parse throw DateTimeParseException.
		long daysBetween = ChronoUnit.DAYS.between(date1, date2);
		logger.trace ("Days: " + daysBetween);
		return daysBetween;
	}
	
	/**
	 * Rebuilds the part nids of an existing date from its outgoing relons. Only node targets (to
	 * type 1) are kept, and relons with a null relation or target are skipped. Year, day-of-year,
	 * month-year and day-month targets that have no account get one created, applied with a new
	 * 32-byte array and listed in update_at_mining. Day, month, weekday and era targets are only
	 * stored, and other relations are ignored.
	 */
	public void checkAndReserve_apply() {	
		Long nid_emulated = this.getNidEmulated();
		Collection<NarrRecord> dbRecords = RelonQueries.getAllOuts(nid_emulated);
		if(dbRecords != null){
			for(NarrRecord r : dbRecords){
				byte to_type = r.getValue(Narr.NARR.TO_TYPE).byteValue();
				if(to_type != 1)
					continue;
				Long reln_nid = r.getValue(Narr.NARR.RELN);
				if(reln_nid == null){
					logger.warn("big trouble little china! -- null RELN ptr in txid:"+r.getValue(Narr.NARR.TRANSACTION_ID));
					continue;
				}					
				Long to_a = r.getValue(Narr.NARR.TO_A);
				if(to_a == null){
					logger.warn("big trouble little china! -- null TO_A ptr in txid:"+r.getValue(Narr.NARR.TRANSACTION_ID));
					continue;
				}					
				if(day_nid.equals(reln_nid)){
					this_day_nid = to_a;
				}
				else if(month_nid.equals(reln_nid)){
					this_month_nid = to_a;					
				}
				else if(year_nid.equals(reln_nid)){
					this_year_nid = to_a;
					Account account;				
					account = Account.getAccount(this.this_year_nid);
					if(account == null){
						account = Account.getOrAddAccount(this.this_year_nid);
						account.apply(new byte[32], 0);
						update_at_mining.add(this.this_year_nid);
					}
				}
				else if(dotw_nid.equals(reln_nid)){
					this_dotw_nid = to_a;					
				}
				else if(doty_nid.equals(reln_nid)){
					this_doty_nid = to_a;
					Account account;				
					account = Account.getAccount(this.this_doty_nid);
					if(account == null){
						account = Account.getOrAddAccount(this.this_doty_nid);
						account.apply(new byte[32], 0);							
						update_at_mining.add(this.this_doty_nid);
					}						
				}
				else if(monthyear_nid.equals(reln_nid)){
					this.this_monthyear_nid = to_a;
					Account account;				
					account = Account.getAccount(this.this_monthyear_nid);
					if(account == null){
						account = Account.getOrAddAccount(this.this_monthyear_nid);
						account.apply(new byte[32], 0);							
						update_at_mining.add(this.this_monthyear_nid);
					}						
													
				}
				else if(daymonth_nid.equals(reln_nid)){
					this.this_daymonth_nid = to_a;
					Account account;				
					account = Account.getAccount(this.this_daymonth_nid);
					if(account == null){
						account = Account.getOrAddAccount(this.this_daymonth_nid);
						account.apply(new byte[32], 0);							
						update_at_mining.add(this.this_daymonth_nid);
					}						
				}
				else if(era_nid.equals(reln_nid)){
					this_era_nid = to_a;
					
				}
			}
		}		
	}			
}
