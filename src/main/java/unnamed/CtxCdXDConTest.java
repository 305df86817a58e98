/*
 * Checks whether the cloud site can be reached through the local cloud connector by running a
 * PowerShell script with the customer ID, the secure client file path and, optionally, proxy
 * details. The constructor reads and normalises the test parameters once and fixes the script
 * path. computeMeasures then validates them, builds and quotes the command line, runs it, and
 * turns its output into an availability measure and a response-time measure. psQuote wraps every
 * argument passed to the script.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects the connectivity status test to check the connectivity between Citrix Cloud Site and local Citrix Cloud Connector.
 *
 */
public class CtxCdXDConTest extends GenericTest {

    /**
     * Set only when Customer_Id is present and is not the word Null or None; left empty,
     * computeMeasures refuses to run.
     */
    private String customerId = "";
    private String secureClientFilePath = "";
    /**
     * Each proxy setting keeps the literal none when its parameter is absent, and computeMeasures
     * tests for none case-insensitively.
     */
    private String proxyHost = "none";
    private String proxyPort = "none";
    private String proxyUserName = "none";
    private String proxyPassword = "none";
    private boolean isProxySsl = false;
	/**
	 * Path of the PowerShell script; computeMeasures appends the quoted arguments to it.
	 */
	private String command = "";

    public CtxCdXDConTest(String[] arg1) {
        super(arg1);
        String cid = getValueForParam("Customer_Id");
        // Null, None (any case, surrounding blanks ignored) and a missing parameter all leave
        // customerId empty. The stored value itself is not trimmed. A configured ID also switches
        // on agent discovery.
        if(cid != null && !cid.trim().equalsIgnoreCase("Null") && !cid.trim().equalsIgnoreCase("None")){
            customerId = cid;
            AgentDiscovery.isToRunDiscovery = true;
        }
        String certFilePath = getValueForParam("Secure_Client_File_Path");
        if(certFilePath != null && !certFilePath.trim().equalsIgnoreCase("Null") && !certFilePath.trim().equalsIgnoreCase("None")){
            secureClientFilePath = certFilePath;
        }
        String ph = getValueForParam("Proxy_host");
        if(ph != null){
            proxyHost = ph.trim();
        }
        String pp = getValueForParam("Proxy_port");
        if(pp != null){
            proxyPort = pp.trim();
        }
        String pu = getValueForParam("Proxy_username");
        if(pu != null){
            proxyUserName = pu.trim();
        }
        String ppass = getValueForParam("Proxy_password");
        if(ppass != null){
            proxyPassword = ppass.trim();
        }
        String ps = getValueForParam("Proxy_ssl");
        if (ps != null) {
            String sec = ps.trim();
            // Only true or yes, in any case, selects SSL; any other value turns it off, and a
            // missing parameter keeps the false default.
            if (sec.equalsIgnoreCase("true") || sec.equalsIgnoreCase("yes"))
                isProxySsl = true;
            else
                isProxySsl = false;
        }
		
		command = EgInstallInfo.getInstallDir() + "/lib/CitrixCloudConnector.ps1";
		// When signed scripts are enabled, the copy under bin/PSSignedScripts replaces the default
		// lib path.
		if(EgMainAgent.isPSSignedScriptEnabled){
			command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CitrixCloudConnector.ps1";
		}
    }


    public void computeMeasures(Hashtable mp) {
        ArrayList result = null;
        ArrayList errorLines = null;
        String errorText = "";
        // Both checks add to one message, so a single log entry reports every configuration
        // problem before the method returns without a measure.
        if (customerId.trim().length() == 0) {
            errorText = "Configure the valid Customer ID.";
        }
        // The file check runs for every path, empty or not.
        if (secureClientFilePath != null) {
            try {
                File secFile = new File(secureClientFilePath);
                if (secFile == null || !secFile.exists()) {
                    errorText += "The given secure client file is not available in this location " + secureClientFilePath + ". Please enter the valid file path.";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (errorText.length() > 0) {
            logToErrorFile("ERROR", entity, errorText);
            return;
        }
        // Arguments are positional: customer ID, secure client file, then, only with a proxy, the
        // install directory and the proxy string.
        String finalCmd = command + " " + psQuote(customerId) + " " + psQuote(secureClientFilePath);
        // Command as written to the output, with the proxy password masked
        String loggedCmd = finalCmd;
        // Only the literal none skips the proxy. Any other value, including an empty one, adds the
        // two proxy arguments.
        if (!proxyHost.equalsIgnoreCase("none")) {
            String ptype = "http";
            if (isProxySsl) ptype = "https";

            String pass = proxyPassword;
            // The password is encrypted before it is passed, unless it is the literal none.
            if (!pass.equalsIgnoreCase("none")) pass = EgCrypt.oldencrypt(pass);

            String proxyPrefix = ptype + "://" + proxyHost + ":" + proxyPort + "#" + proxyUserName + "#";
            String proxyParms = proxyPrefix + pass;
            String installDirArg = psQuote(EgInstallInfo.getInstallDir());
            finalCmd = finalCmd + " " + installDirArg + " " + psQuote(proxyParms);
            // The logged copy uses the same prefix with **** in place of the password, so only
            // finalCmd carries it.
            loggedCmd = loggedCmd + " " + installDirArg + " " + psQuote(proxyPrefix + "****");
        }
        System.out.println("[" + entity + "] finalCmd=" + loggedCmd);
        try {
            EgUtilities eu = EgUtilities.createInstance();
            // The time spent in the script call becomes the response time when the site is
            // reachable.
            long start = System.currentTimeMillis();
            ArrayList output = eu.getExecOutputLinesForPSCommand(finalCmd);
            long end = System.currentTimeMillis();
            // Element 0 holds the output lines and element 1 the error lines. Any error line ends
            // the run with no measure.
            if (output != null && output.size() > 0) {
                result = (ArrayList) output.get(0);
            }
            if (output != null && output.size() > 1) {
                errorLines = (ArrayList) output.get(1);
                if (errorLines != null && errorLines.size() > 0) {
                    String str = errorLines.toString();
                    logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Citrix Cloud Powershell SDK is installed.");
                    logToErrorFile("ERROR", entity, str);
                    return;
                }
            }
            // No output lines means no measure is reported for this run.
            if (result == null || result.size() == 0) return;

            // The -5.0 response time stays whenever no site is found.
            double availability = 0.0; // Initially consider the connectivity is down
            double responseTime = -5.0;
            int cnt = result.size();
            for (int i = 0; i < cnt; i++) {
                String res = (String) result.get(i);
                if (res == null || res.trim().length() == 0) continue;
                res = res.trim();
                // Any single line of the form Site Name=<non-empty> marks the site reachable. Site
                // Name= with nothing after it leaves availability at 0.
                if (res.startsWith("Site Name=")) {
                    int index = res.indexOf("=");
                    if (index > -1) {
                        String val = res.substring(index + 1).trim();
                        if (val.length() > 0) {
                            availability = 100.0; // In this case the connectivity is available.
                        }
                    }
                }
            }
            if (availability > 0) {
                // Example: a call taking 2350 ms reports 2.35 seconds.
                responseTime = (end - start) / 1000.0; // Converting milli secs to seconds
            }
            // Measures go in a fixed order: availability (0 or 100), then response time.
            ArrayList list = new ArrayList();
            list.add(new Double(availability));
            list.add(new Double(responseTime));
            addNewMeasure(list);
        } catch (Exception e) {
            logToErrorFile("ERROR", entity, errorText);
        }
    }

    /**
     * Wraps the value in single quotes for PowerShell and doubles each ASCII or typographic single
     * quote, since PowerShell also treats those as quote characters. For example, O'Neil becomes
     * 'O''Neil', and null becomes ''.
     */
    private static String psQuote(String value) {
        String s = value == null ? "" : value;
        return "'" + s.replaceAll("['\u2018\u2019\u201A\u201B]", "$0$0") + "'";
    }


}
