/*
 * Builds the detail line for one CtxNsGslbSrvTest service from the IP, port and domain that test
 * keeps in ddHash, then sends it through uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsGslbSrvTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private CtxNsGslbSrvTest obj = null;

	public CtxNsGslbSrvTest_DD(String agent){
		super(agent);
	}

	/**
	 * A null or empty ddHash, or no entry for the service, returns before the upload. A leading
	 * plus sign on info is removed before the lookup.
	 */
	public void Server_state_dd(String methodName, String measureName, String targetHost,
								String reportingName, String portNo, String siteName,
								String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try{
			obj = (CtxNsGslbSrvTest) test;
			Hashtable tempHash = obj.ddHash;

			if((tempHash == null) || (tempHash.size() == 0)){
				return;							
			}

			String sName = info;
			if(info.startsWith("+")){
				sName = info.substring(1,info.length());
			}

			ArrayList alist = (ArrayList) tempHash.get(sName);

			if((alist == null) || (alist.size() < 3)){
				return;	
			}
			//Detailed info for this service
			String serviceIP = (String) alist.get(0);
			Integer port = (Integer) alist.get(1);
			String domain = (String) alist.get(2);
			
					
			
			if((serviceIP == null) || (serviceIP.length() == 0)){
				serviceIP = "-";
			}
			
			// The port is stored as an Integer, so null prints as "-" and 8080 prints as "8080".
			String portVal = "-";
			if(port != null){
				portVal = port.intValue() + "";	
			}
			
			if((domain == null) || (domain.length() == 0)){
				domain = "-";
			}
					
			String line = serviceIP + fieldSep + portVal + fieldSep + domain ;

			addLine(line);
		}catch(Exception ex){
			logToErrorFile("Error", " CtxNsGslbSrvTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		// This runs after the line is added or after an exception in the block above, but not
		// after the early returns.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
							info, msmtHost, msmtTime, state);		
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}//Server_state_dd
	
	

}
