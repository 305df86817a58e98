/*
 * Reads session and request attributes from every MBean matching the WebModule pattern and reports
 * six values per module, keyed by the module's Name attribute. Four values are sent as read.
 * Request count and processing time are sent as the change since the previous call, using the raw
 * values kept in lastMeasure. On the first run for a module, or when timeSinceLastTest is
 * negative, those two are sent as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;

/**
 * Collects session statistics of JEUS web modules.
 */
public class JEUSSessionTest extends JEUSBase {

	/**
	 * Attribute names requested from each MBean; entry 0, "Name", gives the key for both the
	 * measures and lastMeasure.
	 */
	String[] measureList = { "Name", "ActiveSessions", "PassivatedSessions", "TotalSessions", "LocalSessionCount",
			"RequestCount", "ProcessingTime", "stats" };

	/**
	 * Maps a module name to [RequestCount, ProcessingTime] from the previous call; it lives only
	 * as long as this object, so deltas work only across calls on the same instance.
	 */
	Hashtable lastMeasure = new Hashtable();

	/**
	 * Constructor
	 * 
	 * @param args
	 */
	public JEUSSessionTest(String[] args) {
		super(args);
		this.needAgentlessDD = true;
		this.isDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable ht1) {
		debugComputeMeasures(ht1, false);
	}

	public void debugComputeMeasures(Hashtable ht, boolean testing) {
		double ActiveSessions = -5;
		double PassivatedSessions = -5;
		double TotalSessions = -5;
		double LocalSessionCount = -5;
		double RequestCount = -5;
		double diffRequestCount = -5;
		double ProcessingTime = -5;
		double diffProcessingTime = -5;

		// The result is keyed by MBean name, and each value is a table of attribute name to value.
		Hashtable resultTable = getResults("JEUS:j2eeType=WebModule,*", Arrays.asList(measureList));

		printOut("[debugComputeMeasures] :ResultTable : " + resultTable);

		if ((resultTable == null) || (resultTable.isEmpty()) || (resultTable.size() <= 0)) {
			// done processing. Return.

			return;
		}

		try {
			Set<String> mBeanKeys = resultTable.keySet();
			for (String mBeanCompositName : mBeanKeys) {
				Hashtable ht1 = (Hashtable) resultTable.get(mBeanCompositName);
				if ((ht1 == null) || (ht1.isEmpty()) || (ht1.size() <= 0)) {
					// skip empty mBean composite objects
					continue;
				}
				String name = (String) ht1.get(measureList[0].toString());

				double lastRequestCount = -1;
				double lastProcessingTime = -1;
				ArrayList measurelistcompare = (ArrayList) lastMeasure.get(name);

				// Fewer than two stored values counts as no previous run, so both last values stay
				// at -1.
				if ((measurelistcompare == null) || (measurelistcompare.isEmpty()) || (measurelistcompare.size() < 2)) {

				} else {
					lastRequestCount = (Double) measurelistcompare.get(0);
					lastProcessingTime = (Double) measurelistcompare.get(1);
				}

				if (ht1.containsKey("ActiveSessions")) {
					Object valueO = ht1.get("ActiveSessions");
					if (valueO != null) {

						ActiveSessions = convertToDouble(valueO.toString());
					}
				}
				if (ht1.containsKey("PassivatedSessions")) {
					Object valueO1 = ht1.get("PassivatedSessions");
					if (valueO1 != null) {

						PassivatedSessions = convertToDouble(valueO1.toString());
					}
				}
				if (ht1.containsKey("TotalSessions")) {
					Object valueO2 = ht1.get("TotalSessions");
					if (valueO2 != null) {

						TotalSessions = convertToDouble(valueO2.toString());
					}
				}

				if (ht1.containsKey("LocalSessionCount")) {
					Object valueO3 = ht1.get("LocalSessionCount");
					if (valueO3 != null) {

						LocalSessionCount = convertToDouble(valueO3.toString());
					}
				}

				if (ht1.containsKey("RequestCount")) {
					Object valueO4 = ht1.get("RequestCount");
					if (valueO4 != null) {

						RequestCount = convertToDouble(valueO4.toString());
					}
				}

				if (ht1.containsKey("ProcessingTime")) {
					Object valueO5 = ht1.get("ProcessingTime");
					if (valueO5 != null) {

						ProcessingTime = convertToDouble(valueO5.toString());
					}
					// scale the processing time down by 1000
					if (ProcessingTime > 0) {
						// For example, 2500 becomes 2.5; zero and negative values are left
						// unchanged.
						ProcessingTime = ProcessingTime / 1000.00;
					}
				}

				if (timeSinceLastTest < 0 || lastRequestCount < 0) {
					diffRequestCount = -5;
				} else {
					// For example, a previous count of 120 and a current count of 150 send 30.
					diffRequestCount = RequestCount - lastRequestCount;
				}

				if (timeSinceLastTest < 0 || lastProcessingTime < 0) {
					diffProcessingTime = -5;
				} else {
					diffProcessingTime = ProcessingTime - lastProcessingTime;
				}

				ArrayList list = new ArrayList();

				list.add(new Double(ActiveSessions));
				list.add(new Double(PassivatedSessions));
				list.add(new Double(TotalSessions));
				list.add(new Double(LocalSessionCount));
				list.add(new Double(diffRequestCount));
				list.add(new Double(diffProcessingTime));

				printOut("[debugComputeMeasures] :Info Name : " + name + " Measure ArrayList " + list);

				if (!testing)
					addNewMeasure(name, list);

				// The raw totals, not the deltas, are kept for the next call, and they are kept
				// even when testing is true.
				ArrayList compareList = new ArrayList();

				compareList.add(new Double(RequestCount));
				compareList.add(new Double(ProcessingTime));

				lastMeasure.put(name, compareList);
			}

		} catch (Exception e) {
			logMessage = "[debugComputeMeasures] :Exception occur ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		JEUSSessionTest test = new JEUSSessionTest(args);
		// With testing set to true, values are only printed, but lastMeasure is still filled.
		test.debugComputeMeasures(new Hashtable(), true);
	}

}
