package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class gets the measures for 'ISA Server Firewall Packet Engine' from Microsoft ISA server.
* Note: the {@link EgJNIUtil} instance must be stopped while exiting, which the
* {@link #stopTest() stopTest()} method does. The measures are reported by the
* {@link #computeMeasures(Hashtable) computeMeasures} method.
*/

public class PacketEngineTest extends GenericTest {

	EgJNIUtil egPerf = null;

	private static String obj = "ISA Server Firewall Packet Engine";
	
	/* Counters read from the packet engine object */
	private static final String[] counters = { 
		"Active Connections",
		"Allowed Packets/sec",
		"Bytes/sec",		
		"Connections/sec",
		"Dropped Packets/sec",
		"Packets/sec"
	};

	/**
	 * Number of measures reported by this test.
	 */
	private static final int numMeasures 		= 6;

	/**
	 * This is the constructor for the class
	 */
	public PacketEngineTest(String[] args) {
		super(args);
		setMeasureCount(numMeasures);
		isDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable paramTable) {
		double[] value = null;
		
		if (!meAgentless) {
			if (egPerf == null) {
				egPerf = new EgJNIUtil();
			}		
			if (egPerf != null) {
				// The counters are read in array order, so value[i] maps to counters[i] and to the
				// i-th measure below.
				value = egPerf.getCounterValue(obj, counters);
			}
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				stopTest();
				updateAllResultSets();
				return;
			}

			if (egPerf == null) {
				// The host check runs only when a new collector is created; its result is not used
				// here.
				EgJNIUtil.isHostAvailable(nbtName);
				egPerf = new EgJNIUtil();
			}		
			if (egPerf != null) {
				value = egPerf.getCounterValue(obj, counters, nbtName, "perfmon");
			}
		}
		// Fewer values than measures means the counter read failed; the collector is released and
		// nothing is reported this run.
		if (value == null  ||  value.length < numMeasures) {
			stopTest();
			return;
		}

		measures = new ArrayList();
		measures.add(new Double(value[0]));
		measures.add(new Double(value[1]));
		// Bytes/sec is reported in KB/sec
		measures.add(new Double(value[2]/1024.0));
		measures.add(new Double(value[3]));
		measures.add(new Double(value[4]));
		measures.add(new Double(value[5]));
		addNewMeasure(measures);
	}


	public void stopTest() {
		if (egPerf != null) {
			// The collector is dropped after stopping so the next computeMeasures creates a fresh
			// one.
			egPerf.stop();
			egPerf = null;
		}
	}

	public static void main(String[] args) {
		Hashtable paramTable = new Hashtable();
		PacketEngineTest obj = new PacketEngineTest(args);
		obj.computeMeasures(paramTable);
	}
}
