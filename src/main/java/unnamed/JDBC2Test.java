/*
 * Turns the cumulative JDBC2 counters of the target host and port into per-descriptor differences,
 * six per descriptor. computeMeasures refreshes the statistics and keeps only keys made of target
 * host, port and one dash-free descriptor. For each one, populateLastMeasures loads its previous
 * raw counters from the shared static table, six differences divided by 1000 go to addNewMeasure,
 * and saveLastMeasures writes the new raw counters back. A counter that fell since the last call
 * yields -1.0 for that slot. The instance _last fields only carry one descriptor's values between
 * load and save.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class JDBC2Test extends BaseClass4BESTests {
	/**
	 * Static, so shared by all JDBC2Test instances; values are six comma-joined numbers in the
	 * order getCon, newCon, regRes, newXaCon, xaStart, xaEnd.
	 */
	private static Hashtable lastMeasures = new Hashtable();
	// Last measures
	private double jdbc2GetCon_last = -1.0;
	// JDBC2 most recent get connection
	private double jdbc2NewCon_last = -1.0;
	// JDBC2 most recent new connection
	private double jdbc2RegRes_last = -1.0;
	// JDBC2 most recent register resource
	private double jdbc2NewXaCon_last = -1.0;
	// JDBC2 most recent new xa connection
	private double jdbc2XaStart_last = -1.0;
	// JDBC2 most recent xa start
	private double jdbc2XaEnd_last = -1.0;

	// JDBC2 most recent xa end

	public JDBC2Test(String[] args) {
		super(args);
		// Six values per descriptor, matching the six differences built below.
		setMeasureCount(6);
	}

	/**
	 * Matches the JDBC2 statistics of the target host and port and adds, per
	 * descriptor, the differences to the previously seen values.
	 */
	public void computeMeasures(Hashtable measureTable) {
		getTheMeasures();
		String hostPort = portNo;
		String targetHostPort = targetHost + "-" + hostPort;
		Vector matchedHostsV = new Vector();
		Enumeration hashtableKeys = JDBC2Statistics.keys();
		while (hashtableKeys.hasMoreElements()) {
			String keyDesc = (String) hashtableKeys.nextElement();
			// Keys must be exactly "host-port-descriptor"; a descriptor that contains "-" is ignored.
			if (!keyDesc.startsWith(targetHostPort + "-")) {
				continue;
			}
			// Example: prefix "h-80-" and key "h-80-ds1" leave descriptor "ds1"; key "h-80-ds-1"
			// is dropped by the next check.
			String descriptor = keyDesc.substring(targetHostPort.length() + 1);
			if (descriptor.length() > 0 && descriptor.indexOf('-') < 0) {
				// Prepending the descriptor means a well-formed element has seven tokens: the
				// descriptor plus six counters.
				matchedHostsV.add(descriptor + ","
						+ JDBC2Statistics.get((Object) keyDesc));
			} // end if
		} // end while
		Enumeration elementsEnum = matchedHostsV.elements();
		while (elementsEnum.hasMoreElements()) {
			ArrayList mainMeasuresAL = new ArrayList();
			String statisticsElement = (String) elementsEnum.nextElement();
			StringTokenizer statTokens = new StringTokenizer(statisticsElement,
					",");
			// Empty fields are merged away by StringTokenizer, so any blank counter lowers the
			// count and the element is skipped.
			if (statTokens.countTokens() != 7) {
				continue;
			}
			String descTokenVal = statTokens.nextToken();
			// Loads this descriptor's baseline, or -1.0 everywhere if none is stored; it must
			// precede the comparisons below.
			populateLastMeasures(targetHostPort + "-" + descTokenVal);

			double tempval = 0, jdbc2GetCon = 0, jdbc2NewCon = 0, jdbc2RegRes = 0, jdbc2NewXaCon = 0, jdbc2XaStart = 0, jdbc2XaEnd = 0;
			try {
				jdbc2GetCon = Double.parseDouble(statTokens.nextToken());
				jdbc2NewCon = Double.parseDouble(statTokens.nextToken());
				jdbc2RegRes = Double.parseDouble(statTokens.nextToken());
				jdbc2NewXaCon = Double.parseDouble(statTokens.nextToken());
				jdbc2XaStart = Double.parseDouble(statTokens.nextToken());
				jdbc2XaEnd = Double.parseDouble(statTokens.nextToken());
			} catch (NumberFormatException nfe) {
				// A non-numeric counter skips the descriptor, so no measure is added and its
				// stored baseline stays as it was.
				continue;
			}
			// Only the first baseline is checked for the "no earlier sample" marker; all six slots
			// then report -1.0.
			if (jdbc2GetCon_last == -1.0) {
				mainMeasuresAL.add(new Double(-1.0));
				mainMeasuresAL.add(new Double(-1.0));
				mainMeasuresAL.add(new Double(-1.0));
				mainMeasuresAL.add(new Double(-1.0));
				mainMeasuresAL.add(new Double(-1.0));
				mainMeasuresAL.add(new Double(-1.0));
			} else {
				// Example: xaStart last 1200, now 4200 gives (4200 - 1200) / 1000 = 3.0; each slot
				// independently reports -1.0 if its counter went down.
				mainMeasuresAL
						.add(new Double(jdbc2GetCon < jdbc2GetCon_last ? -1.0
								: (jdbc2GetCon - jdbc2GetCon_last) / 1000.0));
				mainMeasuresAL
						.add(new Double(jdbc2NewCon < jdbc2NewCon_last ? -1.0
								: (jdbc2NewCon - jdbc2NewCon_last) / 1000.0));
				mainMeasuresAL
						.add(new Double(jdbc2RegRes < jdbc2RegRes_last ? -1.0
								: (jdbc2RegRes - jdbc2RegRes_last) / 1000.0));
				mainMeasuresAL
						.add(new Double(jdbc2NewXaCon < jdbc2NewXaCon_last ? -1.0
								: (jdbc2NewXaCon - jdbc2NewXaCon_last) / 1000.0));
				mainMeasuresAL
						.add(new Double(jdbc2XaStart < jdbc2XaStart_last ? -1.0
								: (jdbc2XaStart - jdbc2XaStart_last) / 1000.0));
				mainMeasuresAL
						.add(new Double(jdbc2XaEnd < jdbc2XaEnd_last ? -1.0
								: (jdbc2XaEnd - jdbc2XaEnd_last) / 1000.0));
			} // end else

			addNewMeasure(descTokenVal, mainMeasuresAL);
			// The raw counters become the baseline written by saveLastMeasures for the next call.
			jdbc2GetCon_last = jdbc2GetCon;
			jdbc2NewCon_last = jdbc2NewCon;
			jdbc2RegRes_last = jdbc2RegRes;
			jdbc2NewXaCon_last = jdbc2NewXaCon;
			jdbc2XaStart_last = jdbc2XaStart;
			jdbc2XaEnd_last = jdbc2XaEnd;
			saveLastMeasures(targetHostPort + "-" + descTokenVal);
		} // end while elements enum
	}

	private void populateLastMeasures(String descPort) {
		// Peels one comma-separated field at a time in save order; example
		// "10.0,2.0,0.0,4.0,7.0,7.0" fills the six fields from left to right.
		if (!(lastMeasures.isEmpty()) && lastMeasures.containsKey(descPort)) {
			String lastMeasuresStr = (String) lastMeasures.get(descPort);
			int index = lastMeasuresStr.indexOf(",");
			jdbc2GetCon_last = Double.parseDouble(lastMeasuresStr.substring(0,
					index));
			lastMeasuresStr = lastMeasuresStr.substring(index + 1);
			index = lastMeasuresStr.indexOf(",");
			jdbc2NewCon_last = Double.parseDouble(lastMeasuresStr.substring(0,
					index));
			lastMeasuresStr = lastMeasuresStr.substring(index + 1);
			index = lastMeasuresStr.indexOf(",");
			jdbc2RegRes_last = Double.parseDouble(lastMeasuresStr.substring(0,
					index));
			lastMeasuresStr = lastMeasuresStr.substring(index + 1);
			index = lastMeasuresStr.indexOf(",");
			jdbc2NewXaCon_last = Double.parseDouble(lastMeasuresStr.substring(
					0, index));
			lastMeasuresStr = lastMeasuresStr.substring(index + 1);
			index = lastMeasuresStr.indexOf(",");
			jdbc2XaStart_last = Double.parseDouble(lastMeasuresStr.substring(0,
					index));
			lastMeasuresStr = lastMeasuresStr.substring(index + 1);
			jdbc2XaEnd_last = Double.parseDouble(lastMeasuresStr);
		} else {
			jdbc2GetCon_last = -1.0;
			jdbc2NewCon_last = -1.0;
			jdbc2RegRes_last = -1.0;
			jdbc2NewXaCon_last = -1.0;
			jdbc2XaStart_last = -1.0;
			jdbc2XaEnd_last = -1.0;
		}
	}

	/**
	 * Writes under the same "host-port-descriptor" key that populateLastMeasures reads, in the
	 * same field order.
	 */
	private void saveLastMeasures(String hostPort) {
		String measuresStr = jdbc2GetCon_last + "," + jdbc2NewCon_last + ","
				+ jdbc2RegRes_last + "," + jdbc2NewXaCon_last + ","
				+ jdbc2XaStart_last + "," + jdbc2XaEnd_last;
		lastMeasures.put(hostPort, measuresStr);
	}

}
