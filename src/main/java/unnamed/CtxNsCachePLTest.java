package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Metric Test class for CtxNsCachePLTest
 *
 */
public class CtxNsCachePLTest extends CtxNsTestBase
{
	// Hit counts of the previous run, keyed by policy label name
	private Hashtable prevValueHash = new Hashtable();

	/**
	 * Constructor
	 *
	 * @param args
	 *            arguments
	 */
	public CtxNsCachePLTest(String[] args)
	{
		// Hit counts from the last run are kept per label in prevValueHash so the change between
		// runs can be reported.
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
	@SuppressWarnings(value = { "unchecked" })
	public void computeMeasures(Hashtable schemas)
	{
		try
		{
			collectMetrics();

			// Get the required data from the cachePolicyLabelHash variable
			Hashtable policyLabelHash = null;
			if (cachePolicyLabelHash != null && cachePolicyLabelHash.containsKey(reportingName))
				policyLabelHash = (Hashtable) cachePolicyLabelHash.get(reportingName);

			// No Cache Policy Labels for the current box: reset the previous values and return.
			if (policyLabelHash == null || policyLabelHash.size() == 0)
			{
				// Clearing the stored counts means the next run with data reports -1 and does not
				// take a difference across the gap.
				prevValueHash = new Hashtable();
				return;
			}

			// Current values, kept for the next run
			Hashtable currValue = new Hashtable();

			// From Hashtable, get the iterator of its KEYs
			Enumeration strTemp = policyLabelHash.keys();

			String policyLabelName = null;
			ArrayList policyLabelList = null;

			Long totalHitsLong = null;

			// Traverse all the Cache Policy Labels
			while (strTemp != null && strTemp.hasMoreElements())
			{

				policyLabelName = (String) strTemp.nextElement();
				policyLabelList = (ArrayList) policyLabelHash.get(policyLabelName);

				if (policyLabelList == null || policyLabelList.size() < 1)
				{
					continue;
				}
				totalHitsLong = (Long) policyLabelList.get(0);

				// A null count becomes -5, and its change is then reported as -1.
				double totalHits = totalHitsLong == null ? -5 : totalHitsLong.doubleValue();
				double prevHits = -1;
				// Get prevValueHash of the Cache Policy Label name
				if (prevValueHash != null && prevValueHash.containsKey(policyLabelName))
				{
					ArrayList tempList = (ArrayList) prevValueHash.get(policyLabelName);
					if (tempList != null && tempList.size() >= 1)
						prevHits = ((Double) tempList.get(0)).doubleValue();
				}

				double hitsDiff = -1;
				// Labels seen for the first time, a negative timeSinceLastTest, or a null count
				// report -1; otherwise current minus previous, for example 40 - 25 = 15.
				hitsDiff = (timeSinceLastTest < 0 || prevHits < 0 || totalHits < 0) ? -1 : (totalHits - prevHits);

				// Add into current backup object
				ArrayList currDataList = new ArrayList();
				currDataList.add(new Double(totalHits));
				// Only labels read in this run are stored, so a label that drops out loses its
				// baseline.
				currValue.put(policyLabelName, currDataList);

				ArrayList dataList = new ArrayList();
				dataList.add(new Double(hitsDiff));
				super.addNewMeasure(policyLabelName, dataList);
			}

			// Back up
			prevValueHash = currValue;
		}
		catch (Exception ex)
		{
			System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + ex);
			logToErrorFile("ERROR", entity, EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}

	}

}
