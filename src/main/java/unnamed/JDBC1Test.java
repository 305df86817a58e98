/*
 * Turns the cumulative JDBC1 counters of the target host and port into per-descriptor differences.
 * computeMeasures refreshes the statistics, keeps entries whose key is target host, port and
 * descriptor joined by "-", and for each entry loads that descriptor's previous counters, emits
 * three scaled differences and stores the new counters as the next baseline. The static table
 * lastMeasures keeps those baselines across calls and across instances. The _last fields hold one
 * descriptor at a time, so each descriptor's work must sit between populateLastMeasures and
 * saveLastMeasures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class JDBC1Test extends BaseClass4BESTests {
	/**
	 * Static, so every JDBC1Test instance shares it; maps "host-port-descriptor" to
	 * "getCon,newCon,regRes" as written by saveLastMeasures.
	 */
	private static Hashtable lastMeasures = new Hashtable();
	// Last measures
	private double jdbc1GetCon_last = -1.0;
	// JDBC1 most recent get connection
	private double jdbc1NewCon_last = -1.0;
	// JDBC1 most recent new connection
	private double jdbc1RegRes_last = -1.0;
	// JDBC1 most recent register resource

	public JDBC1Test(String[] args) {
		super(args);
		// Three values per descriptor, matching the three entries added to mainMeasuresAL.
		setMeasureCount(3);
	}

	/**
	 * Matches the JDBC1 statistics of the target host and port and adds, per
	 * descriptor, the differences to the previously seen values.
	 */
	public void computeMeasures(Hashtable measureTable) {
		getTheMeasures();
		String hostPort = portNo;
		String targetHostPort = targetHost + "-" + hostPort;
		Vector matchedHostsV = new Vector();
		Enumeration hashtableKeys = JDBC1Statistics.keys();
		while (hashtableKeys.hasMoreElements()) {
			String keyDesc = (String) hashtableKeys.nextElement();
			// Keys must be exactly "host-port-descriptor"; a descriptor that itself
			// contains "-" is skipped.
			if (!keyDesc.startsWith(targetHostPort + "-")) {
				continue;
			}
			// Example: targetHost "h" and portNo "80" give prefix "h-80-", so key "h-80-pool"
			// yields descriptor "pool".
			String descriptor = keyDesc.substring(targetHostPort.length() + 1);
			if (descriptor.length() > 0 && descriptor.indexOf('-') < 0) {
				matchedHostsV.add(descriptor + ","
						+ JDBC1Statistics.get((Object) keyDesc));
			} // end if
		} // end while
		Enumeration elementsEnum = matchedHostsV.elements();
		while (elementsEnum.hasMoreElements()) {
			ArrayList mainMeasuresAL = new ArrayList();
			String statisticsElement = (String) elementsEnum.nextElement();

			StringTokenizer statTokens = new StringTokenizer(statisticsElement,
					",");
			// StringTokenizer drops empty fields, so an element with a blank or missing number has
			// fewer than four tokens and is skipped.
			if (statTokens.countTokens() != 4) {
				continue;
			}
			String descTokenVal = statTokens.nextToken();
			// Must run before the comparisons below; otherwise the _last fields would still hold
			// the previous descriptor's counters.
			populateLastMeasures(targetHostPort + "-" + descTokenVal);

			double tempval = 0, jdbc1GetCon = 0, jdbc1NewCon = 0, jdbc1RegRes = 0;
			try {
				jdbc1GetCon = Double.parseDouble(statTokens.nextToken());
				jdbc1NewCon = Double.parseDouble(statTokens.nextToken());
				jdbc1RegRes = Double.parseDouble(statTokens.nextToken());
			} catch (NumberFormatException nfe) {
				continue;
			}
			// Only the first field is checked: -1.0 means no stored baseline, so all three outputs
			// are -1.0 on a descriptor's first sample.
			if (jdbc1GetCon_last == -1.0) {
				mainMeasuresAL.add(new Double(-1.0));
				mainMeasuresAL.add(new Double(-1.0));
				mainMeasuresAL.add(new Double(-1.0));

			} else {
				// Example: last 5000, now 7000 gives (7000 - 5000) / 1000 = 2.0; a lower current
				// value, such as after a counter reset, gives -1.0.
				mainMeasuresAL
						.add(new Double(jdbc1GetCon < jdbc1GetCon_last ? -1.0
								: (jdbc1GetCon - jdbc1GetCon_last) / 1000.0));
				mainMeasuresAL
						.add(new Double(jdbc1NewCon < jdbc1NewCon_last ? -1.0
								: (jdbc1NewCon - jdbc1NewCon_last) / 1000.0));
				mainMeasuresAL
						.add(new Double(jdbc1RegRes < jdbc1RegRes_last ? -1.0
								: (jdbc1RegRes - jdbc1RegRes_last) / 1000.0));
			} // end else
			addNewMeasure(descTokenVal, mainMeasuresAL);
			// The raw counters, not the differences, become the baseline saved for the next call.
			jdbc1GetCon_last = jdbc1GetCon;
			jdbc1NewCon_last = jdbc1NewCon;
			jdbc1RegRes_last = jdbc1RegRes;
			saveLastMeasures(targetHostPort + "-" + descTokenVal);
		} // end while elements enum
	}

	// Methods to handle last measures
	private void populateLastMeasures(String descPort) {
		if (!(lastMeasures.isEmpty()) && lastMeasures.containsKey(descPort)) {
			String lastMeasuresStr = (String) lastMeasures.get(descPort);
			int index = lastMeasuresStr.indexOf(",");
			jdbc1GetCon_last = Double.parseDouble(lastMeasuresStr.substring(0,
					index));
			lastMeasuresStr = lastMeasuresStr.substring(index + 1);
			index = lastMeasuresStr.indexOf(",");
			jdbc1NewCon_last = Double.parseDouble(lastMeasuresStr.substring(0,
					index));
			lastMeasuresStr = lastMeasuresStr.substring(index + 1);
			jdbc1RegRes_last = Double.parseDouble(lastMeasuresStr);
		} else {
			jdbc1GetCon_last = -1.0;
			jdbc1NewCon_last = -1.0;
			jdbc1RegRes_last = -1.0;
		}
	}

	private void saveLastMeasures(String hostPort) {
		String measuresStr = jdbc1GetCon_last + "," + jdbc1NewCon_last + ","
				+ jdbc1RegRes_last;
		lastMeasures.put(hostPort, measuresStr);
	}

}
