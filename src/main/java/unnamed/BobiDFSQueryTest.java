/*
 * Polls thirteen query-statistics attributes for each server matched by the node name and type
 * aps, and reports them as one row of thirteen measures per server, in attribute order. The first
 * eight values are passed through as read. The last five are byte totals converted to megabytes,
 * with negative readings replaced by -5. When the attribute query returns nothing usable, a single
 * row of -5 values is added instead. main runs one debug pass that prints rows without adding
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiDFSQueryTest extends BobiBase
{
	private static final String RUNNING_QUERIES = "Number of Running Queries";
	private static final String QUERIES_CONSUMING_MEMORY = "Number of Queries Consuming Memory";
	private static final String QUERIES_USING_DISK = "Number of Queries Using Disk";
	private static final String QUERIES_WAITING_RESOURCE = "Number of Queries Waiting for Resources";
	private static final String FAILED_QUERIES = "Number of Failed Queries";
	private static final String QUERIES_IN_QUERY_ANALYZE_STEP = "Number of Queries in Query Analyze Step";
	private static final String QUERIES_IN_QUERY_OPTIMIZ_STEP = "Number of Queries in Query Optimization Step";
	private static final String QUERIES_IN_QUERYEC_STEP = "Number of Queries in Query Execution Step";
	private static final String BYTES_PRODUCED_BY_QUERYEC = "Total Bytes Produced by Query Execution";
	private static final String BYTES_TRANS_FROM_DATA_SOURCE = "Total Bytes Transferred from Data Sources";
	private static final double BYTES_TO_MB = 1048576.0;
	/**
	 * Its order fixes both the query and the measure order. The measure count and the dummy row
	 * length are both taken from its size, so adding an attribute grows all three together.
	 */
	private final static ArrayList attrArrayList = new ArrayList();

	private final static ArrayList dummymeasureArrayList = new ArrayList();
	static
	{
		attrArrayList.add(RUNNING_QUERIES);
		attrArrayList.add(QUERIES_CONSUMING_MEMORY);
		attrArrayList.add(QUERIES_USING_DISK);
		attrArrayList.add(QUERIES_WAITING_RESOURCE);
		attrArrayList.add(FAILED_QUERIES);
		attrArrayList.add(QUERIES_IN_QUERY_ANALYZE_STEP);
		attrArrayList.add(QUERIES_IN_QUERY_OPTIMIZ_STEP);
		attrArrayList.add(QUERIES_IN_QUERYEC_STEP);
		attrArrayList.add(BYTES_PRODUCED_BY_QUERYEC);
		attrArrayList.add(BYTES_TRANS_FROM_DATA_SOURCE);
		attrArrayList.add("Total Bytes of Memory Used by Query Execution");
		attrArrayList.add("Total Bytes of Disk Used by Query Execution");
		attrArrayList.add("Total Bytes of Memory Used by Metadata Cache");

		// Sized from the attribute list, so the dummy row always has one -5 per measure (thirteen
		// here).
		for (int i = 0; i < attrArrayList.size(); i++)
		{
			dummymeasureArrayList.add(new Double(-5));
		}
	}

	public BobiDFSQueryTest(String args[])
	{
		super(args);
		// Passes thirteen, the attribute list's size at this point, since the static block has
		// already run.
		setMeasureCount(attrArrayList.size());
		isDynamicInfoTest = true;
	}

	public void debugComputeMeasures(Hashtable data, boolean debug)
	{
		Hashtable dataHT;
		ArrayList tempdataArrayList = null;
		dataHT = null;

		printOut("Node name :" + nodeName);
		// For a node name of node1 this gives "Servers:name=node1*,type=aps".
		String queryFilter = "Servers:name=" + nodeName + "*,type=aps";
		printOut("Query Filter : " + queryFilter);
		dataHT = getAttrs(queryFilter, attrArrayList);
		printOut("DEBUG : dataHT is " + dataHT);
		// A null or empty result goes to the warning branch instead.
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
					data1 = getHashtableData(tempDataHT, (String) attrArrayList.get(i));

					// Indices 8 to 12 are the five byte totals. For example, 1572864 bytes divided
					// by 1048576 gives 1.5 before roundDouble with 2 places is applied.
					if (i > 7)
					{
						// A negative reading becomes -5 rather than a negative megabyte figure,
						// and any exception from the division or roundDouble also gives -5.
						try
						{
							if (data1 < 0)
							{
								data1 = -5;
							}
							else
							{
								data1 = data1 / BYTES_TO_MB;
								data1 = roundDouble(data1, 2);
							}
						}
						catch (Exception e)
						{
							data1 = -5;
						}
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
			// Runs whether or not debug is set; it adds one keyless row of thirteen -5 values.
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			printOut("WARNING : Attributes data hashtable value is not usable : " + dataHT);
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
		new BobiDFSQueryTest(args).debugComputeMeasures(dataHashtable, true);
	}
}
