/*
 * Counts application-firewall events found in newly read lines of a log file and reports them as
 * one row of twenty-one values. Each call to computeMeasures empties the per-category lists, lets
 * collectValues prepare reading with the configured path and search settings, then takes the new
 * lines from getNewUpdatedLines. Every line is matched by substring against each category tag in
 * turn, and lineParser turns a matching line into a "~!~"-joined record stored in that category's
 * list. The list sizes, in field order, become the measures, and freeTest empties the lists again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NSAPPFWTest extends NSLogBase{
	
	public String logFilePath = "";
	
	/**
	 * One list per event category, holding parsed records; only their sizes are reported, in this
	 * declaration order.
	 */
	public ArrayList Buffer_overflow = new ArrayList();
	public ArrayList Field_consistency = new ArrayList();
	public ArrayList Start_URL = new ArrayList();
	public ArrayList Deny_URL = new ArrayList();
	public ArrayList XML_SQL_injection = new ArrayList();
	public ArrayList XML_Cross_site_script = new ArrayList();
	public ArrayList SQL_injection = new ArrayList();
	public ArrayList Cookie = new ArrayList();
	public ArrayList CSRF_Form_tag = new ArrayList();
	public ArrayList Field_format = new ArrayList();
	public ArrayList Credit_card = new ArrayList();
	public ArrayList XML_format = new ArrayList();
	public ArrayList Cross_site_script = new ArrayList();
	public ArrayList Referer_header = new ArrayList();
	public ArrayList Safe_object = new ArrayList();
	public ArrayList XML_DDOS = new ArrayList();
	public ArrayList XML_WSI = new ArrayList();
	public ArrayList XML_Attachment = new ArrayList();
	public ArrayList SOAP_Faults = new ArrayList();
	public ArrayList Policy_hit = new ArrayList();
	public ArrayList XML_Generic = new ArrayList();
	
	/**
	 * The search string and its index come from test parameters and go straight to collectValues.
	 */
	String searchString = "";
	String searchStringIdx = "";
	int searchIdx = 0;

	public NSAPPFWTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		fixedTestPeriod = true;
		searchString = getValueForParam("search_string").trim();
		searchStringIdx = getValueForParam("search_string_index").trim();
		try {
			// A non-numeric index is ignored, leaving searchIdx at 0.
			searchIdx = Integer.parseInt(searchStringIdx);
		} catch (Exception e) {
		}
		
		logFilePath = getValueForParam("log_File_Path");
		// A missing path is only logged; logFilePath stays null and is still passed to
		// collectValues.
		if(logFilePath != null){
			logFilePath = logFilePath.trim();
		} else{
			logToErrorFile(entity, "Error", "please enter the log file path");
		}
	}

	public void computeMeasures(Hashtable tempMeasures) {
		
		// The lists are rebuilt first so the counts cover only the lines read in this call, not
		// lines from earlier calls.
		Buffer_overflow = new ArrayList();
		Field_consistency = new ArrayList();
		Start_URL = new ArrayList();
		Deny_URL = new ArrayList();
		XML_SQL_injection = new ArrayList();
		XML_Cross_site_script = new ArrayList();
		SQL_injection = new ArrayList();
		Cookie = new ArrayList();
		CSRF_Form_tag = new ArrayList();
		Field_format = new ArrayList();
		Credit_card = new ArrayList();
		XML_format = new ArrayList();
		Cross_site_script = new ArrayList();
		Referer_header = new ArrayList();
		Safe_object = new ArrayList();
		XML_DDOS = new ArrayList();
		XML_WSI = new ArrayList();
		XML_Attachment = new ArrayList();
		SOAP_Faults = new ArrayList();
		Policy_hit = new ArrayList();
		XML_Generic = new ArrayList();
		try{
			
			boolean isEnterValues = collectValues(logFilePath,searchString,searchIdx);
			// When collectValues reports failure, no measure row is added for this call.
			if(isEnterValues == false){
				return;
			}
		ArrayList downLines = getNewUpdatedLines(reportingName);
			String previousLine = "";
		// A null or empty batch skips the matching but still reaches the measures below, producing
		// a row of zeros.
		if(downLines != null && downLines.size() != 0){
			for(int j=0; j<downLines.size(); j++){
				// set when the line matched one of the specific XML categories
				boolean xmlRelatedListCheck =false;
				String original_log = (String)downLines.get(j);
				if(original_log != null && original_log.trim().length() != 0){
					
					// These checks are separate ifs, not else-ifs, so one line can be counted in
					// several categories.
					if(original_log.indexOf("APPFW_BUFFEROVERFLOW")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Buffer_overflow.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_FIELDCONSISTENCY")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Field_consistency.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_STARTURL")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Start_URL.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_DENYURL")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Deny_URL.add(formattedValue);
					}
					// The XML-specific checks set xmlRelatedListCheck even when lineParser returns
					// null, so such a line never falls into XML_Generic.
					if(original_log.indexOf("APPFW_XML_SQL")>=0){
						xmlRelatedListCheck =true;
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							XML_SQL_injection.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_XML_XSS")>=0){
						xmlRelatedListCheck =true;
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							XML_Cross_site_script.add(formattedValue);
					}
					// APPFW_SQL does not occur inside APPFW_XML_SQL, just as APPFW_XSS does not
					// occur inside APPFW_XML_XSS, so these pairs do not overlap.
					if(original_log.indexOf("APPFW_SQL")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							SQL_injection.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_COOKIE")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Cookie.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_CSRF_TAG")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							CSRF_Form_tag.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_FIELDFORMAT")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Field_format.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_CCARD_MATCH_IN_SIGNATURES")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Credit_card.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_XML_VALIDATION_ERR")>=0 || original_log.indexOf("APPFW_XML_VALIDATION_LOAD_ERR")>=0){
						xmlRelatedListCheck =true;
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							XML_format.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_XSS")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Cross_site_script.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_REFERER_HEADER")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Referer_header.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_SAFEOBJECT")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Safe_object.add(formattedValue);
					}
					// Four DoS and DDoS tag spellings all count toward XML_DDOS.
					if(original_log.indexOf("APPFW_XML_DDOS_ERR")>=0 || original_log.indexOf("APPFW_XML_DOS_ERR")>=0
							|| original_log.indexOf("APPFW_XML_ERR_DDOS")>=0 || original_log.indexOf("APPFW_XML_ERR_DOS")>=0){
						xmlRelatedListCheck =true;
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							XML_DDOS.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_XML_WSI_ERR")>=0){
						xmlRelatedListCheck =true;
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							XML_WSI.add(formattedValue);
					}
					if(original_log.indexOf("APPFW_XML_ATTACHMENT")>=0 || original_log.indexOf("APPFW_XML_ERR_NO_ATTACHMENT")>=0){
						xmlRelatedListCheck =true;
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							XML_Attachment.add(formattedValue);
					}
					// Four of these tags also contain a tag checked above:
					// APPFW_XML_VALIDATION_ERR_SOAP, _ADDHEADERS and _INVALID_COMBINATION also
					// match APPFW_XML_VALIDATION_ERR, and APPFW_XML_WSI_ERR_BODY_ENV also matches
					// APPFW_XML_WSI_ERR, so such lines count in two lists.
					if(original_log.indexOf("APPFW_XML_ERR_SOAP_FAULT")>=0 || original_log.indexOf("APPFW_XML_ERR_NO_DIME")>=0
							|| original_log.indexOf("APPFW_XML_VALIDATION_ERR_SOAP")>=0 || original_log.indexOf("APPFW_XML_WSI_ERR_BODY_ENV")>=0
								|| original_log.indexOf("APPFW_XML_VALIDATION_ERR_ADDHEADERS")>=0
							|| original_log.indexOf("APPFW_XML_VALIDATION_ERR_INVALID_COMBINATION")>=0){
						xmlRelatedListCheck =true;
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							SOAP_Faults.add(formattedValue);
					}
					
					// A policy-hit line never goes to XML_Generic; otherwise, a line with any
					// APPFW_XML tag that matched none of the XML categories above lands there.
					if(original_log.indexOf("APPFW_POLICY_HIT")>=0){
						String formattedValue = lineParser(original_log);
						if(formattedValue !=null)
							Policy_hit.add(formattedValue);
					}else{
						if(original_log.indexOf("APPFW_XML")>=0 && xmlRelatedListCheck == false ){
							String formattedValue =lineParser(original_log);
							if(formattedValue !=null)
								XML_Generic.add(formattedValue);
						}
					}
				}
				
			}
		}
		else{
			System.out.println("[NSAPPFWTest] No new lines in the NetScaler log file");
		}
		
			// The 21 counts are added in field order as one row with no instance argument;
			// reordering these lines changes which value each measure position receives.
			ArrayList measures = new ArrayList();
			
			int len1=computeSize(Buffer_overflow);
			int len2=computeSize(Field_consistency);
			int len3=computeSize(Start_URL);
			int len4=computeSize(Deny_URL);
			int len5=computeSize(XML_SQL_injection);
			int len6=computeSize(XML_Cross_site_script);
			int len7=computeSize(SQL_injection);
			int len8=computeSize(Cookie);
			int len9=computeSize(CSRF_Form_tag);
			int len10=computeSize(Field_format);
			int len11=computeSize(Credit_card);
			int len12=computeSize(XML_format);
			int len13=computeSize(Cross_site_script);
			int len14=computeSize(Referer_header);
			int len15=computeSize(Safe_object);
			int len16=computeSize(XML_DDOS);
			int len17=computeSize(XML_WSI);
			int len18=computeSize(XML_Attachment);
			int len19=computeSize(SOAP_Faults);
			int len20=computeSize(Policy_hit);
			int len21=computeSize(XML_Generic);
	
			measures.add(new Double(len1));
			measures.add(new Double(len2));
			measures.add(new Double(len3));
			measures.add(new Double(len4));
			measures.add(new Double(len5));
			measures.add(new Double(len6));
			measures.add(new Double(len7));
			measures.add(new Double(len8));
			measures.add(new Double(len9));
			measures.add(new Double(len10));
			measures.add(new Double(len11));
			measures.add(new Double(len12));
			measures.add(new Double(len13));
			measures.add(new Double(len14));
			measures.add(new Double(len15));
			measures.add(new Double(len16));
			measures.add(new Double(len17));
			measures.add(new Double(len18));
			measures.add(new Double(len19));
			measures.add(new Double(len20));
			measures.add(new Double(len21));
			
			addNewMeasure(measures);
			
		}catch(Exception e){
		}
	}
	
	
	/**
	 * Empties every category list, the same reset computeMeasures performs at its start.
	 */
	public void freeTest(){
		Buffer_overflow = new ArrayList();
		Field_consistency = new ArrayList();
		Start_URL = new ArrayList();
		Deny_URL = new ArrayList();
		XML_SQL_injection = new ArrayList();
		XML_Cross_site_script = new ArrayList();
		SQL_injection = new ArrayList();
		Cookie = new ArrayList();
		CSRF_Form_tag = new ArrayList();
		Field_format = new ArrayList();
		Credit_card = new ArrayList();
		XML_format = new ArrayList();
		Cross_site_script = new ArrayList();
		Referer_header = new ArrayList();
		Safe_object = new ArrayList();
		XML_DDOS = new ArrayList();
		XML_WSI = new ArrayList();
		XML_Attachment = new ArrayList();
		SOAP_Faults = new ArrayList();
		Policy_hit = new ArrayList();
		XML_Generic = new ArrayList();
	}
	
	// Builds "header~!~field~!~msg~!~src~!~request~!~act" from a log line; null if it can't be parsed
	private String lineParser(String original_log){
		String formattedValue ="";
		try{
			
			// Everything before the first "APPFW" is the header. With the prefix "t1 t2 t3 t4 ",
			// the next steps drop the trailing space, take "t4" as the second field, drop "t3",
			// and leave "t1 t2" as the first field.
			String parsedString = original_log.substring(0,original_log.indexOf("APPFW"));
			
			String formattedValue1 = parsedString.substring(0,parsedString.lastIndexOf(" "));
			
			String formattedValue2 = formattedValue1.substring(formattedValue1.lastIndexOf(" ")).trim();
				
			String formattedValue3 = formattedValue1.substring(0,formattedValue1.lastIndexOf(" "));
			
			String formattedValue4 = formattedValue3.substring(0,formattedValue3.lastIndexOf(" "));
			
			// Each key's value runs from just after "key=" to one character before the next key,
			// so "src=h spt=" gives "h". This relies on src coming before spt, request before msg,
			// and msg before cn1.
			String formattedValue5 = original_log.substring(original_log.indexOf("src=")+4,original_log.indexOf("spt=")-1);
			
			String formattedValue6 = original_log.substring(original_log.indexOf("request=")+8,original_log.indexOf("msg=")-1);
			
			String formattedValue7 = original_log.substring(original_log.indexOf("msg=")+4,original_log.indexOf("cn1=")-1);
			
			// act takes everything to the end of the line.
			String formattedValue8 = original_log.substring(original_log.indexOf("act=")+4);	
			
			formattedValue = formattedValue4+"~!~"+formattedValue2+"~!~"+formattedValue7+"~!~"+formattedValue5+"~!~"+formattedValue6+"~!~"+formattedValue8;
			
			return formattedValue;
			
		}catch(Exception e){
			return null;
		}
		
		
	}
	
	/**
	 * Returns 0 for a null or empty list, otherwise its size.
	 */
	private int computeSize(ArrayList list){
		int result =0;
		if(list !=null && list.size()>0){
			result =list.size();
		}
		
		return result;
		
	}
}
