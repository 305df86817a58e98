package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HybTaskEngExeTest extends HybrisBase
{
	private static final int HybTaskEngExeTest_MEASURE_COUNT = 3;

	private static final String TOPOLOGY_TYPE = "*";

	/**
	 * Hit counts are read as "Count" and turned into a per-minute delta.
	 */
	private static final ArrayList attrArrayList = new ArrayList(); //count

	/**
	 * Lock time and execution time are read as "Mean" and reported as they are, with no delta.
	 */
	private static final ArrayList attrArrayListNew = new ArrayList(); //mean

	private static final ArrayList dummymeasureArrayList = new ArrayList();

	private Hashtable oldTenantList = new Hashtable();

	private Hashtable oldTenantLockList = new Hashtable();

	private Hashtable oldTenantTimeList = new Hashtable();

	Double MeasurePeriodMin = null;

	static {
		//attributes used by port is static array created.
		attrArrayList.add("Count"); //Hits
		attrArrayListNew.add("Mean"); //LockTime and Execution Time

		//default static arraylist is created 
		for (int i = 0; i < HybTaskEngExeTest_MEASURE_COUNT; i++) {
			// Three slots, matching the hits, lock time and execution time values that each tenant
			// row adds.
			dummymeasureArrayList.add(new Double(-5));
		}

	}

	public HybTaskEngExeTest(final String[] args)
	{
		super(args);

		setMeasureCount(HybTaskEngExeTest_MEASURE_COUNT);//setmeasure count method is used to set the measure count based on no of measure to be retrive from topology 

		//to make 1 min as reporting min from measurement period.
		final long l = measurePeriod / (60 * 1000);
		MeasurePeriodMin = new Double(l);
	}

	/**
	 * Collects the task engine execution measures per tenant; in debug mode they are only printed, not added.
	 */
	public void debugComputeMeasures(final Hashtable tenantTable, boolean isDebug)
	{
		// Only the hits table is compared with the previous poll; the lock and time tables are
		// stored but never read back.
		Hashtable hybXstreamHitsattrs = null;
		Hashtable hybxstreamLockTimeattrs = null;
		Hashtable hybxstreamExecuteTimeattrs = null;

		final String hybxstreamHitsQueryFilter = "hybris-metrics:tenant=" + TOPOLOGY_TYPE
				+ ",extension=processing,module=taskEngine,name=execution.hits";
		final String hybxstremlockTimeQueryFilter = "hybris-metrics:tenant=" + TOPOLOGY_TYPE
				+ ",extension=processing,module=taskEngine,name=execution.lock.time";
		final String hybxstremTimeQueryFilter = "hybris-metrics:tenant=" + TOPOLOGY_TYPE
				+ ",extension=processing,module=taskEngine,name=execution.time";

		printOut("Query Filter :" + hybxstreamHitsQueryFilter);
		hybXstreamHitsattrs = getAttrs(hybxstreamHitsQueryFilter, attrArrayList);
		hybxstreamLockTimeattrs = getAttrs(hybxstremlockTimeQueryFilter, attrArrayListNew);
		hybxstreamExecuteTimeattrs = getAttrs(hybxstremTimeQueryFilter, attrArrayListNew);

		//attrs list should not be null and empty if it is we can't proceed further
		if ((hybXstreamHitsattrs == null) || (hybXstreamHitsattrs.size() == 0) || hybXstreamHitsattrs.isEmpty()
				|| (hybxstreamLockTimeattrs == null) || (hybxstreamLockTimeattrs.size() == 0) || hybxstreamLockTimeattrs.isEmpty()
				|| (hybxstreamExecuteTimeattrs == null) || (hybxstreamExecuteTimeattrs.size() == 0) || hybxstreamExecuteTimeattrs
				.isEmpty()) {
			//dummy arraylist is added to be checked against real one.
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
		}
		else {
			//iterating through tenant list 
			Enumeration elements = hybXstreamHitsattrs.keys();
			while (elements.hasMoreElements()) {
				final String key = (String) elements.nextElement();
				Hashtable attrTable1 = null;

				attrTable1 = (Hashtable) hybXstreamHitsattrs.get(key);
				//array list of individual tenants
				final ArrayList measureArrayList = new ArrayList();
				printOut("Info :" + key);

				//hitcount caluculation
				for (int i = 0; i < attrArrayList.size(); i++) {
					// append attribute values to measure arraylist
					final String strattr = ((String) attrArrayList.get(i));
					double dblattr = -5.0;
					double dbllockTimeAttr = -5.0;
					double dblexecuteTimeAttr = -5.0;

					try {
						// The three reads share one try, so a failure in a later read leaves the
						// values already read and keeps -5 in the rest; only dblattr is reset to
						// -5.
						dblattr = getDiffList(hybXstreamHitsattrs, oldTenantList, key, strattr);
						dbllockTimeAttr = getHashtableData((Hashtable) hybxstreamLockTimeattrs.get(key), "Mean");
						dblexecuteTimeAttr = getHashtableData((Hashtable) hybxstreamExecuteTimeattrs.get(key), "Mean");

					}
					catch (final Exception e) {
						dblattr = -5.0;
					}
					measureArrayList.add(new Double(dblattr));
					// A -5 sentinel still passes through round, so a failed read comes out as
					// -5.0.
					measureArrayList.add(new Double(round(dbllockTimeAttr, 2)));
					measureArrayList.add(new Double(round(dblexecuteTimeAttr, 2)));

				}//attrs.size StatementEnd

				//if Debugging is dry run will skip adding array list
				if (!isDebug) {
					addNewMeasure(key, measureArrayList);
				}
				printOut("Info  :" + key + "  ,Measure ArrayList  :" + measureArrayList);
			}// tenant looping
			// The stored hits table becomes the baseline for the next poll's delta.
			oldTenantList = hybXstreamHitsattrs;
			oldTenantLockList = hybxstreamLockTimeattrs;
			oldTenantTimeList = hybxstreamExecuteTimeattrs;
		}
	}

	@Override
	public void computeMeasures(final Hashtable tenantTable)
	{
		debugComputeMeasures(tenantTable, false);
	}

	/**
	 * Used to get the attribute difference from new topology map to old one and divided by measure period
	 * 
	 * @param topologyMap
	 *           the new designed map which will compare with old one
	 *           old Entity Data for comparison of current
	 *           Map Key in entity
	 *           attribute name from which diff need to be computed
	 *           
	 * @return double      Divide the values by measureperiod in minute .     
	 */
	public double getDiffList(final Hashtable topologyMap, final Hashtable oldTopologyMap, final String tenantName,
			final String attributeName)
	{
		double dblCurrAttribute = 0.0;
		double dblPrevAttribute = 0.0;
		double dblDiffattr = 0.0;
		Hashtable currentEntityData;
		Hashtable prevEntityData;

		// get current values
		currentEntityData = (Hashtable) topologyMap.get(tenantName);
		if (currentEntityData != null && currentEntityData.size() > 0) {
			dblCurrAttribute = getHashtableData(currentEntityData, attributeName);
		}

		prevEntityData = (Hashtable) oldTopologyMap.get(tenantName);
		if (prevEntityData != null && prevEntityData.size() > 0) {
			dblPrevAttribute = getHashtableData(prevEntityData, attributeName);
		}

		// Both readings must be nonzero and not -5; for example 400 now, 250 before, over 3
		// minutes gives 50.0.
		if (dblCurrAttribute != -5.0 && dblPrevAttribute != -5.0 && dblCurrAttribute != 0 && dblPrevAttribute != 0
				&& MeasurePeriodMin > 0) {
			dblDiffattr = (roundDouble((dblCurrAttribute - dblPrevAttribute) / MeasurePeriodMin, 2));
			printOut("dblDiffattr  :" + dblDiffattr + "  ,MeasureperMin  :" + MeasurePeriodMin.toString());
		}

		return dblDiffattr;
	}

	public static void main(final String[] args)
	{
		final HybTaskEngExeTest hybTaskEngExeTest = new HybTaskEngExeTest(args);
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(10);
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
			hybTaskEngExeTest.debugComputeMeasures(new Hashtable(), true);
		}
	}
}
