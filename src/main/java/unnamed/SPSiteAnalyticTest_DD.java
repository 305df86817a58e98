/*
 * Each public method fills the detail rows for one measure of one URL and then uploads them. It
 * casts the passed test to SPSiteAnalyticTest and takes that measure's map plus ddUrlMap. It
 * strips a leading "+" from info to get a URL name and maps that name through ddUrlMap to a key in
 * the measure map. The rows found go to addLine in stored order, and uploadResults then sends them
 * with the caller's context. Four methods cap the rows at ten, and the unique-users method builds
 * its rows from key/value pairs. A missing or empty measure map returns before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SPSiteAnalyticTest_DD extends EgTest_DD {
	
    /**
     * Field separator for the rows that Unique_users_dd builds; the other methods add stored rows
     * unchanged.
     */
    final String delimiter ="~!~";
    /**
     * Result of the most recent uploadResults call, overwritten by every method.
     */
    boolean uploadStatus = false;
    /**
     * Replaced from the test's ddUrlMap in each method before the lookup.
     */
    HashMap urlNamMap = null;
    
    public SPSiteAnalyticTest_DD(String harFileName){
    	super(harFileName);
    }
    
    /**
     * Adds at most the first ten rows stored for the URL; for example, 25 stored rows give 10
     * lines and 7 give 7.
     */
    public void Tolerating_page_views_dd(String methodName, String measureName,String targetHost,
    		String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test){
    
    	try{
    		
    		// A test of another class throws here. The error is logged and the upload below still
    		// runs with no rows added.
    		SPSiteAnalyticTest spsiteAanalyticTest=(SPSiteAnalyticTest)test;
			HashMap dataMap = spsiteAanalyticTest.Tolerating_page_views_DD;
			urlNamMap = spsiteAanalyticTest.ddUrlMap;			
			// This return leaves the whole method, so nothing is uploaded when the test holds no
			// data for this measure.
			if(dataMap==null || dataMap.size()==0)
				return;
			
			String urlName = null;
			// Without the "+" prefix urlName stays null, and both HashMap lookups then use the
			// null key. A miss yields null and no rows.
			if(info.startsWith("+")) {
				urlName = info.substring(1);
			}
			// The stripped name maps through ddUrlMap to the key of the measure map, whose value
			// here is a list of preformatted rows.
			ArrayList<String> arrVal = (ArrayList)dataMap.get(urlNamMap.get(urlName));
			if(arrVal!=null && arrVal.size()>0) {

				// size - (size - 10) reduces to 10, so this is min(size, 10).
				int count = (arrVal.size() > 10)?(arrVal.size() - (arrVal.size() - 10)) : arrVal.size();
							
				for(int i=0;i<count;i++) {
					String line = arrVal.get(i);
					addLine(line);
				}
			}
    }catch(Exception ex){
    	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
    }
    	// Runs after row building whether it finished or threw, so a partial set of lines can
    	// still be uploaded.
    	try{
        uploadStatus = uploadResults(methodName,measureName,
        		reportingName,portNo,siteName,info,
    			msmtHost,msmtTime,state);
        if(uploadStatus == true){
        }
        }catch(Exception ex){
        	// Upload failures are logged without the stack trace, unlike failures in the build
        	// step above.
        	logToErrorFile("Error", "Exception while uploading SPSiteAnalytic");
        }
    }
    
    /** Method for Frustrated Page Views DD. */
	public void Frustrated_page_views_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test)
    {
	       // Same flow as Tolerating_page_views_dd over Frustrated_page_views_DD, also capped at
	       // ten rows, with the upload skipped only by the empty-map return.
	       try{
	    	   String urlName = null;	    		
	    	   SPSiteAnalyticTest spsiteAanalyticTest=(SPSiteAnalyticTest)test;
				HashMap dataMap = spsiteAanalyticTest.Frustrated_page_views_DD;
				urlNamMap = spsiteAanalyticTest.ddUrlMap;
				
				if(dataMap==null || dataMap.size()==0)
					return;
				
				if(info.startsWith("+")) {
					urlName = info.substring(1);
				}
				ArrayList<String> arrVal = (ArrayList)dataMap.get(urlNamMap.get(urlName));
				if(arrVal!=null && arrVal.size()>0) {
					
					// Same min(size, 10) cap; for example, 12 stored rows give 10 lines.
					int count = (arrVal.size() > 10)?(arrVal.size() - (arrVal.size() - 10)) : arrVal.size();
								
					for(int i=0;i<count;i++) {
						String line = arrVal.get(i);
						addLine(line);
					}
				}
	       }catch(Exception ex){
	       	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
	       }
	       	try{
	           uploadStatus = uploadResults(methodName,measureName,
	           		reportingName,portNo,siteName,info,
	       			msmtHost,msmtTime,state);
	           if(uploadStatus == true){
	           }
	           }catch(Exception ex){
	           	logToErrorFile("Error", "Exception while uploading SPSiteAnalytic");
	           }
    }
	
	/** Method for Errors (400) DD. */
	public void Errors_400_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test)
    {
	       // Same flow over errors_400_DD but without a cap, so every stored row for the URL is
	       // added.
	       try{
	    	   String urlName = null;
	    	   
	    	   SPSiteAnalyticTest spsiteAanalyticTest=(SPSiteAnalyticTest)test;
				HashMap dataMap = spsiteAanalyticTest.errors_400_DD;
				urlNamMap = spsiteAanalyticTest.ddUrlMap;
				
				if(dataMap==null || dataMap.size()==0)
					return;
				
				if(info.startsWith("+")) {
					urlName = info.substring(1);
				}
				ArrayList<String> arrVal = (ArrayList)dataMap.get(urlNamMap.get(urlName));
					
				if(arrVal!=null && arrVal.size()>0) {
					
					for(int i=0;i<arrVal.size();i++) {
						String line = arrVal.get(i);
						addLine(line);
					}
				}
	       }catch(Exception ex){
	       	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
	       }
	       	try{
	           uploadStatus = uploadResults(methodName,measureName,
	           		reportingName,portNo,siteName,info,
	       			msmtHost,msmtTime,state);
	           if(uploadStatus == true){
	           }
	           }catch(Exception ex){
	           	logToErrorFile("Error", "Exception while uploading SPSiteAnalytic");
	           }
    }
	
	/** Method for Errors (500) DD. */
	public void Errors_500_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test)
    {
	       // Errors (500) rows come from errors_500_DD and are added in full, uncapped.
	       try{
	    	   String urlName = null;
	    	   SPSiteAnalyticTest spsiteAanalyticTest=(SPSiteAnalyticTest)test;
				HashMap dataMap = spsiteAanalyticTest.errors_500_DD;
				urlNamMap = spsiteAanalyticTest.ddUrlMap;
				
				if(dataMap==null || dataMap.size()==0)
					return;
				
				if(info.startsWith("+")) {
					urlName = info.substring(1);
				}
				ArrayList<String> arrVal = (ArrayList)dataMap.get(urlNamMap.get(urlName));
					
				if(arrVal!=null && arrVal.size()>0) {
					
					for(int i=0;i<arrVal.size();i++) {
						String line = arrVal.get(i);
						addLine(line);
					}
				}
	       }catch(Exception ex){
	       	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
	       }
	       	try{
	           uploadStatus = uploadResults(methodName,measureName,
	           		reportingName,portNo,siteName,info,
	       			msmtHost,msmtTime,state);
	           if(uploadStatus == true){
	           }
	           }catch(Exception ex){
	           	logToErrorFile("Error", "Exception while uploading SPSiteAnalytic");
	           }
    }
	
	/** Method for Unique Users DD. */
	public void Unique_users_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test)
    { 
		// Here each URL maps to a key/value map rather than a list of rows, and one row is built
		// per entry.
		try{
	    	   String urlName = null;
	    	   SPSiteAnalyticTest spsiteAanalyticTest=(SPSiteAnalyticTest)test;
				HashMap dataMap = spsiteAanalyticTest.Unique_users_DD;
				urlNamMap = spsiteAanalyticTest.ddUrlMap;
				
				if(dataMap==null || dataMap.size()==0)
					return;
				
				if(info.startsWith("+")) {
					urlName = info.substring(1);
				}
				// A value of another type throws ClassCastException here, which is caught and
				// logged before the upload.
				HashMap<String,String> arrVal = (HashMap)dataMap.get(urlNamMap.get(urlName));
				if(arrVal!=null && arrVal.size()>0) {
					Iterator it = arrVal.entrySet().iterator();
			        while (it.hasNext()) {
			            Map.Entry pair = (Map.Entry)it.next();
			            // Builds 17 fields joined by delimiter. The key is the 3rd field and the
			            // value the 9th; two empty fields lead and all others are empty.
			            String line = delimiter+delimiter+pair.getKey()+delimiter+""+delimiter+""
	    						+delimiter+""+delimiter+""+delimiter+""+delimiter+pair.getValue()+delimiter+""+delimiter+""
	    						+delimiter+""+delimiter+""+delimiter+""+delimiter+""
	    						+delimiter+""+delimiter+"";
			            addLine(line);
			            // Removing through the iterator empties the map held by the test, so a
			            // second call for the same URL before it is refilled adds no rows.
			            it.remove();
			        }
					
				}
	       }catch(Exception ex){
	       	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
	       }
	       	try{
	           uploadStatus = uploadResults(methodName,measureName,
	           		reportingName,portNo,siteName,info,
	       			msmtHost,msmtTime,state);
	           if(uploadStatus == true){
	           }
	           }catch(Exception ex){
	           	logToErrorFile("Error", "Exception while uploading SPSiteAnalytic");
	           }
    }
	
	/** Method for Unique Visitors DD. */
	public void Unique_visitors_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test)
    { 
		// Unique visitors: every stored row for the URL is added, uncapped.
		try{
	    	   String urlName = null;
	    	   SPSiteAnalyticTest spsiteAanalyticTest=(SPSiteAnalyticTest)test;
				HashMap dataMap = spsiteAanalyticTest.Unique_visitors_DD;
				urlNamMap = spsiteAanalyticTest.ddUrlMap;
				
				if(dataMap==null || dataMap.size()==0)
					return;
				
				if(info.startsWith("+")) {
					urlName = info.substring(1);
				}
				ArrayList<String> arrVal = (ArrayList)dataMap.get(urlNamMap.get(urlName));
					
				if(arrVal!=null && arrVal.size()>0) {
					
					for(int i=0;i<arrVal.size();i++) {
						String line = arrVal.get(i);
						addLine(line);
					}
				}
	       }catch(Exception ex){
	       	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
	       }
	       	try{
	           uploadStatus = uploadResults(methodName,measureName,
	           		reportingName,portNo,siteName,info,
	       			msmtHost,msmtTime,state);
	           if(uploadStatus == true){
	           }
	           }catch(Exception ex){
	           	logToErrorFile("Error", "Exception while uploading SPSiteAnalytic");
	           }
    }
	
	/** Method for Unique Destinations DD. */
	public void Unique_destinations_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test)
    { 
		// Unique destinations: first ten rows at most, as in Tolerating_page_views_dd.
		try{
	    	   String urlName = null;
	    	   
	    	   SPSiteAnalyticTest spsiteAanalyticTest=(SPSiteAnalyticTest)test;
				HashMap dataMap = spsiteAanalyticTest.Unique_destinations_DD;
				urlNamMap = spsiteAanalyticTest.ddUrlMap;
				
				if(dataMap==null || dataMap.size()==0)
					return;
				
				if(info.startsWith("+")) {
					urlName = info.substring(1);
				}
				ArrayList<String> arrVal = (ArrayList)dataMap.get(urlNamMap.get(urlName));
				if(arrVal!=null && arrVal.size()>0) {
					
					int count = (arrVal.size() > 10)?(arrVal.size() - (arrVal.size() - 10)) : arrVal.size();
								
					for(int i=0;i<count;i++) {
						String line = arrVal.get(i);
						addLine(line);
					}
				}
				}
	       	catch(Exception ex){
	       	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
	       }
	       	try{
	           uploadStatus = uploadResults(methodName,measureName,
	           		reportingName,portNo,siteName,info,
	       			msmtHost,msmtTime,state);
	           if(uploadStatus == true){
	           }
	           }catch(Exception ex){
	           	logToErrorFile("Error", "Exception while uploading SPSiteAnalytic");
	           }
    }
	
	/** Method for Unique Referrers DD. */
	public void Unique_referrers_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test)
    { 
		// Unique referrers: same ten-row cap, with count set only when rows exist.
		try{
	    	   String urlName = null;
	    	   SPSiteAnalyticTest spsiteAanalyticTest=(SPSiteAnalyticTest)test;
				HashMap dataMap = spsiteAanalyticTest.Unique_referrers_DD;
				urlNamMap = spsiteAanalyticTest.ddUrlMap;
				
				if(dataMap==null || dataMap.size()==0)
					return;
				
				if(info.startsWith("+")) {
					urlName = info.substring(1);
				}
				ArrayList<String> arrVal = (ArrayList)dataMap.get(urlNamMap.get(urlName));
				int count;
				if(arrVal!=null && arrVal.size()>0) {
				
					count = (arrVal.size() > 10)?(arrVal.size() - (arrVal.size() - 10)) : arrVal.size();
								
					for(int i=0;i<count;i++) {
						String line = arrVal.get(i);
						addLine(line);
					}
				}
	       }catch(Exception ex){
	       	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
	       }
	       	try{
	           uploadStatus = uploadResults(methodName,measureName,
	           		reportingName,portNo,siteName,info,
	       			msmtHost,msmtTime,state);
	           if(uploadStatus == true){
	           }
	           }catch(Exception ex){
	           	logToErrorFile("Error", "Exception while uploading SPSiteAnalytic");
	           }
    }
	
	/** Method for Unique Browsers DD. */
	public void Unique_browsers_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test)
    { 
		// Unique browsers: every stored row for the URL is added, uncapped.
		try{
	    	   String urlName = null;
	    	   SPSiteAnalyticTest spsiteAanalyticTest=(SPSiteAnalyticTest)test;
				HashMap dataMap = spsiteAanalyticTest.Unique_browsers_DD;
				urlNamMap = spsiteAanalyticTest.ddUrlMap;
				
				if(dataMap==null || dataMap.size()==0)
					return;
				
				if(info.startsWith("+")) {
					urlName = info.substring(1);
				}
				ArrayList<String> arrVal = (ArrayList)dataMap.get(urlNamMap.get(urlName));
				if(arrVal!=null && arrVal.size()>0) {
					
					for(int i=0;i<arrVal.size();i++) {
						String line = arrVal.get(i);
						addLine(line);
					}
				
				}
				}
				
	       catch(Exception ex){
	       	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
	       }
	       	try{
	           uploadStatus = uploadResults(methodName,measureName,
	           		reportingName,portNo,siteName,info,
	       			msmtHost,msmtTime,state);
	           if(uploadStatus == true){
	           }
	           }catch(Exception ex){
	           	logToErrorFile("Error", "Exception while uploading SPSiteAnalytic");
	           }
    }

	
	
	
}
