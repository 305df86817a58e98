/*
 * Collects a fixed set of performance counters from seven performance objects and publishes them
 * as one row of 13 numeric measures per run. computeMeasures reads each object either locally
 * through EgJNIUtil or, in agentless mode, through perfmon against the host's NetBIOS name. It
 * then passes each result array to toSetPerfmonMeasures, which appends values to the shared
 * measures list in a fixed order. Several cumulative counters are turned into per-run differences
 * using stored previous readings, so the first successful run only records baselines. stopTest
 * drops the counter readers, and the next run recreates them.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSWebTest extends GenericTest
{
	private static final String PinObject = "LS:WEB - User Pin Service related Calls";
	/**
	 * The order of each counter array fixes the order of its values. The array length is how many
	 * -5 placeholders are added when the object returns nothing.
	 */
	private static final String[] PinCounters = {
		"WEB - Number of failed local LookupUser Requests",
	};

	private static final String LocationObject = "LS:WEB - Location Information Service";
	private static final String[] LocationCounters = {
		"WEB - Succeeded Get Locations Requests/Second",
		"WEB - Average processing time for a successful Get Locations In City request in milliseconds",
		"WEB - Failed Get Locations Requests/Second",
	};

	private static final String DeviceObject = "LS:WEB - Device Update";
	private static final String[] DeviceCounters = {
		"WEB - Total Requests Received",
	};

	private static final String CertObject = "LS:WEB - Certificate Provisioning Service related Calls";
	private static final String[] CertCounters = {
		"WEB - Total ResolveUser calls to web service",
	};

	private static final String UPRPObject = "LS:WEB - UPRP Processing";
	private static final String[] UPRPCounters = {
		"WEB - Total UPRP Messages Received over http",
	};
	private static final String AuthObject = "LS:WEB - Auth Provider related calls";
	private static final String[] AuthCounters = {
		"WEB - Total validate pin calls to the pin auth provider",
		"WEB - Failed validate cert calls to the cert auth provider",
	};

	private static final String MblObject = "LS:WEB - Mobile Communication Service";
	private static final String[] MblCounters = {
		"WEB - Push Notification Requests Failed/Second",
		"WEB - Push Notification Requests Throttled/Second",
		"WEB - Requests Failed/Second",
		"WEB - Requests Rejected/Second",
	};

	/**
	 * Buffer filled by toSetPerfmonMeasures during one run. Its 13 entries follow the order of the
	 * seven counter arrays: 1+3+1+1+1+2+4.
	 */
	public ArrayList measures = new ArrayList();
	/**
	 * One counter reader per performance object; all seven are created together whenever any of
	 * them is null.
	 */
	private EgJNIUtil egutil1 = null;
	private EgJNIUtil egutil2 = null;
	private EgJNIUtil egutil3 = null;
	private EgJNIUtil egutil4 = null;
	private EgJNIUtil egutil5 = null;
	private EgJNIUtil egutil6 = null;
	private EgJNIUtil egutil7 = null;
	private final int totalMeasures = 13;
	/**
	 * Last raw reading of each delta counter, kept between runs so the next reading can be
	 * reported as an increase.
	 */
	private double reqRecPreVal= 0 ;
	private double resolveUserPreVal= 0 ;
	private double UPRPPrevVal= 0 ;
	private double authPinPreVal= 0 ;
	/**
	 * Stays true until a set of values is published, and is set true again when none are
	 * available; while true, every delta counter reports -5 and only stores its baseline.
	 */
	private boolean isFirstTime = true ;
	private boolean isDebugMode = false ;
	/**
	 * Declares 13 measures, matching the total length of the seven counter arrays.
	 */
	public LSWebTest(String [] args) {
		super(args);
		setMeasureCount(totalMeasures);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Stops the readers and nulls every handle; computeMeasures sees the nulls and builds fresh
	 * readers on its next run.
	 */
	public void stopTest() {
		// check if EgJNIUtil is null
		if (egutil1 != null || egutil2 != null || egutil3 != null || egutil4 != null || egutil5 != null || egutil6 != null) {
			egutil1.stop(); egutil2.stop(); egutil3.stop(); egutil4.stop(); egutil5.stop(); egutil6.stop(); egutil7.stop();
		}
		// dispose EgJNIUtil
		egutil7 = null ;
		egutil6 = null ;
		egutil5 = null ;
		egutil4 = null ;
		egutil3 = null ;
		egutil2 = null ;
		egutil1 = null ;
	}

	public void computeMeasures(java.util.Hashtable params) {

		double [] pinValues = null;
		double [] locationValues = null;
		double [] deviceValues = null;
		double [] certValues = null;
		double [] uprpValues = null;
		double [] authValues = null;
		double [] mblValues = null;

		// Agent mode reads counters on the local machine. Agentless mode reads them remotely only
		// when isPerfmon is set; otherwise every array stays null and the run ends in the
		// no-values branch.
		if (!meAgentless) {
			if (egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null || egutil5 == null || egutil6 == null || egutil7 == null )
			{
				egutil1 = new EgJNIUtil(); egutil2 = new EgJNIUtil(); egutil3 = new EgJNIUtil();
				egutil4 = new EgJNIUtil(); egutil5 = new EgJNIUtil(); egutil6 = new EgJNIUtil(); egutil7 = new EgJNIUtil();
			}
			pinValues = egutil1.getCounterValue(PinObject, PinCounters);
			locationValues = egutil2.getCounterValue(LocationObject, LocationCounters);
			deviceValues = egutil3.getCounterValue(DeviceObject, DeviceCounters);
			certValues = egutil4.getCounterValue(CertObject, CertCounters);
			uprpValues = egutil5.getCounterValue(UPRPObject, UPRPCounters);
			authValues = egutil6.getCounterValue(AuthObject, AuthCounters);
			mblValues = egutil7.getCounterValue(MblObject, MblCounters);
		} else if (isPerfmon){
			checkNbt();
			// The remote reads need the NetBIOS name, so without it the run reports an error and
			// returns before anything is published.
			if (nbtName == null) {
				errorMsg = reportingName+" Failed to get the NETBios name for  "+targetHost ;
				setErrorMessage(errorMsg);
				//Output error message and exit
				stopTest();
				return;
			} else {
				if (egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null || egutil5 == null || egutil6 == null || egutil7 == null )
				{
					//check to see we are able to establish connection or not .
					EgJNIUtil.isHostAvailable(nbtName);
					egutil1 = new EgJNIUtil(); egutil2 = new EgJNIUtil(); egutil3 = new EgJNIUtil();
					egutil4 = new EgJNIUtil(); egutil5 = new EgJNIUtil(); egutil6 = new EgJNIUtil(); egutil7 = new EgJNIUtil();
				}
				pinValues = egutil1.getCounterValue(PinObject, PinCounters,nbtName,"perfmon");
				locationValues = egutil2.getCounterValue(LocationObject, LocationCounters,nbtName,"perfmon");
				deviceValues = egutil3.getCounterValue(DeviceObject, DeviceCounters,nbtName,"perfmon");
				certValues = egutil4.getCounterValue(CertObject, CertCounters,nbtName,"perfmon");
				uprpValues = egutil5.getCounterValue(UPRPObject, UPRPCounters,nbtName,"perfmon");
				authValues = egutil6.getCounterValue(AuthObject, AuthCounters,nbtName,"perfmon");
				mblValues = egutil7.getCounterValue(MblObject, MblCounters,nbtName,"perfmon");
			}
		}
		if(isDebugMode) {
			System.out.println(reportingName+" LSWebTest counter value for Pin Service related Calls = "+pinValues);
			System.out.println(reportingName+" LSWebTest counter value for location information = "+locationValues);
			System.out.println(reportingName+" LSWebTest counter value for device update = "+deviceValues);
			System.out.println(reportingName+" LSWebTest counter value for certificated related calls = "+certValues);
			System.out.println(reportingName+" LSWebTest counter value for UPRP processing = "+uprpValues);
			System.out.println(reportingName+" LSWebTest counter value for auth provider related calls  = "+authValues);
			System.out.println(reportingName+" LSWebTest counter value for mobile communication service = "+mblValues);
		}
		//set the measures (name, value) pairs
		if( (pinValues != null && pinValues.length != 0) ||
				(locationValues != null && locationValues.length != 0) ||
				(deviceValues != null && deviceValues.length != 0 ) ||
				(certValues != null && certValues.length != 0 ) ||
				(uprpValues != null && uprpValues.length != 0) ||
				(authValues != null && authValues.length != 0) ||
				(mblValues != null && mblValues.length != 0 )
		) {
				// Publishing goes ahead if at least one object returned values. Objects that
				// returned nothing still add -5 per counter, so every value keeps its position in
				// the row.
				toSetPerfmonMeasures(pinValues,PinCounters.length,1);
				toSetPerfmonMeasures(locationValues,LocationCounters.length,2);
				toSetPerfmonMeasures(deviceValues,DeviceCounters.length,3);
				toSetPerfmonMeasures(certValues,CertCounters.length,4);
				toSetPerfmonMeasures(uprpValues,UPRPCounters.length,5);
				toSetPerfmonMeasures(authValues,AuthCounters.length,6);
				toSetPerfmonMeasures(mblValues,MblCounters.length,7);
				addNewMeasure(measures);

				// Clearing the flag makes the next run report differences from the baselines just
				// stored. The list is replaced so the next run starts empty.
				isFirstTime = false  ;
				measures = new ArrayList();
		} else {
				setErrorMessage(reportingName+" No counter values are available in LSWebTest for "+targetHost);
				// Resetting the flag means the next successful run records new baselines instead
				// of subtracting old ones.
				isFirstTime = true ;
				stopTest();
		}
	}

	/**
	 * Appends one measure per value, and serviceType picks how each object is handled. Type 2
	 * scales the average time, types 3 to 6 turn cumulative counts into differences, and types 1
	 * and 7 pass values through unchanged.
	 */
	public void toSetPerfmonMeasures(double [] values, int length, int serviceType) {
		if (values != null && values.length != 0) {
			double result1 = -5 ;
			for(int i = 0; i < values.length; i++) {
				result1 = values[i] ;
				switch(serviceType) {
					case 2:
						// The second location counter is in milliseconds; dividing by 1000 reports
						// seconds, so 2500 becomes 2.5.
						if(i == 1)
							result1 = result1/1000.0 ;
					break;
					case 3:
						if (isFirstTime) {
							reqRecPreVal= result1 ;
							result1 = -5 ;
						} else {
							// Example: a previous total of 100 and a current total of 130 give 30,
							// and 130 becomes the next baseline.
							result1 = result1 - reqRecPreVal ;
							reqRecPreVal= values[i] ;
						}
					break;
					case 4:
						if ( isFirstTime) {
							resolveUserPreVal= result1 ;
							result1 = -5 ;
						} else {
							result1 = result1 - resolveUserPreVal ;
							resolveUserPreVal= values[i] ;
						}
					break;
					case 5:
						if ( isFirstTime) {
							UPRPPrevVal= result1 ;
							result1 = -5 ;
						} else {
							result1 = result1 - UPRPPrevVal ;
							UPRPPrevVal= values[i] ;
						}
					break;
					case 6:
						// Only the first auth counter is cumulative and differenced; the second is
						// reported as read.
						if(i == 0) {
							if ( isFirstTime) {
								authPinPreVal= result1 ;
								result1 = -5 ;
							} else {
								result1 = result1 - authPinPreVal ;
								authPinPreVal= values[i] ;
							}
						}

					break;
				}

				measures.add(new Double(result1)) ;
			}
		} else {
			if(isDebugMode) System.out.println(reportingName+" LSWebTest current counter value is null. so added default value..");
			// Uses the configured counter count rather than the array, so an object that returned
			// nothing still fills all its slots.
			for(int i = 0; i < length; i++){
				measures.add(new Double(-5)) ;
			}
		}
	}
	/**
	 * Runs a single collection with no parameters.
	 */
	public static void main(String [] args) {
		LSWebTest lswebTest = new LSWebTest(args);
		lswebTest.computeMeasures(new Hashtable());
	}
}
