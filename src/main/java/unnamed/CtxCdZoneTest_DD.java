/*
 * Runs zone detail lookups for a CtxCdZoneTest instance and uploads the results as rows. Each
 * public method strips an optional leading '+' from the instance name in info and reads that
 * instance's records from one of the test's hashtables, or in one case its currentPrimaryZone
 * field. It formats each record as a row of 24 fieldSep-separated columns through addLine, then
 * calls uploadResults with the measurement context. All methods share one 24-column layout in
 * which each fills only its own columns and puts "-" elsewhere, so column positions must stay
 * aligned across methods. The eg argument must be a CtxCdZoneTest; any other type throws a
 * ClassCastException that the first catch logs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdZoneTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call from any method of this object; each
	 * call overwrites it, and the methods return the same way whether it is true or false.
	 */
	boolean uploadStatus =  false;
	
	public CtxCdZoneTest_DD(String egTestId) {
		super(egTestId);
	}
	
	/**
	 * Emits a single row that depends only on the test's currentPrimaryZone, not on info, so every
	 * instance name gets the same row.
	 */
	public void is_primary_zone_changed_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

		ArrayList multiList = new ArrayList();
		try {
			String currentPrimaryZone = ((CtxCdZoneTest)eg).currentPrimaryZone;
			if(currentPrimaryZone == null)
				currentPrimaryZone = "-";
			// The 23 dashes put the zone, or "-" when it is null, in column 24, the same column
			// the connector rows use for the connector address.
			String multiLine = "-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								"-"+fieldSep+
								currentPrimaryZone;
	
			addLine(multiLine);
		} catch(Exception ex) {
			logToErrorFile("ERROR","CtxCdZoneTest_DD", EgInstallInfo.getStackTraceAsString(ex));
		}
		// This upload runs even when building the row threw and was logged, so a formatting
		// failure still leads to uploading whatever addLine has received.
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception ex) {
			logToErrorFile("Error","Exception while uploading CtxCdZoneTest_DD");
		}	
	}
	
	/**
	 * Emits one row per controller record for the instance in info, filling columns 1 to 7 and
	 * leaving 8 to 24 as "-".
	 */
	public void No_of_controller_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

		ArrayList multiList = new ArrayList();
		String multiLine = null;
		try {
			Hashtable instanceHash = ((CtxCdZoneTest) eg).zoneControllerHash;
			
			// Returning here exits the whole method, so when no data exists uploadResults is not
			// called at all, unlike the exception path below.
			if(instanceHash == null || instanceHash.size() == 0)
				return;
				
			// instance values may carry a leading '+'
			String key = info;
			// Example: info "+Zone1" becomes key "Zone1", while "Zone1" is used as is. A null info
			// makes startsWith throw; the exception is logged and the upload still runs.
			if(info.startsWith("+"))	
				key = info.substring(1,info.length());
			ArrayList controllerList = (ArrayList) instanceHash.get(key);
				
			if(controllerList == null)
				return;
				
			for(int j = 0;j < controllerList.size(); j++) {
					
				ArrayList controllerRecordList = (ArrayList) controllerList.get(j);
				
				// Records need at least 9 entries because index 8, the port, is read; shorter or
				// null records are skipped without a row. Indices 2 and 3 are not read.
				if(controllerRecordList == null || controllerRecordList.size() < 9)
					continue;
					
				String domain 				= (String) controllerRecordList.get(0);
				String controllerName 		= (String) controllerRecordList.get(1); 
				String domainIdentifier 	= (String) controllerRecordList.get(4);
				String controllerIdentifier = (String) controllerRecordList.get(5);
				String domainSession 		= (String) controllerRecordList.get(6);
				String registeredSessions	= (String) controllerRecordList.get(7);
				String controllerPort 		= (String) controllerRecordList.get(8);
				
				// Columns: 1 domain, 2 controller name, 3 domain identifier, 4 controller
				// identifier, 5 domain session, 6 registered sessions, 7 port. String
				// concatenation turns a null entry into the text "null".
				multiLine = domain+fieldSep+
							controllerName+fieldSep+
							domainIdentifier+fieldSep+
							controllerIdentifier+fieldSep+
							domainSession+fieldSep+
							registeredSessions+fieldSep+
							controllerPort+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-";
				
				addLine(multiLine);
			}
		} catch(Exception ex) {
			logToErrorFile("ERROR","CtxCdZoneTest_DD", EgInstallInfo.getStackTraceAsString(ex));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception ex) {
			logToErrorFile("Error","Exception while uploading CtxCdZoneTest_DD");
		}	
	}		
	
	/**
	 * Emits one row per delivery-group record, filling columns 9 to 11 and 17 to 22.
	 */
	public void No_of_delivery_group_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

		ArrayList multiList = new ArrayList();
		String multiLine = null;
		try {
			Hashtable instanceHash = ((CtxCdZoneTest) eg).zoneDeliveryGroupHash;
			
			if(instanceHash == null || instanceHash.size() == 0)
				return;
				
			// instance values may carry a leading '+'
			String key = info;
			if(info.startsWith("+"))	
				key = info.substring(1,info.length());
			ArrayList deliveryGroupDetailsList = (ArrayList) instanceHash.get(key);
			
			if(deliveryGroupDetailsList == null)
				return;
				
			for(int j = 0;j < deliveryGroupDetailsList.size(); j++) {
					
				ArrayList deliveryGroupRecordList = (ArrayList) deliveryGroupDetailsList.get(j);
				
				// At least 15 entries are required since index 14 is read; indices 5 to 10 are not
				// read, and the record order differs from the column order.
				if(deliveryGroupRecordList == null || deliveryGroupRecordList.size() < 15)
					continue;
					
				String deliveryGroupName = (String) deliveryGroupRecordList.get(0);
				String type              = (String) deliveryGroupRecordList.get(1);
				String session           = (String) deliveryGroupRecordList.get(13);
				String domain 	         = (String) deliveryGroupRecordList.get(2);
				String deliveryGroupSid  = (String) deliveryGroupRecordList.get(3);
				String inUseCount  		 = (String) deliveryGroupRecordList.get(4);
				String assignedMcs 		 = (String) deliveryGroupRecordList.get(11); 
				String totalMcsCount     = (String) deliveryGroupRecordList.get(12);
				String totalCount 		 = (String) deliveryGroupRecordList.get(14);
	
				// Any value other than SingleSession (ignoring case) becomes "Multiple Sessions";
				// a blank or null value first becomes "-" and so also ends up as "Multiple
				// Sessions".
				if(session == null || session.trim().length() == 0)
					session = "-";
				if(session.equalsIgnoreCase("SingleSession") )
					session = "Single Session";
				else 
					session = "Multiple Sessions" ;		
				
				// Columns: 9 name, 10 type, 11 session, 17 domain, 18 SID, 19 in-use count, 20
				// assignedMcs, 21 totalMcsCount, 22 total count; the rest stay "-".
				multiLine = "-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							deliveryGroupName+fieldSep+
							type+fieldSep+
							session+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							domain+fieldSep+
							deliveryGroupSid+fieldSep+
							inUseCount+fieldSep+
							assignedMcs+fieldSep+
							totalMcsCount+fieldSep+
							totalCount+fieldSep+
							"-"+fieldSep+
							"-";
				addLine(multiLine);
			}
		} catch(Exception ex) {
			logToErrorFile("ERROR","CtxCdZoneTest_DD", EgInstallInfo.getStackTraceAsString(ex));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception ex) {
			logToErrorFile("Error","Exception while uploading CtxCdZoneTest_DD");
		}	
	}	
	
	/**
	 * Emits one row per catalog record, filling column 8 and columns 10 to 16; column 11 uses the
	 * same session wording as the delivery-group rows.
	 */
	public void No_of_catalog_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

		ArrayList multiList = new ArrayList();
		String multiLine = null;
		try {
			Hashtable instanceHash = ((CtxCdZoneTest) eg).zoneCatalogMapHash;
			
			if(instanceHash == null || instanceHash.size() == 0)
				return;
				
			// instance values may carry a leading '+'
			String key = info;
			if(info.startsWith("+"))	
				key = info.substring(1,info.length());
			ArrayList catalogList = (ArrayList) instanceHash.get(key);
			
			if(catalogList == null)
				return;
				
			for(int j = 0;j < catalogList.size(); j++) {
					
				ArrayList catalogRecordList = (ArrayList) catalogList.get(j);
				
				// Only null records are skipped. With fewer than 8 entries, get throws and the
				// outer catch ends the loop, so later records get no rows; rows already added are
				// still uploaded.
				if(catalogRecordList == null)
					continue;
				
				String type 				= "";
				int catalogSize = catalogRecordList.size();
								
				String catalogName      	= (String) catalogRecordList.get(0);
				String domain				= (String) catalogRecordList.get(1); 
				String sessionType 			= (String) catalogRecordList.get(2);
				String unManagedInHosted	= (String) catalogRecordList.get(3);	
				String persistChanges 		= (String) catalogRecordList.get(4);
				String allocationType  		= (String) catalogRecordList.get(5);
				String typeOfCatalog 		= (String) catalogRecordList.get(6);
				String machineCount 		= (String) catalogRecordList.get(7);  
				
				// Blank or null values become "-" before mapping, so the equalsIgnoreCase calls
				// below never receive null.
				if(persistChanges == null || persistChanges.trim().length() == 0)
					persistChanges = "-";
				if(allocationType == null || allocationType.trim().length() == 0)
					allocationType = "-";
				if(typeOfCatalog == null || typeOfCatalog.trim().length() == 0)
					typeOfCatalog = "-";
				if(sessionType == null || sessionType.trim().length() == 0)
					sessionType = "-";
				
				String session;
				if(sessionType.equalsIgnoreCase("SingleSession"))
					session = "Single Session";
				else
					session = "Multiple Sessions";
				
				// Raw values map to display text ignoring case: True/False to Yes/No, OnLocal and
				// OnPvd to disk descriptions, PVS and MCS to full names. Discard and Manual map to
				// the same word, which only fixes case, e.g. "manual" becomes "Manual". Unmatched
				// values pass through unchanged.
				if(persistChanges.equalsIgnoreCase("True"))
					persistChanges = "Yes";
				else if(persistChanges.equalsIgnoreCase("False"))
					persistChanges = "No";
				if(allocationType.equalsIgnoreCase("OnLocal"))
					allocationType= "On local disk";
				else if(allocationType.equalsIgnoreCase("OnPvd"))
					allocationType = "Personal vDisk";
				else if(allocationType.equalsIgnoreCase("Discard"))
					allocationType = "Discard";
				if(typeOfCatalog.equalsIgnoreCase("PVS"))
					typeOfCatalog = "Provisioning Services";
				else if(typeOfCatalog.equalsIgnoreCase("MCS"))
					typeOfCatalog = "Machine Creation Services";
				else if(typeOfCatalog.equalsIgnoreCase("Manual"))
					typeOfCatalog = "Manual";
				
				// Columns: 8 catalog name, 10 domain, 11 session, 12 unManagedInHosted, 13 persist
				// changes, 14 allocation type, 15 catalog type, 16 machine count.
				// unManagedInHosted and machineCount get no "-" default, so a null shows as
				// "null".
				multiLine = "-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							catalogName+fieldSep+
							"-"+fieldSep+
							domain+fieldSep+
							session+fieldSep+
							unManagedInHosted+fieldSep+
							persistChanges+fieldSep+
							allocationType+fieldSep+
							typeOfCatalog+fieldSep+
							machineCount+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-"+fieldSep+
							"-";
				addLine(multiLine);
			}
		} catch(Exception ex) {
			logToErrorFile("ERROR","CtxCdZoneTest_DD", EgInstallInfo.getStackTraceAsString(ex));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception ex) {
			logToErrorFile("Error","Exception while uploading CtxCdZoneTest_DD");
		}	
	}		
	
	/**
	 * Emits one row per connector, with the connector address in column 24.
	 */
	public void No_of_connector_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

		ArrayList multiList = new ArrayList();
		try {
			Hashtable instanceHash = ((CtxCdZoneTest) eg).zoneConnectorHash;
			
			if(instanceHash == null || instanceHash.size() == 0)
				return;
				
			// instance values may carry a leading '+'
			String key = info;
			if(info.startsWith("+"))	
				key = info.substring(1,info.length());
			ArrayList connectorList = (ArrayList) instanceHash.get(key);
			
			if(connectorList == null)
				return;
				
			for(int j = 0;j < connectorList.size(); j++) {
					
				ArrayList connectorRecordList = (ArrayList) connectorList.get(j);
				
				if(connectorRecordList == null || connectorRecordList.size() < 1)
					continue;
					
				String connectorIP      	= (String) connectorRecordList.get(0);
				// Records whose first entry is null or blank produce no row, but the upload below
				// still runs even if no row was added.
				if(connectorIP == null || connectorIP.trim().length() == 0)
					continue;
				
				String multiLine = "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 "-"+fieldSep+
								 connectorIP;
				addLine(multiLine);
			}
		} catch(Exception ex) {
			logToErrorFile("ERROR","CtxCdZoneTest_DD", EgInstallInfo.getStackTraceAsString(ex));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception ex) {
			logToErrorFile("Error","Exception while uploading CtxCdZoneTest_DD");
		}	
	}		
}
