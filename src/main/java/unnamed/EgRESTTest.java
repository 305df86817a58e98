/*
 * Pulls numeric measures from a REST web service's JSON reply and passes them to the inherited
 * measure methods, grouped by descriptor where one is configured. computeMeasures runs
 * getJsonDataForRESTWidget only after loadMethods succeeds. That method builds request parameters
 * from a tests-file section chosen by the entity and its mapped source, overlays values from the
 * metadata table, and fetches the reply through EgRESTWebServiceConnector. For each mapped measure
 * it finds a JSON node, parses one double per record and collects the values, then sends each list
 * through processMeasures and addNewMeasure. isNull and findAndReplaceString are the string
 * helpers these steps share.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class EgRESTTest extends EgSmartTest{
	
	/**
	 * Used only when a measure's configured path is null, empty or "root", to parse the whole
	 * reply as one JSON value.
	 */
	JSONParser parser = new JSONParser();
	
	public EgRESTTest(String[] args) {
		super(args);
	}

	public void computeMeasures(Hashtable metadata) {
		// When loadMethods returns false, nothing is fetched and no measure is added.
		if(!loadMethods()) {
			return;
		}	
		getJsonDataForRESTWidget(metadata);	
	}
	
	public void getJsonDataForRESTWidget(Hashtable metadata) {
		try {
			String entity = this.entity;
			// The entity's source names a datasource section: for example, entity "Orders" with
			// source "api1" reads section "Orders_api1".
			String source = testsFilePtr.getValue(restDSNMappingSection, entity);
			if(!isNull(source)) {
				String datasourceSection = entity+"_"+source;
				Vector properties = testsFilePtr.getVariables(datasourceSection, true);
				if(properties!=null && !properties.isEmpty()){
					Hashtable params = new Hashtable();
					// Copies every variable of that section into params, leaving out values that
					// isNull flags (empty or "null" in any case).
					for(Iterator itr = properties.iterator(); itr.hasNext();){
						String pkey = (String)itr.next();
						String pvalue = testsFilePtr.getValue(datasourceSection, pkey);
						if(!isNull(pvalue)) {
							params.put(pkey, pvalue);
						}
					}
					// Metadata values are put after the section values, so they replace any
					// section entry under the same param name.
					if(metadata!=null && metadata.containsKey("URL")){
						String urlLoc = (String)metadata.get("URL");
						if(!isNull(urlLoc)) {
							params.put("ExtrnalDataSource_restWS_URL", urlLoc);
						}
						
					}
					if(metadata!=null && metadata.containsKey("webport")){
						String webport = (String)metadata.get("webport");
						if(!isNull(webport)) {
							params.put("ExtrnalDataSource_restWS_Port", webport);
						}
					}
					if(metadata!=null && metadata.containsKey("username")){
						String username = (String)metadata.get("username");
						if(!isNull(username)) {
							// A username of "none" in any case is sent as an empty string. URL and
							// webport have no such mapping.
							if(username.equalsIgnoreCase(("none"))){
								username = "";
							}
							params.put("ExtrnalDataSource_ws_username", username);
						}
					}
					if(metadata!=null && metadata.containsKey("password")){
						String pwd = (String)metadata.get("password");
						if(!isNull(pwd)) {
							if(pwd.equalsIgnoreCase(("none"))){
								pwd = "";
							}
							params.put("ExtrnalDataSource_ws_pwd", pwd);
						}
					}
					
					if(metadata!=null && metadata.containsKey("configuredBodyUrlEncoded")){
						String configuredBodyUrlEncoded = (String)metadata.get("configuredBodyUrlEncoded");
						if(!isNull(configuredBodyUrlEncoded)) {
							if(configuredBodyUrlEncoded.equalsIgnoreCase(("none"))){
								configuredBodyUrlEncoded = "";
							}
							params.put("ExtrnalDataSource_configuredBodyUrlEncoded", configuredBodyUrlEncoded);
						}
					}
					if(metadata!=null && metadata.containsKey("selectedBodyType")){
						String selectedBodyType = (String)metadata.get("selectedBodyType");
						if(!isNull(selectedBodyType)) {
							if(selectedBodyType.equalsIgnoreCase(("none"))){
								selectedBodyType = "";
							}
							params.put("ExtrnalDataSource_selectedBodyType", selectedBodyType);
						}
					}
					if(metadata!=null && metadata.containsKey("httpMethod")){
						String httpMethod = (String)metadata.get("httpMethod");
						if(!isNull(httpMethod)) {
							if(httpMethod.equalsIgnoreCase(("none"))){
								httpMethod = "";
							}
							params.put("ExtrnalDataSource_httpMethod", httpMethod);
						}
					}	
					// This entry is put under the same key as the earlier body block, and its put
					// comes later, so the decoded form below is the value the connector receives.
					if(metadata!=null && metadata.containsKey("configuredBodyUrlEncoded")){
						String configuredBodyUrlEncoded = (String)metadata.get("configuredBodyUrlEncoded");
						if(!isNull(configuredBodyUrlEncoded)) {
							if(configuredBodyUrlEncoded.equalsIgnoreCase(("none"))){
								configuredBodyUrlEncoded = "";
							}else{
								// : =  $!$  and , =  !^!
								String encodeColon = ":";
								String addBracketToColon = "$!$";
								String encodeComma = ",";
								String addBracketToComma = "!^!";
								// Every literal ":" becomes "$!$" and every "," becomes "!^!",
								// then the placeholders "!colon!" and "!comma!" become literal ":"
								// and ",". For example "a:1,b!colon!2" gives "a$!$1!^!b!colon!2",
								// then "a$!$1!^!b:2". Restoring the placeholders first would let
								// the next two steps re-encode them.
								configuredBodyUrlEncoded = findAndReplaceString(configuredBodyUrlEncoded, encodeColon, addBracketToColon);
								configuredBodyUrlEncoded = findAndReplaceString(configuredBodyUrlEncoded, encodeComma, addBracketToComma);
								configuredBodyUrlEncoded = findAndReplaceString(configuredBodyUrlEncoded, "!colon!", encodeColon);
								configuredBodyUrlEncoded = findAndReplaceString(configuredBodyUrlEncoded, "!comma!", encodeComma);
								
							}
							params.put("ExtrnalDataSource_configuredBodyUrlEncoded", configuredBodyUrlEncoded);
						}
					}
					// Headers use the same colon and comma scheme as the body.
					if(metadata!=null && metadata.containsKey("configuredHeaders")){
						String configuredHeaders = (String)metadata.get("configuredHeaders");
						if(!isNull(configuredHeaders)) {
							if(configuredHeaders.equalsIgnoreCase(("none"))){
								configuredHeaders = "";
							}else{
								// : =  $!$  and , =  !^!
								String encodeColon = ":";
								String addBracketToColon = "$!$";
								String encodeComma = ",";
								String addBracketToComma = "!^!";
								configuredHeaders = findAndReplaceString(configuredHeaders, encodeColon, addBracketToColon);
								configuredHeaders = findAndReplaceString(configuredHeaders, encodeComma, addBracketToComma);
								configuredHeaders = findAndReplaceString(configuredHeaders, "!colon!", encodeColon);
								configuredHeaders = findAndReplaceString(configuredHeaders, "!comma!", encodeComma);
							}
							params.put("ExtrnalDataSource_configuredHeaders", configuredHeaders);
						}
					}
					// Query params use the same colon and comma scheme as the body.
					if(metadata!=null && metadata.containsKey("configuredParams")){
						String configuredParams = (String)metadata.get("configuredParams");
						if(!isNull(configuredParams)) {
							if(configuredParams.equalsIgnoreCase(("none"))){
								configuredParams = "";
							}else{
								//  : =  $!$  and , =  !^!
								String encodeColon = ":";
								String addBracketToColon = "$!$";
								String encodeComma = ",";
								String addBracketToComma = "!^!";
								configuredParams = findAndReplaceString(configuredParams, encodeColon, addBracketToColon);
								configuredParams = findAndReplaceString(configuredParams, encodeComma, addBracketToComma);	
								configuredParams = findAndReplaceString(configuredParams, "!colon!", encodeColon);
								configuredParams = findAndReplaceString(configuredParams, "!comma!", encodeComma);
							}
							params.put("ExtrnalDataSource_configuredParams", configuredParams);
						}
					}
					
					String flag = "NEW";
					String WSMeasures = "";
					String measureData = "";
					String descriptorData = "";
					// measureMapping is a comma-separated list of measure names for the entity.
					// descriptorMapping names the JSON field whose value labels each record.
					String measureMapping = testsFilePtr.getValue(restMeasureDataFieldMappingSection, entity);
					String descriptorMapping = testsFilePtr.getValue(restDescriptorDataFieldMappingSection, entity);
					EgRESTWebServiceConnector connector = new EgRESTWebServiceConnector();
					connector.setWSParams(params);
					
					// The request goes out before measureMapping is checked, so it is made even
					// when the entity maps no measures.
					String response = connector.getResponseForRestURL();
					// Maps each descriptor key to its Doubles in measure order. With measures
					// m1,m2 and records A,B, the result is A→[m1A,m2A] and B→[m1B,m2B]. Without
					// descriptors it is "+"→[m1A,m1B,m2A,m2B].
					Hashtable descrMeasures = new Hashtable();
					if(!isNull(measureMapping)) {
						List mData = new ArrayList();
						
						if(!isNull(measureMapping)){
							// StringTokenizer drops empty tokens, so "a,,b" yields only a and b.
							for (StringTokenizer tockens = new StringTokenizer(measureMapping, ","); tockens.hasMoreTokens();) {
								String mKey = tockens.nextToken();
								mData.add(mKey);
								
							}
						}
						if(!isNull(descriptorMapping)){
							// This method sets the flag to true but never back to false.
							isDescriptorBased = true;
						}
						int recCount = mData.size();
						if(!isNull(response)){
							try{
								
								for(Iterator itr = mData.iterator(); itr.hasNext();) {				
									String measure = (String) itr.next();
									// "cpu:load" becomes "load". A colon at index 0 is left in
									// place because the test is indexOf > 0.
									if(measure!=null && measure.indexOf(":")>0){
										measure = measure.substring(measure.indexOf(":")+1);
									}
									// Each measure has its own path entry keyed entity_measure,
									// for example "Orders_load".
									String xpath = testsFilePtr.getValue(restMeasureDataFieldMappingSection, entity+"_"+measure);
									Set tagSet = null;
									Object obj = null;
									
									if(xpath!=null && !xpath.equals("") && !xpath.equalsIgnoreCase("root")){
										tagSet = new HashSet();
										if(measure!=null){
											tagSet.add(measure);
										}
										// When the node the parser returns holds the path as a
										// key, that child is used; otherwise the node itself is. A
										// null node leaves obj null, and the measure then adds
										// nothing.
										JsonDataParser jsonParser = new JsonDataParser(response, xpath, null);
										JSONObject jobj = jsonParser.getNodeRootJsonList();
										if(jobj!=null && jobj.containsKey(xpath)){
											obj = jobj.get(xpath);
										}else{
											obj = jobj;
										}
									}else{
										obj = parser.parse(response);
									}
			
									
									int recIndex = 0;
									double measureValue = 0.0;
									String attrValue="";
									// Each array element must be a JSONObject with a numeric field
									// named after the measure. A missing field or a non-numeric
									// value throws, and the catch below then skips every later
									// measure and the adding step.
									if(obj!=null && obj instanceof JSONArray) {
										JSONArray jarr = (JSONArray)obj;
										for(Iterator itr1 = jarr.iterator(); itr1.hasNext();){
											JSONObject singJobj = (JSONObject)itr1.next();
											measureValue = Double.parseDouble(singJobj.get(measure).toString());
											
											//descriptorMapping
											String dmKey = "+";
											if(isDescriptorBased && !isConfigTest) {
												dmKey = singJobj.get(descriptorMapping).toString();
											}
											
											List mkList = (ArrayList)descrMeasures.get(dmKey);
											if(mkList==null) {
												mkList = new ArrayList();
											}
											mkList.add(new Double(measureValue));
											descrMeasures.put(dmKey, mkList);
											recIndex++;
										}	
									}else if(obj!=null && obj instanceof JSONObject) {
										JSONObject singJobj = (JSONObject)obj;
										measureValue = Double.parseDouble(singJobj.get(measure).toString());
										
										//descriptorMapping
										String dmKey = "+";
										if(isDescriptorBased && !isConfigTest) {
											dmKey = singJobj.get(descriptorMapping).toString();
										}
										
										List mkList = (ArrayList)descrMeasures.get(dmKey);
										if(mkList==null) {
											mkList = new ArrayList();
										}
										mkList.add(new Double(measureValue));
										descrMeasures.put(dmKey, mkList);
										recIndex++;
									}
		
								}
								
								// Descriptor values are only read outside config tests, so a config
								// test with a descriptor mapping adds its values under "+".
								if(isDescriptorBased){
								
									if(descrMeasures!=null && !descrMeasures.isEmpty()) {
										for(Iterator itr = descrMeasures.entrySet().iterator(); itr.hasNext();) {
											Map.Entry entry = (Map.Entry)itr.next();
											String dmKey = (String)entry.getKey();
											ArrayList measureList = (ArrayList)entry.getValue();
											// processMeasures runs per descriptor, and a null or
											// empty result means no measure is added for that key.
											measureList = processMeasures(dmKey, measureList);
											if(measureList!=null && measureList.size()>0) {
												if(!isConfigTest) {
													addNewMeasure(dmKey, measureList);
												} else {
													addNewMeasure(dmKey, measureList, true);
												}
											}
										}
									}
								
								}else{
									if(descrMeasures!=null && !descrMeasures.isEmpty()) {
										
										// Here all values sit under "+", since dmKey changes only
										// when isDescriptorBased is true. processMeasures is
										// skipped for config tests, whose raw list goes to the
										// three-argument addNewMeasure.
										ArrayList measureList = (ArrayList)descrMeasures.get("+");
										if(!isConfigTest) {
											measureList = processMeasures(measureList);
										}
										
										if(!isConfigTest) {
											addNewMeasure(measureList);
										} else {
											addNewMeasure(measureList, true);
										}
									}
								}
								
								
							}catch(Throwable exp){
								// A failure while parsing or adding is only printed, so a bad
								// reply adds whatever measures were added before the failure and
								// nothing after it.
								exp.printStackTrace();
							}
						}
					}
				}
			}
		}catch(Throwable exp){
			exp.printStackTrace();
		}
		
		
		
	}
	
	/**
	 * True only for a string of length zero or one equal to "null" in any case.
	 */
	public boolean isNull(String value) {
		boolean nullValue = false;
		if(value!=null && (value.length()<=0 || value.equals("") || value.equalsIgnoreCase("null"))) {
			nullValue = true;
		}
		return nullValue;
	}
	
	 // Replaces every occurrence of strSearch, scanning from the end of str
	 public String findAndReplaceString(String str, String strSearch, String strReplace)
	    {
	        StringBuffer strBuf=new StringBuffer(str);
	        int nLength=0;

	        // With a null search or replacement text, an unchanged copy of str comes back.
	        if(str==null || strSearch==null || strReplace==null)
	        {
	            return(strBuf.toString());
	        }

	        nLength=strSearch.length();
	        int nStart=str.length(), nIndex=0;

	        // Matches are found in the unchanged str from the end backwards, so each replacement
	        // in strBuf changes only text after earlier matches and their indexes stay valid. For
	        // example "a:b:c" with ":"→"$!$" replaces index 3 first, then index 1, giving
	        // "a$!$b$!$c".
	        while((nIndex=str.lastIndexOf(strSearch, nStart-1))>=0)
	        {
	            strBuf.replace(nIndex, nIndex+nLength, strReplace);
	            // The next search ends just before this match's start, which moves the scan toward
	            // the front until lastIndexOf returns -1.
	            nStart=nIndex;
	        }
	        return(strBuf.toString());
	    }

}
