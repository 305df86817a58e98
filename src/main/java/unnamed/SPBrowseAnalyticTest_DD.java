/*
 * Builds detailed-diagnosis rows for browse-analytics measures and then uploads them. Each method
 * casts the passed test to SPBrowseAnalyticTest and reads one of its per-measure maps. It looks up
 * the rows filed under info minus its leading "+" and feeds them to addLine before calling
 * uploadResults. Row gathering and upload sit in separate try blocks, so a failure while gathering
 * is logged and the upload still runs. A null or empty map returns before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SPBrowseAnalyticTest_DD extends EgTest_DD {
	
	/**
	 * Field separator for the rows that Unique_users_dd assembles itself; the other methods add
	 * rows that are already formatted.
	 */
	final String delimiter = "~!~" ;
	/**
	 * Holds the result of the most recent upload from whichever method ran last; if uploadResults
	 * throws, the previous value is kept.
	 */
	boolean uploadStatus = false;

	public SPBrowseAnalyticTest_DD(String arg){
		super(arg);
	}

	/**
	 * Adds at most ten page-view rows for the instance named by info, then uploads.
	 */
	public void Tolerating_page_views_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
			                             String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			String key = null;
			// If test is not an SPBrowseAnalyticTest, the cast throws; the catch below logs it and
			// the upload still runs.
			HashMap dataMap = ((SPBrowseAnalyticTest) test).Tolerating_page_views_DD;

			// Returning here skips the upload as well, so nothing is sent for this call.
			if(dataMap == null || dataMap.size() == 0) {   
				return;
			}

			// When info lacks the leading "+", key stays null and the lookup asks the HashMap for
			// a null key, which finds only rows stored under null. A null info throws here and is
			// logged.
			if(info.startsWith("+"))
				key = info.substring(1);

			ArrayList valueList = (ArrayList)dataMap.get(key);

			if(valueList != null && valueList.size() > 0) {
				// only the first ten lines are uploaded
				int limit = 10;
				int valueSize = 0;
				// Picks the smaller of the list size and the limit: 25 rows give valueSize 10, 4
				// rows give 4.
				if(valueList.size() > limit){
					valueSize = limit;
				}
				else{
					valueSize = valueList.size();
				}
				
				for(int i = 0; i < valueSize; i++){
					// A non-String element throws at the cast; rows added before it stay added and
					// the upload below still runs.
					addLine((String)valueList.get(i));
				}
			}

		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			// Runs even when no rows were found for the key, so an upload with no new rows is
			// still attempted.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state); 
		}catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPBrowserAnalytic");
		}
	}

	/**
	 * Same flow as Tolerating_page_views_dd, reading the frustrated page-view map with the same
	 * ten-row cap.
	 */
	public void Frustrated_page_views_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
                                         String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			String key = null;
			HashMap dataMap = ((SPBrowseAnalyticTest) test).Frustrated_page_views_DD;

			if(dataMap == null || dataMap.size() == 0) {   
				return;
			}

			if(info.startsWith("+"))
				key = info.substring(1);

			ArrayList valueList = (ArrayList)dataMap.get(key);

			if(valueList != null && valueList.size() > 0) {
				// only the first ten lines are uploaded
				int limit = 10;
				int valueSize = 0;
				if(valueList.size() > limit){
					valueSize = limit;
				}
				else{
					valueSize = valueList.size();
				}
				
				for(int i = 0; i < valueSize; i++){
					addLine((String)valueList.get(i));
				}
			}

		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state); 
		}catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPBrowserAnalytic");
		}
	}
	
	/**
	 * Unlike the page-view methods, adds every stored row for the key with no ten-row cap.
	 */
	public void Errors_400_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
                              String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			String key = null;
			HashMap dataMap = ((SPBrowseAnalyticTest) test).errors_400_DD;

			if(dataMap == null || dataMap.size() == 0) {   
				return;
			}

			if(info.startsWith("+"))
				key = info.substring(1);

			ArrayList valueList = (ArrayList)dataMap.get(key);

			if(valueList != null && valueList.size() > 0) {
				for(int i = 0; i < valueList.size(); i++){
					addLine((String)valueList.get(i));
				}
			}

		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state); 
		}catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPBrowserAnalytic");
		}
	}
		
	/**
	 * Same uncapped flow as Errors_400_dd, reading the 500-error map.
	 */
	public void Errors_500_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			                  String info, String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			String key = null;
			HashMap dataMap = ((SPBrowseAnalyticTest) test).errors_500_DD;

			if(dataMap == null || dataMap.size() == 0) {   
				return;
			}

			if(info.startsWith("+"))
				key = info.substring(1);
			ArrayList valueList = (ArrayList)dataMap.get(key);

			if(valueList != null && valueList.size() > 0) {
				for(int i = 0; i < valueList.size(); i++){
					addLine((String)valueList.get(i));
				}
			}

		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state); 
		}catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPBrowserAnalytic");
		}
	}
	
	/**
	 * Here each key maps to a nested map, and one row is built for each of its entries.
	 */
	public void Unique_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
			                    String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			String key = null;
			HashMap dataMap = ((SPBrowseAnalyticTest) test).Unique_users_DD;

			if(dataMap == null || dataMap.size() == 0) {   
				return;
			}

			if(info.startsWith("+"))
				key = info.substring(1);

			// The nested map is cast to HashMap, so another map type stored under this key fails
			// here and is logged.
			HashMap valueMap = (HashMap)dataMap.get(key);

			if(valueMap != null && valueMap.size() > 0) {
				Iterator iter = valueMap.entrySet().iterator();
				while(iter.hasNext()) {
					Map.Entry mEntry = (Map.Entry)iter.next();
					// Builds 18 fields: two empty fields, the entry key, five empty fields, the
					// entry value, then nine empty fields. A key "u1" with value 3 gives
					// "~!~~!~u1~!~", five empty fields, "3", then nine more delimiters.
					String line = this.delimiter + this.delimiter + mEntry.getKey() + this.delimiter + "" + this.delimiter + "" + this.delimiter + "" + this.delimiter + "" + this.delimiter + "" + this.delimiter + mEntry.getValue()
										   + this.delimiter +  "" + this.delimiter +  "" + this.delimiter +  "" + this.delimiter + "" + this.delimiter + ""
										   + this.delimiter + "" + this.delimiter + "" + this.delimiter + "" + this.delimiter + "";
					addLine(line);
					// Removes each entry through the iterator, so the nested map is emptied as it
					// is sent and a later call with the same key adds nothing. Removing through
					// the iterator avoids a ConcurrentModificationException.
					iter.remove();
				}
			}
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state); 
		}catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPBrowserAnalytic");
		}
	}

	/**
	 * Adds every stored row for the key unchanged, with no cap.
	 */
	public void Unique_visitors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
			                       String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			String key = null;
			HashMap dataMap = ((SPBrowseAnalyticTest) test).Unique_visitors_DD;

			if(dataMap == null || dataMap.size() == 0) {   
				return;
			}

			if(info.startsWith("+"))
				key = info.substring(1);

			ArrayList valueList = (ArrayList)dataMap.get(key);

			if(valueList != null && valueList.size() > 0) {
				for(int i = 0; i < valueList.size(); i++) {
					String ip = (String)valueList.get(i);
					addLine(ip);
				}
			}

		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state); 
		}catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPBrowserAnalytic");
		}
	}

	/**
	 * Same ten-row cap as the page-view methods, reading the destinations map.
	 */
	public void Unique_destinations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
			                           String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			String key = null;
			HashMap dataMap = ((SPBrowseAnalyticTest) test).Unique_destinations_DD;

			if(dataMap == null || dataMap.size() == 0) {   
				return;
			}

			if(info.startsWith("+"))
				key = info.substring(1);
			
			ArrayList valueList = (ArrayList)dataMap.get(key);

			if(valueList != null && valueList.size() > 0) {
				// only the first ten lines are uploaded
				int limit = 10;
				int valueSize = 0;
				if(valueList.size() > limit){
					valueSize = limit;
				}
				else{
					valueSize = valueList.size();
				}
				
				for(int i = 0; i < valueSize; i++){
					addLine((String)valueList.get(i));
				}
			}

		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state); 
		}catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPBrowserAnalytic");
		}
	}
	
	/**
	 * Same ten-row cap, reading the referrers map.
	 */
	public void Unique_referrers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
			                        String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			String key = null;
			HashMap dataMap = ((SPBrowseAnalyticTest) test).Unique_referrers_DD;

			if(dataMap == null || dataMap.size() == 0) {   
				return;
			}

			if(info.startsWith("+"))
				key = info.substring(1);

			ArrayList valueList = (ArrayList)dataMap.get(key);

			if(valueList != null && valueList.size() > 0) {
				// only the first ten lines are uploaded
				int limit = 10;
				int valueSize = 0;
				if(valueList.size() > limit){
					valueSize = limit;
				}
				else{
					valueSize = valueList.size();
				}
				
				for(int i = 0; i < valueSize; i++){
					addLine((String)valueList.get(i));
				}
			}

		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state); 
		}catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPBrowserAnalytic");
		}
	}
}
