/*
 * Polls status attributes for each server whose name starts with the node name and whose type is
 * xccache, and reports one row of four measures per server: health, running state, enabled state
 * and busy threads. Servers whose health value is below 3 also get a detail string built from PID
 * and object DLL name. That string is stored in the public dcacheServerHealthStHT map under the
 * server key and stays there until freeTest replaces the map. computeMeasures runs the same path
 * as main, except that main passes debug true, so no per-server measures are added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiDCSvrStTest extends BobiBase
{
	/**
	 * Row length for every measure row; it matches the four values added per server and the dummy
	 * row built below, and is passed to setMeasureCount.
	 */
	private static final int DASHBOARDS_CACHE_SERVER_STATUS_MEASURE_COUNT = 4;
	private static final String SERVER_TYPE = "xccache";
	/**
	 * Maps a server key to a one-element list holding its detail string. Entries build up across
	 * calls because only freeTest replaces the map.
	 */
	public Hashtable dcacheServerHealthStHT = new Hashtable();
	private final static String HEALTH_STATE = "Health State";
	private final static String SERVER_RUNNING_STATE = "Server Running State";
	private final static String SERVER_ENABLED_STATE = "Server Enabled State";
	private final static String BUSY_SERVER_THREADS = "Busy Server Threads";
	private final static String PID = "PID";
	private final static String OBJECT_DLL_NAME = "Object Dll Name";
	/**
	 * Shared by all instances and empty until the first constructor fills it from EgTesterInfo. It
	 * sits between the PID and the DLL name in each detail string.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x");

	/**
	 * Six attributes are queried, but only the first four become measures; PID and object DLL name
	 * feed the detail string only.
	 */
	private final static ArrayList attrArrayList = new ArrayList();
	private final static ArrayList dummymeasureArrayList = new ArrayList();
	static
	{
		attrArrayList.add(HEALTH_STATE);
		attrArrayList.add(SERVER_RUNNING_STATE);
		attrArrayList.add(SERVER_ENABLED_STATE);
		attrArrayList.add(BUSY_SERVER_THREADS);
		attrArrayList.add(PID);
		attrArrayList.add(OBJECT_DLL_NAME);

		// One -5 per measure, used as the whole row when the attribute query gives nothing usable.
		for (int i = 0; i < DASHBOARDS_CACHE_SERVER_STATUS_MEASURE_COUNT; i++)
		{
			dummymeasureArrayList.add(new Double(-5));
		}
	}

	public BobiDCSvrStTest(String args[])
	{
		super(args);
		setMeasureCount(DASHBOARDS_CACHE_SERVER_STATUS_MEASURE_COUNT);
		isDynamicInfoTest = true;

		// The outer check skips locking once the separator is set; the inner check stops a second
		// constructor that waited on the lock from fetching it again.
		if (fieldSep.length() == 0)
		{
			synchronized (lock)
			{
				if (fieldSep.length() == 0)
				{
					EgTesterInfo dsTest = new EgTesterInfo("agent");
					fieldSep = dsTest.getDDSeparator1();
				}
			}
		}
	}

	public void debugComputeMeasures(Hashtable data, boolean debug)
	{
		Hashtable dataHT;
		dataHT = null;

		printOut("Node name :" + nodeName);
		// For a node name of node1 this gives "Servers:name=node1*,type=xccache".
		String queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
		printOut("Query Filter :" + queryFilter);
		dataHT = getAttrs(queryFilter, attrArrayList);

		// A null or empty result skips all per-server work and falls through to the warning
		// branch.
		if (dataHT != null && dataHT.size() != 0 && !dataHT.isEmpty())
		{
			Enumeration enumKey = dataHT.keys();
			String key = null;
			String dataString = null;
			Hashtable tempDataHT = null;

			double healthState = -5;
			double srvcRunningStatus = -5;
			double srvcEnabledStatus = -5;
			double busyThread = -5;
			double pid = -5;
			String dllName = null;
			String dcacheServerDetails = null;
			ArrayList tempdataArrayList = null;

			while (enumKey.hasMoreElements())
			{
				tempdataArrayList = new ArrayList();
				key = (String) enumKey.nextElement();
				printOut("Info :" + key);
				tempDataHT = (Hashtable) dataHT.get(key);

				healthState = getHashtableData(tempDataHT, HEALTH_STATE);
				// Only the running state goes through getServerRunningState before it is stored;
				// the other three values are added as read.
				srvcRunningStatus = getServerRunningState(getHashtableData(tempDataHT, SERVER_RUNNING_STATE));
				srvcEnabledStatus = getHashtableData(tempDataHT, SERVER_ENABLED_STATE);
				busyThread = getHashtableData(tempDataHT, BUSY_SERVER_THREADS);

				tempdataArrayList.add(new Double(healthState));
				tempdataArrayList.add(new Double(srvcRunningStatus));
				tempdataArrayList.add(new Double(srvcEnabledStatus));
				tempdataArrayList.add(new Double(busyThread));

				// Details are built only below health 3. A PID of 4312 gives "4312.0" plus the
				// separator plus the DLL name, because the double is concatenated as is; a
				// negative PID is shown as "-".
				if (healthState < 3)
				{

					pid = getHashtableData(tempDataHT, PID);
					dllName = getHashtableDataForDD(tempDataHT, OBJECT_DLL_NAME);
					String strDLL = "-";

					if (pid < 0)
					{
						dcacheServerDetails = new String("-" + fieldSep + dllName);
					}
					else
					{
						dcacheServerDetails = new String(pid + "" + fieldSep + dllName);
					}
				}

				// The details variable is null here unless the health branch set it on this pass,
				// because it is reset at the end of every loop.
				if (dcacheServerDetails != null && dcacheServerDetails.trim().length() > 0)
				{
					ArrayList dArrList = new ArrayList();
					dArrList.add(dcacheServerDetails);
					dcacheServerHealthStHT.put(key, dArrList);
					printOut("Info  :" + key + "  ,DD ArrayList  :" + dArrList);
				}

				// In debug mode the row is only printed, never added.
				if (!debug)
				{
					addNewMeasure(key, tempdataArrayList);
				}
				printOut("Info  :" + key + "  ,Measure ArrayList  :" + tempdataArrayList);
				// Clears the details so the next server can't inherit this server's string.
				dcacheServerDetails = null;
			}
			return;
		}
		else
		{
			// Runs whether or not debug is set, and adds one dummy row without a server key.
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
		}
	}

	public void freeTest()
	{
		// Drops every detail entry gathered so far by swapping in an empty map.
		dcacheServerHealthStHT = new Hashtable();
	}

	public void computeMeasures(Hashtable data)
	{
		debugComputeMeasures(data, false);
	}

	public static void main(String args[])
	{
		Hashtable dataHashtable = new Hashtable();
		new BobiDCSvrStTest(args).debugComputeMeasures(dataHashtable, true);
	}
}
