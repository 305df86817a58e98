/*
 * Turns processing-server counters for servers of type xcproc into per-second rates by comparing
 * each poll with the previous one, and reports them alongside six values read directly. The whole
 * attribute table from each successful poll is kept in prevHash and becomes the baseline for the
 * next call, so calls on one instance must come in sequence. On the first call there is no
 * baseline, so every server is reported with its three rates left at -5. On later calls, a server
 * missing from the previous poll is skipped entirely. main runs three debug passes five seconds
 * apart so that the later passes have a baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiDPSPerfTest extends BobiBase
{
	/**
	 * Nine measures per row. The attribute list also has nine entries, but the row order differs:
	 * the three rates sit in slots 0, 7 and 8.
	 */
	private static final int DASHBOARDS_PROCESSING_SERVER_PERF_MEASURE_COUNT = 9;
	private static final String SERVER_TYPE = "xcproc";
	/**
	 * Previous poll's table keyed by server. It is public and is replaced as a whole at the end of
	 * each pass that had data.
	 */
	public Hashtable prevHash = new Hashtable();
	private final static String REQUESTS_SERVED = "Number of Requests Served";
	private final static String OPEN_JOPBS = "Number of Open Jobs";
	private final static String AVG_PROCESSING_TIME = "Average Processing Time _msec_";
	private final static String MAX_PROCESSING_TIME = "Maximum Processing Time _msec_";
	private final static String MIN_PROCESSING_TIME = "Minimum Processing Time _msec_";
	private final static String QUEUED_REQUESTS = "Number of Queued Requests";
	private final static String OPEN_CONNECTIONS = "Number of Open Connections";
	private final static String REQUESTS_FAILED = "Number of Requests Failed";
	private final static String DATA_TRANSFERRED = "Data Transferred _KB_";
	private final static ArrayList attrArrayList = new ArrayList();
	private final static ArrayList dummymeasureArrayList = new ArrayList();
	static
	{
		attrArrayList.add(REQUESTS_SERVED);
		attrArrayList.add(OPEN_JOPBS);
		attrArrayList.add(AVG_PROCESSING_TIME);
		attrArrayList.add(MAX_PROCESSING_TIME);
		attrArrayList.add(MIN_PROCESSING_TIME);
		attrArrayList.add(QUEUED_REQUESTS);
		attrArrayList.add(OPEN_CONNECTIONS);
		attrArrayList.add(REQUESTS_FAILED);
		attrArrayList.add(DATA_TRANSFERRED);

		// One -5 per measure, used as the whole row when the attribute query gives nothing usable.
		for (int i = 0; i < DASHBOARDS_PROCESSING_SERVER_PERF_MEASURE_COUNT; i++)
		{
			dummymeasureArrayList.add(new Double(-5));
		}
	}

	public BobiDPSPerfTest(String args[])
	{
		super(args);
		setMeasureCount(DASHBOARDS_PROCESSING_SERVER_PERF_MEASURE_COUNT);
		isDynamicInfoTest = true;
	}

	public void debugComputeMeasures(Hashtable data, boolean debug)
	{
		Hashtable dataHT;
		ArrayList tempdataArrayList = null;
		dataHT = null;

		printOut("Node name :" + nodeName);
		// For a node name of node1 this gives "Servers:name=node1*,type=xcproc".
		String queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
		printOut("Query Filter :" + queryFilter);
		dataHT = getAttrs(queryFilter, attrArrayList);

		// A null or empty result goes to the warning branch, and prevHash is left unchanged.
		if (dataHT != null && dataHT.size() != 0 && !dataHT.isEmpty())
		{
			Enumeration enumKey = dataHT.keys();
			String key = null;
			String dataString = null;
			Hashtable tempDataHT = null;
			Hashtable prevDataHT = null;

			double currRequestServed = -5;
			double prevRequestServed = -5;
			double currRequestFailed = -5;
			double prevRequestFailed = -5;
			double currDataTransferred = -5;
			double prevDataTransferred = -5;
			double requestedServed = -5;
			double requestFailed = -5;
			double dataTransferred = -5;
			double requestedServedPerSec = -5;
			double avgProcTime = -5;
			double maxProcTime = -5;
			double minProcTime = -5;
			double queuedReqs = -5;
			double openConnection = -5;
			double openJob = -5;
			double requestFailedPerSec = -5;
			double dataTransferredKBPerSec = -5;

			while (enumKey.hasMoreElements())
			{
				tempdataArrayList = new ArrayList();
				key = (String) enumKey.nextElement();
				printOut("Info  :" + key);
				tempDataHT = (Hashtable) dataHT.get(key);

				// These six values are read fresh on every pass and need no baseline.
				openJob = getHashtableData(tempDataHT, OPEN_JOPBS);
				avgProcTime = getHashtableData(tempDataHT, AVG_PROCESSING_TIME);
				maxProcTime = getHashtableData(tempDataHT, MAX_PROCESSING_TIME);
				minProcTime = getHashtableData(tempDataHT, MIN_PROCESSING_TIME);
				queuedReqs = getHashtableData(tempDataHT, QUEUED_REQUESTS);
				openConnection = getHashtableData(tempDataHT, OPEN_CONNECTIONS);

				// With no baseline at all, as on the first call, this block is skipped and the row
				// goes out with its rates still at -5.
				if (prevHash != null && prevHash.size() > 0 && !prevHash.isEmpty())
				{
					prevDataHT = (Hashtable) prevHash.get(key);
					// Both the previous and the current sample for this key must be present and
					// non-empty before any rate is computed.
					if (prevDataHT != null && prevDataHT.size() != 0 && !prevDataHT.isEmpty() && tempDataHT != null && tempDataHT.size() != 0 && !tempDataHT.isEmpty())
					{
						if (debug)
						{
							// Forcing the interval to 1 makes each debug rate equal the raw
							// counter difference.
							timeSinceLastTest = 1;
						}

						currRequestServed = getHashtableData(tempDataHT, REQUESTS_SERVED);
						prevRequestServed = getHashtableData(prevDataHT, REQUESTS_SERVED);
						currRequestFailed = getHashtableData(tempDataHT, REQUESTS_FAILED);
						prevRequestFailed = getHashtableData(prevDataHT, REQUESTS_FAILED);
						currDataTransferred = getHashtableData(tempDataHT, DATA_TRANSFERRED);
						prevDataTransferred = getHashtableData(prevDataHT, DATA_TRANSFERRED);

						// Example: a previous value of 1200, a current value of 1500 and
						// timeSinceLastTest of 60 give 300 / 60 = 5.0. A counter that went down
						// gives a negative difference, and both the difference and the rate become
						// -5.
						requestedServed = currRequestServed - prevRequestServed;
						if (requestedServed < 0)
						{
							requestedServed = -5;
							requestedServedPerSec = -5;

						}
						else
						{

							requestedServedPerSec = requestedServed / timeSinceLastTest;
							requestedServedPerSec = roundDouble(requestedServedPerSec, 2);
						}

						// Same rule for failed requests: a negative difference becomes -5;
						// otherwise it is divided by the interval.
						requestFailed = currRequestFailed - prevRequestFailed;
						if (requestFailed < 0)
						{
							requestFailed = -5;
							requestFailedPerSec = -5;
						}
						else
						{
							requestFailedPerSec = requestFailed / timeSinceLastTest;
							requestFailedPerSec = roundDouble(requestFailedPerSec, 2);
						}

						// Same rule for data transferred, so the rate is in the attribute's KB
						// units per interval unit.
						dataTransferred = currDataTransferred - prevDataTransferred;
						if (dataTransferred < 0)
						{
							dataTransferred = -5;
							dataTransferredKBPerSec = -5;
						}
						else
						{
							dataTransferredKBPerSec = dataTransferred / timeSinceLastTest;
							dataTransferredKBPerSec = roundDouble(dataTransferredKBPerSec, 2);
						}

						// Prints when either the per-call flag or the instance debug field is set.
						if (debug || this.debug)
						{
							printOut("currRequestServed  :" + currRequestServed);
							printOut("prevRequestServed  :" + prevRequestServed);
							printOut("currRequestFailed  :" + currRequestFailed);
							printOut("prevRequestFailed  :" + prevRequestFailed);
							printOut("currDataTransferred  :" + currDataTransferred);
							printOut("prevDataTransferred :" + prevDataTransferred);
							printOut("requestedServed  :" + requestedServed);
							printOut("requestFailed :" + requestFailed);
							printOut("dataTransferred  :" + dataTransferred);
							printOut("requestServedRate :" + requestedServedPerSec);
							printOut("requestFailureRate :" + requestFailedPerSec);
							printOut("dataTransferRateKB   :" + dataTransferredKBPerSec);
						}
					}
					else
					{
						// no usable previous sample for this server: report nothing for it
						continue;
					}
				}

				// Row order must stay aligned with the measure count of nine: served rate, open
				// jobs, average, maximum and minimum time, queued requests, open connections,
				// failure rate, transfer rate.
				tempdataArrayList.add(new Double(requestedServedPerSec));
				tempdataArrayList.add(new Double(openJob));
				tempdataArrayList.add(new Double(avgProcTime));
				tempdataArrayList.add(new Double(maxProcTime));
				tempdataArrayList.add(new Double(minProcTime));
				tempdataArrayList.add(new Double(queuedReqs));
				tempdataArrayList.add(new Double(openConnection));
				tempdataArrayList.add(new Double(requestFailedPerSec));
				tempdataArrayList.add(new Double(dataTransferredKBPerSec));
				printOut("Info :" + key + "  MeasureArrayList  :" + tempdataArrayList);
				// In debug mode the row is only printed.
				if (!debug)
				{
					addNewMeasure(key, tempdataArrayList);
				}
				// Restores the -5 defaults before the next server, so no rate computed for this
				// server can be reported for another one.
				requestedServedPerSec = -5.0;
				requestedServed = -5.0;
				requestFailed = -5.0;
				dataTransferred = -5.0;
				avgProcTime = -5.0;
				maxProcTime = -5.0;
				minProcTime = -5.0;
				queuedReqs = -5.0;
				openConnection = -5.0;
				requestFailedPerSec = -5.0;
				dataTransferredKBPerSec = -5.0;

			}
			// This poll becomes the baseline for the next call; its entries are compared by the
			// same server keys.
			prevHash = dataHT;
			return;
		}
		else
		{
			// Runs whether or not debug is set, and adds one keyless dummy row.
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
		}
	}

	public void computeMeasures(Hashtable data)
	{
		debugComputeMeasures(data, false);
	}

	public static void main(String args[])
	{
		Hashtable dataHashtable = new Hashtable();
		BobiDPSPerfTest bob = new BobiDPSPerfTest(args);
		// Three passes 5000 ms apart: the first has no baseline, and the second and third compute
		// rates with the interval forced to 1.
		for (int i = 0; i < 3; i++)
		{
			bob.debugComputeMeasures(dataHashtable, true);
			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
