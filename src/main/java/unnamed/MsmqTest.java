/*
 * Reads eleven service-wide message-queuing counters, locally or remotely by NetBIOS name in
 * perfmon mode, and reports one list of measures per run. computeMeasures clamps each sample
 * through checkValue. It derives a rate and two deltas from values kept between runs in
 * lastMessagesCount, prevMsmqInMessages and prevMsmqOutMessages. stopTest frees the shared util
 * and resets the in/out baselines to -5, so the next run's deltas report -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

class MsmqTest extends GenericTest {
	public static String obj = "MSMQ Service";
	public static String[] counters = { "Incoming Messages/sec",
			"Outgoing Messages/sec", "Sessions", "Total Messages in all queues",
			"IP Sessions", "Incoming Multicast Sessions",
			"MSMQ Incoming Messages", "MSMQ Outgoing Messages",
			"Outgoing HTTP Sessions", "Outgoing Multicast Sessions",
			"Total bytes in all queues" };


	/**
	 * -1 means no usable previous total, so no rate is computed.
	 */
	private double lastMessagesCount = -1;

	private double prevMsmqInMessages = -5;
	private double prevMsmqOutMessages = -5;

	private EgJNIUtil util = null;

	public MsmqTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht) {
		double[] samples = null;
		
		if (!meAgentless) {
			if (util == null) {
				util = new EgJNIUtil();
			}
			samples = util.getCounterValue(obj, counters);
		}
		else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			 if (util == null) {
			     EgJNIUtil.isHostAvailable(nbtName);
			     util = new EgJNIUtil();
			 }
			samples = util.getCounterValue(obj, counters, nbtName, "perfmon");
		}
		
		//make sure the values returned are valid
		if (samples == null || samples.length < counters.length) {
			lastMessagesCount = -1;
			stopTest();
			return;
		}		
		ArrayList v = new ArrayList();
		
		for (int i = 0; i < samples.length; i++) {
			samples[i] = checkValue(samples[i]);
		}
		
		v.add(new Double(samples[ 0]));
		v.add(new Double(samples[ 1]));
		v.add(new Double(samples[ 2]));
		// total incoming and outgoing messages is always reported as 0
		v.add(new Double(0));
		v.add(new Double(samples[ 3]));
		// The rate is the change in total queued messages over the interval; for example, 500 now,
		// 200 before and 60 elapsed gives 300 / 60 = 5.0. A drop in the count is reported as 0.
		double messagesPerSec = -1;
		if (samples[ 3] >= 0 && timeSinceLastTest > 0
				&& lastMessagesCount >= 0) {
			messagesPerSec = (samples[ 3] - lastMessagesCount) / timeSinceLastTest;
		}

		if (messagesPerSec < 0) {
			messagesPerSec = 0;
		}

		// A clamped -5 sample clears the baseline, so the next run cannot compute a rate from it.
		if (samples[ 3] >= 0) {
			lastMessagesCount = samples[ 3];
		}
		else {
			lastMessagesCount = -1;
		}
		v.add(new Double(messagesPerSec));
		
		// The extended values are added only when measureCount exceeds 6. Their baselines also
		// move only inside this block.
		if(measureCount>6)
		{
			v.add(new Double(samples[4]));
			v.add(new Double(samples[5]));
			// MSMQ incoming messages since the last run
			double delta = -5.0;
			// This is a raw count difference, not divided by time; for example, 130 now and 100
			// before gives 30. On the first run, or after stopTest, the baseline is -5 and the
			// delta stays -5.
			if (!(prevMsmqInMessages < 0)&& !(timeSinceLastTest < 0)) {
				delta = samples[6] - prevMsmqInMessages;
			}  
			
			v.add(new Double(delta));
			// MSMQ outgoing messages since the last run
			double delta1 = -5.0;
			if (!(prevMsmqOutMessages < 0)&& !(timeSinceLastTest < 0)) {
				delta1 = samples[7] - prevMsmqOutMessages;
			}  
			
			v.add(new Double(delta1));
			v.add(new Double(samples[8]));
			v.add(new Double(samples[9]));
			// total bytes in all queues, in KB
			double samples10 = samples[10];
			// Positive byte totals are reported in KB; for example, 4096 becomes 4.0.
			if(samples10 > 0)
					v.add(new Double(samples10/1024));
			else
				v.add(new Double(samples10));
			
			
			prevMsmqInMessages = samples[6];
			prevMsmqOutMessages = samples[7];
			
			
		}
		addNewMeasure(v);
	}

	private double checkValue(double val) {
		// Negative values and values above 999999999999999 become -5.
		val = (val < 0 || val > 999999999999999d) ? -5 : val;
		return val;
		
	}

	public void stopTest() {
		if (util != null) {
			util.stop();
		}
		util = null;
		prevMsmqInMessages = -5;
		prevMsmqOutMessages = -5;
	}


}
