/*
 * Polls per-tenant flexible-query cache statistics and reports three measures per element:
 * CurrentSize, a fill percentage derived from CurrentSize and MaxSize, and MaxSize.
 * computeMeasures calls debugComputeMeasures with debug false. That method queries the attributes,
 * builds one row per element key and passes it to addNewMeasure. In debug mode it only prints the
 * rows. An empty query result reports a row of three -5 values instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HybFlexQueryTest extends HybrisBase {

	private static final int HybFlexQueryTest_MEASURE_COUNT = 3;

	private static final String TOPOLOGY_TYPE = "*";

	private static final ArrayList attrArrayList = new ArrayList();

	/**
	 * Three -5 values, one for each measure, reported when the attribute query returns null or an
	 * empty table.
	 */
	private static final ArrayList dummymeasureArrayList = new ArrayList();

	private Hashtable oldTenantList = new Hashtable();

	Double MeasurePeriodMin = null;

	// Attributes Used
	static {
		attrArrayList.add("CurrentSize");
		attrArrayList.add("CurrentSizeInPercent");
		attrArrayList.add("MaxSize");

		for (int intArrVal = 0; intArrVal < 3; intArrVal++) {
			dummymeasureArrayList.add(new Double("-5"));
		}
	}

	/**
	 * Constructor for the class
	 * 
	 * @param args
	 *            command line arguments
	 */
	public HybFlexQueryTest(String args[]) {
		super(args);
		setMeasureCount(HybFlexQueryTest_MEASURE_COUNT);

		// Integer division truncates to whole minutes, e.g. 300000 gives 5 and anything under
		// 60000 gives 0.
		long measurePeriodMillis = measurePeriod / 60000L;
		MeasurePeriodMin = new Double(measurePeriodMillis);
	}

	// A debugging version of calculate
	public void debugComputeMeasures(Hashtable methodArguments, boolean debug) {
		Hashtable attributeHashtable = null;
		String CacheRegion = "hybris:tenantscope=*,fq=Cache Flexible Query";
		this.printOut("Query Filter :" + CacheRegion);
		attributeHashtable = getAttrs(CacheRegion, this.attrArrayList);
		// Both null and empty results take this path, so the early return reports the placeholder
		// row without a per-element key.
		if (attributeHashtable == null || attributeHashtable.size() == 0
				|| (attributeHashtable.isEmpty())) {
			logToErrorFile("WARNING", this.reportingName + ":" + this.entity,
					"Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
			return;
		} else {
			for (Enumeration e = attributeHashtable.keys(); e.hasMoreElements();) {
				String ElementName = (String) e.nextElement();
				Hashtable htabAttributeValus = (Hashtable) attributeHashtable
						.get(ElementName);
				ArrayList measureArrayList = new ArrayList();
				this.printOut("Info :" + ElementName);
				for (int val = 0; val < this.attrArrayList.size(); val++) {
					String attributeName = (String) this.attrArrayList.get(val);
					double requiredAttributeValue;
					try {
						// Position 1 is computed as CurrentSize / MaxSize * 100 rather than read
						// directly, and rounded to two places; for example, 250 of 1000 gives
						// 25.0.
						if (val == 1) {
							double dblCurrentSize = getHashtableData(
									htabAttributeValus, "CurrentSize");
							double dblmaxSize = getHashtableData(
									htabAttributeValus, "MaxSize");
							requiredAttributeValue = dblCurrentSize
									/ dblmaxSize * 100;
							requiredAttributeValue = roundDouble(
									requiredAttributeValue, 2);
						} else {
							requiredAttributeValue = getHashtableData(
									htabAttributeValus, attributeName);
						}
					} catch (Exception ex) {
						// An exception while reading or computing a value stores -5.0 at that
						// position, so the row keeps three entries.
						requiredAttributeValue = -5.0;
					}
					measureArrayList.add(new Double(requiredAttributeValue));
				}

				// Debug mode skips reporting, so main can run repeated passes that only print.
				if (!debug) {
					this.addNewMeasure(ElementName, measureArrayList);
				}
				this.printOut("Info  :" + ElementName + "  ,Measure ArrayList"
						+ "  :" + measureArrayList);
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable methodArguments) {
		debugComputeMeasures(methodArguments, false);
	}

	/**
	 * Returns (new - old) / MeasurePeriodMin rounded to two places, but only when attributekey
	 * equals "Connections" ignoring case, both values are non-zero and not -5, and the period is
	 * positive. Otherwise it returns 0, the initial value of temp.
	 */
	public double getDiffList(Hashtable CurrentTenandList,
			Hashtable oldTenandList, String ElementName, String attributekey) {
		double oldValue = 0;
		double newValue = 0;
		double temp = 0;
		Hashtable currTable = (Hashtable) CurrentTenandList.get(ElementName);
		if (currTable != null && currTable.size() > 0) {
			newValue = getHashtableData(currTable, attributekey);
		}
		Hashtable oldTable = (Hashtable) oldTenandList.get(ElementName);
		if (oldTable != null && oldTable.size() > 0) {
			oldValue = getHashtableData(oldTable, attributekey);
		}
		if (newValue != -5 && oldValue != -5 && newValue != 0 && oldValue != 0
				&& attributekey.equalsIgnoreCase("Connections")
				&& MeasurePeriodMin > 0) {
			temp = newValue - oldValue;
			temp = temp / MeasurePeriodMin;
			temp = roundDouble(temp, 2);
			this.printOut("dblDiffattr" + "  :" + temp + "  ,MeasureperMin"
					+ "  :" + MeasurePeriodMin.toString());
		}
		return temp;
	}

	/**
	 * This is for debug only.
	 * 
	 * @param inArguments
	 *            arguments like hostname, port no, entity etc
	 */
	public static void main(String[] inArguments) {
		HybFlexQueryTest testclass = new HybFlexQueryTest(inArguments);

		// Runs five debug passes 10 ms apart, each printing the rows without reporting them.
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			testclass.debugComputeMeasures(new Hashtable(), true);
		}

	}

}
