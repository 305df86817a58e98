/*
 * Reports event-log counts per configured filter, but does nothing on a host whose OS name
 * contains 2016 or 2019. After readLog succeeds, each filter in filtersHash is applied to the log
 * entries. The first three values of the result, or five when measureCount is 5, become that
 * filter's measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FRSEvtLogTest extends EventFilterBase {
	public FRSEvtLogTest(String[] argumentArray) {
		super(argumentArray);
		logType = "\"" + logType + "\"";
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable) {
        String osName = new WindowsOsHelper(reportingName,meAgentless).setOs();
        if (osName != null && (osName.indexOf("2016") > -1 || osName.indexOf("2019") > -1)) {
            return;
        }
		ArrayList arrayList = null;
		String filterName = null;
		arrayList = new ArrayList();
		if (!readLog()) {
			return;
		}
		Hashtable logEntries = getLogEntries();
		Enumeration enumeration = filtersHash.keys();
		while (enumeration.hasMoreElements()) {
			arrayList = new ArrayList();
			filterName = (String) enumeration.nextElement();
			Vector vector = this.filterType(logEntries, filterName);
			if (vector == null) {
				continue;
			}
			// A filter result shorter than the measure count is skipped rather than padded, so
			// that filter reports nothing this run.
			if (vector.size() < 3) {
				continue;
			}
			if (measureCount == 5 && vector.size() < 5) {
				continue;
			}
			arrayList.add((Double) vector.get(0));
			arrayList.add((Double) vector.get(1));
			arrayList.add((Double) vector.get(2));
			if (measureCount == 5) {
				arrayList.add((Double) vector.get(3));
				arrayList.add((Double) vector.get(4));
			}
			addNewMeasure(filterName, arrayList);
		}
	}
}
