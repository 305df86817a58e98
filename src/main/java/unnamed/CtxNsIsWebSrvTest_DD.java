/*
 * Writes the dimension line for one service, looking it up by dimName in the ddHash that
 * CtxNsIsWebSrvTest filled during computeMeasures, then uploads the results. The test passed in
 * must be a CtxNsIsWebSrvTest whose computeMeasures has already run for the lookup to find
 * anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *      
 *       this class gets Hits of CtxNsIsWebSrvTest test and Populate the dynamic 
 *       dimensions for this test
 *       service, service type, address
 * 
 * 
 */
public class CtxNsIsWebSrvTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	private CtxNsIsWebSrvTest obj=null;

	public CtxNsIsWebSrvTest_DD(String app_name) { 
		super(app_name);    
	}

	public void Hits_dd(String category,String collectTime,String tierName,String nodeName,String siteName,
			String domainName,String dimName,String userType,
			String metaData, String eGurukulVersion,EgTest test) {

		try {
			obj=(CtxNsIsWebSrvTest)test;
			Hashtable mappedDimHash = obj.ddHash;//dimension values for this test

			// Returning here, or at the short-entry check below, skips uploadResults entirely,
			// whereas an exception in this block still falls through to the upload.
			if(mappedDimHash==null||mappedDimHash.size()==0){
				return ;
			}

			String service = dimName;

			// A leading plus is dropped before lookup, so "+web1" and "web1" find the same entry.
			if(dimName.startsWith("+")){
				service= dimName.substring(1,dimName.length());
			}
			ArrayList dynDimList = (ArrayList)mappedDimHash.get(service);
			if(dynDimList==null||dynDimList.size()<3) return;

			String svc         =  (String)dynDimList.get(0);
			String svcType     =  (String)dynDimList.get(1);
			String address     =  (String)dynDimList.get(2);
			// Fields are joined with fieldSep in the order service, type, address, matching the
			// list built in computeMeasures.
			addLine(svc+fieldSep+svcType+fieldSep+address);
		}catch(Exception e) {	
			logToErrorFile("Error"," CtxNsIsWebSrvTest_DD "+e.toString());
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
