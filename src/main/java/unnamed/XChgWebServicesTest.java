/*
 * Reports the Exchange web services request rate and average response time from one counter
 * object, read locally or over perfmon from a remote host. There is no instance discovery: one
 * value per counter gives a single row of two measures.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChgWebServicesTest extends GenericTest{
	private EgJNIUtil obj = null;

	private static String mcObj = "MSExchangeWS";

	private static String[] mcCounters = {
											"Requests/sec",
											"Average Response Time"
								 		 };

	private boolean debug = false;

	public XChgWebServicesTest(String[] args){
		super(args);
		setMeasureCount(2);
		
		String debugVal = getValueForParam("debug");
		if(debugVal != null && !"false".equalsIgnoreCase(debugVal))		
			debug = true;
		else
			debug = false;
	}

	public void computeMeasures(Hashtable hash){
		String command = null;
		if(!meAgentless){
			if(obj == null){				
				obj = new EgJNIUtil();
			}
		}else if(isPerfmon){
			command = "perfmon";
				
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}			
			if(obj == null){
				EgJNIUtil.isHostAvailable(nbtName);
				obj = new EgJNIUtil();
			}
		}

		double[] mcValues = null;
		if(!meAgentless){
			 mcValues = obj.getCounterValue(mcObj, mcCounters);
		}else{
			if(isPerfmon)
				 mcValues = obj.getCounterValue(mcObj, mcCounters, nbtName, command);
		}

		// When nothing is read, a passive test records a row of measureCount -5 values before the
		// helper is released.
		if(mcValues == null || mcValues.length == 0){
			setErrorMessage("No counter values are available in XChgXChgWebServicesTest for "+ targetHost);
			if(isPassive) {
        		ArrayList newMeasure = new ArrayList();
				for(int i = 0;i < measureCount;i++)
					newMeasure.add(new Double(-5D));
				addNewMeasure(newMeasure);
			}
			stopTest();
			return;
		}

		
		double tmpValue;
		ArrayList measureList = new ArrayList();
		for(int i = 0;i < mcCounters.length;i++){
			// The response time at index 1 is scaled when positive, so 1500 becomes 1.5. Any
			// negative value is then replaced by -5.
			tmpValue = mcValues[i];
			// response time is reported in seconds
			if(i == 1 && tmpValue > 0.0)
				tmpValue /= 1000D;
			if(tmpValue < 0.0)
				tmpValue = -5D;
			
			measureList.add(new Double(tmpValue));
		}
		addNewMeasure(measureList);
	}

	public void stopTest(){
		if(obj != null){
			obj.stop();
			obj = null;
		}
	}
}
