/*
 * Reports four DSL bridge service counters for each server matched by the node name and type aps,
 * as one row per server in attribute order. Any value that can't be read as a Double becomes -5.
 * When the query returns nothing usable, a single row of -5 values is added instead. main runs one
 * debug pass that prints rows without adding them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
DSL Bridge Service

Measures :
Active Connection Count : DSLServiceMetrics.activeConnectionCount
Active OLAP Connection Count :  DSLServiceMetrics.activeOLAPConnectionCount
Active Session Count :  DSLServiceMetrics.activeSessionCount
Query Count : DSLServiceMetrics.queryCount
 */

public class BobiDSLSrvcTest extends BobiBase
{
	/**
	 * Row length; it must equal the four attributes below and the dummy row built from it.
	 */
	private static final int DSL_BRIDGE_SERVICE_MEASURE_COUNT = 4;
	private static final String SERVER_TYPE = "aps";
	private final static ArrayList attrArrayList = new ArrayList();

	private final static ArrayList dummymeasureArrayList = new ArrayList();
	static
	{
		attrArrayList.add("DSLServiceMetrics.activeConnectionCount");
		attrArrayList.add("DSLServiceMetrics.activeOLAPConnectionCount");
		attrArrayList.add("DSLServiceMetrics.activeSessionCount");
		attrArrayList.add("DSLServiceMetrics.queryCount");

		// One -5 per measure, used as the whole row when the attribute query fails.
		for (int i = 0; i < DSL_BRIDGE_SERVICE_MEASURE_COUNT; i++)
		{
			dummymeasureArrayList.add(new Double(-5));
		}
	}

	public BobiDSLSrvcTest(String args[])
	{
		super(args);
		setMeasureCount(DSL_BRIDGE_SERVICE_MEASURE_COUNT);
		isDynamicInfoTest = true;
	}

	public void debugComputeMeasures(Hashtable data, boolean debug)
	{
		Hashtable dataHT;
		ArrayList tempdataArrayList = null;
		dataHT = null;

		printOut("Node name :" + nodeName);
		// For a node name of node1 this gives "Servers:name=node1*,type=aps".
		String queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
		printOut("Query Filter :" + queryFilter);
		dataHT = getAttrs(queryFilter, attrArrayList);

		// A null or empty result goes to the warning branch.
		if (dataHT != null && dataHT.size() != 0 && !dataHT.isEmpty())
		{
			Enumeration enumKey = dataHT.keys();
			String key = null;
			String dataString = null;
			Hashtable tempDataHT = null;
			double data1 = -5;

			while (enumKey.hasMoreElements())
			{
				key = (String) enumKey.nextElement();
				tempDataHT = (Hashtable) dataHT.get(key);
				tempdataArrayList = new ArrayList();
				printOut("Info :" + key);

				for (int i = 0; i < attrArrayList.size(); i++)
				{
					dataString = (String) attrArrayList.get(i);

					try
					{
						// Reads the value by casting straight to Double instead of using
						// getHashtableData. A missing key or missing server table throws
						// NullPointerException, and a value of another type throws
						// ClassCastException; both are caught and give -5.
						data1 = ((Double) tempDataHT.get(dataString)).doubleValue();
					}
					catch (Exception e)
					{
						data1 = -5;
					}
					tempdataArrayList.add(new Double(data1));
				}

				// In debug mode the row is only printed.
				if (!debug)
				{
					addNewMeasure(key, tempdataArrayList);
				}
				printOut("Info  :" + key + "  ,Measure ArrayList  :" + tempdataArrayList);
				tempdataArrayList = null;
			}
			return;
		}
		else
		{
			// Runs whether or not debug is set, and adds one keyless row of four -5 values.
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
		new BobiDSLSrvcTest(args).debugComputeMeasures(dataHashtable, true);
	}
}
