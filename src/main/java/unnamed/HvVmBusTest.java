/*
 * Reads three Hyper-V VM bus perfmon counters and reports received, sent and throttle values on
 * each computeMeasures call. It first resolves the OS name, either locally or through the NetBIOS
 * name when agentless. When that name contains "2008", the raw counters are turned into rates from
 * the difference against the previous sample kept in prevTable. Otherwise the per-second counters
 * are reported as read, and only throttle events are differenced against previousEvents. A value
 * of -1 marks a first sample or a negative timeSinceLastTest, and both stores persist across calls
 * on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Class : HvVmBusTest Description: This test will collect the following
 * metrics from the Hyper-V Virtual Machine Bus perfmon counters :
 *             1)Interrupts received
 *             2)Interrupts sent
 *             3)Throttle events
 */
public class HvVmBusTest extends HypervTestBase {
	private static final String object = "Hyper-V Virtual Machine Bus";
	private static final String[] counters = { "Interrupts Received",
			"Interrupts Sent", "Throttle Events" };
	/**
	 * Last raw 2008 samples under keys prevReceived, prevSent and prevEvents; empty until the
	 * first successful read.
	 */
	private Hashtable prevTable = new Hashtable();
	private static final String[] counters2012 = { "Interrupts Received/sec",
			"Interrupts Sent/sec", "Throttle Events" };
	/**
	 * Last throttle-event count on the non-2008 path; -1 means no earlier sample.
	 */
	public double previousEvents = -1;

	public HvVmBusTest(String[] args) {
		super(args);
		// Each line holds three values: received, sent and throttle events.
		setMeasureCount(3);
	}

	@Override
	public void computeMeasures(Hashtable dataHashtable) {
		try {

			String os = null;
			if (!this.meAgentless) {
				WindowsOsHelper windowsOsHelper = new WindowsOsHelper(
						this.reportingName, this.meAgentless);
				os = windowsOsHelper.setOs();
			} else {
				this.checkNbt();
				// Without a NetBIOS name, the cached OS entry for this reporting name is dropped
				// and the run ends.
				if (nbtName == null) {
					System.out.println("Failed to get NbtName for "
							+ this.targetHost);
					WindowsOsHelper.osNameHash.remove(this.reportingName);
					return;
				}
				WindowsOsHelper windowsOsHelper = new WindowsOsHelper(
						nbtName, this.reportingName, this.meAgentless);
				os = windowsOsHelper.setOs();
				// A missing or "unknown" OS from the helper falls back to alos.
				if (os == null || os.trim().equalsIgnoreCase("unknown")) {
					os = this.alos;
				}
			}
			if (os == null || os.trim().length() == 0) {
				return;
			}
			// Any OS string containing "2008" takes the raw-counter path; all others query
			// counters2012.
			if (os != null && os.indexOf("2008") > -1) {
				double[] counterData = null;

				counterData = this.runPerfmonCountersWithoutInstance(this.object,
						this.counters);
				if (counterData == null) {
					return;
				}
				if (counterData != null && counterData.length == 3) {
					double previousReceivedPerSec=-1;
				double previousSentPerSec=-1;
				double previousThrottleEvents=-1;
				double receiveRate =-5;
				double sendRate =-5;
				double eventsRate=-5;
				//read the previous samples
				if (prevTable != null && prevTable.size() > 0) {
					previousReceivedPerSec = (Double) prevTable.get("prevReceived");
					previousSentPerSec = (Double) prevTable.get("prevSent");
					previousThrottleEvents = (Double) prevTable.get("prevEvents");
				}
				//assign the current samples
				double currentReceivedPerSec = counterData[0];
				double currentSentPerSec = counterData[1];
				double currentThrottleEvents=counterData[2];
				//Put these samples to the prevTable
				prevTable.put("prevReceived", new Double(currentReceivedPerSec));
				prevTable.put("prevSent", new Double(currentSentPerSec));
				prevTable.put("prevEvents", new Double(currentThrottleEvents));
				
				//Computing the rates
				if (timeSinceLastTest < 0 || previousReceivedPerSec < 0) {
					receiveRate = -1;
				} else {
					// Example: previous 1000, current 1600 and timeSinceLastTest 60 give 600 / 60
					// = 10.
					receiveRate = (currentReceivedPerSec - previousReceivedPerSec)/ timeSinceLastTest;
				}
				
				if (timeSinceLastTest < 0 || previousSentPerSec < 0) {
					sendRate = -1;
				} else {
					sendRate = (currentSentPerSec - previousSentPerSec)/ timeSinceLastTest;
				}
				
				if (timeSinceLastTest < 0 || previousThrottleEvents < 0) {
					eventsRate = -1;
				} else {
					// Throttle events are a plain difference, not divided by time; for example, 7
					// after 4 gives 3.
					eventsRate = (currentThrottleEvents - previousThrottleEvents);
				}
				
				ArrayList lineList = new ArrayList();				
				lineList.add(new Double(receiveRate));
				lineList.add(new Double(sendRate));
				lineList.add(new Double(eventsRate));
				
				addNewMeasure(lineList);
			}
			}else {
				double[] counterData = null;

				counterData = this.runPerfmonCountersWithoutInstance(this.object,
						this.counters2012);
				if (counterData != null) {
					if (counterData != null && counterData.length == 3) {
						
						double eventsRate=-5;
					//assign the current samples
					double currentReceivedPerSec = counterData[0];
					double currentSentPerSec = counterData[1];
					double currentThrottleEvents=counterData[2];
				
					if (timeSinceLastTest < 0 || previousEvents < 0) {
						eventsRate = -1;
					} else {
						eventsRate = (currentThrottleEvents - previousEvents);
					}
					// Updated even when eventsRate was -1, so the next run has a baseline.
					previousEvents=currentThrottleEvents;
					ArrayList lineList = new ArrayList();				
					// Received and sent are reported as the counter returns them, without
					// differencing.
					lineList.add(new Double(currentReceivedPerSec));
					lineList.add(new Double(currentSentPerSec));
					lineList.add(new Double(eventsRate));
					
					addNewMeasure(lineList);
				}
				}
			}
		} catch (Exception e) {
			// Any exception is printed to standard output and the run ends.
			System.out
					.println("Exception occured while HvVmBusTest compute measure calling"
							+ e);
		}

	}

	/**
	 * Runs one computation with an empty data table, using the command-line args for setup.
	 */
	public static void main(String[] args) {
		HvVmBusTest testObj = new HvVmBusTest(args);
		Hashtable dataHashtable = new Hashtable();
		testObj.computeMeasures(dataHashtable);		
	}
}
