package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HybQyCacheTest extends HybrisBase
{
	/**
	 * Must equal the number of attribute names below, because each tenant row gets one value per
	 * attribute and the dummy row is sized from it.
	 */
	private static final int HybQyCacheTest_MEASURE_COUNT = 9;

	private static final String TOPOLOGY_TYPE = "*";

	/**
	 * Order matters: the switch in debugComputeMeasures picks delta or raw handling by index, so
	 * indexes 3, 4, 5, 7 and 8 must stay the counter attributes.
	 */
	private static final ArrayList attrArrayList = new ArrayList();

	private static final ArrayList dummymeasureArrayList = new ArrayList();

	/**
	 * Holds the previous poll's attribute table; getDiffList reads it, so on the first poll every
	 * delta comes out 0.
	 */
	public Hashtable oldTenantList = new Hashtable();

	/**
	 * Measure period in whole minutes; stays null until the constructor sets it, and getDiffList
	 * unboxes it.
	 */
	Double MeasurePeriodMin = null;

	static {
		//attributes used by port is static array created.
		attrArrayList.add("CurrentCacheSize");
		attrArrayList.add("CacheFillRatio");
		attrArrayList.add("MaximumCacheSize");
		attrArrayList.add("FetchCount");
		attrArrayList.add("HitCount");
		attrArrayList.add("MissCount");
		attrArrayList.add("HitRatio");
		attrArrayList.add("InvalidationCount");
		attrArrayList.add("EvictionCount");

		//default static arraylist is created 
		for (int i = 0; i < HybQyCacheTest_MEASURE_COUNT; i++) {
			// -5 marks a missing value; a full row of it is reported when the query returns
			// nothing.
			dummymeasureArrayList.add(new Double(-5));
		}
	}

	public HybQyCacheTest(final String[] args)
	{
		super(args);

		setMeasureCount(HybQyCacheTest_MEASURE_COUNT);//setmeasure count method is used to set the measure count based on no of measure to be retrive from topology 

		//to make 1 min as reporting min from measurement period.
		final long l = measurePeriod / (60 * 1000);
		MeasurePeriodMin = new Double(l);
	}

	/**
	 * Collects the cache measures per tenant; in debug mode they are only printed, not added.
	 */
	public void debugComputeMeasures(final Hashtable tenantTable, boolean isDebug)
	{
		Hashtable attrs = null;

		final String queryFilter = "hybris:tenantscope=" + TOPOLOGY_TYPE + ",region=Query Region Cache";
		printOut("Query Filter :" + queryFilter);

		// The wildcard tenant scope returns one inner table per tenant, keyed by tenant name.
		attrs = getAttrs(queryFilter, attrArrayList);

		//attrs list should not be null and empty if it is we can't proceed further
		if ((attrs == null) || (attrs.size() == 0) || attrs.isEmpty()) {
			//dummy arraylist is added to be checked against real one.
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			// The dummy row is added even in debug mode, because only the per-tenant add below
			// checks isDebug.
			addNewMeasure(dummymeasureArrayList);
		}
		else {
			//iterating through tenant list 
			Enumeration elements = attrs.keys();
			while (elements.hasMoreElements()) {

				final String key = (String) elements.nextElement();
				Hashtable attrTable = (Hashtable) attrs.get(key);

				//array list of individual tenants
				final ArrayList measureArrayList = new ArrayList();
				printOut("Info :" + key);

				for (int i = 0; i < attrArrayList.size(); i++) {
					// append attribute values to measure arraylist
					final String strattr = ((String) attrArrayList.get(i));
					double dblattr = -5.0;
					try {
						// Counters grow over time, so indexes 3, 4, 5, 7 and 8 report the change
						// per minute; the rest report the value as read.
						switch (i) {
							case 3://case3 - DeltaFetch(FetchCount) Count value for current minus Count value for previous over measure period
							case 4://case4 - DeltaFetch(HitCount) Count value for current minus Count value for previous over measure period
							case 5://case5 - DeltaFetch(MissCount) Count value for current minus Count value for previous over measure period
							case 7://case7 - DeltaFetch(InvalidationCount) Count value for current minus Count value for previous over measure period
							case 8://case8 - DeltaFetch(EvictionCount) Count value for current minus Count value for previous over measure period
								dblattr = getDiffList(attrs, oldTenantList, key, strattr);
								break;
							default:
								dblattr = getHashtableData(attrTable, strattr);
								break;

						}

					}
					catch (Exception e) {
						// Any failure reading one attribute marks only that slot as -5, and the
						// other attributes are still read.
						dblattr = -5.0;
					}
					measureArrayList.add(new Double(dblattr));
				}//attrs.size StatementEnd

				//if Debugging is dry run will skip adding array list
				if (!isDebug) {
					addNewMeasure(key, measureArrayList);
				}
				printOut("Info  :" + key + "  ,Measure ArrayList  :" + measureArrayList);
			}// tenant looping
			// Saved only after a successful poll, so an empty poll keeps the older baseline for
			// the next delta.
			oldTenantList = attrs;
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
		if (currentEntityData != null && currentEntityData.size() > 0)
			dblCurrAttribute = getHashtableData(currentEntityData, attributeName);

		prevEntityData = (Hashtable) oldTopologyMap.get(tenantName);
		if (prevEntityData != null && prevEntityData.size() > 0)
			dblPrevAttribute = getHashtableData(prevEntityData, attributeName);

		// A zero or -5 on either side returns 0 instead of a delta; for example 130 now, 100
		// before, over 5 minutes gives 6.0.
		if (dblCurrAttribute != -5.0 && dblPrevAttribute != -5.0 && dblCurrAttribute != 0 && dblPrevAttribute != 0
				&& MeasurePeriodMin > 0) {
			dblDiffattr = (roundDouble((dblCurrAttribute - dblPrevAttribute) / MeasurePeriodMin, 2));
			printOut("dblDiffattr  :" + dblDiffattr + "  ,MeasureperMin  :" + MeasurePeriodMin.toString());
		}

		return dblDiffattr;
	}

	public static void main(final String[] args)
	{
		final HybQyCacheTest hybQyCacheTest = new HybQyCacheTest(args);
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(10);
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
			// A dry run that only prints; the 10 ms sleep is much shorter than a minute, so deltas
			// here mostly show 0.
			hybQyCacheTest.debugComputeMeasures(new Hashtable(), true);
		}
	}
}
