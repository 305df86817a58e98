/*
 * Collects Exchange SMTP send counters per discovered transport instance, read locally or over
 * perfmon from a remote host by NetBIOS name. Each run rediscovers the instances and reads one row
 * of six values per instance in mcCounters order. Each row is recorded under the instance name,
 * with _total shown as Total. Every failure path calls stopTest, so the next run starts with a new
 * counter helper.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChgSmtpSendTest extends GenericTest{
	/**
	 * The counter helper is created on first use and dropped by stopTest.
	 */
	private EgJNIUtil obj = null;

	private static String mcObj = "MSExchangeTransport SmtpSend";

	/**
	 * The position of each name is its column index below and its measure position.
	 */
	private static String[] mcCounters = {	"Connections Current",
											"Messages Sent/sec",
											"Message Bytes Sent/sec",
											"Average bytes/connection",
											"Average recipients/message",
											"Average messages/connection",
								 		 };

	private String[] mcInstances = null;
	private boolean debug = false;

	public XChgSmtpSendTest(String[] args){
		super(args);
		setMeasureCount(6);
		isDynamicInfoTest = true;
		
		// Any debug value except false prints every instance's row.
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
			setErrorMessage("No counter values are available in TransXChgSmtpSendTest for "+ targetHost);
			stopTest();
			return;
		}

		int instanceCount = mcInstances.length;
		double tmpValue;
		for(int i = 0;i < instanceCount;i++){
			ArrayList measureList = new ArrayList();

			for(int j = 0;j < mcCounters.length;j++){
				// Only columns 2 and 3, the two byte counters, are scaled. Positive values are
				// divided by 1024, so 3072 becomes 3.0; zero or negative values stay as read.
				tmpValue = mcValues[i][j];
				// byte counters are reported in KB
				if(tmpValue > 0.0D && (j == 2 || j == 3))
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
