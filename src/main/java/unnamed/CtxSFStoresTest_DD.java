/*
 * Adds one detail line for a store and then uploads the measurement. Availability_dd drops the
 * first character of info to get the store name and looks up its record in dd_Data. When the
 * record has at least four entries, it writes server URL, site id, store name and site name, using
 * "-" for any empty field.
 */
package unnamed;

import java.util.ArrayList;

/** *
 * This class implements the logic specific to uploading
 * the metric data of the stores test.
 * */

public class CtxSFStoresTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
		
	/* 
	 * Don't remove this constructor. Should be as is...
	 * */
	public CtxSFStoresTest_DD(String filename) {
		super(filename);
	}

	/**
	 * Adds the detail line for the store and uploads the results.
	 * */
	public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		CtxSFStoresTest obj;
		
		obj = (CtxSFStoresTest) test;
		
		try {					
			
			if(obj.dd_Data != null){
				// The first character is removed without checking what it is.
				String targetUrl = info.substring(1);
				if(obj.dd_Data.containsKey(targetUrl)){
					
					ArrayList targetList = (ArrayList)obj.dd_Data.get(targetUrl);
					if ((targetList != null) && (targetList.size() >= 4)) {
						
						// This may be the URL with the switched scheme that CtxSFStoresTest wrote
						// back after a successful retry.
						String ctxServerName = (String)targetList.get(0);
						String ctxSiteId = (String)targetList.get(1);
						String ctxStoreName = (String)targetList.get(2);
						String ctxSiteName = (String)targetList.get(3);
						
						if((ctxServerName == null) || (ctxServerName.length() == 0)) {
							ctxServerName = "-";
						} 
						
						if((ctxSiteId == null) || (ctxSiteId.length() == 0)) {
							ctxSiteId = "-";
						}
						
						if((ctxStoreName == null) || (ctxStoreName.length() == 0)) {
							ctxStoreName = "-";
						} 
						
						// The record's own fourth entry is replaced by the name that siteIdHash
						// holds for the site id; an id of "-" finds nothing and also yields "-".
						ctxSiteName = (String)obj.siteIdHash.get(ctxSiteId);
						
						if((ctxSiteName == null) || (ctxSiteName.length() == 0)) {
							ctxSiteName = "-";
						} 
						
						addLine(ctxServerName + fieldSep + ctxSiteId + fieldSep + ctxStoreName + fieldSep + ctxSiteName);
					}
				}
			}
			
			// The lookup and the upload share one try block, so an exception in the lookup skips
			// the upload.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {				
				return;
			} else {
				return;
			}

		} catch (Exception exc) {
			exc.printStackTrace();
			System.out.println(exc.getMessage());			
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
	
}
