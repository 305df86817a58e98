/*
 * Fetches directory audit records for one reportingName, at most once per 90% of measurePeriod,
 * and turns each record into one "~!~"-delimited string. The list of strings is stored in the
 * static AzureADAuditLogHash under reportingName. collectAuditLogActivity is the entry point. It
 * needs an access token in AzureAccessTokenHashForAAD under reportingName. getObjects must load
 * the last poll time from the static lastTimeHashForAAD before the time check, and fillObjects
 * writes it back afterwards. Because of this, the poll window carries over between instances that
 * share a reportingName.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class AzureAADTestBase extends AzureARMTestBase {

    
    /**
     * Shared by all instances and keyed by reportingName, each value is an ArrayList of record
     * strings. An entry is replaced only when a poll returns a non-empty list, so a quiet period
     * leaves the previous list in place.
     */
    public static Hashtable AzureADAuditLogHash = new Hashtable();
    /**
     * Static map from reportingName to the Long millisecond time of the last successful poll. It
     * outlives any single instance.
     */
    private static Hashtable lastTimeHashForAAD = new Hashtable();
    
    /**
     * Working copy of the last poll time for this instance, filled from lastTimeHashForAAD by
     * getObjects. It stays 0 until the first poll succeeds.
     */
    private long lastTimeForAAD = 0;
    public Hashtable userHashTable = new Hashtable();
    
    
    public AzureAADTestBase(String args[]) {
        super(args);	

        // Set the measureCount
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;        
    }
    

	
    public void collectAuditLogActivity() { 
        try {
        	// Call the function to get the Authendication keys and populate in the hashtable
            getAuthendicationForAAD();
            
        	if ( isDebugOn ) {
                System.out.println("[" + entity + "] AzureAccessTokenHashForAAD: " + AzureAccessTokenHashForAAD);
            }
        	        	
            // If no token is held for this reportingName, nothing is fetched and the stored poll
            // time is left as it was.
            if ( (AzureAccessTokenHashForAAD != null) && (AzureAccessTokenHashForAAD.containsKey(reportingName)) ) {
            	String TokenValue = (String) AzureAccessTokenHashForAAD.get(reportingName);
            	
            	if ( isDebugOn ) {
                    System.out.println("[" + entity + "] TokenValue: " + TokenValue);
                }
            	
            	if( (TokenValue != null) && (TokenValue.trim().length() != 0) ) {         
		        	 // Call the function to get all the stored objects
		            getObjects() ;

		            long newTime = System.currentTimeMillis() ;
		            
		            // measurePeriod is in milliseconds here because it is compared with
		            // currentTimeMillis. For example, a period of 300000 polls only once 270000 ms
		            // have passed since the last poll. With lastTimeForAAD at 0 the difference is
		            // always large, so the first call polls.
		            if ((newTime - lastTimeForAAD) >= (long) (0.90 * measurePeriod)) {

		                // Formats the query start time in UTC with milliseconds.
		                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	    	            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	    	            Calendar cal = Calendar.getInstance();
	    	            // The first poll looks back the same 90% window, in whole minutes. For example,
	    	            // (int)(0.90*300000) = 270000, and /60000 gives 4, so the window is 4
	    	            // minutes. A period under about 67 seconds rounds to 0 minutes, which
	    	            // means the query starts from now.
	    	            cal.add(Calendar.MINUTE, -((int) (0.90 *  measurePeriod)/(1000 * 60)));		                
	    	            // Later polls start from the previous poll time, so no events fall between polls.
	    	            if (lastTimeForAAD > 0) {
	    	                cal.setTimeInMillis(lastTimeForAAD);
	    	            }
	    	            String sT = dateFormat.format(cal.getTime());   	            
	    	        
	    	            // The pattern never outputs a zone letter, so "Z" is always appended to
	    	            // mark the string as UTC.
	    	            if (sT.indexOf("Z") == -1) {
	    	                sT = sT + "Z";
	    	            }
	    	            
	    	            // The encoded filter reads "activityDateTime ge <start>", so records at or
	    	            // after the start time are requested.
	    	            String commArgs = "auditLogs/directoryAudits?&$filter=activityDateTime%20ge%20"+ sT;
	    	            
	    	            if ( isDebugOn ) {
	                        System.out.println("[" + entity + "] command: " + commArgs);
	                    }
	    	            
	    	            String auditLogOutStr = connectHttpClientAndExecuteCmdForAAD(commArgs);
	    	                    	            
	    	            if ( isDebugOn ) {
	                        System.out.println("[" + entity + "] auditLogOutStr: " + auditLogOutStr);
	                    }

	    	            // An empty or null response returns without advancing or saving
	    	            // lastTimeForAAD. The next call then asks for the same window again.
	    	            if((auditLogOutStr != null) && (auditLogOutStr.trim().length() > 0) ) {
	    	            	
	    	            	ArrayList auditLogList = parseJsonObject(auditLogOutStr.trim());
	    	            	

	    	                if ( isDebugOn ) {
	                            System.out.println("[" + entity + "] auditLogList--->" + auditLogList);
	                        }
	    	
	    	                if ((auditLogList != null) && (auditLogList.size() > 0)) {
	    	                	AzureADAuditLogHash.put(reportingName, auditLogList);
	    	                }
	    	            } else {
	    	            	if ( isDebugOn ) {
	                            System.out.println("[" + entity + "] auditLogOutStr is null or empty. So return!" );
	                        }
	    	            	return;
	    	            }
	    	                	
		                // Advanced only after a non-empty response, so a failed fetch does not
		                // skip any events.
		                lastTimeForAAD = newTime;
		            }
		            // Runs on every call that holds a token, even when the period has not yet
		            // passed. In that case it stores back the value getObjects loaded.
		            fillObjects();
            	}
            }
        }
        catch(Exception e) {
            // Any exception, including one from token lookup or the HTTP call, is logged with its
            // stack trace and the call ends.
            String st = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, st);
        }
    }
    
    /**
     * Reads the "value" array of an audit response and returns one string per record that has an
     * "id". Each string holds category, activity time, activity name, logging service, result,
     * result reason, initiator type, initiator name, targets, changes and correlationId, joined by
     * "~!~". A null object or missing or empty "value" returns an empty list. If an exception
     * occurs partway through, it is logged and the records built so far are still returned.
     */
    private ArrayList parseJsonObject(String jsonInputStr) {

    	// These holders are declared outside the loop. Targets, changes and the initiator fields
    	// are reset for each record, and the rest are overwritten by each record.
    	String correlationId = "";
    	String category = "";
    	String activityDateTime = "";
        String loggedByService = ""; 
    	String result = "";
    	String resultReason = "";
    	String initiatorType = "";
    	String initiatorName = "";
    	String targets = "";
    	String changes = "";
    	    	
    	String activityDisplayName = "";
	    ArrayList aList = new ArrayList();

        
        try {        	 
            JsonObject mainJObj = getParsedJsonObject(jsonInputStr);
            if ((mainJObj == null) || !mainJObj.has("value")) {
                return new ArrayList();
            }

            if ( mainJObj.has("value") ) {
                JsonArray valueArray = (JsonArray) mainJObj.get("value");
                if ((valueArray == null) || valueArray.size() == 0) {
                    return new ArrayList();
                }
            
                int valueSize = valueArray.size();
                    
                for(int j=0 ; j < valueSize ; j++) {
                    JsonObject resourceObj = (JsonObject) valueArray.get(j);
            
                    // Code to extract all the remaining information from the value reading all the fields
                    if ((resourceObj != null) && resourceObj.has("id")){
                    	        
                    	// Each of these fields must be present. A missing one makes get return
                    	// null, and the resulting exception ends parsing. toString gives JSON
                    	// text, so quotes are stripped, and a JSON null becomes the text "null".
                    	correlationId = replace(resourceObj.get("correlationId").toString(), "\"","");
                    	category =  replace(resourceObj.get("category").toString(), "\"","");
                        
                    	result =  replace(resourceObj.get("result").toString(), "\"","");
                    	resultReason =  replace(resourceObj.get("resultReason").toString(), "\"","");
                    	activityDisplayName =  replace(resourceObj.get("activityDisplayName").toString(), "\"","");
                    	
                        activityDateTime =  replace(resourceObj.get("activityDateTime").toString(), "\"","");
                        if ( (activityDateTime != null) && (activityDateTime.trim().length() > 0) ) { 
	                        activityDateTime = activityDateTime.trim();
	                        // The fraction of a second is dropped before parsing. Without a
	                        // fraction, parse reads the leading part and ignores a trailing "Z".
	                        if (activityDateTime.indexOf(".") > -1) {
	                            activityDateTime = activityDateTime.substring(0, activityDateTime.indexOf("."));
	                        }                   
	                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	                        Date d      = sdf.parse(activityDateTime);
	                        // Both formatters use the JVM default zone, so the clock digits pass
	                        // through unchanged and only the order changes, from year-month-day to
	                        // month/day/year.
	                        activityDateTime  = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(d);
                        }
                    	loggedByService =  replace(resourceObj.get("loggedByService").toString(), "\"","");
                    	
                    	changes = "";
                    	targets = "";
                    	initiatorType = "";
                    	initiatorName = "";
                    	
                    	JsonObject initiatedByObj = (JsonObject) resourceObj.get("initiatedBy");
                    	// When both "user" and "app" are present, the app block runs second and
                    	// overwrites the initiator type and name.
                    	if ( (initiatedByObj != null) && ( (initiatedByObj.has("user") == true) || (initiatedByObj.has("app") == true) ) ){
                    		if ( initiatedByObj.has("user") == true ){
                    			JsonElement userJObj = initiatedByObj.get("user");
                    			// A JSON null prints as "null", so this check skips initiators
                    			// that are explicitly null.
                    			if ( (userJObj != null) && (userJObj.toString().equalsIgnoreCase("null") == false) ){
                    				JsonObject userobj  = userJObj.getAsJsonObject();
                    				if ( (userobj != null) && (userobj.toString().equalsIgnoreCase("null") == false) ) {
                    					String userId = replace(userobj.get("id").toString(), "\"",""); 
                            			String userDisplayName = replace(userobj.get("displayName").toString(), "\"",""); 
                            			String userPrincipalName = replace(userobj.get("userPrincipalName").toString(), "\"",""); 
                            			String ipAddress = replace(userobj.get("ipAddress").toString(), "\"",""); 
                            			
                            			initiatorType = "User";
                            			if ( (userDisplayName != null) && (userDisplayName.trim().length() > 0) && (userDisplayName.equalsIgnoreCase("null") == false) ) {
                            				if (ipAddress.indexOf("null") != -1) {
                            					initiatorName = userDisplayName;
                            				} else {
                            					initiatorName = userDisplayName + " ("+ ipAddress +")";
                            				}
                            			} else if ( (userPrincipalName != null) && (userPrincipalName.trim().length() > 0) && (userPrincipalName.equalsIgnoreCase("null") == false) ) {
                            				if (ipAddress.indexOf("null") != -1) {
                            					initiatorName = userPrincipalName;
                            				} else {
                            					initiatorName = userPrincipalName + " ("+ ipAddress +")";
                            				}
                            			} else if ( (userId != null) && (userId.trim().length() > 0) && (userId.equalsIgnoreCase("null") == false) ) {
                            				if (ipAddress.indexOf("null") != -1) {
                            					initiatorName = userId;
                            				} else {
                            					initiatorName = userId + " ("+ ipAddress +")";
                            				}
                            			} else { 
                            				// With no usable name, the IP address is used alone,
                            				// or "-" if it is also null.
                            				if (ipAddress.indexOf("null") == -1) {
                            					initiatorName = ipAddress;
                            				} else { 
                            					initiatorName = "-"; 
                            				}
                            			}                        				
                    				}
                    			}
                    		}
                    		
                    		if ( initiatedByObj.has("app") == true ){
                    			JsonElement appJObj = initiatedByObj.get("app");
                    			if ( (appJObj != null) && (appJObj.toString().equalsIgnoreCase("null") == false) ){
                    				JsonObject appobj  = appJObj.getAsJsonObject();
                    				if ( (appobj != null) && (appobj.toString().equalsIgnoreCase("null") == false) ) {
                    					
                    					String appId = replace(appobj.get("appId").toString(), "\"",""); 
                            			String appDisplayName = replace(appobj.get("displayName").toString(), "\"",""); 
                            			String servicePrincipalId = replace(appobj.get("servicePrincipalId").toString(), "\"",""); 
                            			String servicePrincipalName = replace(appobj.get("servicePrincipalName").toString(), "\"",""); 
                            			
                            			initiatorType = "Application";
                            			// For apps, display name comes first, then service
                            			// principal name, then service principal id, skipping
                            			// empty values or "-". appId is the fallback with no
                            			// further check.
                            			if ( (appDisplayName != null) && (appDisplayName.trim().length() > 0) && (appDisplayName.equalsIgnoreCase("-") == false) ) {
                            				initiatorName = appDisplayName;
                            			} else if ( (servicePrincipalName != null) && (servicePrincipalName.trim().length() > 0) && (servicePrincipalName.equalsIgnoreCase("-") == false) ) {
                            				initiatorName = servicePrincipalName;
                            			} else if ( (servicePrincipalId != null) && (servicePrincipalId.trim().length() > 0) && (servicePrincipalId.equalsIgnoreCase("-") == false) ) {
                            				initiatorName = servicePrincipalId;
                            			} else { 
                            				initiatorName = appId; 
                            			}
                            			
                    				}
                    			}
                    		}
                    		
                    	}
                    	
                        // Each target adds "type:displayName", or "type:id" when the display name
                        // is empty, to the comma-joined targets. Its modified properties are
                        // joined with "#*#" within the target, and each target's group is joined
                        // to changes with "^#^".
                        JsonArray targetResourcesArray = (JsonArray) resourceObj.get("targetResources");
                        if ((targetResourcesArray != null) && (targetResourcesArray.size() > 0)) {
                        	int targetSize = targetResourcesArray.size();
                        
	                        for(int targetIndex = 0 ; targetIndex < targetSize ; targetIndex++) {
	                        	JsonObject targetObj = (JsonObject) targetResourcesArray.get(targetIndex);
	                        	if ((targetObj != null) && (targetObj.toString().equalsIgnoreCase("null") == false) ) { 
	                            	
	                            	String targetId = replace(targetObj.get("id").toString(), "\"","");
	                            	if ( targetId.length() > 0) { targetId = targetId.trim(); }
	                            	
	                            	JsonElement jElement = targetObj.get("displayName");
	                            	String targetDisplayName = ""; 
	                            	if ( (jElement != null) && (jElement.toString().equalsIgnoreCase("null") == false) ) { 
	                            		// getAsString returns the unquoted text, so this replace
	                            		// only removes quotes inside the value.
	                            		targetDisplayName = replace(jElement.getAsString(), "\"","");
	                            	}
	
	                            	JsonElement jTarElement = targetObj.get("type");
	                            	String targetType = ""; 
	                            	if ( (jTarElement != null) && (jTarElement.toString().equalsIgnoreCase("null") == false) ) { 
	                            		targetType = replace(jTarElement.getAsString(), "\"","");
	                            	}
	
	                            	JsonArray targetModifiedPropertiesArray = (JsonArray) targetObj.get("modifiedProperties");
	                            	String mProptext ="" ; 
	                            	if ((targetModifiedPropertiesArray != null) && (targetModifiedPropertiesArray.size() > 0)){
	                            		int mProptargetSize = targetModifiedPropertiesArray.size();
	
	                                    	for(int tracount = 0 ; tracount < mProptargetSize ; tracount++) {
	                                    		JsonObject targetModifiedPropertiesobj = (JsonObject) targetModifiedPropertiesArray.get(tracount);
	
	                                    		// Reading details when the display name alone exists
	                                    		if ((targetModifiedPropertiesobj != null) && targetModifiedPropertiesobj.has("displayName")){
	                                    			String targetDisplayNameName = replace(targetModifiedPropertiesobj.get("displayName").toString(), "\"","");
	                                    			String targetOldvalue = "";
	                                    			String targetNewvalue = "";
	                                    			if (targetModifiedPropertiesobj.has("oldValue")){
	                                    				targetOldvalue  = replace(targetModifiedPropertiesobj.get("oldValue").toString(), "\"","");
	                                    			}
	                                    			if (targetModifiedPropertiesobj.has("newValue")){
	                                    				targetNewvalue  = replace(targetModifiedPropertiesobj.get("newValue").toString(), "\"","");
	                                    			}
	
	                                    			// For example, a property "Role" with only a new
	                                    			// value "Admin" gives
	                                    			// "displayName:Role,newValue:Admin". Empty old or
	                                    			// new values are left out.
	                                    			String mProptextTemp = "displayName:"+ targetDisplayNameName;
	                                    			if (targetOldvalue.trim().length() > 0){
	                                    				mProptextTemp += ",oldValue:"+ targetOldvalue;
	                                    			}
	                                    			if (targetNewvalue.trim().length() > 0){
	                                    				mProptextTemp += ",newValue:"+ targetNewvalue;
	                                    			}
	
	                                    			// The first property starts the text, and later ones
	                                    			// follow a "#*#" separator.
	                                    			if ( mProptext.trim().length() == 0 ) {
	                                    				mProptext = mProptextTemp;
	                                    			} else { 
	                                    				mProptext += "#*#"+ mProptextTemp; 
	                                    			}
	                                    		}
	                                    	}
	                            	}
	
	                            	String targetTypeName = "";
	                            	if ( ( targetDisplayName != null ) && (targetDisplayName.trim().length() > 0) ) {
	                            		// For example, type "User" with an empty displayName and
	                            		// id "abc" gives "User:abc".
	                            		targetTypeName = targetType + ":" + targetDisplayName;
	                            	} else {
	                            		targetTypeName = targetType + ":" + targetId;
	                            	}
	                            	
	                            	if ( (targets != null) && (targets.trim().length() == 0) ) {
	                            		targets =  targetTypeName;
	                            	} else {
	                            		targets += "," + targetTypeName;
	                            	}
	                            	
	                            	// A target without modified properties adds nothing to
	                            	// changes, although it still appears in targets.
	                            	if ( (mProptext != null) && (mProptext.trim().length() > 0)) {
	                            		if ( ( changes != null ) && (changes.trim().length() == 0) ) {
	                            			changes = mProptext;
	                            		} else {
	                            			changes += "^#^" + mProptext;
	                            		}
	                            	}
	                            	
	                            }
	                        }
                        }
	                    	
                    	// Empty fields become "N/A" so no slot between separators is blank.
                    	// correlationId is kept as it is.
                    	if ( category.trim().length() == 0 ) {category = "N/A";}
                    	if ( activityDateTime.trim().length() == 0 ) {activityDateTime = "N/A";}
                    	if ( activityDisplayName.trim().length() == 0 ) {activityDisplayName = "N/A";}
                    	if ( loggedByService.trim().length() == 0 ) {loggedByService = "N/A";}
                    	if ( result.trim().length() == 0 ) {result = "N/A";}
                    	if ( resultReason.trim().length() == 0 ) {resultReason = "N/A";}
                    	if ( initiatorType.trim().length() == 0 ) {initiatorType = "N/A";}
                    	if ( initiatorName.trim().length() == 0 ) {initiatorName = "N/A";}
                    	if ( targets.trim().length() == 0 ) {targets = "N/A";}
                    	if ( changes.trim().length() == 0 ) {changes = "N/A";}
                    				                    
                    	// The output has eleven fields. For example, a record with no initiator
                    	// and no targets looks like
                    	// "category~!~time~!~activity~!~service~!~result~!~reason~!~N/A~!~N/A~!~N/A~!~N/A~!~correlationId".
                    	aList.add(category + "~!~" + activityDateTime + "~!~" + activityDisplayName + "~!~" + loggedByService + "~!~" + result + "~!~" + resultReason + "~!~" + initiatorType + "~!~" + initiatorName + "~!~" + targets + "~!~" + changes + "~!~" + correlationId);
                    	
                    }
                }
            }
        } catch (Exception e1) {
            String st = EgInstallInfo.getStackTraceAsString(e1);
            logToErrorFile("ERROR", entity, st);
        }
        
        if ( isDebugOn ) {
        	System.out.println("["+entity+"] aList--->"+aList);
        }

        return(aList);
    }


    
    /**
     * If nothing is stored for reportingName, lastTimeForAAD keeps this instance's current value,
     * which starts at 0.
     */
    private void getObjects() {
        // Check for existence of last time objects
        if ((lastTimeHashForAAD != null) && lastTimeHashForAAD.containsKey(reportingName))
        {
           Long ltObj = (Long) lastTimeHashForAAD.get(reportingName);
           if (ltObj != null) {
               lastTimeForAAD = ltObj.longValue();
           }
        }

    }
    
    private void fillObjects() {
        // Stores the time for reportingName, replacing any earlier entry, so the next instance or
        // call continues from it.
        lastTimeHashForAAD.put(reportingName, new Long(lastTimeForAAD));
    }

}
