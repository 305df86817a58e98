/*
 * Reads five counters from three performance objects, each through its own EgJNIUtil, and reports
 * them as a single row of five values. It reads locally or, in agentless perfmon mode, by the
 * host's NetBIOS name. computeMeasures passes the global, media relay and health arrays in that
 * order to toSetPerfmonMeasures, which appends to the shared measures list; the list is then
 * submitted and replaced. Only the second global counter is reported as a difference, using
 * prevVal and isFirstTime across calls. When no object returns data, an error is set, the next
 * sample is marked as first, and the readers are stopped.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSMediationSrvTest extends GenericTest{

	private static final String GlobalObject = "LS:MediationServer - Global Counters";

	private static final String []  GlobalCounters = {

			"- Current audio channels with PSM quality reporting",
			"- Total failed calls caused by unexpected interaction from the Proxy"
	};

	private static final String MediaObject = "LS:MediationServer - Media Relay";

	private static final String []  MediaCounters = {

			 "- Media Connectivity Check Failure",
			 "- Candidates Missing"
	};

	private static final String HealthObject = "LS:MediationServer - Health Indices";

	private static final String []  HealthCounters = {

			 "- Load Call Failure Index"
	};

	private EgJNIUtil globalUtil = null;
	private EgJNIUtil mediaUtil = null;
	private EgJNIUtil healthUtil = null;

	/**
	 * Row under construction: toSetPerfmonMeasures fills it, and it is swapped for a new list
	 * after each submission.
	 */
	public ArrayList measures = new ArrayList();

	/**
	 * True until a row is sent, and set true again after a no-data error, so the next delta sample
	 * yields -5.
	 */
	private boolean isFirstTime = true;
	private double prevVal = 0;

	private boolean isDebugMode = false;

	public LSMediationSrvTest(String[] args){

		super(args);

		// Five values: two global, two media relay and one health counter.
		setMeasureCount(5);
		isNewDynamicInfoTest = true;

	}

	@Override
	public void stopTest(){

		if(globalUtil != null || mediaUtil != null || healthUtil != null){

			globalUtil.stop();
			mediaUtil.stop();
			healthUtil.stop();
		}
		// Nulling the readers forces computeMeasures to build a new set on its next call.
		healthUtil = null;
		mediaUtil = null;
		globalUtil = null;
	}

	@Override
	public void computeMeasures(Hashtable table){

		double [] globalMeasures = null;
		double [] mediaMeasures = null;
		double [] healthMeasures = null;

		if(!meAgentless){
			// If any reader is missing, all three are rebuilt together.
			if(globalUtil == null ||mediaUtil == null || healthUtil ==null){
				globalUtil = new EgJNIUtil();
				mediaUtil = new EgJNIUtil();
				healthUtil = new EgJNIUtil();
			}

			globalMeasures = globalUtil.getCounterValue(GlobalObject,GlobalCounters);
			mediaMeasures = mediaUtil.getCounterValue(MediaObject,MediaCounters);
			healthMeasures = healthUtil.getCounterValue(HealthObject,HealthCounters);
		}else if(isPerfmon){
			checkNbt();
			if(nbtName == null){

				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if(globalUtil == null ||mediaUtil == null || healthUtil ==null){
				EgJNIUtil.isHostAvailable(nbtName);
			    globalUtil = new EgJNIUtil();
			    mediaUtil = new EgJNIUtil();
				healthUtil = new EgJNIUtil();
			}

			    globalMeasures = globalUtil.getCounterValue(GlobalObject,GlobalCounters,nbtName,"perfmon");
			    mediaMeasures = mediaUtil.getCounterValue(MediaObject,MediaCounters,nbtName,"perfmon");
				healthMeasures = healthUtil.getCounterValue(HealthObject,HealthCounters,nbtName,"perfmon");
		}

		// One non-empty object is enough to send a row; objects that returned nothing contribute
		// -5 for each of their counters.
		if ((globalMeasures != null && globalMeasures.length != 0)
				|| (mediaMeasures != null && mediaMeasures.length != 0)
				|| (healthMeasures != null && healthMeasures.length != 0)) {

						// Only the global call asks for a delta, and the call order sets each
						// value's position in the row.
						toSetPerfmonMeasures(globalMeasures,GlobalCounters.length,true);
						toSetPerfmonMeasures(mediaMeasures,MediaCounters.length,false);
						toSetPerfmonMeasures(healthMeasures,HealthCounters.length,false);

						addNewMeasure(measures);
						isFirstTime = false;
						measures = new ArrayList();
						return;
		} else {
						setErrorMessage("No counter values are available in LSMediationSrvTest for " + targetHost);
						isFirstTime = true;
						stopTest();
						return;
		}

	}

	/**
	 * Appends counterCount values from currVal, or counterCount copies of -5 when currVal is null
	 * or empty. The loop bound is counterCount rather than the array length, so currVal is
	 * expected to hold at least that many entries. Example with setDelta: second-counter readings
	 * 40 then 46 give -5 on the first row and 6 on the next, while the first counter is passed
	 * through.
	 */
	public void toSetPerfmonMeasures(double [] currVal, int counterCount,boolean setDelta){
		if (currVal != null && currVal.length != 0)
		{
			double measure = 0;
			double prefillMeasure = -5;
			for(int index =0; index< counterCount;index++){
				double val = currVal[index];
				measure = val;
				// only the second counter of the delta set is reported as a difference
				if(setDelta && index == 1 ){
					if(isFirstTime){
						measure = prefillMeasure;
						prevVal = val;
					}else{
						measure = val - prevVal;
						prevVal = val;
					}
				}
				
				measures.add(new Double(measure));
			}
		} else {
			if(VmConstants.isDebugEnabled())System.out.println("LSMediationSrvTest current counter value is null. so added default value..");
			for(int index =0; index< counterCount;index++){
				measures.add(new Double(-5));
			}
		}
	}
	
	public static void main(String[] args){
		// Only constructs the test; no sample is taken.
		new LSMediationSrvTest(args);
	}

}
