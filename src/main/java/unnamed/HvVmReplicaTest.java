/*
 * Reports nine Hyper-V Replica VM perfmon counters per instance. Hosts whose OS name contains
 * "2008" are skipped. Two size counters are converted from bytes to MB. Three cumulative byte
 * counters (network received, network sent, resynchronized) become per-run deltas in MB, using
 * values kept in prevHash from the previous run. A first run, or a newly appearing instance,
 * reports -1 for those three deltas.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HvVmReplicaTest extends HypervTestBase {

	private static final String object = "Hyper-V Replica VM";

    /**
     * Positions 0 to 8 of this array are the column indices read from counterValues in
     * computeMeasures, and the same order is used for each measure row. Reordering it changes
     * which value lands in which measure.
     */
    private static final String[] counters = new String[] {
	    "Average Replication Latency",
	    "Average Replication Size",
	    "Compression Efficiency",
	    "Last Replication Size",
	    "Network Bytes Recv",
	    "Network Bytes Sent",
	    "Replication Count",
	    "Replication Latency",
	    "Resynchronized Bytes"
		};

    /**
     * Maps instance name to [received, sent, resynchronized] raw counter values from the last
     * successful run. It is replaced as a whole each run, so instances no longer present drop out.
     */
    private Hashtable prevHash = new Hashtable();
    /**
     * 1024*1024 = 1048576 bytes per MB.
     */
    private static final double BytesToMB = 1024*1024;

    public HvVmReplicaTest(String[] configurationParameters)
	{
		super(configurationParameters);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable appServerPropTable)
	{
		try
		{
		    String osName = null;
		    if (!meAgentless)
		                    osName = new WindowsOsHelper(reportingName, meAgentless).setOs();
		    else
		    {
		                    checkNbt();
		                    // On failure the cached OS entry for reportingName is removed from
		                    // WindowsOsHelper.osNameHash before giving up for this run.
		                    if (nbtName == null)
		                    {
		                        System.out.println("Failed to get NbtName for " + targetHost);
		                        WindowsOsHelper.osNameHash.remove(reportingName);
		                        return;
		                    }

		                    osName = new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs();
		    }

		    if (osName == null || osName.trim().length() == 0)
		    	return;

		    // not collected on Windows 2008
		    if (osName != null && osName.indexOf("2008") > -1)
		    	return;

			Hashtable metricHash = runPerfmonCountersWithInstance(object, counters);
			// The result is expected to carry "instance" (String[]) and "counterValues"
			// (double[][] with one row per instance). Fewer than two entries means nothing is
			// reported.
			if (metricHash == null || metricHash.size() < 2)
				return;

			String[] instances = (String[]) metricHash.get("instance");
			double[][] counterValues = (double[][]) metricHash.get("counterValues");

			int size = counterValues.length;
			String inst = "";

			Hashtable currHash = new Hashtable();

			for (int ii=0; ii<size; ii++)
			{
			    // A value of -1 means no previous sample. The -5 initial values below are always
			    // overwritten by one of the branches that follow.
			    double prevRecv = -1;
			    double prevSent = -1;
			    double prevResync = -1;

			    double recvVal = -5;
			    double sentVal = -5;
			    double resyncVal = -5;

				inst = instances[ii];

				double avgReplLatency = counterValues[ii][0];
				double avgReplSize = counterValues[ii][1];
				double compression = counterValues[ii][2];

				double lastReplSize = counterValues[ii][3];

				double currRecvVal = counterValues[ii][4];
				double currSentVal = counterValues[ii][5];
				double replCount = counterValues[ii][6];

				double replLatency = counterValues[ii][7];
				double currResyncVal = counterValues[ii][8];

			    // With a previous received value of 10485760 and a current value of 15728640, the
			    // received delta is 5242880 / 1048576 = 5 MB. If timeSinceLastTest is negative, or
			    // no previous value exists, -1 is reported instead.
			    if (prevHash != null && prevHash.containsKey(inst))
			    {
					ArrayList auxValues = (ArrayList) prevHash.get(inst);
					if (auxValues != null && auxValues.size() >= 3)
					{
					    prevRecv = ((Double) auxValues.get(0)).doubleValue();
					    prevSent = ((Double) auxValues.get(1)).doubleValue();
					    prevResync = ((Double) auxValues.get(2)).doubleValue();
					}
			    }

			    //system Recv
			    if (timeSinceLastTest < 0 || prevRecv < 0)
			    	recvVal = -1;
			    else
			    	recvVal = (currRecvVal - prevRecv)/BytesToMB;

			    //system Sent
			    if (timeSinceLastTest < 0 || prevSent < 0)
			    	sentVal = -1;
			    else
			    	sentVal = (currSentVal - prevSent)/BytesToMB;

			    //system Resync
			    if (timeSinceLastTest < 0 || prevResync < 0)
			    	resyncVal = -1;
			    else
			    	resyncVal = (currResyncVal - prevResync)/BytesToMB;

			    //hash to hold
			    ArrayList auxValues = new ArrayList();
				// Raw cumulative values are stored, not the deltas, so the next run can diff
				// against them.
				auxValues.add(new Double(currRecvVal));
				auxValues.add(new Double(currSentVal));
			    auxValues.add(new Double(currResyncVal));

				currHash.put(inst, auxValues);

				//convert to MB
				if (avgReplSize > 0)
					avgReplSize = avgReplSize/BytesToMB;

				// Only positive sizes are converted, so 0 or negative readings pass through
				// unchanged.
				if (lastReplSize > 0)
					lastReplSize = lastReplSize/BytesToMB;

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(avgReplLatency));
				measureList.add(new Double(avgReplSize));
				measureList.add(new Double(compression));
				measureList.add(new Double(lastReplSize));
				measureList.add(new Double(recvVal));
				measureList.add(new Double(sentVal));
				measureList.add(new Double(replCount));
				measureList.add(new Double(replLatency));
				measureList.add(new Double(resyncVal));

				addNewMeasure(inst, measureList);
			}

			// The swap happens only after every instance was processed. An exception leaves the
			// older prevHash, and the next run diffs against it.
			if (currHash != null)
			    prevHash = (Hashtable) currHash.clone();
		}
		catch(Exception e)
		{
			// The full stack trace is written to the error log. Measures already added for earlier
			// instances in this run are kept.
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, msg);
		}

	}
}
