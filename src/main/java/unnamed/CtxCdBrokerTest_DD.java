/*
 * Builds and uploads the detail line for one controller from the ddHash that a CtxCdBrokerTest
 * filled in computeMeasures. The entity name in info, less a leading "+", selects the entry. A
 * missing table or entry returns before uploading. A failure while building is printed, and the
 * upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class is derived from the EgTest_DD class
* This class takes care of uploading the results to the DB.
* The uploadResults function in the EgTest_DD is used for the upload.
*
* @see EgTest_DD
*/
public class CtxCdBrokerTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public CtxCdBrokerTest_DD(String monitorID){
		super(monitorID);
	}

	public void Broker_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest aSource){
		ArrayList measureList = new ArrayList();
		ArrayList list = null;
		try{
			Hashtable ddHash = ((CtxCdBrokerTest)aSource).ddHash;
			if(ddHash == null || ddHash.size() == 0)
				return;

			String sourceEntity = info;
			if(sourceEntity.startsWith("+"))
				sourceEntity = sourceEntity.substring(1, sourceEntity.length());

			// Entries written by CtxCdBrokerTest hold ten elements, read here as indexes 0 to 9.
			list = (ArrayList)ddHash.get(sourceEntity);
			if(list == null || list.size() < 8)
				return;

			// DeliveryGroupName,ControllerDNSName,ControllerVersion,SessionSupport,TotalActivePersistentSessions,TotalActiveTemporarySessions,TotalApplicationCount,TotalDesktopCount,TotalMaxPersistentSessionCount,TotalMaxTemporarySessionCount

			String entryName = (String)list.get(0);
			String hostName = (String)list.get(1);
			String version = (String)list.get(2);
			String hasSessionSupport = (String)list.get(3);
			String callCount = (String)list.get(4);
			String areaCount = (String)list.get(5);
			String countryCount = (String)list.get(6);
			String stateCount = (String)list.get(7);
			String cityCount = (String)list.get(8);
			String totalActiveSessions = (String)list.get(9);

			// Produces ten fields in a new order: elements 0, 1, 2, 8, 9, then 3 to 7.
			String dd = entryName + fieldSep + hostName + fieldSep + version + fieldSep + cityCount
							 				+ fieldSep + totalActiveSessions + fieldSep + hasSessionSupport + fieldSep + callCount + fieldSep + areaCount + fieldSep + countryCount + fieldSep + stateCount;

			addLine(dd);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Runs even after an exception above, uploading whatever lines were added.
		try {
			//Upload Data.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
