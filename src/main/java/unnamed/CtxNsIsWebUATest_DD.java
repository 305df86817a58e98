/*
 * Emits the family, category and OS line for one user agent from the ddHash that CtxNsIsWebUATest
 * filled in computeMeasures, then uploads the results; the test argument must be that class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *      
 *       this class gets Hits of CtxNsIsWebUATest test and Populate the dynamic 
 *       dimensions for this test
 *       uaFamily, category, os
 * 
 * 
 */
public class CtxNsIsWebUATest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	private CtxNsIsWebUATest obj=null;

	public CtxNsIsWebUATest_DD(String app_name) { 
		super(app_name);    
	}

	public void Hits_dd(String category,String collectTime,String tierName,String nodeName,String siteName,
			String domainName,String dimName,String userType,
			String metaData, String eGurukulVersion,EgTest test) {

		try {
			obj=(CtxNsIsWebUATest)test;
			Hashtable mappedDimHash = obj.ddHash;//dimension values for this test

			// Returning here or at the short-entry check skips uploadResults, while any exception
			// in this block is logged and the upload still runs.
			if(mappedDimHash==null||mappedDimHash.size()==0){
				return ;
			}

			String userAgent = dimName;

			// A leading plus is stripped, so "+Chrome" looks up "Chrome".
			if(dimName.startsWith("+")){
				userAgent= dimName.substring(1,dimName.length());
			}
			ArrayList dynDimList = (ArrayList)mappedDimHash.get(userAgent);
			if(dynDimList==null||dynDimList.size()<3) return;

			String uaFamily    =  (String)dynDimList.get(0);
			String category1   =  (String)dynDimList.get(1);
			String os          =  (String)dynDimList.get(2);
			// The three fields are joined with fieldSep in the order they were stored.
			addLine(uaFamily+fieldSep+category1+fieldSep+os);
		}catch(Exception e) {	
			logToErrorFile("Error"," CtxNsIsWebUATest_DD "+e.toString());
			e.printStackTrace();
		}

		/* Finally, upload the results */
		try {	
			uploadStatus = uploadResults(category,collectTime,tierName,nodeName,siteName,domainName,dimName,userType,metaData);
			if(uploadStatus)
				return;
		}
		catch(Exception e) {
			e.printStackTrace();			
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}
}
