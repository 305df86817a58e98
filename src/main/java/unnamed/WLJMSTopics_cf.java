/*
 * Collects configuration values for WebLogic JMS topics from the admin server and reports 17
 * values per key. The constructor reads every parameter once, falling back to the target host and
 * port when no admin host or port is given. computeMeasures picks jar or JSP mode, the protocol
 * and the URL, then calls returnValues. returnValues returns lines from
 * WLCommandExecute.executeProgramWL or from HitJSP_cf. The lines are grouped: "[eG_Info]" sets the
 * current key, each "[eG_Measure]" adds a value, and every seventeenth value flushes the list to
 * addNewMeasure. A null result or any exception sets configError.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Test to collect JMS Topic metrics from Weblogic 
 **/
public class WLJMSTopics_cf extends GenericTest {

    /**
     * The JSP is told which operation to run through the method query parameter, here
     * getWLJMSTopics_cf.
     */
    private String jspPath = "egurkha/WeblogicConfig.jsp";

    private String host = "";
    private String port = "";
    private String user = "weblogic";
    private String password = "weblogic";
    private String url = "";
    private int version = 0;
    private boolean isSsl = false;
    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";
    private String encryptPass = "";
    private String ssl = "";
    private String protocol = "t3";
    private String tempHost = "";
    private String reportAndTestName = null;
    /**
     * Limits printing the URL and protocol to the first computeMeasures call.
     */
    private boolean isFirstTimeForDisplay = true;
    /**
     * Both admin fields are used for the jar call and the JSP query, not host and port.
     */
    private String adminServerHost = null;
    private String adminServerPort = null;

    public WLJMSTopics_cf(String args[]) {
        super(args);
        // Built before the try so every later log line carries it.
        reportAndTestName = reportingName + ":" + entity;
        try {
            setMeasureCount(18);
            setConfigInfoTestFlag(true);
            user = getValueForParam("user");
            password = getValueForParam("password");
            s_useWarFile = getValueForParam("useWarFile");
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            encryptPass = getValueForParam("encryptPass");
            // Encryption happens once here, so the stored password is not re-encrypted on each
            // run.
            if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
                password = EgCrypt.encrypt(password, true);
            }
            ssl = getValueForParam("ssl");
            url = getValueForParam("url");

            adminServerHost = getValueForParam("adminServerHost");
            adminServerPort = getValueForParam("adminServerPort");

            // A blank or "none" admin host falls back to trgtHost; the admin port follows the same
            // rule.
            if (adminServerHost == null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none")) {
                adminServerHost = host;
                System.out.println(reportAndTestName + " adminServerHost value is null,So host value " + host + "  is assigned as adminServerHost " + adminServerHost);
            } else {
                System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
            }

            if (adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none")) {
                adminServerPort = port;
                System.out.println(reportAndTestName + " adminServerPort value is null,So port value " + port + "  is assigned as adminServerPort " + adminServerPort);
            } else {
                System.out.println(reportAndTestName + "  adminServerPort :" + adminServerPort);
            }

            System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host
                    + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc
                    + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);
        } catch (Exception e) {
            logToErrorFile("ERROR", reportAndTestName, e.getMessage());
        }
    }

    /**
     * Test specific method to add measures to the report
     */
    @Override
    public void computeMeasures(Hashtable h) {

        try {
            // Only an explicit value other than Yes or true selects jar mode; a null value keeps
            // the JSP path.
            if ((s_useWarFile != null) && ((!s_useWarFile.equalsIgnoreCase("Yes")) && !s_useWarFile.equalsIgnoreCase("true"))) {
                b_useWarFile = false;
                weblogicJarLoc = getValueForParam("weblogicJarLocation");
                if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
                    weblogicJarLoc = "";
                }
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
                System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);
            } else {
                b_useWarFile = true;
            }

            if (ssl != null) {
                // True only for "true" in any case; SSL also forces protocol t3s.
                isSsl = new Boolean(ssl).booleanValue();
            }

            if (isSsl) {
                protocol = "t3s";
            }

            // A configured url is used unchanged, and a built one is stored in the field, so later
            // calls reuse it.
            if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
                tempHost = IPV6Helper.getValidIPAddress(host);

                if (isSsl) {
                    url = "https://" + tempHost + ":" + port;
                    protocol = "t3s";
                } else {
                    url = "http://" + tempHost + ":" + port;
                    protocol = "t3";
                }
            }

            if (isFirstTimeForDisplay) {
                System.out.println("URL :" + url);
                System.out.println(reportAndTestName + " : protocol " + protocol + "  isSsl" + isSsl);
                isFirstTimeForDisplay = false;
            }

            int index = 0;
            int ctr = 0;
            String key = null;
            String measure = null;
            String line = null;

            ArrayList measureList = returnValues();

            if (measureList != null) {
                int size = measureList.size();
                ArrayList measureValues = new ArrayList();

                for (index = 0; index < size; index++) {
                    // A null element makes trim throw, which the catch below turns into
                    // configError.
                    line = ((String) measureList.get(index)).trim();
                    int len = line.length();

                    if (line.startsWith("[eG_Info]")) { //key should not be null but measure can be null.
                        // The offsets 9 and 12 are the lengths of "[eG_Info]" and "[eG_Measure]".
                        key = line.substring(9, len);
                    } else {  //measure can be null, keys can't be null
                        if (line.startsWith("[eG_Measure]")) {
                            measure = line.substring(12, len);
                            // An empty measure is reported as "-".
                            if (measure == null || measure.length() == 0) {
                                measure = "-";
                            }
                            measureValues.add(measure);
                            ctr++;
                        }
                        // After 17 values the list goes out under the latest key and a new list
                        // starts; one info line followed by 17 measure lines gives a single
                        // addNewMeasure call, and fewer than 17 trailing values are not reported.
                        if (ctr == 17) {
                            ctr = 0;
                            System.out.println(reportAndTestName + " =====> " + key + " = " + measureValues);
                            addNewMeasure(key, measureValues);
                            measureValues = new ArrayList();
                        }
                    }
                }

            } else {
                // A null list from returnValues is counted as a configuration error.
                configError = true;
                System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
            }

        } // try ends
        catch (Exception e) {
            // Any exception during the run marks the test as a configuration error.
            configError = true;
            System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
            logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
            e.printStackTrace();
        }
    }

    private ArrayList returnValues() {
        ArrayList al_values = new ArrayList();
        HitJSP_cf hitJSP = null;

        try {
            if (!b_useWarFile) {
                // Jar mode requires non-blank host, port and user and a non-null password, yet
                // queries the admin server host and port.
                if (host != null && host.trim().length() != 0 && port != null && port.trim().length() != 0
                        && user != null && user.trim().length() != 0 && password != null) {
                    WLCommandExecute wlc = new WLCommandExecute();
                    System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
                    al_values = wlc.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLJMSTopics_cf");
                    return al_values;

                } else {
                    logToErrorFile("Error", "getWLJMSTopics_cf.computeMeasures", "Invalid arguments " + host + " " + port + " " + user);
                    return null;
                }
            }

            System.out.println(reportAndTestName + "  ===> calling jsp");

            hitJSP = new HitJSP_cf();
            hitJSP.setReportAndTestName(reportAndTestName);

            // The password is URL-encoded in UTF-8 for the request, while finalMeasureUri masks it
            // for logging.
            String measureUri = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password="
                    + EgURLEncoder.encode(password, "UTF-8") + "&method=getWLJMSTopics_cf";

            String finalMeasureUri = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password="
                    + "*********" + "&method=getWLJMSTopics_cf";

            System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + finalMeasureUri);
            // HitJSP_cf performs the request with the SSL flag and the inherited timeout.
            al_values = hitJSP.hitJSP(measureUri, "WLJMSTopics_cf", isSsl, timeout);

        } // try ends
        catch (Exception e) {
            System.out.println("Exception: WLJMSTopics_cf.returnValues():" + e.toString());
            e.printStackTrace();
            // A null return makes computeMeasures set configError.
            return null;
        }
        return al_values;
    } // method returnValues ends

    public static void main(String[] args) {
        // Runs a single collection; the empty hashtable is harmless because computeMeasures never
        // reads it.
        new WLJMSTopics_cf(args).computeMeasures(new Hashtable());
    }

}
