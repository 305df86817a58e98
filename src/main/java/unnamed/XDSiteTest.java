/*
 * Reads one row of site data, probes the license server it names over TCP, and reports the results
 * as numeric measures for one instance. computeMeasures resets ddList, calls collectMetrics, and
 * reads the first row stored under reportingName plus ":Site" in outputHash. It then maps the
 * broker and service state strings to numeric codes. It also fills ddList with the component name,
 * license server name and port, which XDSiteTest_DD reads to build its detail line, so that line
 * reflects the latest computeMeasures call.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

public class XDSiteTest extends XDTestBase {
	/**
	 * Detail values for the last computed instance: component name, trimmed license server name
	 * and port string, in that order. It is emptied by freeTest and at the start of each
	 * computeMeasures call.
	 */
	public ArrayList ddList = new ArrayList();

	public XDSiteTest(String[] arguments) {
		super(arguments);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		ddList = new ArrayList();
	}

	@Override
	public void computeMeasures(Hashtable discoveredObjects) {
		ArrayList oneRow = null;
		try {
			ddList = new ArrayList();
			collectMetrics();

			if (outputHash == null || outputHash.size() == 0)
				return;
			oneRow = (ArrayList) outputHash.get(reportingName + ":" + "Site");

			// The stored value is a list of rows; only the first row is used and any further rows
			// are ignored.
			if (oneRow != null && oneRow.size() > 0)
				oneRow = (ArrayList) oneRow.get(0);

			// At least nine columns are required, since indices 0 to 8 are read below. A shorter
			// row produces no measures and leaves ddList empty.
			if (oneRow == null || oneRow.size() < 9)
				return;

			String compName = (String) oneRow.get(0);
			String licServerName = (String) oneRow.get(1);
			String licServerPort = (String) oneRow.get(2);
			String brokerServiceState = (String) oneRow.get(3);
			String serviceState1 = (String) oneRow.get(4);
			String serviceState2 = (String) oneRow.get(5);
			String serviceState3 = (String) oneRow.get(6);
			String serviceState4 = (String) oneRow.get(7);
			String serviceState5 = (String) oneRow.get(8);

			int port = getPort(licServerPort);
			// The defaults report an unreachable server: availability 0 and response time -5. An
			// empty server name keeps both.
			double licServerState = 0;
			double licServerResponseTime = -5;

			if (licServerName != null && licServerName.length() > 0) {
				licServerName = licServerName.trim();
				// The timer spans the socket connect, including name resolution. For example, t1 =
				// 5000 and t2 = 5250 give a response time of 0.25 seconds.
				long t1 = System.currentTimeMillis();
				boolean licServerStatus = getLicenseServerAvailability(licServerName,
						port);
				long t2 = System.currentTimeMillis();

				if (licServerStatus) {
					licServerState = 100;
					// The elapsed milliseconds are converted to fractional seconds.
					licServerResponseTime = (t2 - t1) / 1000.0;
				}
			}
			// -5 is the value kept for a broker state that is null or empty.
			double brokerServiceStatus = -5;
			double serviceStatus1 = -5;
			double serviceStatus2 = -5;
			double serviceStatus3 = -5;
			double serviceStatus4 = -5;
			double serviceStatus5 = -5;

			if (brokerServiceState != null && brokerServiceState.length() > 0) {
				brokerServiceState = brokerServiceState.trim();
				brokerServiceStatus = getBrokerStatus(brokerServiceState);
			}

			ddList.add(compName);
			ddList.add(licServerName);
			ddList.add(licServerPort);
			ArrayList measuresForOneInstance = new ArrayList();
			measuresForOneInstance.add(new Double(licServerState));
			measuresForOneInstance.add(new Double(licServerResponseTime));
			measuresForOneInstance.add(new Double(brokerServiceStatus));

			// The measure order is fixed: availability, response time, broker code, then the five
			// service codes only when more than three measures are configured. A null service
			// state makes equalsIgnoreCase throw. That is logged and skips addNewMeasure, though
			// ddList is already filled.
			if (measureCount > 3) {
				serviceStatus1 = getServiceStatus(serviceState1);
				serviceStatus2 = getServiceStatus(serviceState2);
				serviceStatus3 = getServiceStatus(serviceState3);
				serviceStatus4 = getServiceStatus(serviceState4);
				serviceStatus5 = getServiceStatus(serviceState5);
				measuresForOneInstance.add(new Double(serviceStatus1));
				measuresForOneInstance.add(new Double(serviceStatus2));
				measuresForOneInstance.add(new Double(serviceStatus3));
				measuresForOneInstance.add(new Double(serviceStatus4));
				measuresForOneInstance.add(new Double(serviceStatus5));
			}
			addNewMeasure(compName, measuresForOneInstance);
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);
		}// catch
	}

	/**
	 * Returns the port parsed from the string, or 27000 when it is null, empty or not a whole
	 * number, so "abc" gives 27000. The range is not checked here.
	 */
	private int getPort(String licServerPort) {
		int licServerPortInt = 27000;
		if (licServerPort != null && licServerPort.length() > 0) {
			try {
				licServerPortInt = Integer.parseInt(licServerPort);
			} catch (Exception e) {
				licServerPortInt = 27000;
			}
		}
		return licServerPortInt;
	}

	/**
	 * Reports reachability by opening a TCP connection with no explicit timeout, so an
	 * unresponsive host waits on the system's own connect timeout. Any IOException, including an
	 * unknown host, leaves the result false. The connection is closed straight after it opens.
	 */
	private boolean getLicenseServerAvailability(String licServerName, int port) {
		boolean licServerStatus = false;
		Socket socket = null;
		try {
			socket = new Socket(licServerName, port);
			if (socket != null) {
				licServerStatus = true;
				socket.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return licServerStatus;
	}

	/**
	 * Maps a broker state name, ignoring case, to a code from 1 to 13. Any name not listed falls
	 * back to 10, the same code as Unknown.
	 */
	private int getBrokerStatus(String brokerServiceState) {
		int state = 10;
		if (brokerServiceState.equalsIgnoreCase("OK")) {
			state = 1;
		} else if (brokerServiceState.equalsIgnoreCase("DBUnconfigured")) {
			state = 2;
		} else if (brokerServiceState.equalsIgnoreCase("DBRejectedConnection")) {
			state = 3;
		} else if (brokerServiceState.equalsIgnoreCase("InvalidDBConfigured")) {
			state = 4;
		} else if (brokerServiceState.equalsIgnoreCase("DBNewerVersionThanService")) {
			state = 5;
		} else if (brokerServiceState.equalsIgnoreCase("DBOlderVersionThanService")) {
			state = 6;
		} else if (brokerServiceState.equalsIgnoreCase("DBVersionChangeInProgress")) {
			state = 7;
		} else if (brokerServiceState.equalsIgnoreCase("PendingFailure")) {
			state = 8;
		} else if (brokerServiceState.equalsIgnoreCase("Failed")) {
			state = 9;
		} else if (brokerServiceState.equalsIgnoreCase("Unknown")) {
			state = 10;
		} else if (brokerServiceState.equalsIgnoreCase("DBNotFound")) {
			state = 11;
		} else if (brokerServiceState.equalsIgnoreCase("DBMissingOptionalFeature")) {
			state = 12;
		} else if (brokerServiceState.equalsIgnoreCase("DBMissingMandatoryFeature")) {
			state = 13;
		}
		return state;
	}

	/**
	 * Maps a service state name, ignoring case, to a code from 1 to 10, and anything else to -5.
	 * The numbering differs from getBrokerStatus after InvalidDBConfigured: DBNotFound is 5 here
	 * but 11 there, so codes from the two methods are not comparable.
	 */
	private int getServiceStatus(String sState) {
		int state = 10;
		if (sState.equalsIgnoreCase("OK")) {
			state = 1;
		} else if (sState.equalsIgnoreCase("DBUnconfigured")) {
			state = 2;
		} else if (sState.equalsIgnoreCase("DBRejectedConnection")) {
			state = 3;
		} else if (sState.equalsIgnoreCase("InvalidDBConfigured")) {
			state = 4;
		} else if (sState.equalsIgnoreCase("DBNotFound")) {
			state = 5;
		} else if (sState.equalsIgnoreCase("DBNewerVersionThanService")) {
			state = 6;
		} else if (sState.equalsIgnoreCase("DBOlderVersionThanService")) {
			state = 7;
		} else if (sState.equalsIgnoreCase("DBVersionChangeInProgress")) {
			state = 8;
		} else if (sState.equalsIgnoreCase("Failed")) {
			state = 9;
		} else if (sState.equalsIgnoreCase("Unknown")) {
			state = 10;
		} else {
			state = -5;
		}
		return state;
	}
}
