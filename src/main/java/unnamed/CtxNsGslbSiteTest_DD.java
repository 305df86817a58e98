package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Adds one detail line (location type, two details) for a site from the test's ddHash, then
 * uploads the results.
 */
public class CtxNsGslbSiteTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private CtxNsGslbSiteTest obj = null;

	public CtxNsGslbSiteTest_DD(String agent){
		super(agent);
	}

	public void Client_cons_dd(String r_cur, String r_ctot, String r_estcon,
                                String r_rxb, String r_txb, String r_hits,
								String serviceName, String rawCur, String rawCtot, String rawEstcon, EgTest test) {
		try{
			obj = (CtxNsGslbSiteTest) test;
			Hashtable tempHash = obj.ddHash;

			if((tempHash == null) || (tempHash.size() == 0)){
				return;							
			}

			String sName = serviceName;
			// A leading "+" on the name is dropped before lookup because ddHash keys carry no such
			// prefix.
			if(serviceName.startsWith("+")){
				sName = serviceName.substring(1,serviceName.length());
			}

			ArrayList alist = (ArrayList) tempHash.get(sName);
			if((alist == null) || (alist.size() < 3)){
				return;	
			}
			
			String  locationType = (String) alist.get(0);
			String SiteDetail1 = (String) alist.get(1);
			String SiteDetail2 = (String) alist.get(2);
			
					
			
			// Empty or null fields become "-" so the line always has three fields.
			if((locationType == null) || (locationType.length() == 0)){
				locationType = "-";
			}
			if((SiteDetail1 == null) || (SiteDetail1.length() == 0)){
				SiteDetail1 = "-";
			}
			if((SiteDetail2 == null) || (SiteDetail2.length() == 0)){
				SiteDetail2 = "-";
			}
					
			String line = locationType + fieldSep + SiteDetail1 + fieldSep + SiteDetail2 ;

			addLine(line);
		}catch(Exception ex){
			logToErrorFile("Error", " CtxNsGslbSiteTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		// Upload runs in a separate try, so it still happens when the detail line fails or is
		// skipped by an early return... only the skip paths inside the first try return before it.
		try{
			uploadStatus = uploadResults(r_cur, r_ctot, r_rxb, r_txb, r_hits,
							serviceName, rawCur, rawCtot, rawEstcon);		
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}//Client_cons_dd

}//class
