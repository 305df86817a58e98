/*
 * Checks whether each connection server reported by a PowerShell script accepts TCP connections on
 * a configurable port, and reports availability and response time per server. The constructor
 * reads the port and debug parameters. Each computeMeasures call runs the script, takes the host
 * names from the first entry of its output, and opens and closes one socket per host while timing
 * the connect. Each host produces its own row of two measures through addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

public class ViewSecConnTest extends GenericTest {

    EgUtilities egu = null;
    /**
     * Used when Connection_server_port is blank, none, null or not a number.
     */
    int connectivity_server_port_no = 4001;
    boolean isDebug = false;

    public ViewSecConnTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        egu = EgUtilities.createInstance();
        String port = getValueForParam("Connection_server_port");
        // Surrounding spaces are trimmed only before parsing; an unparsable value is logged and
        // the default stays.
        if (port != null && port.length() > 0 && !port.equalsIgnoreCase("none") && !port.equalsIgnoreCase("null")) {
            try {
                connectivity_server_port_no = Integer.parseInt(port.trim());
            } catch (NumberFormatException nfe) {
                String errMsg = "\"" + port + "\" is not a valid port number. So default port number is 4001." + EgInstallInfo.getStackTraceAsString(nfe);
                logToErrorFile("Error", entity, errMsg);
            }
        }

        String debug = getValueForParam("isDebug");
        if (debug != null) {
            debug = debug.trim();
            // Any other non-empty value, including false, turns on console tracing.
            if (debug.length() > 0 && !debug.equalsIgnoreCase("none") && !debug.equalsIgnoreCase("null")) {
                isDebug = true;
            }
        }
    }

    /**
     * Accepts any computation parameters if any
     */
    public void computeMeasures(Hashtable param) {
        double responseTime = -5d;
        double connectionStatus = -5d;
        Socket socket = null;
        try {
            ArrayList aList = null;
            String ps1_script = EgInstallInfo.getInstallDir() + "/lib/ViewConnServer.ps1";
            // The signed-script setting selects the copy under bin/PSSignedScripts instead of lib.
            if (EgMainAgent.isPSSignedScriptEnabled) {
                ps1_script = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ViewConnServer.ps1";
            }
            aList = egu.getExecOutputLinesForPSCommand(ps1_script);

            if (isDebug) {
                System.out.println("[" + entity + "] aList -->" + aList);
            }
            // At least two output entries are required even though only the first, the list of
            // host names, is read; otherwise the run reports nothing.
            if (aList == null || aList.size() < 2) {
                return;
            }

            ArrayList recordValues = null;

            recordValues = (ArrayList) aList.get(0);
            if (recordValues == null || recordValues.size() == 0) {
                return;
            }

            int length = recordValues.size();
            String serverName = null;
            for (int i = 0; i < length; i++) {
                serverName = (String) recordValues.get(i);
                if (serverName == null || serverName.length() == 0) {
                    continue;
                }
                serverName = serverName.trim();
                // Reset for each host so that a success on one host is not carried over to the
                // next.
                socket = null;

                try {
                    long startTime = System.currentTimeMillis();
                    socket = new Socket(serverName, connectivity_server_port_no);
                    long endTime = System.currentTimeMillis();
                    // Connect time in seconds; for example, 250 ms becomes 0.25.
                    responseTime = (double) (endTime - startTime) / (double) 1000;
                } catch (Exception e) {
                    String errMsg = EgInstallInfo.getStackTraceAsString(e);
                    logToErrorFile("Error", entity, errMsg);
                }

                if (socket != null) {
                    connectionStatus = 100;
                    try {
                        socket.close();
                    } catch (Exception e) {
                        String errMsg = EgInstallInfo.getStackTraceAsString(e);
                        logToErrorFile("Error", entity, errMsg);
                    }
                } else {
                    // A failed connect reports status 0 and the -5 response-time sentinel.
                    connectionStatus = 0;
                    responseTime = -5d;
                }

                ArrayList measuresList = new ArrayList();
                measuresList.add(new Double(connectionStatus));
                measuresList.add(new Double(responseTime));
                if (isDebug) {
                    System.out.println("[" + entity + "] measureList -->" + measuresList);
                }
                // Called inside the loop, so three hosts give three rows in one run.
                addNewMeasure(measuresList);
            }
        } catch (Exception ex) {
            String errMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error", entity, errMsg);
        }
    }
}
