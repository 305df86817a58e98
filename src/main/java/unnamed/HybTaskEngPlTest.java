package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HybTaskEngPlTest extends HybrisBase
{
	/**
	 * Five slots, matching the buffer, queue, conditions, pooling time and blocked worker values
	 * that each tenant row adds.
	 */
	private static final int HybTaskEngPlTest_MEASURE_COUNT = 5;

	private static final String TOPOLOGY_TYPE = "*";

	/**
	 * "Value" gauges (buffer, queue and conditions size) are reported as they are.
	 */
	private static final ArrayList attrArrayList = new ArrayList(); //value

	/**
	 * "Count" attributes are used for pooling time, reported as a delta, and for the queue.size
	 * query, reported as it is read.
	 */
	private static final ArrayList attrArrayListNew = new ArrayList(); //count

	private static final ArrayList dummymeasureArrayList = new ArrayList();

	private Hashtable oldTenantList = new Hashtable();

	/**
	 * Holds the previous pooling time table and is the baseline that getDiffList reads;
	 * oldTenantList and oldTenantTimeList are never read back.
	 */
	private Hashtable oldTenantLockList = new Hashtable();

	private Hashtable oldTenantTimeList = new Hashtable();

	Double MeasurePeriodMin = null;

	static {
		//attributes used by port is static array created.
		attrArrayList.add("Value"); //Buffer,Queue,Conditions size
		attrArrayListNew.add("Count"); //Pooling Time,blocked workers

		//default static arraylist is created
		for (int i = 0; i < HybTaskEngPlTest_MEASURE_COUNT; i++) {
			dummymeasureArrayList.add(new Double(-5));
		}

	}

	public HybTaskEngPlTest(final String[] args)
	{
		super(args);

		setMeasureCount(HybTaskEngPlTest_MEASURE_COUNT);//setmeasure count method is used to set the measure count based on no of measure to be retrive from topology 

		//to make 1 min as reporting min from measurement period.
		final long l = measurePeriod / (60 * 1000);
		MeasurePeriodMin = new Double(l);
	}

	/**
	 * Collects the task engine pooling measures per tenant; in debug mode they are only printed, not added.
	 */
	public void debugComputeMeasures(final Hashtable tenantTable, boolean isDebug)
	{
		Hashtable hybXstreamBufferattrs = null;
		Hashtable hybxstreamQueueattrs = null;
		Hashtable hybxstreamConditionsattrs = null;
		Hashtable hybxstreamPoolingTimeattrs = null;
		Hashtable hybxstreamBlockedWorkerattrs = null;

		final String hybxstreamBufferQueryFilter = "hybris-metrics:tenant=" + TOPOLOGY_TYPE
				+ ",extension=processing,module=taskEngine,name=pooling.buffer.size";
		final String hybxstreamQueueQueryFilter = "hybris-metrics:tenant=" + TOPOLOGY_TYPE
				+ ",extension=processing,module=taskEngine,name=pooling.queue.size";
		final String hybxstremConditionsQueryFilter = "hybris-metrics:tenant=" + TOPOLOGY_TYPE
				+ ",extension=processing,module=taskEngine,name=pooling.queue.conditions.size";
		final String hybxstremPoolingTimeQueryFilter = "hybris-metrics:tenant=" + TOPOLOGY_TYPE
				+ ",extension=processing,module=taskEngine,name=pooling.time";
		final String hybxstremBlockedWorkerQueryFilter = "hybris-metrics:tenant=" + TOPOLOGY_TYPE
				+ ",extension=processing,module=taskEngine,name=queue.size";

		printOut("Query Filter :" + hybxstreamBufferQueryFilter);
		hybXstreamBufferattrs = getAttrs(hybxstreamBufferQueryFilter, attrArrayList);
		hybxstreamQueueattrs = getAttrs(hybxstreamQueueQueryFilter, attrArrayList);
		hybxstreamConditionsattrs = getAttrs(hybxstremConditionsQueryFilter, attrArrayList);
		hybxstreamPoolingTimeattrs = getAttrs(hybxstremPoolingTimeQueryFilter, attrArrayListNew);
		hybxstreamBlockedWorkerattrs = getAttrs(hybxstremBlockedWorkerQueryFilter, attrArrayListNew);
		//attrs list should not be null and empty if it is we can't proceed further
		if ((hybXstreamBufferattrs == null) || (hybXstreamBufferattrs.size() == 0) || hybXstreamBufferattrs.isEmpty()
				|| (hybxstreamQueueattrs == null) || (hybxstreamQueueattrs.size() == 0) || hybxstreamQueueattrs.isEmpty()
				|| (hybxstreamConditionsattrs == null) || (hybxstreamConditionsattrs.size() == 0) || hybxstreamConditionsattrs
				.isEmpty() || (hybxstreamPoolingTimeattrs == null) || (hybxstreamPoolingTimeattrs.size() == 0)
				|| hybxstreamPoolingTimeattrs.isEmpty() || (hybxstreamBlockedWorkerattrs == null)
				|| (hybxstreamBlockedWorkerattrs.size() == 0) || hybxstreamBlockedWorkerattrs.isEmpty()) {
			//dummy arraylist is added to be checked against real one.
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
		}
		else {
			//iterating through tenant list 
			Enumeration elements = hybXstreamBufferattrs.keys();
			while (elements.hasMoreElements()) {
				final String key = (String) elements.nextElement();
				Hashtable attrTable1 = null;

				attrTable1 = (Hashtable) hybXstreamBufferattrs.get(key);
				//array list of individual tenants
				final ArrayList measureArrayList = new ArrayList();
				printOut("Info :" + key);

				// One attribute name, so this loop runs once; attrTable1 is reassigned inside,
				// which would break a second pass.
				for (int i = 0; i < attrArrayList.size(); i++) {
					// append attribute values to measure arraylist
					final String strattr = ((String) attrArrayList.get(i));
					double dblattr = -5.0;
					double dblQueueAttr = -5.0;
					double dblConditionAttr = -5.0;
					double dblPoolingTime = -5.0;
					double dblblockedWorkeCount = -5.0;

					try {
						// The reads go in sequence inside one try; a failure stops the rest, which
						// keep -5, and only dblattr is reset.
						dblattr = getHashtableData(attrTable1, strattr);
						attrTable1 = (Hashtable) hybxstreamQueueattrs.get(key);
						dblQueueAttr = getHashtableData(attrTable1, strattr);
						attrTable1 = (Hashtable) hybxstreamConditionsattrs.get(key);
						dblConditionAttr = getHashtableData(attrTable1, strattr);
						// The previous table comes from oldTenantLockList, so saving the pooling
						// time table after the loop is what lets this delta work.
						dblPoolingTime = getDiffList(hybxstreamPoolingTimeattrs, oldTenantLockList, key, "Count");
						attrTable1 = (Hashtable) hybxstreamBlockedWorkerattrs.get(key);
						dblblockedWorkeCount = getHashtableData(attrTable1, "Count");
					}
					catch (final Exception e) {
						dblattr = -5.0;
					}
					measureArrayList.add(new Double(dblattr));
					measureArrayList.add(new Double(dblQueueAttr));
					measureArrayList.add(new Double(dblConditionAttr));
					measureArrayList.add(new Double(dblPoolingTime));
					measureArrayList.add(new Double(dblblockedWorkeCount));

				}//attrs.size StatementEnd

				//if Debugging is dry run will skip adding array list
				if (!isDebug) {
					addNewMeasure(key, measureArrayList);
				}
				printOut("Info  :" + key + "  ,Measure ArrayList  :" + measureArrayList);
			}// tenant looping
			oldTenantList = hybXstreamBufferattrs;
			// These assignments must stay matched to the getDiffList call: pooling time goes into
			// oldTenantLockList, the list that call reads.
			oldTenantLockList = hybxstreamPoolingTimeattrs;
			oldTenantTimeList = hybxstreamBlockedWorkerattrs;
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

		// An unchanged but nonzero counter gives 0.0; a zero reading on either side also gives 0,
		// so the two cases look the same.
		if (dblCurrAttribute != -5.0 && dblPrevAttribute != -5.0 && dblCurrAttribute != 0 && dblPrevAttribute != 0
				&& MeasurePeriodMin > 0) {
			dblDiffattr = (roundDouble((dblCurrAttribute - dblPrevAttribute) / MeasurePeriodMin, 2));
			printOut("dblDiffattr  :" + dblDiffattr + "  ,MeasureperMin  :" + MeasurePeriodMin.toString());
		}

		return dblDiffattr;
	}

	public static void main(final String[] args)
	{
		final HybTaskEngPlTest hybTaskEngPlTest = new HybTaskEngPlTest(args);
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(10);
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
			// A debug dry run: per-tenant rows are only printed, but a dummy row is still added
			// when a query is empty.
			hybTaskEngPlTest.debugComputeMeasures(new Hashtable(), true);
		}
	}
}
