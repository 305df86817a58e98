/*
 * Reads twelve perfmon counters of the "MSExchangeIM Virtual Servers" object for the "_total"
 * instance and records them as one measure row. Counters are read locally through EgJNIUtil, or
 * remotely by NetBIOS name in agentless perfmon mode. stopTest releases the helper, and
 * computeMeasures creates a new one on its next run.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The following counters would be collected.
 *
 * Current Users Online
 * Current Subscriptions (All types)
 * Current Queued Messages
 * Current Polling Requests
 * Failed Requests/sec
 * Failed Responses/sec
 * Inbound Requests/sec
 * Inbound NOTIFYs/sec
 * Inbound SUBSCRIBEs/sec
 * Inbound UNSUBSCRIBEs/sec
 * Outbound NOTIFYs/sec
 * Outbound Requests/sec
 */
public class XChgMsgrTest extends GenericTest {

	EgJNIUtil egPerf = null;

	private static final String obj = "MSExchangeIM Virtual Servers";
	/**
	 * Array order sets measure order; position j lands in value[0][j].
	 */
	private static final String counters[] = { 
		"Current Users Online",
		"Current Subscriptions (All types)",
		"Current Queued Messages",
		"Current Polling Requests",
		"Failed Requests/sec",
		"Failed Responses/sec",
		"Inbound Requests/sec",
		"Inbound NOTIFYs/sec",
		"Inbound SUBSCRIBEs/sec",
		"Inbound UNSUBSCRIBEs/sec",
		"Outbound NOTIFYs/sec",
		"Outbound Requests/sec"
	};

	/**
	 * Must equal counters.length, since computeMeasures reads columns 0 to 11.
	 */
	private static final int numMeasures = 12;

	public XChgMsgrTest(String[] args) {
		super(args);
		setMeasureCount(numMeasures);
		egPerf = new EgJNIUtil();
	}

	/**
	 * Method to get the data from application perfomon library and set the measured values
	 */
	
	public void computeMeasures(Hashtable dynamicPropertiesHash) {
		double value[][] = null;

		String instances[] = {"_total"};
		// Reset on every run and set to true only when no values came back and the test is
		// passive.
		isDynamicInfoTest = false;
		
		if(!meAgentless){
			if (egPerf == null)
				egPerf = new EgJNIUtil();
			if(egPerf != null)
			value = egPerf.getCounterValue(obj, instances, counters);
		}else if(isPerfmon){
			
			this.checkNbt();
			if(nbtName == null){
				errorMsg = "Failed to get the NETBios name for " + " " + this.targetHost;
				
		        this.logToErrorFile("ERROR", entity, errorMsg);
		        stopTest();
		        
				return;
			}
			
			if(egPerf == null){
				 // Called before the helper is created; its result is not checked.
				 EgJNIUtil.isHostAvailable(nbtName);
				 egPerf = new EgJNIUtil();
			 }
			
			if (egPerf != null)
			value = egPerf.getCounterValue(obj,instances,counters,nbtName,"perfmon");
		}

		if (value == null) {
			if(isPassive){
				isDynamicInfoTest = true;
			}
			stopTest();
			return;
		}

		measures = new ArrayList();
		// Row 0 is the single "_total" instance requested.
		measures.add(new Double(value[0][0]));
		measures.add(new Double(value[0][1]));
		measures.add(new Double(value[0][2]));
		measures.add(new Double(value[0][3]));
		measures.add(new Double(value[0][4]));
		measures.add(new Double(value[0][5]));
		measures.add(new Double(value[0][6]));
		
		measures.add(new Double(value[0][7]));
		measures.add(new Double(value[0][8]));
		measures.add(new Double(value[0][9]));
		measures.add(new Double(value[0][10]));
		measures.add(new Double(value[0][11]));

		// The row is recorded under the name "_total".
		addNewMeasure(instances[0], measures);
	}

	public void stopTest() {
		if (egPerf != null) {
			egPerf.stop();
			egPerf = null;
		}
	}
}
