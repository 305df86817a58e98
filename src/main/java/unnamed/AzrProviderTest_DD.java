/*
 * Copies the stored detail lines for one subscription and one provider registration state onto
 * this dashboard object, then uploads them. All five methods follow the same path: cast the passed
 * test to AzrProviderTest, read its provider_DD table, build the key "<tuple>:<state>" from info,
 * add each non-empty line of the list found there, and call uploadResults. They differ only in the
 * state suffix of the key. They share the fields azureObj and uploadStatus, which each call
 * overwrites. When the table or the list is missing or empty, the method returns before the
 * upload, so nothing is sent for that call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrProviderTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call from any of the five methods; nothing
	 * in this class reads it afterwards.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the test argument at the start of every call, so it always refers to the test
	 * passed to the latest call; the catch blocks read its entity for logging.
	 */
	AzrProviderTest azureObj = null;
	

	/**
	 * dummyVar is only passed on to the superclass constructor.
	 */
	public AzrProviderTest_DD(String dummyVar) {
		super(dummyVar);
	}

	
	/**********************************************************************************************
	 * Method      : Registered_provider_dd
	 * Description : 
	 *  Adds the detail lines of the registered providers of the subscription (info)
	 *  and uploads them for the dynamic dashboard.
	***********************************************************************************************/

	
	public void Registered_provider_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			
			// The cast requires the caller to pass an AzrProviderTest; any other test type throws
			// ClassCastException, which goes to the catch below.
			azureObj = (AzrProviderTest)test;
			Hashtable provider_DD = azureObj.provider_DD;
			
			// This return leaves the whole method, so the upload in the second try block is
			// skipped as well.
			if (provider_DD == null || provider_DD.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrProviderTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			// info is the tuple of the measure; a leading "+" is stripped so it matches the stored
			// keys, e.g. "+abc" becomes "abc". A null info throws here and is caught below.
			String subscriptionId = info;
			if (subscriptionId.startsWith("+"))
				subscriptionId = subscriptionId.substring(1);	

			// Lists are stored per subscription and state, e.g. info "+sub1" gives the key
			// "sub1:Registered".
			ArrayList al = (ArrayList)provider_DD.get(subscriptionId+":"+"Registered");
			if (azureObj.isDebugOn)
				System.out.println("[AzrProviderTest_DD] Subscrip_status_dd list -->" + al);
			
			// No list for this subscription and state also returns before the upload.
			if (al == null || al.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrProviderTest_DD] Subscrip_status_dd al is null so return!");
				return;
			}
			int size = al.size();
			
			for (int i=0;i<size;i++) {
				String line = (String)al.get(i);
				// Only null and zero-length entries are skipped; a line of spaces has a non-zero
				// length and is still added.
				if (line == null || line.length() == 0)
					continue;
				// Each line is handed to addLine, and all of them go out together in the single
				// uploadResults call below.
				addLine(line);
			}
			
	
		}catch(Exception e) {
			// The stack trace is written to the error file, and control falls through to the
			// upload, so lines added before the failure are still uploaded.
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(azureObj.entity,"Error",msg);
		}
		
		// Kept in a separate try so that an upload failure is logged on its own and never hides an
		// error from the add loop.
		try {
			// targetHost is not passed to the upload.
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(azureObj.entity,"Error",msg);
		}
		
	}
	
/**********************************************************************************************
	 * Method      : Not_registered_provider_dd
	 * Description : 
	 *  Adds the detail lines of the not registered providers of the subscription (info)
	 *  and uploads them for the dynamic dashboard.
***********************************************************************************************/

	
	public void Not_registered_provider_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			
			// Same flow as Registered_provider_dd, but reads the not-registered list of the
			// subscription.
			azureObj = (AzrProviderTest)test;
			Hashtable provider_DD = azureObj.provider_DD;
			
			if (provider_DD == null || provider_DD.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrProviderTest_DD]  details is null so return!");
				return;
			}
			String subscriptionId = info;
			if (subscriptionId.startsWith("+"))
				subscriptionId = subscriptionId.substring(1);	

			// Here the key ends in "NotRegistered", e.g. "sub1:NotRegistered" for info "+sub1".
			ArrayList al = (ArrayList)provider_DD.get(subscriptionId+":"+"NotRegistered");
			if (azureObj.isDebugOn)
				System.out.println("[AzrProviderTest_DD] list -->" + al);
			
			if (al == null || al.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrProviderTest_DD] al is null so return!");
				return;
			}
			int size = al.size();
			
			for (int i=0;i<size;i++) {
				String line = (String)al.get(i);
				// A null or zero-length entry is skipped without stopping the loop.
				if (line == null || line.length() == 0)
					continue;
				addLine(line);
			}
			
	
		}catch(Exception e) {
			// After an error in the loop, the lines added so far are still uploaded by the block
			// below.
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(azureObj.entity,"Error",msg);
		}
		
		try {
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(azureObj.entity,"Error",msg);
		}
		
	}
	
	
	/**********************************************************************************************
	 * Method      : Registering_provider_dd
	 * Description : 
	 *  Adds the detail lines of the registering providers of the subscription (info)
	 *  and uploads them for the dynamic dashboard.
	***********************************************************************************************/

	
	public void Registering_provider_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			
			// Same flow again, reading the list of providers in the registering state.
			azureObj = (AzrProviderTest)test;
			Hashtable provider_DD = azureObj.provider_DD;
			
			if (provider_DD == null || provider_DD.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrProviderTest_DD] details is null so return!");
				return;
			}
			String subscriptionId = info;
			if (subscriptionId.startsWith("+"))
				subscriptionId = subscriptionId.substring(1);	

			// Key suffix "Registering", e.g. "sub1:Registering".
			ArrayList al = (ArrayList)provider_DD.get(subscriptionId+":"+"Registering");
			if (azureObj.isDebugOn)
				System.out.println("[AzrProviderTest_DD] list -->" + al);
			
			if (al == null || al.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrProviderTest_DD] al is null so return!");
				return;
			}
			int size = al.size();
			
			for (int i=0;i<size;i++) {
				String line = (String)al.get(i);
				// Null or zero-length entries are skipped.
				if (line == null || line.length() == 0)
					continue;
				addLine(line);
			}
			
	
		}catch(Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(azureObj.entity,"Error",msg);
		}
		
		try {
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(azureObj.entity,"Error",msg);
		}
		
	}
	
	
	/**********************************************************************************************
	 * Method      : Unregistered_provider_dd
	 * Description : 
	 *  Adds the detail lines of the unregistered providers of the subscription (info)
	 *  and uploads them for the dynamic dashboard.
	***********************************************************************************************/

	
	public void Unregistered_provider_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// Same flow, reading the list of unregistered providers.
			azureObj = (AzrProviderTest)test;
			Hashtable provider_DD = azureObj.provider_DD;
			
			if (provider_DD == null || provider_DD.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrProviderTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String subscriptionId = info;
			if (subscriptionId.startsWith("+"))
				subscriptionId = subscriptionId.substring(1);	

			// Key suffix "Unregistered", e.g. "sub1:Unregistered".
			ArrayList al = (ArrayList)provider_DD.get(subscriptionId+":"+"Unregistered");
			if (azureObj.isDebugOn)
				System.out.println("[AzrProviderTest_DD] Unregistered list -->" + al);
			
			if (al == null || al.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrProviderTest_DD] Unregistered al is null so return!");
				return;
			}
			int size = al.size();
			
			for (int i=0;i<size;i++) {
				String line = (String)al.get(i);
				// Null or zero-length entries are skipped.
				if (line == null || line.length() == 0)
					continue;
				addLine(line);
			}
			
	
		}catch(Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(azureObj.entity,"Error",msg);
		}
		
		try {
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(azureObj.entity,"Error",msg);
		}
		
	}
	
	/**********************************************************************************************
	 * Method      : Unregistering_provider_dd
	 * Description : 
	 *  Adds the detail lines of the unregistering providers of the subscription (info)
	 *  and uploads them for the dynamic dashboard.
	***********************************************************************************************/

	
	public void Unregistering_provider_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// Same flow, reading the list of providers in the unregistering state.
			azureObj = (AzrProviderTest)test;
			Hashtable provider_DD = azureObj.provider_DD;
			if (provider_DD == null || provider_DD.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrProviderTest_DD] AzrProviderTest_DD details is null so return!");
				return;
			}
			String subscriptionId = info;
			if (subscriptionId.startsWith("+"))
				subscriptionId = subscriptionId.substring(1);	

			// Key suffix "Unregistering", e.g. "sub1:Unregistering".
			ArrayList al = (ArrayList)provider_DD.get(subscriptionId+":"+"Unregistering");
			if (azureObj.isDebugOn)
				System.out.println("[AzrProviderTest_DD] AzrProviderTest_DD list -->" + al);
			
			if (al == null || al.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrProviderTest_DD] AzrProviderTest_DD al is null so return!");
				return;
			}
			int size = al.size();
			
			for (int i=0;i<size;i++) {
				String line = (String)al.get(i);
				// Null or zero-length entries are skipped.
				if (line == null || line.length() == 0)
					continue;
				addLine(line);
			}
			
	
		}catch(Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(azureObj.entity,"Error",msg);
		}
		
		try {
			// Called even when the loop above failed partway, so a partial set of lines may be
			// uploaded.
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(azureObj.entity,"Error",msg);
		}
	}

}
