package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test will check the connection server application is up and running fine or not. If its running fine then it will return 100 or else it
 * returns 0
 */
public class ViewSecurityConnTest extends GenericTest {

	EgUtilities egu = null;

	/**
	 * Connection Server port 4001
	 * 
	 */
	int connectivity_server_port_no = 4001;

	boolean isDebug = false; // default value is assigned to the false

	public ViewSecurityConnTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		egu = EgUtilities.createInstance();
		String port = getValueForParam("Connection_server_port");

		// verifying the Connection_server_port and if port is empty or null then it is assigned to default port number 4001.
		if (port != null && port.length() > 0 && !port.equalsIgnoreCase("none") && !port.equalsIgnoreCase("null")) {

			try {
				connectivity_server_port_no = Integer.parseInt(port.trim());
			} catch (NumberFormatException nfe) {
				String errMsg = "\"" + port + "\" is not a valid port number. So default port number is 4001." + EgInstallInfo.getStackTraceAsString(nfe);

				logToErrorFile("Error", entity, errMsg);
			}

		}

		// if debug is not none or null then it is assigned to true state.
		String debug = getValueForParam("isDebug");
		if (debug != null) {
			debug = debug.trim();
			if (debug.length() > 0 && !debug.equalsIgnoreCase("none") && !debug.equalsIgnoreCase("null")) {
				isDebug = true;
			}
		}
	}

	/**
	 * Accepts any computation parameters if any
	 */
	public void computeMeasures(Hashtable param) {

		/**
		 * responseTime contain the Connection server response time for entire execution of the test.
		 */
		double responseTime = -5d;

		/**
		 * Connection server status
		 **/
		double connectionStatus = -5d;

		Socket socket = null;

		try {

			ArrayList aList = null;

			// The signed-script path is used instead when the agent requires signed PowerShell
			// scripts.
			String ps1_script = EgInstallInfo.getInstallDir() + "/lib/ViewConnServer.ps1";

			if (EgMainAgent.isPSSignedScriptEnabled) {
				ps1_script = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ViewConnServer.ps1";
			}
			aList = egu.getExecOutputLinesForPSCommand(ps1_script);

			if (isDebug) {
				System.out.println("[" + entity + "] aList -->" + aList);
			}

			// if aList is null or size is less than 2 then return.

			if (aList == null || aList.size() < 2) {
				return;
			}

			ArrayList recordValues = null;

			recordValues = (ArrayList) aList.get(0); // For getting Connection server host names

			// if Connection server host names are not retrieved then return

			if (recordValues == null || recordValues.size() == 0) {
				return;
			}

			int length = recordValues.size();

			// Traversing the list of host names and check whether they are reachable or not.
			for (int i = 0; i < length; i++) {
				String serverName = (String) recordValues.get(i);

				if (serverName == null || serverName.length() == 0)
					continue;

				serverName = serverName.trim();
				// Reset per host so a connection from the previous host cannot count as success
				// for this one.
				socket = null;

				try {

					long startTime = System.currentTimeMillis();

					socket = new Socket(serverName, connectivity_server_port_no);

					long endTime = System.currentTimeMillis();

					// Milliseconds converted to seconds; example: 1200 ms becomes 1.2.
					responseTime = (double) (endTime - startTime) / (double) 1000;

				} catch (Exception e) {

					String errMsg = EgInstallInfo.getStackTraceAsString(e);

					logToErrorFile("Error", entity, errMsg);
				}

				// if socket is not null then Connection server is running fine.
				if (socket != null) {
					connectionStatus = 100;
					try {
						socket.close();
					} catch (Exception ce) {
					}
				} else {
					connectionStatus = 0; // Connection server is not running properly
					// Time -5 is reported whenever the connect fails, replacing any earlier host's
					// value.
					responseTime = -5d;
				}

				ArrayList measuresList = new ArrayList();
				/**
				 * Add measure to Connection server Status
				 */
				measuresList.add(new Double(connectionStatus));

				/**
				 * add measure to Response Time
				 */
				measuresList.add(new Double(responseTime));

				if (isDebug) {
					System.out.println("[" + entity + "] measureList -->" + measuresList);
				}
				addNewMeasure(measuresList);

			}

		} catch (Exception ex) {

			String errMsg = EgInstallInfo.getStackTraceAsString(ex);

			logToErrorFile("Error", entity, errMsg);
		}

	}
}
