/*
 * Reports, as one row, how much five bridge counters have changed since the previous run. After
 * collectMetrics() runs, the five Double readings for reportingName are taken from bridgeHash and
 * compared with the list kept in prevValueList from the last pass. The current list then becomes
 * the baseline for the next call. Calls must therefore come in time order on the same instance,
 * and the first call only primes the baseline, reporting -1 for each counter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Metric Test class for CtxNsBridgeTest
 */
public class CtxNsBridgeTest extends CtxNsTestBase
{

	// Counter values of the previous run, used to compute the differences
	private ArrayList prevValueList = new ArrayList();

	/**
	 * Constructor
	 *
	 * @param args
	 *            arguments
	 */
	public CtxNsBridgeTest(String[] args)
	{
		super(args);
		super.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * <b>Overriden MetricTest.computeMeasures()</b>
	 * 
	 * @param schemas
	 *            a hashtable of measure descriptions
	 */
	public void computeMeasures(Hashtable schemas)
	{
		try
		{
			collectMetrics();
			// Get the required data from the bridgeHash variable
			ArrayList bridgeValues = null;
			if (bridgeHash != null && bridgeHash.containsKey(reportingName))
				bridgeValues = (ArrayList) bridgeHash.get(reportingName);

			// When there are too few readings, the baseline is cleared, so the next good reading
			// is treated as a first run rather than compared with stale values.
			if (bridgeValues == null || bridgeValues.size() < 5)
			{
				prevValueList = new ArrayList();
				return;
			}

			double vbTt0 = ((Double) bridgeValues.get(0)).doubleValue();
			double vbTd1 = ((Double) bridgeValues.get(1)).doubleValue();
			double vbTl2 = ((Double) bridgeValues.get(2)).doubleValue();
			double vbTB3 = ((Double) bridgeValues.get(3)).doubleValue();
			double vbTp4 = ((Double) bridgeValues.get(4)).doubleValue();

			// -1 marks "no baseline", which the checks below turn into a -1 difference.
			double prevVbTt0 = -1;
			double prevVbTd1 = -1;
			double prevVbTl2 = -1;
			double prevVbTB3 = -1;
			double prevVbTp4 = -1;

			// A baseline is used only when it holds exactly five values. If the stored list had
			// more, every difference on this run is -1.
			if (prevValueList != null && prevValueList.size() == 5)
			{
				prevVbTt0 = ((Double) prevValueList.get(0)).doubleValue();
				prevVbTd1 = ((Double) prevValueList.get(1)).doubleValue();
				prevVbTl2 = ((Double) prevValueList.get(2)).doubleValue();
				prevVbTB3 = ((Double) prevValueList.get(3)).doubleValue();
				prevVbTp4 = ((Double) prevValueList.get(4)).doubleValue();
			}

			double vbTtDiff = -5;
			double vbTdDiff = -5;
			double vbTlDiff = -5;
			double vbTBDiff = -5;
			double vbTpDiff = -5;

			// The first run, a negative timeSinceLastTest, or a missing current reading reports -1;
			// otherwise the result is current minus previous, for example 150 - 100 = 50.
			vbTtDiff = (timeSinceLastTest < 0 || prevVbTt0 < 0 || vbTt0 < 0) ? -1 : vbTt0 - prevVbTt0;
			vbTdDiff = (timeSinceLastTest < 0 || prevVbTd1 < 0 || vbTd1 < 0) ? -1 : vbTd1 - prevVbTd1;
			vbTlDiff = (timeSinceLastTest < 0 || prevVbTl2 < 0 || vbTl2 < 0) ? -1 : vbTl2 - prevVbTl2;
			vbTBDiff = (timeSinceLastTest < 0 || prevVbTB3 < 0 || vbTB3 < 0) ? -1 : vbTB3 - prevVbTB3;
			vbTpDiff = (timeSinceLastTest < 0 || prevVbTp4 < 0 || vbTp4 < 0) ? -1 : vbTp4 - prevVbTp4;

			// The current list object itself becomes the baseline. A drop in a counter, for
			// example 30 after 100, is reported as -70.
			prevValueList = bridgeValues;

			ArrayList dataList = new ArrayList();
			dataList.add(new Double(vbTtDiff));
			dataList.add(new Double(vbTdDiff));
			dataList.add(new Double(vbTlDiff));
			dataList.add(new Double(vbTBDiff));
			dataList.add(new Double(vbTpDiff));

			super.addNewMeasure(dataList);
		}
		catch (Exception ex)
		{
			// A failure while reading, such as a non-Double or null value, happens before this
			// point, so it leaves the baseline unchanged and adds no row.
			System.out.println("[CtxNsBridgeTest] Exception occured while calling the computeMeasures method " + ex);
			logToErrorFile("ERROR", "CtxNsBridgeTest", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
}
