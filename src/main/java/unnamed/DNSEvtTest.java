/*
 * Turns filtered event-log entries into per-filter measures: after the log is read, each
 * configured filter's entries are reduced to a vector of values, and three or five of them are
 * reported per filter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DNSEvtTest extends EventFilterBase {

	public DNSEvtTest(String[] args) {
		super(args);
		logType = "\"" + logType + "\"";
	}

	@Override
	public void computeMeasures(Hashtable oldInstances) {
		ArrayList measure = null;

		if (!readLog())
			return;
		Hashtable mainHash = getLogEntries();
		Enumeration e1 = filtersHash.keys();

		while (e1.hasMoreElements()) {
			measure = new ArrayList();
			String filterName = (String) e1.nextElement();
			Vector l = filterType(mainHash, filterName);
			
			if (l == null || l.size() < 3)
				continue;
			// In five-measure mode a filter with only three or four values is skipped rather than
			// reported partially.
			if (measureCount == 5 && l.size() < 5)
				continue;
			measure.add((Double) l.get(0));
			measure.add((Double) l.get(1));
			measure.add((Double) l.get(2));
			if (measureCount == 5) {
				measure.add((Double) l.get(3));
				measure.add((Double) l.get(4));
			}
			addNewMeasure(filterName, measure);
		}

	}
}
