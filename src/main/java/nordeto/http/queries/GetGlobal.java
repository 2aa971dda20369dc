/*
 * Checks whether a value is still free within a given global class and reports either the existing
 * record or "available". The "class_nid" parameter picks one branch in a chain of equality tests.
 * Most branches look up a record by class, trimmed text and the ANNE be-nid, and return an
 * "already taken" result on a hit. The image branch matches by fingerprint, the date branch hands
 * free dates to a date test, the anndle branch adds pricing and cycle details, and the anorg
 * branch validates the name first. A class matched by no branch ends in an illegal-attempt error.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.neurons.NeuronAnorg;
import nordeto.neurons.NeuronDate;
import nordeto.neurons.NeuronImg;
import nordeto.utils.NarrQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.Anndle;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

public final class GetGlobal extends APIServlet.JsonRequestHandler {

	public GetGlobal(){
		super(new APITag[] {APITag.HYPERGRAPH}, "class_nid","value");
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws ParameterException{

		// class_nid is a boxed Long, so every branch below compares it with equals, which compares
		// the numeric values.
		Long class_nid = NidUtils.getNid(req,"class_nid",true);

		// The value parameter must be present, since it is trimmed with no null check. Trimming
		// means surrounding spaces never change which record a lookup matches.
		String value = req.getParameter("value").trim();
		NarrRecord narr = null;

		if (class_nid.equals(AnneConstants.NID_INTEGER)){
			narr = NarrQueries.getNarrByTextAndBe(class_nid,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The number '"+value+"' is already an ANNE neuron",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}

		// Images are looked up by fingerprint through NeuronImg rather than by text and be-nid, so
		// for this class the value is treated as a fingerprint.
		if (class_nid.equals(AnneConstants.NID_IMG)){
			NarrRecord imgNarr = NeuronImg.getImgByFinger(value);
			if (imgNarr != null) return AE_HTTP.EXIT_GOOD_BUT(imgNarr,"that img fingerprint already exists",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}

		// A free date does not get the plain available message. The response comes from
		// NeuronDate.testDate with the value and true.
		if (class_nid.equals(AnneConstants.NID_DATE_GREGORIAN)){
			narr = NarrQueries.getNarrByTextAndBe(class_nid,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The date '"+value+"' is already an ANNE neuron",AE_HTTP.ALREADY_TAKEN);
			return NeuronDate.testDate(value,true);
		}
		if (class_nid.equals(AnneConstants.NID_LOCATION)){
			narr = NarrQueries.getNarrByTextAndBe(class_nid,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The location '"+value+"' is already an ANNE neuron",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}
		// This branch passes NID_ANNDLE explicitly, which equals class_nid here. On a free anndle,
		// the standard available message is extended with a "result" object built from a new
		// Anndle for the value plus two class constants.
		if (class_nid.equals(AnneConstants.NID_ANNDLE)){
			narr = NarrQueries.getNarrByTextAndBe(AnneConstants.NID_ANNDLE,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The anndle '"+value+"' is already taken",AE_HTTP.ALREADY_TAKEN);
			// The cast relies on processMsgReturn returning a JsonObject for this message.
			JsonObject goodObj =  (JsonObject) JsonHelper.processMsgReturn("good", "available");
			Anndle anndleInfo = new Anndle(value);

			JsonObject anndleJson = new JsonObject();

			anndleJson.addProperty("anndle", anndleInfo.anndle);
			anndleJson.addProperty("anndle_annies_price", anndleInfo.anndle_annies_price);
			// The anne price is the annies price divided by 100, so 250 annies gives 2 if the
			// field is integral, or 2.5 if it is floating point.
			anndleJson.addProperty("anndle_anne_price", anndleInfo.anndle_annies_price/100);
			anndleJson.addProperty("anndle_meta_cycle", anndleInfo.anndle_meta_cycle);
			anndleJson.addProperty("lunar_cycle", anndleInfo.lunar_cycle);
			anndleJson.addProperty("lunar_cycles_elapsed", anndleInfo.lunar_cycles_elapsed);
			anndleJson.addProperty("lunar_cycles_remaining", anndleInfo.lunar_cycles_remaining);
			anndleJson.addProperty("percentCyclesRemaining", anndleInfo.percentCyclesRemaining);
			anndleJson.addProperty("buyback_offer_annies", anndleInfo.buyback_offer_annies);
			anndleJson.addProperty("renew_now_annies_price", anndleInfo.renew_now_annies_price);
			anndleJson.addProperty("LUNAR_CYCLES_PER_META_CYCLE", Anndle.LUNAR_CYCLES_PER_META_CYCLE);
			anndleJson.addProperty("annies_cap", Anndle.ANNIES_CAP);

			goodObj.add("result", anndleJson);
			return goodObj;
		}

		if (class_nid.equals(AnneConstants.NID_EC_ACTION)){
			narr = NarrQueries.getNarrByTextAndBe(class_nid,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The action '"+value+"' is already an ANNE neuron",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}

		if (class_nid.equals(AnneConstants.NID_EC_NON_LIVING_THING)){
			narr = NarrQueries.getNarrByTextAndBe(class_nid,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The non-living thing '"+value+"' is already an ANNE neuron",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}

		if (class_nid.equals(AnneConstants.NID_EC_LIVING_THING)){
			narr = NarrQueries.getNarrByTextAndBe(class_nid,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The living thing '"+value+"' is already an ANNE neuorn",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}

		if (class_nid.equals(AnneConstants.NID_GROUP)){
			narr = NarrQueries.getNarrByTextAndBe(class_nid,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The group '"+value+"' is already an ANNE neuorn",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}

		if (class_nid.equals(AnneConstants.NID_GROUP_EVENT)){
			narr = NarrQueries.getNarrByTextAndBe(class_nid,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The group event '"+value+"' is already an ANNE neuorn",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}

		// Anorg names are validated before any lookup, so an invalid name gets an illegal-attempt
		// error without reaching stored records.
		if (class_nid.equals(AnneConstants.NID_ANORG)){

			Boolean good = NeuronAnorg.validateAnorgName(value);
			if (!good) return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("This is an invalid Anorg name.  Anorg names must be alpha num with single spaces and no leading or trailing spaces.");

			// Unlike the other branches, this lookup passes null instead of NID_ANNE as the be-nid
			// argument.
			narr = NarrQueries.getNarrByTextAndBe(class_nid,value,null);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The anorg '"+value+"' is already taken",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}

		if (class_nid.equals(AnneConstants.NID_PERSON)){
			narr = NarrQueries.getNarrByTextAndBe(AnneConstants.NID_PERSON,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The person '"+value+"' is already an ANNE neuorn",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}

		if (class_nid.equals(AnneConstants.NID_COMPANY)){
			narr = NarrQueries.getNarrByTextAndBe(AnneConstants.NID_COMPANY,value,AnneConstants.NID_ANNE);
			if (narr != null) return AE_HTTP.EXIT_GOOD_BUT(narr,"The company '"+value+"' is already an ANNE neuorn",AE_HTTP.ALREADY_TAKEN);
			return JsonHelper.processMsgReturn("good", "available");
		}

		// Any class id not matched above, for example an arbitrary number, reaches this error with
		// the id included in its message.
		return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(class_nid.toString()+" is not a valid global class");
	}
}
