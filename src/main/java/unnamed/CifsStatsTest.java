/*
 * Reports the CIFS service state and six ratios built from CIFS performance counters on a server
 * reached through NaServer. The state comes from a cifs-status API call, and the ratios come from
 * the difference between this poll's counter list and the previous one held in prevlist. A poll
 * with no previous list stores a baseline and reports -5 for all seven measures. A poll that
 * returns no counters clears the baseline and reports nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaElement;
import netapp.manage.NaServer;

public class CifsStatsTest extends NAUSDBase {
	/**
	 * The order of these names fixes the positions in the diff list that computeMeasures reads.
	 */
	private static String[] counters = { "cifs_ops", "cifs_latency", "cifs_read_ops", "cifs_write_ops",
			"cifs_read_latency", "cifs_write_latency", "cifs_latency_base" };

	private static final int measureCount = 7;

	/**
	 * Once cleared, the missing-license message is not logged again.
	 */
	private boolean cifsstat = true;
	private ArrayList prevlist = new ArrayList();

	public CifsStatsTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		 isDynamicInfoTest = true; 

	}

	public void computeMeasures(Hashtable ht) {

		NaServer mainServer;
		if ((mainServer = getConnection()) == null) {
			return;
		}

		int status = getCifsStatus(mainServer);

		closeConnection(mainServer);

		ArrayList instances = (ArrayList) getPerfInstance(mainServer, counters, "cifs", null).get("cifs");

		if (prevlist == null || prevlist.size() == 0) {
			if (instances != null && instances.size() > 0) {
				prevlist = instances;

			}
			printOut("INFO", "Returning after setting prevMeasList to " + prevlist);
			defaultMeasure();
			return;
		}

		if (instances == null || instances.size() == 0) {
			prevlist = null;
			closeConnection(mainServer);

			return;
		}

		ArrayList diffList = getDiffList(instances, prevlist);

		ArrayList returnList = new ArrayList();
		// Index 7 is the time stamp that getPerfInstance adds after the seven counters.
		Double avglatency = divide(diffList.get(1), diffList.get(0));
		Double readops = divide(diffList.get(2), diffList.get(7));
		Double writeops = divide(diffList.get(3), diffList.get(0));
		Double readlatency = divide(diffList.get(4), diffList.get(2));
		Double writelatency = divide(diffList.get(5), (diffList.get(3)));
		Double ratio = divide(diffList.get(6), diffList.get(4));

		// The status comes first, followed by the six ratios, for seven values that match
		// measureCount.
		returnList.add(new Double(status));
		returnList.add(avglatency);
		returnList.add(readops);
		returnList.add(writeops);
		returnList.add(readlatency);
		returnList.add(writelatency);
		returnList.add(ratio);

		addNewMeasure(returnList);
		// The baseline advances only after a full report.
		prevlist = instances;

	}

	private int getCifsStatus(NaServer mainServer) {
		int status = -5;

		try {
			NaElement cifsstatus = new NaElement("cifs-status");
			Object outputObject = execONTAPIlog(mainServer, cifsstatus);
			NaElement res = null;

			if (outputObject instanceof Exception) {
				if (outputObject instanceof NaAPIFailedException) {
					NaAPIFailedException naee = (NaAPIFailedException) outputObject;
					// Error number 13008 is the case logged as needing a CIFS license; any other
					// API error is logged on every call.
					if (13008 == naee.getErrno()) {
						if(cifsstat == true) {
							logToErrorFile("INFO", "CifsStatsTest", "NaAPIFailedException This test cannot be monitored without Cifs license");
							cifsstat = false;
						}
					} else {
						logToErrorFile("INFO", "CifsStatsTest", "NaAPIFailedException API is not Executing" + naee.toString());
					}
				} else {
					logToErrorFile("INFO", "CifsStatsTest", "Exception" + outputObject.toString());
				}
			} else {
				res = (NaElement) outputObject;
				String statusText = res.getChildContent("status");

				// Text is mapped as starting 1, started 2, stopping 3, stopped 4; any other text,
				// error or exception leaves -5.
				if (statusText.equalsIgnoreCase("starting")) {
					status = 1;
				} else if (statusText.equalsIgnoreCase("started")) {
					status = 2;
				} else if (statusText.equalsIgnoreCase("stopping")) {
					status = 3;
				} else if (statusText.equalsIgnoreCase("stopped")) {
					status = 4;
				}
			}
		} catch (Exception e) {
			status = -5;
		}
		return status;

	}

	/**
	 * Reports -5 for every measure.
	 */
	private void defaultMeasure() {
		ArrayList returnList = new ArrayList();
		for (int i = 0; i < measureCount; i++) {
			returnList.add(new Double(-5));
		}
		addNewMeasure(returnList);
	}

	public static void main(String[] args) {
		CifsStatsTest cifs = new CifsStatsTest(args);
		// Polls every ten seconds without end, ignoring any exception.
		while (true) {
			try {
				cifs.computeMeasures(new Hashtable());
				Thread.sleep(10000);
			} catch (Exception e) {
			}
		}
	}
}
