/*
 * Reads new log entries and, for each filter named in filtersHash, turns the values that
 * filterType returns into one measure row per filter. A row has three Doubles, or five when
 * measureCount is 5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AzrAPxyUptrEvtTest extends EventFilterBase {

	public AzrAPxyUptrEvtTest(String[] commands) {
		super(commands);

		// Wraps logType in double quotes once, at construction.
		logType = "\"" + logType + "\"";
	}

	@Override
	public void computeMeasures(Hashtable fileEntries) {
		Hashtable tmpContent = null;
		Hashtable realContent = null;
		ArrayList thisTime = new ArrayList();
		// When readLog fails, no filter is processed and no measure is added.
		if (!readLog()) {
			return;
		}
		tmpContent = getLogEntries();
                System.out.println("new contents = "+tmpContent);

		Enumeration interestFilters = this.filtersHash.keys();

		while (interestFilters.hasMoreElements()) {
			thisTime = new ArrayList();
			String sTmpFilterName = (String) interestFilters.nextElement();
			Vector desiredInformationList = filterType(tmpContent, sTmpFilterName);
			// Filters with too few values are skipped: fewer than 3, or fewer than 5 when
			// measureCount is 5.
			if ((desiredInformationList != null)
				&& (desiredInformationList.size() >= 3)
				&& ((measureCount != 5) || (desiredInformationList.size() >= 5))) {

				thisTime.add((Double) desiredInformationList.get(0));
				thisTime.add((Double) desiredInformationList.get(1));
				thisTime.add((Double) desiredInformationList.get(2));

				if (measureCount == 5) {
					thisTime.add((Double) desiredInformationList.get(3));
					thisTime.add((Double) desiredInformationList.get(4));
				}
				addNewMeasure(sTmpFilterName, thisTime);
			}
		}
	}
}
