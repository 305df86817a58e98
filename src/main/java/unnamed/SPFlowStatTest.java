/*
 * Reads five counters for each instance of a flow-statistics performance object through the native
 * counter helper. For each instance it reports the current queue and thread readings, plus the
 * change since the previous call for three cumulative counters. Each computeMeasures call
 * discovers instances, fetches a value matrix and builds a name-to-values table. That table is
 * kept in prevTableHash so the next call can subtract from it. stopTest releases the helper, and a
 * later call creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SPFlowStatTest extends GenericTest
{	
	private static String object = "Search Flow Statistics";
	/**
	 * Order is significant: computeMeasures reads each instance's values by position, so index 0
	 * is the inbound total and indexes 3 and 4 are the two queue times.
	 */
	private static final String[] counters = {
			"# Inbounded Items Total",
			"# Items Queued For Processing",
			"# Threads Active",
			"Input Queue Empty Time",
			"Input Queue Full Time"
			};
	private EgJNIUtil egPerfUtil = null;
	private boolean firstTime;
	/**
	 * Maps each instance name to the list of five values captured on the previous call; it is
	 * replaced as a whole after each reporting pass.
	 */
	private Hashtable prevTableHash;

	public SPFlowStatTest(String[] inputs)
	{
		super(inputs);
		this.firstTime = true;
		this.prevTableHash = new Hashtable();
		setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
	}

	/**
	 * In agentless mode nothing is collected, so the tables stay null and the branch below stops
	 * the test.
	 */
	public void computeMeasures(Hashtable collectedMeasures)
	{
		try
		{
			String[] object_instances = null;		

			double[][] counterValues = null;
			if(!this.meAgentless) {
				object_instances = EgJNIUtil.discoverInstances(object);
				if (object_instances == null) { 
					return;
				}
				// The helper is created on first use and reused until stopTest clears it.
				if (this.egPerfUtil == null) this.egPerfUtil = new EgJNIUtil();
				if (object_instances != null)
					counterValues = this.egPerfUtil.getCounterValue(object, object_instances, counters);
			}
			
			ArrayList failure = new ArrayList();

			Hashtable currentTableHash = new Hashtable();
			if ((object_instances != null) && (counterValues != null))
			{
				for (int i = 0; i < object_instances.length; i++)
				{
					int nCounters = counterValues[i].length;
					ArrayList counterVals = new ArrayList();

					for (int j = 0; j < nCounters; j++) {
						counterVals.add(new Double(counterValues[i][j]));
					}
					currentTableHash.put(object_instances[i], counterVals);
				}
			}
			else {
				stopTest();				
				for (int i = 0; i < counters.length; i++) {
					failure.add(new Double(-5.0));
				}
			}
			// the first run only records values to compute deltas against later
			if (this.firstTime)
			{
				this.prevTableHash = currentTableHash;
				this.firstTime = false;
				return;
			}
			Enumeration e = currentTableHash.keys();
			while (e.hasMoreElements())
			{
				String name = (String)e.nextElement();
				if ((name == null) || (name.length() == 0)) {
					continue;
				}
				name = name.trim();
				// Every field starts at -5 and keeps that value when the instance's value list is
				// missing or does not have exactly five entries.
				double inbound = -5.0D;
				double prevInbound = -5.0D;
				double inboundPerSec = -5.0D;
				double qNow = -5.0D;
				double threadsNow = -5.0D;
				double idleTime = -5.0D;
				double prevIdleTime = -5.0D;
				double idlePct = -5.0D;
				double fullTime = -5.0D;
				double prevFullTime = -5.0D;
				double fullPct = -5.0D;
				ArrayList currentCounters = (ArrayList)currentTableHash.get(name);
				if ((currentCounters != null) && (currentCounters.size() == 5))
				{
					inbound = ((Double)currentCounters.get(0)).doubleValue();

					qNow = ((Double)currentCounters.get(1)).doubleValue();

					threadsNow = ((Double)currentCounters.get(2)).doubleValue();

					idleTime = ((Double)currentCounters.get(3)).doubleValue();

					fullTime = ((Double)currentCounters.get(4)).doubleValue();
				}

				ArrayList prevCounters = null;
				// An instance absent from the previous table leaves its previous values at -5, so
				// its three differences stay -5 until the next call.
				if ((this.prevTableHash != null) && (this.prevTableHash.containsKey(name)))
				{
					prevCounters = (ArrayList)this.prevTableHash.get(name);
					if ((prevCounters != null) && (prevCounters.size() == 5))
					{
						prevInbound = ((Double)prevCounters.get(0)).doubleValue();

						prevIdleTime = ((Double)prevCounters.get(3)).doubleValue();

						prevFullTime = ((Double)prevCounters.get(4)).doubleValue();
					}

				}

				// A difference is taken only when both readings are non-negative; for example,
				// 1200 now and 1150 before give 50. This is the raw change between calls, not
				// divided by elapsed time, and it is negative if the counter fell.
				if ((prevInbound >= 0.0D) && (inbound >= 0.0D)) {
					inboundPerSec = inbound - prevInbound;
				}

				if ((prevIdleTime >= 0.0D) && (idleTime >= 0.0D)) {
					idlePct = idleTime - prevIdleTime;
				}

				if ((prevFullTime >= 0.0D) && (fullTime >= 0.0D)) {
					fullPct = fullTime - prevFullTime;
				}
				// Output order is: inbound change, queued items, active threads, change in empty
				// time, change in full time.
				ArrayList data = new ArrayList();
				data.add(new Double(inboundPerSec));
				data.add(new Double(qNow));
				data.add(new Double(threadsNow));
				data.add(new Double(idlePct));
				data.add(new Double(fullPct));
				addNewMeasure(name, data);
			}
			// Instances seen in this call become the baseline; any that vanished are dropped from
			// it.
			this.prevTableHash = currentTableHash;
			Hashtable cumulativeTableHash = new Hashtable();
		}
		catch (Exception ex)
		{
			System.out.println("Exception occured while SPFlowStatTest compute measures calling: " + ex);
			ex.printStackTrace();
		}
	}

	public void stopTest()
	{
    if (this.egPerfUtil != null)
      this.egPerfUtil.stop();
    this.egPerfUtil = null;
  }
}
