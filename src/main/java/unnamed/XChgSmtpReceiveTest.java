/*
 * Collects Exchange SMTP receive counters for every discovered transport instance, read locally or
 * from a remote host over perfmon by NetBIOS name. Each run rediscovers instances and reads one
 * row of eight values per instance in mcCounters order. Each row is recorded under its instance
 * name, with _total renamed Total. Failure paths call stopTest, so the next run builds a fresh
 * counter helper.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChgSmtpReceiveTest extends GenericTest{
	/**
	 * The counter helper is created lazily on first use and released by stopTest.
	 */
	private EgJNIUtil obj = null;
	private static String mcObj = "MSExchangeTransport SmtpReceive";

	/**
	 * This order fixes the column indexes used below and the order of the recorded measures.
	 */
	private static String[] mcCounters = {	"Connections Current",
											"Messages Received/sec",
											"Message Bytes Received/sec",
											"Messages Refused for Size",
											"Average bytes/message",
											"Average recipients/message",
											"Average bytes/connection",
											"Average messages/connection"
								 		 };
	
	private String[] mcInstances = null;
	private boolean debug = false;

	public XChgSmtpReceiveTest(String[] args){
		super(args);
		setMeasureCount(8);
		isDynamicInfoTest = true;
		
		// Any debug value other than false, in any case, prints each instance's values.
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
			mcInstances = EgJNIUtil.discoverInstances(mcObj);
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
			mcInstances = EgJNIUtil.discoverPdhInstancesWithTotal(mcObj,nbtName);
		}

		if(mcInstances == null || mcInstances.length == 0){
			stopTest();
			setErrorMessage("Instances are null");
			return;
		} 

		double[][] mcValues = null;
		if(!meAgentless){
			mcValues = obj.getCounterValue(mcObj, mcInstances, mcCounters);
		}else{
			if(isPerfmon)
				mcValues = obj.getCounterValue(mcObj, mcInstances, mcCounters, nbtName, command);
		}

		if(mcValues == null || mcValues.length == 0){
			setErrorMessage("No counter values are available in TransXChgSmtpReceiveTest for "+ targetHost);
			stopTest();
			return;
		}

		int instanceCount = mcInstances.length;
		double tmpValue;
		for(int i = 0;i < instanceCount;i++){
			ArrayList measureList = new ArrayList();

			for(int j = 0;j < mcCounters.length;j++){
				// Row i is the instance and column j the counter. Columns 2, 4 and 6 are byte
				// counters and are scaled only when positive, so 2048 becomes 2.0 while zero
				// passes unchanged.
				tmpValue = mcValues[i][j];
				// byte counters are reported in KB
				if(tmpValue > 0.0D && (j == 2 || j == 4 || j == 6))
					tmpValue /= 1024D;
				
				measureList.add(new Double(tmpValue));
			}

			if(debug)
				System.out.println("Instance is "+mcInstances[i]+" values are "+measureList);
			String inst = mcInstances[i];
			if(inst.equalsIgnoreCase("_total"))
				inst = "Total";
			
			addNewMeasure(inst, measureList);
		}
	}

	public void stopTest(){
		if(obj != null){
			obj.stop();
			obj = null;
		}
	}
}
