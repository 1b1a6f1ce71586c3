/*
 * Runs XSLT transformations with Saxon and passes a workflow Space and a MappingHelper to the
 * stylesheet as the parameters spaceParam and mappingParam. Also gathers static helpers that work
 * on such a Space. The validation helpers compare field values: dates, signs, sums, equalities and
 * currency codes. On failure they do not throw; they append AckTrace entries to the list stored
 * under ApiEntriesAndParameters.ACK_TRACE, mostly through fillingAckSpace. The lookup helpers read
 * the task or global space, call WebserviceHelper for labels, document numbers and versions, and
 * resolve AC credentials through CacheListeFondAc and findAcCorrespondante. The remaining helpers
 * pad strings, map codes through two static tables filled at class load, and rewrite text into a
 * restricted character set.
 */
package lu.solronix.api.deposant.action.xsl;

import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lu.solronix.api.deposant.ack.AckTrace;
import lu.solronix.api.deposant.exception.NoResultWsException;
import lu.solronix.api.deposant.mapping.MappingHelper;
import lu.solronix.api.deposant.services.CacheListeFondAc;
import lu.solronix.api.deposant.util.AC;
import lu.solronix.api.deposant.util.AcConfig;
import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.api.deposant.util.Report;
import lu.solronix.api.deposant.webservice.WebserviceHelper;
import lu.solronix.api.deposant.workflow.ApiEntriesAndParameters;
import lu.solronix.services.cci.UnknownConnectionException;
import lu.solronix.services.cci.exceptions.ParameterException;
import lu.solronix.services.jca.ApiException;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.util.StringExtended;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.ws.business.documentws.InfoAcFond;

import net.sf.saxon.TransformerFactoryImpl;

import org.w3c.dom.Document;

/**
 * All members are static and no instance state exists; the only shared data besides the logger are
 * two lookup maps filled in static blocks and only read afterwards.
 */
public class XslManager {

	/**
	 * Logger used by the validation helpers to record parse failures before the matching ack trace
	 * is added, and by the webservice helpers for connection errors and misses.
	 */
	private static Log log = LogFactory.getLog(XslManager.class);

	/**
	 * Wraps the Space and MappingHelper into a parameter map and delegates to the map overload,
	 * which skips null values, so a null mapping leaves mappingParam unset in the stylesheet
	 * instead of binding it to null.
	 */
	public static final void executeXsl(File xslFile, File documentToTransform, PrintStream ps, Space s, MappingHelper mapping) throws Exception {
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("spaceParam", s);
		params.put("mappingParam", mapping);
		executeXsl( xslFile,  documentToTransform,  ps, params);
	}

	/**
	 * Same as the five-argument overload without a MappingHelper; only spaceParam reaches the
	 * stylesheet, and only when s is not null.
	 */
	public static final void executeXsl(File xslFile, File documentToTransform, PrintStream ps, Space s) throws Exception {
		executeXsl(xslFile, documentToTransform, ps, s, null);
	}

	/**
	 * Transforms an in-memory DOM instead of a file and writes to any JAXP Result. Unlike the
	 * map-based overload, both parameters are set unconditionally, so null values are handed
	 * straight to setParameter.
	 */
	public static final void executeXsl(File xslFile, Document documentToTransform, Result r, Space s, MappingHelper mapping) throws Exception {

		// A new Saxon factory is created and the stylesheet compiled again on every call; nothing
		// is cached between transformations.
		TransformerFactoryImpl tfactory = new TransformerFactoryImpl();

		Transformer transformer = tfactory.newTransformer(new StreamSource(xslFile));
		transformer.setParameter("spaceParam", s);
		transformer.setParameter("mappingParam", mapping);

		transformer.transform(new DOMSource(documentToTransform), r);
	}


	/**
	 * Core file-to-stream transformation used by the other file overloads and by main. A null
	 * params map means no parameters at all, and entries whose value is null are skipped, so each
	 * remaining key becomes a stylesheet parameter of the same name.
	 */
	public static final void executeXsl(File xslFile, File documentToTransform, PrintStream ps, HashMap<String, Object> params) throws Exception {

		TransformerFactoryImpl tfactory = new TransformerFactoryImpl();


		Transformer transformer = tfactory.newTransformer(new StreamSource(xslFile));

		if(params!=null){
			for (String key : params.keySet()) {
				if (params.get(key) != null) transformer.setParameter(key, params.get(key));
			}
		}

		// Output goes to the caller's PrintStream, which is left open for the caller.
		transformer.transform(new StreamSource(documentToTransform), new StreamResult(ps));
	}


	/**
	 * Appends one trace to the ack list kept in the given space, first creating and writing an
	 * empty list under ACK_TRACE when none is found. A null space records nothing. The validation
	 * helpers below funnel their errors through here, and the space is returned unchanged.
	 */
	public static final Space fillingAckSpace(Space space, AckTrace at){
		if(space != null){
			ArrayList<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE.id(), true);
			if(listGlobaleAckTrace==null) {
				listGlobaleAckTrace = new ArrayList<AckTrace>();
				space.write(ApiEntriesAndParameters.ACK_TRACE, listGlobaleAckTrace);
			}
			listGlobaleAckTrace.add(at);
		}
		return space;
	}

	/**
	 * Writes a trimmed key and trimmed value into lspace. A null value is reported through an
	 * InvalidTaskParameterException whose message comes from the MSGACK table of the global space,
	 * with the placeholders entree and value filled by StringExtended.replaceVariable.
	 */
	public static final void storeInSpaceWorkflow(String entry, String value, Space lspace) throws InvalidTaskParameterException {
		if (value==null) {
			Map<String, String> tableMsgAck = (Map<String, String>) Space.getGlobalSpace().read(ApiEntriesAndParameters.MSGACK);
			String libelleTraduit = tableMsgAck.get("ERROR_PARAM_UNDEFINED");
			// When the translation table has no ERROR_PARAM_UNDEFINED entry, a fixed fallback text
			// is used so the exception still carries a message.
			if (libelleTraduit == null) libelleTraduit = "Traduction manquante - ERROR_PARAM_UNDEFINED";
			InvalidTaskParameterException itpe = new InvalidTaskParameterException(XslManager.class);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("entree", entry);
			params.put("value", value);
			itpe.add(StringExtended.replaceVariable(libelleTraduit, params));
			itpe.state();
		}
		// Both key and value are trimmed, so " X " and "X" address the same entry and blanks
		// around the value are dropped.
		lspace.write(entry.trim(), value.trim());
	}

	/**
	 * Converts the raw value with mapping.getEfileValue before storing it; a conversion that
	 * yields null reaches the null check of the three-argument overload and is reported as an
	 * undefined parameter.
	 */
	public static final void storeInSpaceWorkflow(String entry, String value, Space lspace, MappingHelper mapping) throws Exception {
		String convertedValue = mapping.getEfileValue(entry, value);
		storeInSpaceWorkflow(entry, convertedValue, lspace);
	}

	public static final String convertToEfileValue(String entry, String value, MappingHelper mapping) throws Exception {
		return mapping.getEfileValue(entry, value);
	}

	/**
	 * Delegates to MappingHelper.getCdPays with the fixed extra arguments 1 and 3; their meaning
	 * is defined by MappingHelper.
	 */
	public static final String getCdPays(String entry, String value, MappingHelper mapping) throws Exception {
		return mapping.getCdPays( entry,  value, 1, 3);
	}

	public static final String iso3ToIso2(String entry, String value, MappingHelper mapping) throws Exception {
		return mapping.iso3ToIso2(entry, value);
	}


	/**
	 * Returns "" for an entry that StringExtended.isStringNull rejects, without touching the
	 * space; otherwise the trimmed entry is read and cast to String, so a stored non-String object
	 * throws ClassCastException.
	 */
	public static final String getValueFromSpace(String entry, Space lspace){
		if(StringExtended.isStringNull(entry)) return "";
		return (String) lspace.read(entry.trim(), true);
	}

	/**
	 * Always reads through the global space, whichever task space is current.
	 */
	public static final Object getObjectFromGlobalSpace(Entry entry){
		return Space.getGlobalSpace().readInGlobalSpace(entry);
	}

	/**
	 * Shared body of the two date tests. Both values are parsed with the same pattern, and the
	 * test passes when the upper date is after the lower one, or equal when strict is false.
	 * Otherwise, including when either value cannot be parsed, DATSTRSUP (strict) or DATSUP is
	 * added with both field names in double quotes.
	 */
	private static void testDateSuperieureGeneric(String ficOri, String ligneOri, String champDateSup, String valDateSup, String champDateInf, String valDateInf, boolean strict, String patternDate, Space space){
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields such as a thirteenth
			// month roll over into the next year instead of failing the parse.
			SimpleDateFormat format = new SimpleDateFormat(patternDate);
			Date dateFin = format.parse(valDateSup);
			Date dateDebut = format.parse(valDateInf);

			// A zero result means both values denote the same instant, which only the non-strict
			// variant accepts.
			int res = dateFin.compareTo(dateDebut);
			if( res > 0  || (res == 0 && !strict)){
				return;
			}
		} catch (ParseException e) {
			log.error(e.getMessage(),e);
		}

		AckTrace at = null;
		HashMap<String, String> params = new HashMap<String, String>();
		// Both branches fill the same two parameters; only the ack code differs between the strict
		// and the non-strict message.
		if(strict){
			params.put("NomChampDtSupe", "\""+champDateSup+"\"");
			params.put("NomChampDtInf", "\""+champDateInf+"\"");
			at = new AckTrace("error", ligneOri, "DATSTRSUP", params, true, ficOri);
		}
		else{
			params.put("NomChampDtSupe", "\""+champDateSup+"\"");
			params.put("NomChampDtInf", "\""+champDateInf+"\"");
			at = new AckTrace("error", ligneOri, "DATSUP", params, true, ficOri);
		}
		fillingAckSpace(space, at);
	}

	/**
	 * Non-strict variant: equal dates pass.
	 */
	public static final void testDateSuperieure(String ficOri, String ligneOri, String champDateSup, String valDateSup, String champDateInf, String valDateInf, String patternDate, Space space){
		testDateSuperieureGeneric(ficOri,  ligneOri,  champDateSup,  valDateSup,  champDateInf,  valDateInf, false, patternDate, space);
	}

	/**
	 * Strict variant: equal dates are reported as an error.
	 */
	public static final void testDateSuperieureStrict(String ficOri, String ligneOri, String champDateSup, String valDateSup, String champDateInf, String valDateInf, String patternDate, Space space){
		testDateSuperieureGeneric(ficOri,  ligneOri,  champDateSup,  valDateSup,  champDateInf,  valDateInf, true, patternDate,  space);
	}

	/**
	 * Checks one numeric value against the sign chosen by positif and strict. For example "0"
	 * passes with positif true and strict false, since 0 >= 0, but fails with strict true and adds
	 * VALSTRPOS. An unreadable value is logged and reported with the code of the requested
	 * combination; a null value makes Double.parseDouble throw NullPointerException, which is not
	 * caught here.
	 */
	public static final void testPositifNegatifStrict(String ficOri, String ligneOri, String nomValue, String value, boolean positif, boolean strict, Space space){

		try {
			// The four conditions are mutually exclusive, so exactly one of them decides the
			// outcome; the value is parsed again in each one that is evaluated.
			if(		(positif && strict && Double.parseDouble(value) > 0) ||
					(positif && !strict && Double.parseDouble(value) >= 0) ||
					(!positif && strict && Double.parseDouble(value) < 0) ||
					(!positif && !strict && Double.parseDouble(value) <= 0)
					){
				return;
			}
		} catch (NumberFormatException e) {
			log.error(e.getMessage(),e);
		}

		AckTrace at = null;
		HashMap<String, String> params = new HashMap<String, String>();
		// Same branch order as the test above: VALSTRPOS, VALPOS, VALSTRNEG and VALNEG for the
		// four combinations of positif and strict.
		if(positif && strict){
			params.put("NomChamp", "\""+nomValue+"\"");
			at = new AckTrace("error", ligneOri, "VALSTRPOS", params, true, ficOri);
		}else if(positif && !strict){
			params.put("NomChamp", "\""+nomValue+"\"");
			at = new AckTrace("error", ligneOri, "VALPOS", params, true, ficOri);
		}else if(!positif && strict){
			params.put("NomChamp", "\""+nomValue+"\"");
			at = new AckTrace("error", ligneOri, "VALSTRNEG", params, true, ficOri);
		}else if(!positif && !strict){
			params.put("NomChamp", "\""+nomValue+"\"");
			at = new AckTrace("error", ligneOri, "VALNEG", params, true, ficOri);
		}
		fillingAckSpace(space, at);
	}

	/**
	 * Each missing code adds its own trace, so a line lacking both internal codes produces two
	 * errors, CODINTFONOBLI and CODINTCOMPOBLI.
	 */
	public static final void testCodesObligatoires(String ficOri, String ligneOri, String codeInterneFonds,String codeInterneCompart, Space space){
		if (StringExtended.isStringNull(codeInterneFonds)) {
			fillingAckSpace(space, new AckTrace("error", ligneOri, "CODINTFONOBLI", true, ficOri));
		}
		if (StringExtended.isStringNull(codeInterneCompart)) {
			fillingAckSpace(space, new AckTrace("error", ligneOri, "CODINTCOMPOBLI", true, ficOri));
		}
	}

	/**
	 * Checks that valueSup minus valueInf equals valueResult using BigDecimal; "10.0" minus "4"
	 * matches "6" because compareTo ignores scale. Any value that is not a valid decimal is logged
	 * and leads to the same VALESMINET error, which names the result field and both operands.
	 */
	public static final void testEmissionsNettes(String ficOri, String ligneOri, String valueSup,String champSup,String valueInf,String champInf,String valueResult,String champResult, Space space){
		try {
			BigDecimal bdValueSup = new BigDecimal(valueSup);
			BigDecimal bdValueInf = new BigDecimal(valueInf);
			BigDecimal bdValueResult = new BigDecimal(valueResult);
			if(bdValueSup.subtract(bdValueInf).compareTo(bdValueResult)==0) return;

		} catch (NumberFormatException e) {
			log.error(e.getMessage(),e);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("NomChamp", "\""+champResult+"\"");
		params.put("NomChamp2", "\""+champSup+"\"");
		params.put("NomChamp3", "\""+champInf+"\"");
		fillingAckSpace(space, new AckTrace("error", ligneOri, "VALESMINET", params, true, ficOri));

	}

	/**
	 * Passes when valueSup is greater than valueInf, or equal when strict is false. "5" against
	 * "5.00" compares as equal, so that pair passes only the non-strict form and otherwise adds
	 * VALSTRSUP. Unparsable input is logged and reported as a failure.
	 */
	public static final void testValeurSuperieure(String ficOri, String ligneOri, String nomValueSup,String valueSup,String nomValueInf,String valueInf,boolean strict, Space space){
		try {
			BigDecimal bdValueSup = new BigDecimal(valueSup);
			BigDecimal bdValueInf = new BigDecimal(valueInf);
			int res = bdValueSup.compareTo(bdValueInf);
			// BigDecimal.compareTo returns exactly -1, 0 or 1, so testing for 1 is the same as
			// testing for a positive result.
			if(res==1) return;
			if(res==0 && !strict) return;

		} catch (NumberFormatException e) {
			log.error(e.getMessage(),e);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		AckTrace at;
		if(strict){
			params.put("NomChamp", "\""+nomValueSup+"\"");
			params.put("NomChamp2", "\""+nomValueInf+"\"");
			at = new AckTrace("error", ligneOri, "VALSTRSUP", params, true, ficOri);
		}else {
			params.put("NomChamp", "\""+nomValueSup+"\"");
			params.put("NomChamp2", "\""+nomValueInf+"\"");
			at = new AckTrace("error", ligneOri, "VALSUP", params, true, ficOri);
		}

		fillingAckSpace(space, at);

	}

	/**
	 * Look if champ1 equals champ2
	 * @param champ1
	 * @param nomChamp1
	 * @param champ2
	 * @param nomChamp2
	 * @param ficOri
	 * @param ligneOri
	 * @param space
	 */
	private static void checkEquality(String champ1, String nomChamp1, String champ2, String nomChamp2, String ficOri, String ligneOri, Space space){
		// Equality is numeric through BigDecimal.compareTo, so "1.50" and "1.5" are equal; a
		// mismatch or an unparsable value adds SOMNONEGAL with both field names quoted.
		// testSommeValeurs and testActifPassif both rely on this.
		try {
			BigDecimal bd_champ1 = new BigDecimal(champ1);
			BigDecimal bd_champ2 = new BigDecimal(champ2);

			if(bd_champ1.compareTo(bd_champ2) == 0){
				return;
			}
		} catch (NumberFormatException e) {
			log.error(e.getMessage(),e);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("NomChamp1", "\""+nomChamp1+"\"");
		params.put("NomChamp2", "\""+nomChamp2+"\"");
		fillingAckSpace(space, new AckTrace("error", ligneOri, "SOMNONEGAL", params, true, ficOri));
	}


	/**
	 * Runs ten independent equality checks, each pairing a value with its expected sum. The
	 * literal names passed along are what the trace shows, and each mismatching pair adds its own
	 * SOMNONEGAL entry.
	 */
	public static final void testSommeValeurs(String ficOri, String ligneOri, String s1112,String sommes1112
			,String s1113,String sommes1113
			,String s1114,String sommes1114
			,String s1115,String sommes1115
			,String s1121,String sommes1121
			,String s1122,String sommes1122
			,String s1130,String sommes1130
			,String s1140,String sommes1140
			,String s1320,String sommes1320
			,String s1410,String sommes1410
			,Space space){
		checkEquality( s1112, "s1112", sommes1112, "sommes1112",ficOri, ligneOri,  space);
		checkEquality( s1113,  "s1113",  sommes1113,  "sommes1113",  ficOri,  ligneOri,  space);
		checkEquality( s1114,  "s1114",  sommes1114,  "sommes1114",  ficOri,  ligneOri,  space);
		checkEquality( s1115,  "s1115",  sommes1115,  "sommes1115",  ficOri,  ligneOri,  space);
		checkEquality( s1121,  "s1121",  sommes1121,  "sommes1121",  ficOri,  ligneOri,  space);
		checkEquality( s1122,  "s1122",  sommes1122,  "sommes1122",  ficOri,  ligneOri,  space);
		checkEquality( s1130,  "s1130",  sommes1130,  "sommes1130",  ficOri,  ligneOri,  space);
		checkEquality( s1140,  "s1140",  sommes1140,  "sommes1140",  ficOri,  ligneOri,  space);
		checkEquality( s1320,  "s1320",  sommes1320,  "sommes1320",  ficOri,  ligneOri,  space);
		checkEquality( s1410,  "s1410",  sommes1410,  "sommes1410",  ficOri,  ligneOri,  space);
	}

	/**
	 * Calculate the sum of valuesToAdd and look if the sum is equals to the value sumExpected
	 * @param space
	 * @param ficOri
	 * @param ligneOri
	 * @param sumExpected
	 * @param nameOfSumExpected
	 * @param nameOfValueToadd
	 * @param valuesToAdd
	 */
	private static void checkSum(Space space, String ficOri, String ligneOri, String sumExpected, String nameOfSumExpected,String nameOfValueToadd, String... valuesToAdd){
		//Trying to cast value in BigDecimal
		try {
			// The expected value is parsed first, so an unparsable expected value skips the
			// summation and is reported as a mismatch. Addends are added in order starting from
			// zero, and with no addends the sum is 0. Example: expected "10" with "3" and "7"
			// passes; with "3" and "6" it adds SOMNONEGAL naming the expected field and the label
			// nameOfValueToadd.
			BigDecimal bd_sumExpected = new BigDecimal(sumExpected);
			BigDecimal bd_sumCalculated = new BigDecimal("0");

			for (String val : valuesToAdd) {

				bd_sumCalculated = bd_sumCalculated.add(new BigDecimal(val));
			}

			if(bd_sumExpected.compareTo(bd_sumCalculated) == 0){
				return;
			}
		} catch (NumberFormatException e) {
			log.error(e.getMessage(),e);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("NomChamp1", "\""+nameOfSumExpected+"\"");
		params.put("NomChamp2", "\""+nameOfValueToadd+"\"");
		fillingAckSpace(space, new AckTrace("error", ligneOri, "SOMNONEGAL", params, true, ficOri));
	}


	/**
	 * Checks the hierarchy of totals of one line: each parent field must equal the sum of its
	 * direct children, for example 1000 = 1100 + 1200 + 1300 + 1400 + 1500 and 1110 = 1111 + 1114
	 * + 1115. Each check compares only a parent with its children, so a wrong value fails just the
	 * checks it appears in, and each failure adds its own trace. The label strings are what the
	 * ack shows, not field keys.
	 */
	public static final void testAdditionChampsO41(String ficOri, String ligneOri, String s1000
			, String s1100, String s1110,String s1111,String s1112,String s1113,String s1114,String s1115,String s1120,String s1121,String s1122,String s1130,String s1140
			, String s1200, String s1210,String s1211,String s1212,String s1220,String s1230
			, String s1300, String s1310,String s1311,String s1312,String s1320
			, String s1400, String s1410, String s1420
			, String s1500, String s1510, String s1520
			, String s2000, String s2100, String s2200
			, String s3000, String s4000, String s4100, String s4200, String s4300, String s4400, String s4410, String s4420, String s4430
			, String s5000, String s5100, String s5110, String s5120, String s5130, String s5200, String s5210, String s5220, String s5230, String s5300, String s5310, String s5320, String s5400, String s5500
			, String s6000
			, String s7100
			, String s7200
			, String s7000
			, String s3001
			, String s70002
			, String s8000, String s8100, String s8200
			, String s9000
			, String s3000bis,Space space){

		//On controle la somme de 1100, 1200, 1300, 1400 , 1500 = 1000
		checkSum(space,  ficOri,  ligneOri,  s1000,  "1000", "1100, 1200, 1300, 1400 et 1500",  s1100,  s1200,  s1300,  s1400,  s1500);
		checkSum(space,  ficOri,  ligneOri,  s1100,  "1100",  "1110, 1120, 1130 et 1140",  s1110,  s1120,  s1130,  s1140 );
		checkSum(space,  ficOri,  ligneOri,  s1110,  "1110",  "1111, 1114 et 1115",  s1111,  s1114,  s1115 );
		checkSum(space,  ficOri,  ligneOri,  s1111,  "1111",  "1112 et 1113",  s1112,  s1113 );
		checkSum(space,  ficOri,  ligneOri,  s1120,  "1120",  "1121 et 1122",  s1121,  s1122 );
		checkSum(space,  ficOri,  ligneOri,  s1200,  "1200",  "1210, 1220 et 1230",  s1210,  s1220,  s1230 );
		checkSum(space,  ficOri,  ligneOri,  s1210,  "1210",  "1211 et 1212",  s1211,  s1212 );
		checkSum(space,  ficOri,  ligneOri,  s1300,  "1300",  "1310 et 1320",  s1310,  s1320 );
		checkSum(space,  ficOri,  ligneOri,  s1310,  "1310",  "1311 et 1312",  s1311,  s1312 );
		checkSum(space,  ficOri,  ligneOri,  s1400,  "1400",  "1410, 1420",  s1410,  s1420 );
		checkSum(space,  ficOri,  ligneOri,  s1500,  "1500",  "1510 et 1520",  s1510,  s1520 );
		checkSum(space,  ficOri,  ligneOri,  s2000,  "2000",  "2100 et 2200",  s2100,  s2200 );
		// Subtraction is done by adding a forced negative: signs are stripped from s2000 and a
		// minus is prepended, so "+250" and "-250" both become "-250", and the check reads 3000 =
		// 1000 - |2000|. A null s2000 throws NullPointerException at replace, before checkSum
		// runs.
		checkSum(space,  ficOri,  ligneOri,  s3000,  "3000 : position 567",  "1000 et -2000",  s1000,  "-"+s2000.replace("-", "").replace("+", "") );
		// The same total is carried at two positions of the line; s3000bis gets the same check as
		// s3000, so a mismatch at either position is reported under its own label.
		checkSum(space,  ficOri,  ligneOri,  s3000bis,  "3000 : position 1077",  "1000 et -2000",  s1000,  "-"+s2000.replace("-", "").replace("+", "") );
		checkSum(space,  ficOri,  ligneOri,  s4000,  "4000",  "4100, 4200, 4300 et 4400",  s4100,  s4200, s4300, s4400  );
		checkSum(space,  ficOri,  ligneOri,  s4400,  "4400",  "4410, 4420 et 4430",  s4410,  s4420,  s4430 );
		checkSum(space,  ficOri,  ligneOri,  s5000,  "5000",  "5100, 5200, 5300, 5400 et 5500",  s5100,  s5200,  s5300, s5400,  s5500 );
		checkSum(space,  ficOri,  ligneOri,  s5100,  "5100",  "5110, 5120 et 5130",  s5110,  s5120,  s5130  );
		checkSum(space,  ficOri,  ligneOri,  s5200,  "5200",  "5210, 5220 et 5230",  s5210,  s5220,  s5230  );
		checkSum(space,  ficOri,  ligneOri,  s5300,  "5300",  "5310 et 5320",  s5310,  s5320);
		// Same forced-negative pattern: 6000 = 4000 - |5000|.
		checkSum(space,  ficOri,  ligneOri,  s6000,  "6000",  "4000 et -5000",  s4000,  "-"+s5000.replace("-", "").replace("+", ""));
		checkSum(space,  ficOri,  ligneOri,  s7000,  "7000",  "6000, 7100 et 7200",  s6000,  s7100 , s7200 );
		// 8000 = 8100 - |8200|, with the same sign stripping.
		checkSum(space,  ficOri,  ligneOri,  s8000,  "8000",  "8100 et -8200",  s8100, "-"+s8200.replace("-", "").replace("+", ""));
		// A second independent check on both 3000 positions, 3001 + 7000 + 8000 - |9000|, so each
		// position can produce up to two SOMNONEGAL traces.
		checkSum(space,  ficOri,  ligneOri,  s3000bis,  "3000 : position 1077",  "3001, 7000, 8000 et -9000",  s3001 , s7000,  s8000,   "-"+s9000.replace("-", "").replace("+", "") );
		checkSum(space,  ficOri,  ligneOri,  s3000,  "3000 : position 567",  "3001, 7000, 8000 et -9000",  s3001 , s7000,  s8000,  "-"+s9000.replace("-", "").replace("+", ""));


	}

	/**
	 * Single check that 100 equals 101 + 102 + 103.
	 */
	public static final void testAdditionChampsO42(String ficOri, String ligneOri, String s100
			, String s101, String s102,String s103,Space space){
		checkSum(space,  ficOri,  ligneOri,  s100,  "100",  "101, 102 et 103",  s101, s102, s103);

	}

	/**
	 * Reads the task space first and falls back to the global space only when the task space
	 * yields null, so a task-level value shadows a global one of the same name.
	 */
	public static final String recupDonnee(String nomChamp, Space space){

		String res;
		if( (res = (String) space.read(nomChamp,true)) == null ){ // Si le champ n'est pas dans l'espace de task

			res = (String) space.readInGlobalSpace(nomChamp); // On cherche dans le space global

		}
		return res;
	}

	/**
	 * Fetches a new document number from the webservice. It uses the login and password from the
	 * environment properties and the ID_TIERS_REFE value of the global space, and returns the
	 * first cell of the result. A missing or non-numeric ID_TIERS_REFE throws
	 * NumberFormatException from the Integer constructor.
	 */
	public static final String recupNumeroMessage(Space space) throws Exception{
		String[][] numeroMessage = WebserviceHelper.callObtenirNumeroDocument(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
				EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
				new Integer((String)space.readInGlobalSpace(ApiEntriesAndParameters.ID_TIERS_REFE)),
				true);
		return numeroMessage[0][0];
	}

	/**
	 * Recuperation de la date du jour au format yyyyMMdd_HHmmss
	 * @param space
	 * @return String
	 */
	public static final String recupDateDuJour(Space space){
		// Uses the JVM default time zone; the result always has 15 characters, with date and time
		// separated by an underscore.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String lsDateDuJour = sdf.format(new Date());

		return lsDateDuJour;
	}

	/**
	 * Asks the webservice for the versions of the document type stored under TYPE_DOC and returns
	 * the second column of the first row. TYPE_DOC must be present and an integer; otherwise an
	 * Exception is thrown before any call is made, and a parse failure is kept as its cause.
	 */
	public static final String recupNumVersXSDFile(Space space) throws Exception{

		String typeDocStr = (String)space.read("TYPE_DOC");
		if (StringExtended.isStringNull(typeDocStr)) {
			throw new Exception("The webservice 'VersionsDocument' can't be called because the parameter 'TYPE_DOC' is not defined!");
		}

		int idTypeDoc;
		try {
			idTypeDoc = Integer.parseInt(typeDocStr);
		} catch (NumberFormatException e) {
			throw new Exception("The webservice 'VersionsDocument' can't be called because the parameter 'TYPE_DOC' is not a number!",e);
		}

		String[][] listOfVersions = WebserviceHelper.getVersionsDocument(idTypeDoc);

		return listOfVersions[0][1];

	}

	/**
	 * Resets the HAS_VALUE_LINE_XSL flag to a single blank; setHasValueLine switches it to "yes",
	 * and obtenirValueLine returns whichever of the two was written last.
	 */
	public static final void initValueLine(Space space){
		space.write(ApiEntriesAndParameters.HAS_VALUE_LINE_XSL, " ");
	}

	/**
	 * Stores the value under the fixed key "Actif" so that a later testActifPassif on the same
	 * space can compare against it.
	 */
	public static final void setActif(String Actif, Space space){
		space.write("Actif", Actif);
	}

	/**
	 * Must run after setActif on the same space; compares the stored "Actif" value with Passif
	 * through checkEquality, using the labels "Somme Actif" and "Passif".
	 */
	public static final void testActifPassif(String ficOri, String ligneOri, String Passif ,Space space){
		checkEquality( (String) space.read("Actif"),"Somme Actif", Passif, "Passif",ficOri, ligneOri,  space);

	}

	public static final void setHasValueLine(Space space){
		space.write(ApiEntriesAndParameters.HAS_VALUE_LINE_XSL, "yes");
	}
	public static final String obtenirValueLine(Space space){
		return  (String) space.read(ApiEntriesAndParameters.HAS_VALUE_LINE_XSL);
	}

	/**
	 * Returns a label from the first row that ObtenirContextForm returns: column 3 for result
	 * "FONDS", column 7 for "COMPART", matched ignoring case. Both CSSF codes are required; a
	 * missing one adds WEBSERVICE_MISS_PARAM and throws ParameterException. An empty answer logs a
	 * warning and returns "", and any other result value also yields "".
	 */
	public static final String obtenirContextForm(String ficOri, String ligneOri, String result,String codeCssfOpc,String codeCssfCompart, Space space) throws Exception{
		if(StringExtended.isStringNull(codeCssfOpc)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("nom_webservice", "'ObtenirContextForm'");
			params.put("nom_param", "'codeCssfOpc'");
			AckTrace at = new AckTrace("error", ligneOri, "WEBSERVICE_MISS_PARAM", params, true,ficOri);
			fillingAckSpace(space, at);
			throw new ParameterException("The webservice 'ObtenirContextForm' can't be called because the parameter 'codeCssfOpc' is not defined!");
		}
		if(StringExtended.isStringNull(codeCssfCompart)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("nom_webservice", "'ObtenirContextForm'");
			params.put("nom_param", "'codeCssfCompart'");
			AckTrace at = new AckTrace("error", ligneOri, "WEBSERVICE_MISS_PARAM", params, true,ficOri);
			fillingAckSpace(space, at);
			throw new ParameterException("The webservice 'ObtenirContextForm' can't be called because the parameter 'codeCssfCompart' is not defined!");
		}
		// Starts as an empty array so the length checks below work even when no call has filled
		// it.
		String[][] listeLibInstr = new String[][]{};
		if(!StringExtended.isStringNull(codeCssfOpc) || !StringExtended.isStringNull(codeCssfCompart)){
			listeLibInstr = WebserviceHelper.callObtenirContextForm(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
					EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
					null,
					codeCssfOpc,
					codeCssfCompart,
					false);

		}

		try {

			if(result.equalsIgnoreCase("FONDS")){
				if(0 == listeLibInstr.length) {
					log.warn("The fund was not found. It will try with internal code.");
					return "";
				}
				return listeLibInstr[0][3];
			}else if(result.equalsIgnoreCase("COMPART")){
				if(0 == listeLibInstr.length) {
					log.warn("The subfund was not found. It will try with internal code.");
					return "";
				}
				return listeLibInstr[0][7];
			}

		} catch (NullPointerException e){
			// A NullPointerException in the block above, for example from a null result argument,
			// becomes an ERROR_COMPART_FOND_INEXISTANT trace carrying both codes, and "" is
			// returned instead of propagating.
			log.error(e.getMessage(),e);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("CdFond", codeCssfOpc);
			params.put("CdCompart", codeCssfCompart);
			AckTrace at = new AckTrace("error", ligneOri, "ERROR_COMPART_FOND_INEXISTANT", params, true,ficOri);
			fillingAckSpace(space, at);
			return "";
		}
		return "";


	}

	/**
	 * Label lookup with cache and fallback. First it reads the father space's
	 * HASHMAP_OF_LIB_FUND_AND_SHARE, keyed by the trimmed codes joined with "_" (codes "F1 " and
	 * "C2" give "F1_C2"). On a miss it calls ObtenirContextForm with the CSSF codes. If a label is
	 * still blank, it looks up CSSF codes from the internal codes through ObtenirInfoCssf and
	 * calls ObtenirContextForm again with them.
	 */
	public static final String obtenirContextForm(String ficOri, String ligneOri, String result,String codeCssfOpc,String codeCssfCompart, String codeInterneOpc, String codeInterneComp, Space space) throws Exception{
		if(StringExtended.isStringNull(codeCssfOpc)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("nom_webservice", "'ObtenirContextForm'");
			params.put("nom_param", "'codeCssfOpc'");
			AckTrace at = new AckTrace("error", ligneOri, "WEBSERVICE_MISS_PARAM", params, true,ficOri);
			fillingAckSpace(space, at);

			throw new ParameterException("The webservice 'ObtenirContextForm' can't be called because the parameter 'codeCssfOpc' is not defined!");
		}
		if(StringExtended.isStringNull(codeCssfCompart)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("nom_webservice", "'ObtenirContextForm'");
			params.put("nom_param", "'codeCssfCompart'");
			AckTrace at = new AckTrace("error", ligneOri, "WEBSERVICE_MISS_PARAM", params, true,ficOri);
			fillingAckSpace(space, at);

			throw new ParameterException("The webservice 'ObtenirContextForm' can't be called because the parameter 'codeCssfCompart' is not defined!");
		}
		// Slot 0 holds the fund label and slot 1 the subfund label; result decides which one is
		// returned at the end.
		String [] libs = new String[2];
		HashMap<String,String[]> hashmap_of_lib_fund_and_share = (HashMap<String, String[]>) space.getFatherSpace().read(ApiEntriesAndParameters.HASHMAP_OF_LIB_FUND_AND_SHARE);

		if ( hashmap_of_lib_fund_and_share !=null && hashmap_of_lib_fund_and_share.get(codeCssfOpc.trim()+"_"+codeCssfCompart.trim()) != null) {
			libs = hashmap_of_lib_fund_and_share.get(codeCssfOpc.trim()+"_"+codeCssfCompart.trim());
		} else {
			if(!StringExtended.isStringNull(codeCssfOpc) || !StringExtended.isStringNull(codeCssfCompart)){
				String[][] listeLibInstr = null;
				try {
					// A connection failure here becomes a warning trace and leaves listeLibInstr
					// null, so both labels fall back to "" and the internal-code path below is
					// tried.
					listeLibInstr = WebserviceHelper.callObtenirContextForm(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
								EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
								null,
								codeCssfOpc.trim(),
								codeCssfCompart.trim(),
								false);
				} catch (UnknownConnectionException e) {
					log.error("Error while connecting to the webservice",e);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("MESS", e.getMessage());
					AckTrace at = new AckTrace("warning", ligneOri, "WEBSERVICE_ERROR", params, true, ficOri);
					fillingAckSpace(space, at);
				}

				// Each label falls back to "" when the call failed, returned no rows, returned an
				// empty first row or a null cell, so the blank test further down triggers the
				// fallback path.
				libs[0] = listeLibInstr != null && listeLibInstr.length != 0 && listeLibInstr[0].length != 0 && listeLibInstr[0][3] != null
										? listeLibInstr[0][3]
										: "";

				libs[1] = listeLibInstr != null && listeLibInstr.length != 0 && listeLibInstr[0].length != 0 && listeLibInstr[0][7] != null
										? listeLibInstr[0][7]
										: "";


				Integer idTiersRefe = null;
				String s_idTiers = "";
				// on test le tiers
				try {
					// The third-party id comes from the global space; a missing or non-numeric
					// value (new Integer(null) also throws NumberFormatException) adds an error
					// trace and leaves idTiersRefe null for the ObtenirInfoCssf call.
					s_idTiers = (String) Space.get().readInGlobalSpace(ApiEntriesAndParameters.ID_TIERS_REFE);
					idTiersRefe = new Integer(s_idTiers);
				} catch (NumberFormatException e1) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("IdTiersRefe", s_idTiers);
					AckTrace ackTrace = new AckTrace("error", ligneOri, "Le numéro de tiers refe n'est pas correct : " + s_idTiers, true, ficOri);
					fillingAckSpace(space, ackTrace);
				}


				// Fallback when either label is blank; the internal codes are trimmed here, so a
				// null codeInterneOpc or codeInterneComp throws NullPointerException.
				if(StringExtended.isStringNull(libs[0]) || StringExtended.isStringNull(libs[1])){

					String[][] ListeCodeCssf= null;
					try {
						ListeCodeCssf = WebserviceHelper.callObtenirInfoCssf(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
								EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
								null,
								null,
								null,
								codeInterneOpc.trim(),
								codeInterneComp.trim(),
								null,
								idTiersRefe,
								false);
					} catch (UnknownConnectionException e) {
						log.error("Error while connecting to the webservice",e);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("MESS", e.getMessage());
						AckTrace at = new AckTrace("warning", ligneOri, "WEBSERVICE_ERROR", params, true, ficOri);
						fillingAckSpace(space, at);
					} catch (NoResultWsException nrwe) {
						log.error("Error while connecting to the webservice",nrwe);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("MESS", nrwe.getMessage());
						AckTrace at = new AckTrace("warning", ligneOri, "WEBSERVICE_ERROR", params, true, ficOri);
						fillingAckSpace(space, at);
					}

					// Columns 0 and 1 of the first ObtenirInfoCssf row serve as the fund and
					// subfund CSSF codes for the second ObtenirContextForm call, whose connection
					// errors are not caught here.
					if ( ListeCodeCssf != null && ListeCodeCssf[0][0] != null) {
						// On appelle a nouveau l'obtenircontext form
						listeLibInstr = WebserviceHelper.callObtenirContextForm(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
								EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
								null,
								ListeCodeCssf[0][0],
								ListeCodeCssf[0][1],
								false);
						// An empty second answer ends the lookup with ERROR_CODE_INTERNE_OPC and
						// "", skipping the missing-label warnings below.
						if (listeLibInstr == null || listeLibInstr.length == 0){
							log.error("Impossible to get the CSSF Code of the fund");
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("CodeInterneOPC", codeInterneOpc.trim());
							params.put("ligne", ""+ligneOri);
							AckTrace ackTrace = new AckTrace("warning", ligneOri, "ERROR_CODE_INTERNE_OPC", params, true, ficOri);
							fillingAckSpace(space, ackTrace);
							return "";
						}
						libs[0] = listeLibInstr != null && listeLibInstr.length != 0 && listeLibInstr[0].length != 0 && listeLibInstr[0][3] != null ? listeLibInstr[0][3] : "";
						libs[1] = listeLibInstr != null && listeLibInstr.length != 0 && listeLibInstr[0].length != 0 && listeLibInstr[0][7] != null ? listeLibInstr[0][7] : "";
					} else {
						// Without usable CSSF codes, ERROR_CODE_INTERNE_OPC is recorded but
						// execution goes on, so the missing-label warning below is added as well
						// before "" is returned.
						log.error("Impossible to get the CSSF Code of the fund");
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("CodeInterneOPC", codeInterneOpc.trim());
						params.put("ligne", ""+ligneOri);
						AckTrace ackTrace = new AckTrace("warning", ligneOri, "ERROR_CODE_INTERNE_OPC", params, true, ficOri);
						fillingAckSpace(space, ackTrace);

					}
				}
			}
		}

		// A blank chosen label adds a warning whose text carries a placeholder, filled from params
		// under FOND or COMP, and the blank label is still returned. A result other than FONDS or
		// COMPART returns "" without a trace.
		if(result.equalsIgnoreCase("FONDS")){
			if (StringExtended.isStringNull(libs[0])) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("FOND", codeCssfOpc.trim());
				AckTrace at = new AckTrace("warning", ligneOri, "Le libellé du fond ?FOND? n'existe pas", params, false, ficOri);
				fillingAckSpace(space, at);
			}
			return libs[0];
		}else if(result.equalsIgnoreCase("COMPART")){
			if (StringExtended.isStringNull(libs[1])) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("COMP", codeCssfCompart.trim());
				AckTrace at = new AckTrace("warning", ligneOri, "Le libellé du compartiment ?COMP? n'existe pas", params, false, ficOri);
				fillingAckSpace(space, at);
			}
			return libs[1];
		}

		return "";


	}


	/**
	 * Returns the label in column 2 of the share category whose code matches codeTypePart, among
	 * those ObtenirListeCategPart returns for the fund, subfund and reporting period. Both codes
	 * and both dates are required; a missing one adds WEBSERVICE_MISS_PARAM and throws
	 * ParameterException. A blank codeTypePart adds ERROR_TYPEPARTINEXIST and returns "".
	 * Connection and API errors become error traces; they and a missing match return "".
	 */
	public static final String recupLibInstr(String ficOri, String ligneOri, String codeTypePart,String codeCssfOpc,String codeCssfCompart, String dateDebutRap, String dateFinRap, Space space) throws ParameterException{
		if(StringExtended.isStringNull(codeCssfOpc)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("nom_webservice", "'ObtenirListeCategPart'");
			params.put("nom_param", "'codeCssfOpc'");
			AckTrace at = new AckTrace("error", ligneOri, "WEBSERVICE_MISS_PARAM", params, true,ficOri);

			fillingAckSpace(space, at);

			throw new ParameterException("The webservice 'ObtenirListeCategPart' can't be called because the parameter 'codeCssfOpc' is not defined!");
		}
		if(StringExtended.isStringNull(codeCssfCompart)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("nom_webservice", "'ObtenirListeCategPart'");
			params.put("nom_param", "'codeCssfCompart'");
			AckTrace at = new AckTrace("error", ligneOri, "WEBSERVICE_MISS_PARAM", params, true,ficOri);
			fillingAckSpace(space, at);
			throw new ParameterException("The webservice 'ObtenirListeCategPart' can't be called because the parameter 'codeCssfCompart' is not defined!");
		}
		if(StringExtended.isStringNull(dateDebutRap)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("nom_webservice", "'ObtenirListeCategPart'");
			params.put("nom_param", "'dateDebutRap'");
			AckTrace at = new AckTrace("error", ligneOri, "WEBSERVICE_MISS_PARAM", params, true,ficOri);
			fillingAckSpace(space, at);
			throw new ParameterException("The webservice 'ObtenirListeCategPart' can't be called because the parameter 'dateDebutRap' is not defined!");
		}
		if(StringExtended.isStringNull(dateFinRap)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("nom_webservice", "'ObtenirListeCategPart'");
			params.put("nom_param", "'dateFinRap'");
			AckTrace at = new AckTrace("error", ligneOri, "WEBSERVICE_MISS_PARAM", params, true,ficOri);
			fillingAckSpace(space, at);
			throw new ParameterException("The webservice 'ObtenirListeCategPart' can't be called because the parameter 'dateFinRap' is not defined!");
		}

		if (StringExtended.isStringNull(codeTypePart)) {
			AckTrace at = new AckTrace("error", ligneOri, "ERROR_TYPEPARTINEXIST", true, ficOri);
			fillingAckSpace(space, at);
			return "";
		}

		String[][] listeCategPart = new String[][]{};
		try {

			// Dates arrive as ddMMyyyy and are reordered by position: characters 4 to 8 give the
			// year, 2 to 4 the month, 0 to 2 the day. Each date needs at least eight characters,
			// or substring throws StringIndexOutOfBoundsException, which is not caught here.
			if(!StringExtended.isStringNull(codeCssfOpc) || !StringExtended.isStringNull(codeCssfCompart)){
				// dates converties de ddMMyyyy en yyyyMMdd
				listeCategPart = WebserviceHelper.callObtenirListeCategPart(EnvironmentProperties.getEnvironnementProperty("efile.userId.Login"),
						EnvironmentProperties.getEnvironnementProperty("efile.userId.Password"),
						null,
						codeCssfOpc,
						codeCssfCompart,
						dateDebutRap.substring(4,8).trim()+dateDebutRap.substring(2,4).trim()+dateDebutRap.substring(0,2).trim(),
						dateFinRap.substring(4,8).trim()+dateFinRap.substring(2,4).trim()+dateFinRap.substring(0,2).trim(),
						false);
			}

			String listeCdPart = new String();

			// Codes are compared after left-padding the shorter one with zeros, so "7" matches
			// "007". codeTypePart keeps its padding across iterations: after a three-character
			// category it stays "007", and a later category "12" is padded to "012" for the
			// comparison.
			for (int i=0; i < listeCategPart.length; i++ ){
				log.debug("listeCategPart["+i+"][0] : '"+listeCategPart[i][0].trim()+"'  |codeTypePart : '"+codeTypePart+"'");

				listeCdPart = listeCategPart[i][0].trim();
				// The padding loop runs (category length - codeTypePart length) times, each pass
				// prepending one "0" to the trimmed codeTypePart.
				if(listeCategPart[i][0].trim().length() > codeTypePart.trim().length()){// code de la part plus long que codeTypePart
					for( int j=codeTypePart.trim().length(); j < listeCategPart[i][0].trim().length(); j++) {
						codeTypePart = "0"+codeTypePart.trim();// on complete codeTypePart avec des 0 devant
					}
				} else{// codeTypePart plus long ou de meme longueur
					for( int j = 0 ; j < (codeTypePart.trim().length() - listeCategPart[i][0].trim().length()); j++) {
						listeCdPart = "0"+listeCdPart;// on complete le code de la part avec des 0 devant
					}
				}
				// Compared trimmed and ignoring case; the first matching category wins and its
				// label is returned trimmed.
				if (listeCdPart.trim().equalsIgnoreCase(codeTypePart.trim())){
					return listeCategPart[i][2].trim();
				}
			}

		} catch (UnknownConnectionException e) {
			log.error(e.getMessage(), e);
			// écriture dans l'espace global
			AckTrace at = new AckTrace("error", ligneOri,"Erreur lors de la récupération du libellé de la part : " + e.getMessage(), false, ficOri);
			// Repeats the steps of fillingAckSpace inline, without its null check on space.
			ArrayList<AckTrace> listGlobaleAckTrace = (ArrayList<AckTrace>) space.read(ApiEntriesAndParameters.ACK_TRACE.id(), true);
			if(listGlobaleAckTrace==null) {
				listGlobaleAckTrace = new ArrayList<AckTrace>();
				space.write(ApiEntriesAndParameters.ACK_TRACE, listGlobaleAckTrace);
			}
			listGlobaleAckTrace.add(at);
			return "";
		} catch (ApiException e) {
			// Other API failures of the call are reported the same way, through fillingAckSpace.
			log.error(e.getMessage(), e);
			// écriture dans l'espace global
			AckTrace at = new AckTrace("error", ligneOri,"Erreur lors de la récupération du libellé de la part : " + e.getMessage(), false, ficOri);
			fillingAckSpace(space, at);
			return "";
		}

		return "";

	}

	/**
	 * Looks for codDev in column 1 of the currency rows built from the global DEVISE map. The
	 * stored code is trimmed and compared ignoring case, while codDev is used as given. Rows that
	 * are null, shorter than two cells or carry a null code are skipped. When none matches,
	 * CODEVINCO is added naming the field.
	 */
	public static final void testCodDev(String ficOri, String ligneOri, String nomValue, String codDev, Space space){

		String[][] listDevise = WebserviceHelper.convertToArrayString((Map<String,Object>) getObjectFromGlobalSpace(ApiEntriesAndParameters.DEVISE));
		for(int i=0;i<listDevise.length;i++){
			if(listDevise[i]!=null && listDevise[i].length>=2 && listDevise[i][1]!=null && listDevise[i][1].trim().equalsIgnoreCase(codDev)){
				return;
			}
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("NomChamp", "\""+nomValue+"\"");

		AckTrace at = new AckTrace("error", ligneOri, "CODEVINCO", params, true, ficOri);
		fillingAckSpace(space, at);

	}

	/**
	 * Builds a "code,code;" list from the values of the global DEVISE map, sorted in natural
	 * String order; values "B" and "A" give "A,A;B,B;". A missing map gives "".
	 */
	public static final String getListeDevises(){
		HashMap<String, String> devises = (HashMap<String, String>) getObjectFromGlobalSpace(ApiEntriesAndParameters.DEVISE);
		StringBuilder sb = new StringBuilder();
		if (devises!=null) {
			Collection<String> listDevise = devises.values();
			if (listDevise!=null) {
				ArrayList<String> listeDevise=new ArrayList<String>();
				for (String value : devises.values()) {
					listeDevise.add(value);
				}
				Collections.sort(listeDevise);
				for (String value : listeDevise) {
					if (!StringExtended.isStringNull(value)) value = value.trim();
					sb.append(value).append(",").append(value).append(";");
				}
			}
		}
		return sb.toString();
	}


	/**
	 * Emits "column0,column3;" with trimmed cells for each row of the global LISTPAYS array whose
	 * two cells pass isStringNull; a missing array gives "".
	 */
	public static final String getListePays(){
		String[][] pays = (String[][]) (String[][]) getObjectFromGlobalSpace(ApiEntriesAndParameters.LISTPAYS);
		StringBuilder sb = new StringBuilder();
		if (pays!=null) {
			for (String[] line : pays) {
				if (!StringExtended.isStringNull(line[0]) && !StringExtended.isStringNull(line[3])) {
					sb.append(line[0].trim()).append(",").append(line[3].trim()).append(";");
				}
			}
		}
		return sb.toString();
	}


	/**
	 * Reads the language code from the environment properties on every call.
	 */
	public static final String getLang() throws Exception{
		return EnvironmentProperties.getEnvironnementProperty("lang.code");
	}

	/**
	 * Replaces one fixed input string with another fixed string, compared ignoring case; every
	 * other value is returned unchanged, and a null date throws NullPointerException.
	 */
	public static final String obtenirDate(String date){
		if (date.equalsIgnoreCase("14091752"))
			return"01011900";

		return date;

	}

	/**
	 * Returns the CSSF code of the AC handling the reported fund and period. Without AC_CONFIG in
	 * the global space, ID_AC_CSSF is read from the task space, then from the global space.
	 * Otherwise findAcCorrespondante picks a candidate valid for the period from the cached map
	 * entry for CODE_CSSF_OPC. The first configured AC whose CSSF code matches it, ignoring case,
	 * supplies the result; no candidate or no match gives "".
	 */
	public static final String obtenirCdAcCssf(Space space) throws ApiException, Exception {
		AcConfig acConfig = (AcConfig) space.readInGlobalSpace(ApiEntriesAndParameters.AC_CONFIG);

		if (acConfig==null) {
			String res = null;
			if ( (res=(String) space.read("ID_AC_CSSF",true))==null){
				res = (String) space.readInGlobalSpace("ID_AC_CSSF");
			}
			return res;
		}
		Map<String, List<InfoAcFond>> mapInfoAcFond = CacheListeFondAc.getMap();

		// When the cache map is missing or empty, it is rebuilt through majListFondAc into a new
		// local map used for this call.
		if(mapInfoAcFond == null || mapInfoAcFond.isEmpty()){
			mapInfoAcFond = new HashMap<String, List<InfoAcFond>>();
			mapInfoAcFond.putAll(CacheListeFondAc.majListFondAc(acConfig));
		}
		// The fund code and the period bounds are read from the task space; the period strings are
		// parsed later by parse().
		String codeCssfReport = (String)space.read(Report.CODE_CSSF_OPC);
		String dtDebPeriode = (String)space.read(Report.DATE_DEBUT_PERIODE);
		String dtFinPeriode = (String)space.read(Report.DATE_FIN_PERIODE);

		List<InfoAcFond> listInfoAcFond = mapInfoAcFond.get(codeCssfReport);
		InfoAcFond infoAcFond = findAcCorrespondante(dtDebPeriode, dtFinPeriode, listInfoAcFond,codeCssfReport, space);
		if(infoAcFond==null) return "";

		for(AC currentAc : acConfig.getListAC()){
			if(currentAc.getCodeCssf().equalsIgnoreCase(infoAcFond.getCdCssfAc()))
				return currentAc.getCodeCssf();
		}
		return "";

	}


	/**
	 * Same resolution as obtenirCdAcCssf, but the fallback key is ID_AC_BCL and the matched AC
	 * supplies getCodeAC.
	 */
	public static final String obtenirCdAc(Space space) throws ApiException, Exception {
		AcConfig acConfig = (AcConfig) space.readInGlobalSpace(ApiEntriesAndParameters.AC_CONFIG);

		if (acConfig==null) {
			String res = null;
			if ( (res=(String) space.read("ID_AC_BCL",true))==null){
				res = (String) space.readInGlobalSpace("ID_AC_BCL");
			}
			return res;
		}

		Map<String, List<InfoAcFond>> mapInfoAcFond = CacheListeFondAc.getMap();

		if(mapInfoAcFond == null || mapInfoAcFond.isEmpty()){
			mapInfoAcFond = new HashMap<String, List<InfoAcFond>>();
			mapInfoAcFond.putAll(CacheListeFondAc.majListFondAc(acConfig));
		}
		String codeCssfReport = (String)space.read(Report.CODE_CSSF_OPC);
		String dtDebPeriode = (String)space.read(Report.DATE_DEBUT_PERIODE);
		String dtFinPeriode = (String)space.read(Report.DATE_FIN_PERIODE);

		List<InfoAcFond> listInfoAcFond = mapInfoAcFond.get(codeCssfReport);
		InfoAcFond infoAcFond = findAcCorrespondante(dtDebPeriode, dtFinPeriode, listInfoAcFond,codeCssfReport, space);
		if(infoAcFond==null) return "";

		for(AC currentAc : acConfig.getListAC()){
			if(currentAc.getCodeCssf().equalsIgnoreCase(infoAcFond.getCdCssfAc()))
				return currentAc.getCodeAC();
		}
		return "";

	}

	/**
	 * Same resolution with fallback key PWD_AC, returning the matched AC's getPwdAC. Unlike
	 * obtenirCdAc, it returns null rather than "" when a candidate is found but no configured AC
	 * matches it, so callers must handle both.
	 */
	public static final String obtenirPwdAc(Space space) throws ApiException, Exception {
		AcConfig acConfig = (AcConfig) space.readInGlobalSpace(ApiEntriesAndParameters.AC_CONFIG);

		if (acConfig==null) {
			String res = null;
			if ( (res=(String) space.read("PWD_AC",true))==null){
				res = (String) space.readInGlobalSpace("PWD_AC");
			}
			return res;
		}

		Map<String, List<InfoAcFond>> mapInfoAcFond = CacheListeFondAc.getMap();

		if(mapInfoAcFond == null || mapInfoAcFond.isEmpty()){
			mapInfoAcFond = new HashMap<String, List<InfoAcFond>>();
			mapInfoAcFond.putAll(CacheListeFondAc.majListFondAc(acConfig));
		}
		String codeCssfReport = (String)space.read(Report.CODE_CSSF_OPC);
		String dtDebPeriode = (String)space.read(Report.DATE_DEBUT_PERIODE);
		String dtFinPeriode = (String)space.read(Report.DATE_FIN_PERIODE);

		List<InfoAcFond> listInfoAcFond = mapInfoAcFond.get(codeCssfReport);
		InfoAcFond infoAcFond = findAcCorrespondante(dtDebPeriode, dtFinPeriode, listInfoAcFond,codeCssfReport, space);

		if(	infoAcFond == null) return "";

		for(AC currentAc : acConfig.getListAC()){
			if(currentAc.getCodeCssf().equalsIgnoreCase(infoAcFond.getCdCssfAc()))
				return currentAc.getPwdAC();
		}
		return null;
	}


	/**
	 * Same resolution with fallback key CD_AUTH, returning getCodeAuth; like obtenirPwdAc it
	 * yields null when no configured AC matches the candidate, and "" when there is no candidate.
	 */
	public static final String obtenirCodeAuth(Space space) throws ApiException, Exception {
		AcConfig acConfig = (AcConfig) space.readInGlobalSpace(ApiEntriesAndParameters.AC_CONFIG);

		if (acConfig==null) {
			String res = null;
			if ( (res=(String) space.read("CD_AUTH",true))==null){
				res = (String) space.readInGlobalSpace("CD_AUTH");
			}
			return res;
		}

		Map<String, List<InfoAcFond>> mapInfoAcFond = CacheListeFondAc.getMap();

		if(mapInfoAcFond == null || mapInfoAcFond.isEmpty()){
			mapInfoAcFond = new HashMap<String, List<InfoAcFond>>();
			mapInfoAcFond.putAll(CacheListeFondAc.majListFondAc(acConfig));
		}
		String codeCssfReport = (String)space.read(Report.CODE_CSSF_OPC);
		String dtDebPeriode = (String)space.read(Report.DATE_DEBUT_PERIODE);
		String dtFinPeriode = (String)space.read(Report.DATE_FIN_PERIODE);

		List<InfoAcFond> listInfoAcFond = mapInfoAcFond.get(codeCssfReport);

		InfoAcFond infoAcFond = findAcCorrespondante(dtDebPeriode, dtFinPeriode, listInfoAcFond,codeCssfReport, space);

		if(infoAcFond==null)return "";

		for(AC currentAc : acConfig.getListAC()){
			if(currentAc.getCodeCssf().equalsIgnoreCase(infoAcFond.getCdCssfAc()))
				return currentAc.getCodeAuth();
		}
		return null;
	}

	/**
	 * Find the AC of the fund matching the reporting period; an ack error is added when none matches
	 * or when the period is older than one year and this is not authorized.
	 * @param dtDebPeriode
	 * @param dtFinPeriode
	 * @param listInfoAcFond
	 * @param codeCssfReport
	 * @param space
	 * @return the matching fund information, or null
	 * @throws ParseException
	 * @throws ApiException
	 */
	private static InfoAcFond findAcCorrespondante(String dtDebPeriode, String dtFinPeriode, List<InfoAcFond> listInfoAcFond, String codeCssfReport, Space space) throws ParseException, ApiException {

		// The cut-off is one year before the current time; a period ending before it counts as too
		// old unless AUTHORIZE_MORE_ONE_YEAR allows it.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);

		// A null candidate list is treated as empty and so ends in the NO_AC_FOUND trace below.
		for(InfoAcFond infoAcFond : listInfoAcFond != null ? listInfoAcFond : Collections.<InfoAcFond>emptyList()){
			// A candidate with neither start nor end date matches any period and is returned at
			// once, before any age check.
			if(infoAcFond.getDtFinTiersRoleInstr() == null && infoAcFond.getDtDebTiersRoleInstr() == null){
				return infoAcFond;
			}
			else{
				Date dateDebPeriode = null;
				if(dtDebPeriode != null){
					// The period strings are parsed again for each candidate; a ParseException
					// propagates to the caller without a trace.
					dateDebPeriode = parse(dtDebPeriode);
				}
				Date dateFinPeriode = null;
				if(dtFinPeriode != null){
					dateFinPeriode = parse(dtFinPeriode);
				}

				// new Boolean(String) is true only for "true" ignoring case, so any other text,
				// like a missing property, forbids old periods.
				Boolean authorizeMoreOneYear = EnvironmentProperties.getEnvironnementProperty("AUTHORIZE_MORE_ONE_YEAR")!=null ?
												new Boolean(EnvironmentProperties.getEnvironnementProperty("AUTHORIZE_MORE_ONE_YEAR")).booleanValue() : false;

				// The age check runs on the first dated candidate and ends the whole search with
				// NO_AC_FOUND_TOO_OLD_PERIOD, so later candidates are never examined for an old
				// period.
				if(!authorizeMoreOneYear && dateFinPeriode != null && calendar.getTime().compareTo(dateFinPeriode)>0){
					HashMap<String, String> params = new HashMap<String, String>();

					params.put("codeCssfReport", codeCssfReport);
					params.put("dtFinPeriode", dtFinPeriode);

					AckTrace at = new AckTrace("error", (String)space.read(Report.ORIGINAL_LINE), "NO_AC_FOUND_TOO_OLD_PERIOD", params,true,(String)space.read(Report.ORIGINAL_FILENAME));
					fillingAckSpace(space, at);

					return null;


				}

				// A dated candidate matches when both period dates are known and either its end
				// date falls on or after the period end, or it has no end date and its start falls
				// on or before the period end. The period start only needs to be present; it is
				// not compared.
				if(dateFinPeriode != null && dateDebPeriode != null
					&& (infoAcFond.getDtFinTiersRoleInstr() != null && dateFinPeriode.compareTo(infoAcFond.getDtFinTiersRoleInstr()) <= 0
						|| infoAcFond.getDtFinTiersRoleInstr() == null && dateFinPeriode.compareTo(infoAcFond.getDtDebTiersRoleInstr()) >= 0)
					){
						return infoAcFond;
				}
			}
		}

		// Reached when no candidate matched, including for an empty or null list; the trace takes
		// the original line and file name from the space.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("codeCssfReport", codeCssfReport);
		params.put("dtDebPeriode", dtDebPeriode);
		params.put("dtFinPeriode", dtFinPeriode);

		AckTrace at = new AckTrace("error", (String)space.read(Report.ORIGINAL_LINE), "NO_AC_FOUND", params,true,(String)space.read(Report.ORIGINAL_FILENAME));
		fillingAckSpace(space, at);

		return null;
	}

	/**
	 * Strings containing a hyphen are read as yyyy-MM-dd, all others as ddMMyyyy, both leniently;
	 * a null string throws NullPointerException at indexOf.
	 */
	private static Date parse( String dateString ) throws ParseException {
		Date dtFormatee = null;
		if(dateString.indexOf("-") == -1){
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
			dtFormatee = sdf.parse(dateString);
		}
		else{
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			dtFormatee = sdf2.parse(dateString);
		}
		return dtFormatee;
	}

	/**
	 * Unlike getValueFromSpace, a null entry throws NullPointerException at trim, and the trimmed
	 * key is wrapped in an EntryImpl before the read.
	 */
	public static final String getValueFromSpaceWorkflow(String entry, Space lspace) throws Exception{
		log.debug("Lecture dans le space par un xsl:"+entry);
		entry = entry.trim();
		return (String )lspace.read(new EntryImpl(entry));
	}

	/**
	 * Right-pads by appending completeWith once per missing character, so ("AB", 5, "0") gives
	 * "AB000". A longer completeWith overshoots max ("xy" gives "ABxyxyxy"), and an input already
	 * at or beyond max is returned unchanged, never truncated.
	 */
	public static String completeNext(String stringToComplete,int max,String completeWith)	{
		String result = stringToComplete;
		for(int i = stringToComplete.length(); i < max; i++) {
			result = result + completeWith;
		}
		return result;
	}

	/**
	 * Left-pad counterpart of completeNext: ("7", 3, "0") gives "007". The padding is built
	 * separately and prepended once, with the same overshoot and no truncation.
	 */
	public static String completePrevious(String stringToComplete, int max, String completeWith) {
		String result = stringToComplete;
		String temp = "";
		for(int i = stringToComplete.length(); i < max; i++) {
			temp = completeWith + temp;
		}
		return temp + result;
	}

	/**
	 * Three-entry table from the keys "1", "2" and "3" to three-letter codes, filled once when the
	 * class loads and only read afterwards.
	 */
	private static final HashMap<String,String> mappingCdStructJurOpcBdlToCdStructJurOpcEdifact = new HashMap<String,String>();
	static {
		mappingCdStructJurOpcBdlToCdStructJurOpcEdifact.put("1", "FCP");
		mappingCdStructJurOpcBdlToCdStructJurOpcEdifact.put("2", "SCV");
		mappingCdStructJurOpcBdlToCdStructJurOpcEdifact.put("3", "SCF");
	}

	/**
	 * Table from numeric string keys to one- or two-letter codes, filled once at class load and
	 * only read afterwards. Key "55" maps to an empty string and there is no key "245". mapping()
	 * returns the key itself in both cases, while mappingIdPaysToCdPaysIso returns "" and null
	 * respectively.
	 */
	private static final HashMap<String,String> mappingIdPaysToCdPaysIso = new HashMap<String,String>();
	static {
		mappingIdPaysToCdPaysIso.put("2", "A");
		mappingIdPaysToCdPaysIso.put("3", "AW");
		mappingIdPaysToCdPaysIso.put("4", "AF");
		mappingIdPaysToCdPaysIso.put("5", "AO");
		mappingIdPaysToCdPaysIso.put("6", "AI");
		mappingIdPaysToCdPaysIso.put("7", "AL");
		mappingIdPaysToCdPaysIso.put("8", "AD");
		mappingIdPaysToCdPaysIso.put("9", "AN");
		mappingIdPaysToCdPaysIso.put("10", "AE");
		mappingIdPaysToCdPaysIso.put("11", "AR");
		mappingIdPaysToCdPaysIso.put("12", "AM");
		mappingIdPaysToCdPaysIso.put("13", "AS");
		mappingIdPaysToCdPaysIso.put("14", "AQ");
		mappingIdPaysToCdPaysIso.put("15", "TF");
		mappingIdPaysToCdPaysIso.put("16", "AG");
		mappingIdPaysToCdPaysIso.put("17", "AU");
		mappingIdPaysToCdPaysIso.put("18", "AT");
		mappingIdPaysToCdPaysIso.put("19", "AZ");
		mappingIdPaysToCdPaysIso.put("20", "B");
		mappingIdPaysToCdPaysIso.put("21", "BI");
		mappingIdPaysToCdPaysIso.put("22", "BE");
		mappingIdPaysToCdPaysIso.put("23", "BJ");
		mappingIdPaysToCdPaysIso.put("24", "BF");
		mappingIdPaysToCdPaysIso.put("25", "BD");
		mappingIdPaysToCdPaysIso.put("26", "BG");
		mappingIdPaysToCdPaysIso.put("27", "BH");
		mappingIdPaysToCdPaysIso.put("28", "BS");
		mappingIdPaysToCdPaysIso.put("29", "BA");
		mappingIdPaysToCdPaysIso.put("30", "BY");
		mappingIdPaysToCdPaysIso.put("31", "BZ");
		mappingIdPaysToCdPaysIso.put("32", "BM");
		mappingIdPaysToCdPaysIso.put("33", "BO");
		mappingIdPaysToCdPaysIso.put("34", "BR");
		mappingIdPaysToCdPaysIso.put("35", "BB");
		mappingIdPaysToCdPaysIso.put("36", "BN");
		mappingIdPaysToCdPaysIso.put("37", "BT");
		mappingIdPaysToCdPaysIso.put("38", "BV");
		mappingIdPaysToCdPaysIso.put("39", "BW");
		mappingIdPaysToCdPaysIso.put("40", "CF");
		mappingIdPaysToCdPaysIso.put("41", "CA");
		mappingIdPaysToCdPaysIso.put("42", "CC");
		mappingIdPaysToCdPaysIso.put("43", "CH");
		mappingIdPaysToCdPaysIso.put("44", "CL");
		mappingIdPaysToCdPaysIso.put("45", "CN");
		mappingIdPaysToCdPaysIso.put("46", "CI");
		mappingIdPaysToCdPaysIso.put("47", "CM");
		mappingIdPaysToCdPaysIso.put("48", "CD");
		mappingIdPaysToCdPaysIso.put("49", "CG");
		mappingIdPaysToCdPaysIso.put("50", "CK");
		mappingIdPaysToCdPaysIso.put("51", "CO");
		mappingIdPaysToCdPaysIso.put("52", "KM");
		mappingIdPaysToCdPaysIso.put("53", "CV");
		mappingIdPaysToCdPaysIso.put("54", "CR");
		mappingIdPaysToCdPaysIso.put("55", "");
		mappingIdPaysToCdPaysIso.put("56", "CU");
		mappingIdPaysToCdPaysIso.put("57", "CX");
		mappingIdPaysToCdPaysIso.put("58", "KY");
		mappingIdPaysToCdPaysIso.put("59", "CY");
		mappingIdPaysToCdPaysIso.put("60", "CZ");
		mappingIdPaysToCdPaysIso.put("61", "DE");
		mappingIdPaysToCdPaysIso.put("62", "DJ");
		mappingIdPaysToCdPaysIso.put("63", "DM");
		mappingIdPaysToCdPaysIso.put("64", "DK");
		mappingIdPaysToCdPaysIso.put("65", "DO");
		mappingIdPaysToCdPaysIso.put("66", "DZ");
		mappingIdPaysToCdPaysIso.put("67", "EC");
		mappingIdPaysToCdPaysIso.put("68", "EG");
		mappingIdPaysToCdPaysIso.put("69", "ER");
		mappingIdPaysToCdPaysIso.put("70", "EH");
		mappingIdPaysToCdPaysIso.put("71", "ES");
		mappingIdPaysToCdPaysIso.put("72", "EE");
		mappingIdPaysToCdPaysIso.put("73", "ET");
		mappingIdPaysToCdPaysIso.put("74", "FI");
		mappingIdPaysToCdPaysIso.put("75", "FJ");
		mappingIdPaysToCdPaysIso.put("76", "FK");
		mappingIdPaysToCdPaysIso.put("77", "FR");
		mappingIdPaysToCdPaysIso.put("78", "FO");
		mappingIdPaysToCdPaysIso.put("79", "FM");
		mappingIdPaysToCdPaysIso.put("80", "GA");
		mappingIdPaysToCdPaysIso.put("81", "GB");
		mappingIdPaysToCdPaysIso.put("82", "GE");
		mappingIdPaysToCdPaysIso.put("83", "GH");
		mappingIdPaysToCdPaysIso.put("84", "GI");
		mappingIdPaysToCdPaysIso.put("85", "GN");
		mappingIdPaysToCdPaysIso.put("86", "GP");
		mappingIdPaysToCdPaysIso.put("87", "GM");
		mappingIdPaysToCdPaysIso.put("88", "GW");
		mappingIdPaysToCdPaysIso.put("89", "GQ");
		mappingIdPaysToCdPaysIso.put("90", "GR");
		mappingIdPaysToCdPaysIso.put("91", "GD");
		mappingIdPaysToCdPaysIso.put("92", "GL");
		mappingIdPaysToCdPaysIso.put("93", "GT");
		mappingIdPaysToCdPaysIso.put("94", "GG");
		mappingIdPaysToCdPaysIso.put("95", "GF");
		mappingIdPaysToCdPaysIso.put("96", "GU");
		mappingIdPaysToCdPaysIso.put("97", "GY");
		mappingIdPaysToCdPaysIso.put("98", "HK");
		mappingIdPaysToCdPaysIso.put("99", "HM");
		mappingIdPaysToCdPaysIso.put("100", "HN");
		mappingIdPaysToCdPaysIso.put("101", "HR");
		mappingIdPaysToCdPaysIso.put("102", "HT");
		mappingIdPaysToCdPaysIso.put("103", "HU");
		mappingIdPaysToCdPaysIso.put("104", "ID");
		mappingIdPaysToCdPaysIso.put("105", "IN");
		mappingIdPaysToCdPaysIso.put("106", "IM");
		mappingIdPaysToCdPaysIso.put("107", "IO");
		mappingIdPaysToCdPaysIso.put("108", "IE");
		mappingIdPaysToCdPaysIso.put("109", "IR");
		mappingIdPaysToCdPaysIso.put("110", "IQ");
		mappingIdPaysToCdPaysIso.put("111", "IS");
		mappingIdPaysToCdPaysIso.put("112", "IL");
		mappingIdPaysToCdPaysIso.put("113", "IT");
		mappingIdPaysToCdPaysIso.put("114", "JM");
		mappingIdPaysToCdPaysIso.put("115", "JE");
		mappingIdPaysToCdPaysIso.put("116", "JO");
		mappingIdPaysToCdPaysIso.put("117", "JP");
		mappingIdPaysToCdPaysIso.put("118", "KZ");
		mappingIdPaysToCdPaysIso.put("119", "KE");
		mappingIdPaysToCdPaysIso.put("120", "KG");
		mappingIdPaysToCdPaysIso.put("121", "KH");
		mappingIdPaysToCdPaysIso.put("122", "KI");
		mappingIdPaysToCdPaysIso.put("123", "KN");
		mappingIdPaysToCdPaysIso.put("124", "KR");
		mappingIdPaysToCdPaysIso.put("125", "KW");
		mappingIdPaysToCdPaysIso.put("126", "LA");
		mappingIdPaysToCdPaysIso.put("127", "LB");
		mappingIdPaysToCdPaysIso.put("128", "LR");
		mappingIdPaysToCdPaysIso.put("129", "LY");
		mappingIdPaysToCdPaysIso.put("130", "LC");
		mappingIdPaysToCdPaysIso.put("131", "LI");
		mappingIdPaysToCdPaysIso.put("132", "LK");
		mappingIdPaysToCdPaysIso.put("133", "LS");
		mappingIdPaysToCdPaysIso.put("134", "LT");
		mappingIdPaysToCdPaysIso.put("135", "LU");
		mappingIdPaysToCdPaysIso.put("136", "LV");
		mappingIdPaysToCdPaysIso.put("137", "MO");
		mappingIdPaysToCdPaysIso.put("138", "MA");
		mappingIdPaysToCdPaysIso.put("139", "MC");
		mappingIdPaysToCdPaysIso.put("140", "MD");
		mappingIdPaysToCdPaysIso.put("141", "MG");
		mappingIdPaysToCdPaysIso.put("142", "MV");
		mappingIdPaysToCdPaysIso.put("143", "MX");
		mappingIdPaysToCdPaysIso.put("144", "MH");
		mappingIdPaysToCdPaysIso.put("145", "MK");
		mappingIdPaysToCdPaysIso.put("146", "ML");
		mappingIdPaysToCdPaysIso.put("147", "MT");
		mappingIdPaysToCdPaysIso.put("148", "MM");
		mappingIdPaysToCdPaysIso.put("149", "MN");
		mappingIdPaysToCdPaysIso.put("150", "MP");
		mappingIdPaysToCdPaysIso.put("151", "MZ");
		mappingIdPaysToCdPaysIso.put("152", "MR");
		mappingIdPaysToCdPaysIso.put("153", "MS");
		mappingIdPaysToCdPaysIso.put("154", "MQ");
		mappingIdPaysToCdPaysIso.put("155", "MU");
		mappingIdPaysToCdPaysIso.put("156", "MW");
		mappingIdPaysToCdPaysIso.put("157", "MY");
		mappingIdPaysToCdPaysIso.put("158", "YT");
		mappingIdPaysToCdPaysIso.put("159", "NA");
		mappingIdPaysToCdPaysIso.put("160", "NC");
		mappingIdPaysToCdPaysIso.put("161", "NE");
		mappingIdPaysToCdPaysIso.put("162", "NF");
		mappingIdPaysToCdPaysIso.put("163", "NG");
		mappingIdPaysToCdPaysIso.put("164", "NI");
		mappingIdPaysToCdPaysIso.put("165", "NU");
		mappingIdPaysToCdPaysIso.put("166", "NL");
		mappingIdPaysToCdPaysIso.put("167", "NO");
		mappingIdPaysToCdPaysIso.put("168", "NP");
		mappingIdPaysToCdPaysIso.put("169", "NR");
		mappingIdPaysToCdPaysIso.put("170", "NZ");
		mappingIdPaysToCdPaysIso.put("171", "OM");
		mappingIdPaysToCdPaysIso.put("172", "PK");
		mappingIdPaysToCdPaysIso.put("173", "PA");
		mappingIdPaysToCdPaysIso.put("174", "PN");
		mappingIdPaysToCdPaysIso.put("175", "PE");
		mappingIdPaysToCdPaysIso.put("176", "PH");
		mappingIdPaysToCdPaysIso.put("177", "PW");
		mappingIdPaysToCdPaysIso.put("178", "PG");
		mappingIdPaysToCdPaysIso.put("179", "PL");
		mappingIdPaysToCdPaysIso.put("180", "PR");
		mappingIdPaysToCdPaysIso.put("181", "KP");
		mappingIdPaysToCdPaysIso.put("182", "PT");
		mappingIdPaysToCdPaysIso.put("183", "PY");
		mappingIdPaysToCdPaysIso.put("184", "PS");
		mappingIdPaysToCdPaysIso.put("185", "PF");
		mappingIdPaysToCdPaysIso.put("186", "QA");
		mappingIdPaysToCdPaysIso.put("187", "RE");
		mappingIdPaysToCdPaysIso.put("188", "RO");
		mappingIdPaysToCdPaysIso.put("189", "RU");
		mappingIdPaysToCdPaysIso.put("190", "RW");
		mappingIdPaysToCdPaysIso.put("191", "SA");
		mappingIdPaysToCdPaysIso.put("192", "SD");
		mappingIdPaysToCdPaysIso.put("193", "SN");
		mappingIdPaysToCdPaysIso.put("194", "SG");
		mappingIdPaysToCdPaysIso.put("195", "GS");
		mappingIdPaysToCdPaysIso.put("196", "SH");
		mappingIdPaysToCdPaysIso.put("197", "SJ");
		mappingIdPaysToCdPaysIso.put("198", "SB");
		mappingIdPaysToCdPaysIso.put("199", "SL");
		mappingIdPaysToCdPaysIso.put("200", "SV");
		mappingIdPaysToCdPaysIso.put("201", "SM");
		mappingIdPaysToCdPaysIso.put("202", "SO");
		mappingIdPaysToCdPaysIso.put("203", "PM");
		mappingIdPaysToCdPaysIso.put("204", "ST");
		mappingIdPaysToCdPaysIso.put("205", "SR");
		mappingIdPaysToCdPaysIso.put("206", "SK");
		mappingIdPaysToCdPaysIso.put("207", "SI");
		mappingIdPaysToCdPaysIso.put("208", "SE");
		mappingIdPaysToCdPaysIso.put("209", "SZ");
		mappingIdPaysToCdPaysIso.put("210", "SC");
		mappingIdPaysToCdPaysIso.put("211", "SY");
		mappingIdPaysToCdPaysIso.put("212", "TC");
		mappingIdPaysToCdPaysIso.put("213", "TD");
		mappingIdPaysToCdPaysIso.put("214", "TG");
		mappingIdPaysToCdPaysIso.put("215", "TH");
		mappingIdPaysToCdPaysIso.put("216", "TJ");
		mappingIdPaysToCdPaysIso.put("217", "TK");
		mappingIdPaysToCdPaysIso.put("218", "TM");
		mappingIdPaysToCdPaysIso.put("219", "TP");
		mappingIdPaysToCdPaysIso.put("220", "TO");
		mappingIdPaysToCdPaysIso.put("221", "TT");
		mappingIdPaysToCdPaysIso.put("222", "TN");
		mappingIdPaysToCdPaysIso.put("223", "TR");
		mappingIdPaysToCdPaysIso.put("224", "TV");
		mappingIdPaysToCdPaysIso.put("225", "TW");
		mappingIdPaysToCdPaysIso.put("226", "TZ");
		mappingIdPaysToCdPaysIso.put("227", "UG");
		mappingIdPaysToCdPaysIso.put("228", "UA");
		mappingIdPaysToCdPaysIso.put("229", "UM");
		mappingIdPaysToCdPaysIso.put("230", "UY");
		mappingIdPaysToCdPaysIso.put("231", "US");
		mappingIdPaysToCdPaysIso.put("232", "UZ");
		mappingIdPaysToCdPaysIso.put("233", "VA");
		mappingIdPaysToCdPaysIso.put("234", "VC");
		mappingIdPaysToCdPaysIso.put("235", "VE");
		mappingIdPaysToCdPaysIso.put("236", "VG");
		mappingIdPaysToCdPaysIso.put("237", "VI");
		mappingIdPaysToCdPaysIso.put("238", "VN");
		mappingIdPaysToCdPaysIso.put("239", "VU");
		mappingIdPaysToCdPaysIso.put("240", "WF");
		mappingIdPaysToCdPaysIso.put("241", "WS");
		mappingIdPaysToCdPaysIso.put("242", "XL");
		mappingIdPaysToCdPaysIso.put("243", "XM");
		mappingIdPaysToCdPaysIso.put("244", "YE");
		mappingIdPaysToCdPaysIso.put("246", "YU");
		mappingIdPaysToCdPaysIso.put("247", "ZA");
		mappingIdPaysToCdPaysIso.put("248", "ZM");
		mappingIdPaysToCdPaysIso.put("249", "ZW");
	}

	/**
	 * Raw lookup with no fallback: an unknown key returns null.
	 */
	public static String mappingIdPaysToCdPaysIso(String key) {
		return mappingIdPaysToCdPaysIso.get(key);
	}

	public static String mappingCdStructJurOpcBdlToCdStructJurOpcEdifact(String key) {
		return mappingCdStructJurOpcBdlToCdStructJurOpcEdifact.get(key);
	}

	/**
	 * Picks a table by type and falls back to the key itself when the table has no entry or an
	 * empty one. So mapping("CD_STRUCT_JUR_OPC_BDL", "2") gives "SCV", while
	 * mapping("CD_STRUCT_JUR_OPC_BDL", "9") gives "9". An unknown type is logged and also returns
	 * the key.
	 */
	public static String mapping(String type, String key) {
		String result = "";
		if ("CD_STRUCT_JUR_OPC_BDL".equals(type)) {
			result = mappingCdStructJurOpcBdlToCdStructJurOpcEdifact.get(key);
		} else if ("IDENTIFIANT_PAYS".equals(type)) {
			result = mappingIdPaysToCdPaysIso.get(key);
		} else {
			log.error("Unknown mapping type="+type);
		}
		if (result == null || "".equals(result)) {
			result = key;
		}
		return result;
	}


	/**
	 * Keeps the first character, left-pads the rest with zeros to six digits, then cuts the result
	 * to seven characters. For example "A12" gives "A000012" and "A12345678" gives "A123456". A
	 * one-character input comes back as is, and an input rejected by isStringNull gives "".
	 */
	public static String convertIdAcTo7Digit(String idAc){
		if(StringExtended.isStringNull(idAc))
			return "";

		StringBuffer input = new StringBuffer(idAc);
		char letter = input.charAt(0);

		StringBuffer numbers = new StringBuffer();
		if (input.length() > 1){
			final int numberOfDigit = 6;
			numbers.append(input.substring(1));
			while( numbers.length() < numberOfDigit){
				numbers.insert(0, "0");
			}
		}

		String cdIdentAc =  letter+numbers.toString();
		return (cdIdentAc.length() > 7 ? cdIdentAc.substring(0,7) : cdIdentAc);
	}

	/**
	 * Convert a string according to the requirements of the Edifact standard
	 * @param orig String to convert
	 * @return Converted string
	 */
	public static String encodeEdifact(String orig) {
		// Null input gives null; otherwise each character is replaced one-for-one, so the output
		// always has the same length as the input.
		StringBuffer sbNorm = null;

		if (orig != null) {
			sbNorm = new StringBuffer();
			char[] origChars = orig.toCharArray();
			for (int i = 0; i < origChars.length; i++) {
				sbNorm.append(applyEdifactRules(origChars[i]));
			}
		}

		return sbNorm != null ? sbNorm.toString() : null;
	}

	/**
	 * Compare a char with Edifact rules and return the char converted
	 * @param c Char to convert
	 * @return Converted char
	 */
	private static char applyEdifactRules(char c) {
		char ret = c;

		// Characters accepted by isEdifactCharSet pass unchanged, so lowercase a to z never reach
		// the 0x61 to 0xBF branch; that branch only blanks codes from 0x7B to 0xBF.
		if (!isEdifactCharSet(c)) {
			// The zero character lies outside every range tested here and falls through to the
			// final else, so it becomes a blank as well.
			if (0x1 <= c && c <= 0x1F) {
				// control char!
				ret = ' ';
			} else if (0x23 <= c && c <= 0x24) {
				// #, $
				ret = ' ';
			} else if (0x40 == c) {
				// @
				ret = ' ';
			} else if (0x5B<= c && c <= 0x60) {
				// brackets
				ret = ' ';
			} else if (0x61 <= c && c <= 0xBF) {
				// caractère non autorisé dans le jeu de caractères edifact
				ret = ' ';
			} else {
				// caractère accentué
				if (0xC0 <= c && c <= 0xC6) {
					// Codes from 0xC0 to 0xFF are folded to one ASCII letter per range; for
					// example 0xC9 becomes 'E' and 0xE7 becomes 'c'. Anything above 0xFF becomes a
					// blank.
					ret = 'A';
				} else if (0xC7 == c) {
					ret = 'C';
				} else if (0xC8 <= c && c <= 0xCB) {
					ret = 'E';
				} else if (0xCC <= c && c <= 0xCF) {
					ret = 'I';
				} else if (0xD0 == c) {
					ret = 'D';
				} else if (0xD1 == c) {
					ret = 'N';
				} else if (0xD2 <= c && c <= 0xD8) {
					ret = 'O';
				} else if (0xD9 <= c && c <= 0xDC) {
					ret = 'U';
				} else if (0xDD == c) {
					ret = 'Y';
				} else if (0xDE == c) {
					ret = 'p';
				} else if (0xDF == c) {
					ret = 'B';
				} else if (0xE0 <= c && c <= 0xE6) {
					ret = 'a';
				} else if (0xE7 == c) {
					ret = 'c';
				} else if (0xE8 <= c && c <= 0xEB) {
					ret = 'e';
				} else if (0xEC <= c && c <= 0xEF) {
					ret = 'i';
				} else if (0xF0 <= c && c <= 0xF1) {
					ret = 'n';
				} else if (0xF2 <= c && c <= 0xF8) {
					ret = 'o';
				} else if (0xF9 <= c && c <= 0xFC) {
					ret = 'u';
				} else if (0xFD <= c && c <= 0xFF) {
					ret = 'y';
				} else {
					// Hors norme iso 8859-1
					ret = ' ';
				}
			}
		}

		return ret;
	}

	/**
	 * Contrôle si un caractère fait partie du jeu de caractères edifact
	 * @param c Caractère à vérifier
	 * @return Vrai si le caractère fait partie du jeu de caractères edifact
	 */
	private static boolean isEdifactCharSet(char c) {
		// The accepted ranges are 0x20 to 0x22, 0x25 to 0x3F and both ASCII letter ranges. #, $,
		// @, the characters 0x5B to 0x60 and everything from 0x7B upward are rejected.
		if ((' ' <= c && c <= '\"')
				|| ('%' <= c && c <= '?')
				|| ('A' <= c && c <= 'Z')
				|| ('a' <= c && c <= 'z')) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Command-line entry: args[0] is the stylesheet and args[1] the input file, with output on
	 * standard out. With a null space and mapping, the map overload sets no stylesheet parameters.
	 */
	public static void main(String[] args) throws Exception {

		executeXsl(new File(args[0]), new File(args[1]), System.out, null, null);

	}
}
