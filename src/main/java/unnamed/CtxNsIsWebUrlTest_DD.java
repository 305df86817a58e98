/*
 * Writes the url, application, service and service type line for one URL from the ddHash that
 * CtxNsIsWebUrlTest filled, then uploads the results. URLs dropped by the hit threshold or exclude
 * patterns have no entry, so their lookup returns before the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *      
 *       this class gets Hits of CtxNsIsWebUrlTest test and Populate the dynamic 
 *       dimensions for this test
 *       url, application, service, service type
 * 
 * 
 */
public class CtxNsIsWebUrlTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	private CtxNsIsWebUrlTest obj=null;

	public CtxNsIsWebUrlTest_DD(String app_name) { 
		super(app_name);    
	}

	public void Hits_dd(String category,String collectTime,String tierName,String nodeName,String siteName,
			String domainName,String dimName,String userType,
			String metaData, String eGurukulVersion,EgTest test) {

		try {
			obj=(CtxNsIsWebUrlTest)test;
			Hashtable mappedDimHash = obj.ddHash;//dimension values for this test

			// This early return and the one below skip uploadResults; an exception is instead
			// logged and the upload still runs.
			if(mappedDimHash==null||mappedDimHash.size()==0){
				return ;
			}

			String url = dimName;

			if(dimName.startsWith("+")){
				url= dimName.substring(1,dimName.length());
			}
			ArrayList dynDimList = (ArrayList)mappedDimHash.get(url);
			// Four values are required here, one more than the service and user agent dimension
			// classes need.
			if(dynDimList==null||dynDimList.size()<4) return;

			String urlV        =  (String)dynDimList.get(0);
			String application =  (String)dynDimList.get(1);
			String service     =  (String)dynDimList.get(2);
			String serviceType =  (String)dynDimList.get(3);
			// The order matches the list built in computeMeasures.
			addLine(urlV+fieldSep+application+fieldSep+service+fieldSep+serviceType);
		}catch(Exception e) {	
			logToErrorFile("Error"," CtxNsIsWebUrlTest_DD "+e.toString());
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
