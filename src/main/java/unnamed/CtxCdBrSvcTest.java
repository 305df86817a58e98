/*
 * Reports two status codes for each controller service row that collectMetrics() leaves in
 * ctxCdOutputHash under the reporting name plus ":ControllerServices". Each row's first column
 * names the entity. Its second and third columns are turned into numeric codes by two lookup
 * methods, which number the same status words differently. Nothing is kept for a detail upload;
 * each row only feeds addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class is derived from the CtxCdSiteTestBase class
* The compute measures function is implemented in this class
*
* @see EgTest
*/
public class CtxCdBrSvcTest extends CtxCdSiteTestBase {

	public CtxCdBrSvcTest(String[] aArgs){
		super(aArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	* Overrides the function in EgTest to compute measures for status of the Broker Service.
	*/
	public void computeMeasures(Hashtable aMeasures){	
		try {
			collectMetrics();
			// Returns without measures when collectMetrics() produced no output or the site has no
			// controller service rows.
			if(ctxCdOutputHash == null || ctxCdOutputHash.size() == 0)
				return;

			// Get the ControllerService details
			String outKey = reportingName+":"+"ControllerServices";
			ArrayList outList = (ArrayList)ctxCdOutputHash.get(outKey);
			if(outList == null || outList.size() == 0)
				return;

			int rsCount = outList.size();
			for(int i=0; i < rsCount; i++){
				ArrayList aList = (ArrayList)outList.get(i);
				// Short rows are reported on standard output and skipped; the other rows still
				// produce measures.
				if(aList == null || aList.size() < 3){
					System.out.println("["+entity+"] aList is NULL or size less than 3");
					continue;
				}

				String activeStr = (String)aList.get(1);
				String onStr = (String)aList.get(2);
				String entityName = (String)aList.get(0);

				double typeVal = -5;
				double priorityVal = -5;

				// A null status string throws in either lookup. The catch below then ends the loop
				// and logs the stack trace.
				double brokerStateVal = getBrokerStatus(activeStr);
				double controllerStateVal = getServiceStatus(onStr);

				ArrayList list = new ArrayList();
				list.add(new Double(brokerStateVal));
				list.add(new Double(controllerStateVal));

				// Measures in order: broker code, then controller code, keyed by the row's first
				// column.
				addNewMeasure(entityName, list);
			}
		}catch(Exception e){
			String arg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, arg);
		}
	}


	/**
	 * Matches a status word, ignoring case, to a code from 1 through 13; any unmatched word gives
	 * 10, the same as "Unknown". For example "dbnotfound" gives 11 here but 5 from
	 * getServiceStatus.
	 */
	private int getBrokerStatus(String brokerStatus){
		int brokerStatusCode = 10;

		if(brokerStatus.equalsIgnoreCase("OK"))
			brokerStatusCode = 1;
		else if(brokerStatus.equalsIgnoreCase("DBUnconfigured"))
			brokerStatusCode = 2;
		else if(brokerStatus.equalsIgnoreCase("DBRejectedConnection"))
			brokerStatusCode = 3;
		else if(brokerStatus.equalsIgnoreCase("InvalidDBConfigured"))
			brokerStatusCode = 4;
		else if(brokerStatus.equalsIgnoreCase("DBNewerVersionThanService"))
			brokerStatusCode = 5;
		else if(brokerStatus.equalsIgnoreCase("DBOlderVersionThanService"))
			brokerStatusCode = 6;
		else if(brokerStatus.equalsIgnoreCase("DBVersionChangeInProgress"))
			brokerStatusCode = 7;
		else if(brokerStatus.equalsIgnoreCase("PendingFailure"))
			brokerStatusCode = 8;
		else if(brokerStatus.equalsIgnoreCase("Failed"))
			brokerStatusCode = 9;
		else if(brokerStatus.equalsIgnoreCase("Unknown"))
			brokerStatusCode = 10;
		else if(brokerStatus.equalsIgnoreCase("DBNotFound"))
			brokerStatusCode = 11;
		else if(brokerStatus.equalsIgnoreCase("DBMissingOptionalFeature"))
			brokerStatusCode = 12;
		else if(brokerStatus.equalsIgnoreCase("DBMissingMandatoryFeature"))
			brokerStatusCode = 13;
		return brokerStatusCode;
	}


	/**
	 * Covers the same words as getBrokerStatus except PendingFailure and the two feature values.
	 * It numbers DBNotFound to DBVersionChangeInProgress differently, and an unmatched word gives
	 * -5 rather than 10.
	 */
	private int getServiceStatus(String controllerStatus){
		int controllerStatusCode = 10;

		if(controllerStatus.equalsIgnoreCase("OK"))
			controllerStatusCode = 1;
		else if(controllerStatus.equalsIgnoreCase("DBUnconfigured"))
			controllerStatusCode = 2;
		else if(controllerStatus.equalsIgnoreCase("DBRejectedConnection"))
			controllerStatusCode = 3;
		else if(controllerStatus.equalsIgnoreCase("InvalidDBConfigured"))
			controllerStatusCode = 4;
		else if(controllerStatus.equalsIgnoreCase("DBNotFound"))
			controllerStatusCode = 5;
		else if(controllerStatus.equalsIgnoreCase("DBNewerVersionThanService"))
			controllerStatusCode = 6;
		else if(controllerStatus.equalsIgnoreCase("DBOlderVersionThanService"))
			controllerStatusCode = 7;
		else if(controllerStatus.equalsIgnoreCase("DBVersionChangeInProgress"))
			controllerStatusCode = 8;
		else if(controllerStatus.equalsIgnoreCase("Failed"))
			controllerStatusCode = 9;
		else if(controllerStatus.equalsIgnoreCase("Unknown"))
			controllerStatusCode = 10;
		else
			controllerStatusCode = -5;

		return controllerStatusCode;
	}
}
