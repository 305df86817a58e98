package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HybTaskEngDBTest extends HybrisBase
{
	/**
	 * Two measures: the conditions table size and the tasks table size, in that order.
	 */
	private static final int HybTaskEngDBTest_MEASURE_COUNT = 2;

	private static final String TOPOLOGY_TYPE = "*";

	private static final ArrayList attrArrayList = new ArrayList();

	private static final ArrayList dummymeasureArrayList = new ArrayList();

	/**
	 * Assigned here and never updated or read in this class; it plays no part in the values.
	 */
	private Hashtable oldTenantList = new Hashtable();

	Double MeasurePeriodMin = null;

	static {
		//attributes used by port is static array created.
		attrArrayList.add("Value");

		//default static arraylist is created 
		for (int i = 0; i < HybTaskEngDBTest_MEASURE_COUNT; i++) {
			dummymeasureArrayList.add(new Double(-5));
		}
	}

	public HybTaskEngDBTest(final String[] args)
	{
		super(args);

		setMeasureCount(HybTaskEngDBTest_MEASURE_COUNT);//setmeasure count method is used to set the measure count based on no of measure to be retrive from topology 

		//to make 1 min as reporting min from measurement period.
		final long l = measurePeriod / (60 * 1000);
		MeasurePeriodMin = new Double(l);
	}

	/**
	 * Collects the task engine table sizes per tenant; in debug mode they are only printed, not added.
	 */
	public void debugComputeMeasures(final Hashtable tenantTable, boolean isDebug)
	{
		Hashtable hybXstreamattrs = null;
		Hashtable hybFulfillmentattrs = null;

		final String hybXstreamcacheQueryFilter = "hybris-metrics:tenant=" + TOPOLOGY_TYPE
				+ ",extension=processing,module=taskEngine,name=db.table.conditions.size";
		final String hybalmfulfillmentoutfoundItemQueryFilter = "hybris-metrics:tenant=" + TOPOLOGY_TYPE
				+ ",extension=processing,module=taskEngine,name=db.table.tasks.size";

		printOut("Query Filter :" + hybXstreamcacheQueryFilter);
		hybXstreamattrs = getAttrs(hybXstreamcacheQueryFilter, attrArrayList);
		hybFulfillmentattrs = getAttrs(hybalmfulfillmentoutfoundItemQueryFilter, attrArrayList);

		//attrs list should not be null and empty if it is we can't proceed further
		if ((hybXstreamattrs == null) || (hybXstreamattrs.size() == 0) || hybXstreamattrs.isEmpty()
				|| (hybFulfillmentattrs == null) || (hybFulfillmentattrs.size() == 0) || hybFulfillmentattrs.isEmpty()) {
			//dummy arraylist is added to be checked against real one.
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
		}
		else {
			//iterating through tenant list 
			Enumeration elements = hybXstreamattrs.keys();
			// Tenants are taken from the conditions query; a tenant missing from the tasks query
			// makes the get return null, and that measure falls back to -5.
			while (elements.hasMoreElements()) {
				final String key = (String) elements.nextElement();
				Hashtable attrTable1 = null;

				attrTable1 = (Hashtable) hybXstreamattrs.get(key);
				// A missing or non-numeric "Value" falls back to -5.
				final double dblhybXstream = measureValue(attrTable1);
				attrTable1 = (Hashtable) hybFulfillmentattrs.get(key);
				final double dblhybFulfillment = measureValue(attrTable1);

				//array list of individual tenants
				final ArrayList measureArrayList = new ArrayList();
				printOut("Info :" + key);

				measureArrayList.add(new Double(dblhybXstream));
				measureArrayList.add(new Double(dblhybFulfillment));

				//if Debugging is dry run will skip adding array list
				if (!isDebug) {
					addNewMeasure(key, measureArrayList);
				}
				printOut("Info  :" + key + "  ,Measure ArrayList  :" + measureArrayList);

			}// tenant looping

		}
	}

	@Override
	public void computeMeasures(final Hashtable tenantTable)
	{
		debugComputeMeasures(tenantTable, false);
	}

	private static double measureValue(final Hashtable attrTable)
	{
		final Object value = (attrTable == null) ? null : attrTable.get("Value");
		return (value instanceof Number) ? ((Number) value).doubleValue() : -5;
	}

	public static void main(final String[] args)
	{
		final HybTaskEngDBTest hybTaskEngDBTest = new HybTaskEngDBTest(args);
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(10);
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
			hybTaskEngDBTest.debugComputeMeasures(new Hashtable(), true);
		}
	}
}
