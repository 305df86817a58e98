/*
 * Reports a state code and a load index for each controller row that collectMetrics() leaves under
 * the reporting name plus ":Controllers". It also keeps ten of each row's columns in ddHash for
 * CtxCdBrokerTest_DD to upload. computeMeasures clears ddHash, then stores each row's detail list
 * and calls addNewMeasure under the same first-column key. The detail class therefore finds data
 * only after this run.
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
public class CtxCdBrokerTest extends CtxCdSiteTestBase {

	/**
	 * Maps a row's first column to a ten-entry list: columns 0, 1 and 4 to 11 in order, leaving
	 * out the state and load-index columns. A repeated first column replaces the earlier entry.
	 */
	public Hashtable ddHash = new Hashtable();
	public CtxCdBrokerTest(String[] aArgs){
		super(aArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
	}

	/**
	 * Replaces the detail table with an empty one.
	 */
	public void freeTest(){
		ddHash = new Hashtable();
	}

	/**
	* Overides the function in EgTest to compute measures for the Controller States
	*/
	public void computeMeasures(Hashtable aMeasures){
		try {
			ddHash = new Hashtable();

			collectMetrics();
			// Empty output or no controller rows ends the run with a message on standard output
			// and no measures.
			if(ctxCdOutputHash == null || ctxCdOutputHash.size() == 0){
				System.out.println("["+entity+"] ctxCdOutputHash is NULL!!");
				return;
			}

			// Get the Controllers details
			String outKey = reportingName+":"+"Controllers";
			ArrayList outList = (ArrayList)ctxCdOutputHash.get(outKey);
			if(outList == null || outList.size() == 0){
				System.out.println("["+entity+"] outList is NULL!!");
				return;
			}
	
			//DeliveryGroupName,ControllerDNSName,ControllerState,ControllerLoadIndex,ControllerVersion,SessionSupport,TotalActivePersistentSessions,TotalActiveTemporarySessions, TotalApplicationCount, TotalDesktopCount, TotalMaxPersistentSessionCount, TotalMaxTemporarySessionCount

			int rsCount = outList.size();
			for(int i=0; i < rsCount; i++){
				ArrayList aList = (ArrayList)outList.get(i);
				// Rows need twelve columns, index 0 to 11; shorter ones are skipped.
				if(aList == null || aList.size() < 12){
					System.out.println("["+entity+"] aList is Null or less than 12");
					continue;
				}

				String entityName = (String)aList.get(0);

				String hostName = (String)aList.get(1);
				String controllerState = (String)aList.get(2);
				String loadIndex = (String)aList.get(3);
				String version = (String)aList.get(4);
				String hasSessionSupport = (String)aList.get(5);
				String callCount = (String)aList.get(6);
				String areaCount = (String)aList.get(7);
				String countryCount = (String)aList.get(8);
				String stateCount = (String)aList.get(9);
				String cityCount = (String)aList.get(10);
				String totalActiveSessions = (String)aList.get(11);

				double controllerStateVal = getControllerState(controllerState);
				double iLoadIndex = getDoubleValueOfString(loadIndex);

				// Insert into the DD
				ArrayList tempList = new ArrayList();
				tempList.add(entityName);
				tempList.add(hostName);
				tempList.add(version);
				tempList.add(hasSessionSupport);
				tempList.add(callCount);
				tempList.add(areaCount);
				tempList.add(countryCount);
				tempList.add(stateCount);
				tempList.add(cityCount);
				tempList.add(totalActiveSessions);
				// Stored under the same key passed to addNewMeasure below, which
				// CtxCdBrokerTest_DD matches against info.
				ddHash.put(entityName, tempList);

				ArrayList alist = new ArrayList();
				alist.add(new Double(controllerStateVal));
				alist.add(new Double(iLoadIndex));

				// Measures in order: state code, then load index.
				addNewMeasure(entityName, alist);

			} //For loop ends
		} //try ends
		catch(Exception e){
		// Any exception stops the loop and is logged. Rows handled before it keep their ddHash
		// entries and measures.
		String arg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("ERROR", entity, arg);
		}
	}

	/**
	 * Ignores case: Active gives 1, On 2, Failed 3, Off 4; null, empty or any other text gives -5.
	 */
	private int getControllerState(String controllerState){
		int controllerStateVal = -5;

		if(controllerState == null || controllerState.length() == 0)
			return controllerStateVal;

		if(controllerState.equalsIgnoreCase("Active"))
			controllerStateVal = 1;
		else if(controllerState.equalsIgnoreCase("On"))
			controllerStateVal = 2;
		else if(controllerState.equalsIgnoreCase("Failed"))
			controllerStateVal = 3;
		else if(controllerState.equalsIgnoreCase("Off"))
			controllerStateVal = 4;

		return controllerStateVal;
	}
}
