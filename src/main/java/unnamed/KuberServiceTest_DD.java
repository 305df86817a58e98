/*
 * Supplies detail-diagnosis lines for the service measures computed by KuberServiceTest. Each
 * handler strips a leading '+' from info and looks up the result as a namespace:serviceName key in
 * one of that test's public maps. It passes each non-empty detail string to addLine and then calls
 * uploadResults. egTest must be the KuberServiceTest whose computeMeasures ran last, since the
 * maps are rebuilt on each run; any other type throws on the cast, which is caught and printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KuberServiceTest_DD extends EgTest_DD
{	
	/**
	 * Holds the result of the latest uploadResults call from any handler; it is false until the
	 * first upload.
	 */
	public boolean uploadStatus = false;

	public KuberServiceTest_DD(String entity)
	{
		super(entity);
	}


	/**
	 * Adds the single port detail string of the service. An empty map or a missing key returns
	 * before anything is uploaded.
	 */
	public void Service_age_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{		
		Hashtable serviceHash = null;	
		String queryName = null;
				
		try 
		{	
			queryName = info;
			if (queryName.startsWith("+")) {
				queryName = queryName.substring(1);
			}
			
			serviceHash = ((KuberServiceTest) egTest).service_DDHash;
			if (serviceHash == null || serviceHash.size() == 0) {
				return;
			}			
			String logMsg = (String) serviceHash.get(queryName);
			
			if (logMsg != null && logMsg.trim().length() > 0) {
				addLine(logMsg.trim());
			}
			
			// upload the collected detail lines
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus == false) {
				}
				return;
			} catch (Exception exp) {
				// An upload exception is logged to the error file instead of being printed.
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch(Exception e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one line per pod recorded under the service key, in the order the pods appeared in the
	 * pod listing.
	 */
	public void Total_pod_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{		
		Hashtable serviceHash = null;	
		String queryName = null;
				
		try 
		{	
			queryName = info;
			if (queryName.startsWith("+")) {
				queryName = queryName.substring(1);
			}
			
			serviceHash = ((KuberServiceTest) egTest).pod_DDHash;
			if (serviceHash == null || serviceHash.size() == 0) {
				return;
			}		
			
			ArrayList serviceList = (ArrayList) serviceHash.get(queryName);
			if (serviceList == null || serviceList.size() == 0) {
				return;
			}
			
			String logMsg = "";
			int serviceCount = serviceList.size();
			for (int i = 0; i < serviceCount; i++) {
				logMsg = (String) serviceList.get(i);				
				if (logMsg != null && logMsg.trim().length() > 0) {
					addLine(logMsg.trim());
				}
			}
			
			// upload the collected detail lines
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus == false) {
				}
				
				return;
			} catch (Exception exp) {
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch(Exception e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as Total_pod_dd but lists only the Pending pods that gave the service state 0; a
	 * service with no Pending pod returns without uploading.
	 */
	public void Service_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{		
		Hashtable serviceHash = null;	
		String queryName = null;
				
		try 
		{	
			queryName = info;
			if (queryName.startsWith("+")) {
				queryName = queryName.substring(1);
			}
			
			serviceHash = ((KuberServiceTest) egTest).service_state_DDHash;
			if (serviceHash == null || serviceHash.size() == 0) {
				return;
			}		
			
			ArrayList serviceList = (ArrayList) serviceHash.get(queryName);
			if (serviceList == null || serviceList.size() == 0) {
				return;
			}
			
			String logMsg = "";
			int serviceCount = serviceList.size();
			for (int i = 0; i < serviceCount; i++) {
				logMsg = (String) serviceList.get(i);				
				if (logMsg != null && logMsg.trim().length() > 0) {
					addLine(logMsg.trim());
				}
			}
			
			// upload the collected detail lines
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus == false) {
				}
				return;
			} catch (Exception exp) {
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch(Exception e) {			
			e.printStackTrace();
		}
	}
}
