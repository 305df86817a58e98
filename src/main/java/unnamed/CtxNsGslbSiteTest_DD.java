/*
 * Builds the detail line for one site of CtxNsGslbSiteTest from the attributes that test stored in
 * ddHash, then sends the result through uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsGslbSiteTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private CtxNsGslbSiteTest obj = null;

	public CtxNsGslbSiteTest_DD(String agent){
		super(agent);
	}

	/**
	 * The test must be a CtxNsGslbSiteTest whose computeMeasures has filled ddHash. An empty map,
	 * or a site with no entry, returns before any upload.
	 */
	public void Client_cons_dd(String methodName, String measureName, String targetHost,
                                String reportingName, String portNo, String siteName,
								String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try{
			obj = (CtxNsGslbSiteTest) test;
			Hashtable tempHash = obj.ddHash;

			if((tempHash == null) || (tempHash.size() == 0)){
				return;							
			}

			String sName = info;
			// A leading plus sign is dropped so the key matches the site name, e.g. "+siteA" looks
			// up "siteA".
			if(info.startsWith("+")){
				sName = info.substring(1,info.length());
			}

			ArrayList alist = (ArrayList) tempHash.get(sName);
			if((alist == null) || (alist.size() < 3)){
				return;	
			}
			
			String  locationType = (String) alist.get(0);
			String SiteDetail1 = (String) alist.get(1);
			String SiteDetail2 = (String) alist.get(2);
			
					
			
			if((locationType == null) || (locationType.length() == 0)){
				locationType = "-";
			}
			if((SiteDetail1 == null) || (SiteDetail1.length() == 0)){
				SiteDetail1 = "-";
			}
			if((SiteDetail2 == null) || (SiteDetail2.length() == 0)){
				SiteDetail2 = "-";
			}
					
			// Null or empty parts print as "-", so the line always has three fields.
			String line = locationType + fieldSep + SiteDetail1 + fieldSep + SiteDetail2 ;

			addLine(line);
		}catch(Exception ex){
			logToErrorFile("Error", " CtxNsGslbSiteTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		// This runs when the block above finishes or throws, so an exception still leads to an
		// upload; the early returns skip it.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
							info, msmtHost, msmtTime, state);		
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}//Client_cons_dd

}//class
