/*
 * Runs the spoolertest.exe tool, either locally or through XCmdGeneric when agentless with
 * isPerfmon set, and turns its output into three measures. The printer, printer-processor and
 * printer-driver enumeration results each become 0 when their line starts with the "passed"
 * wording, 1 for any other matching line, and -5 when no line matches. setRealCmd builds the
 * quoted executable path first on each computeMeasures call. It uses the configured path
 * parameter, or the home directory that CitrixHomeHelper looks up and caches by reportingName.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSpoolerTest extends GenericTest {

    private String realCmd = "";
    /**
     * Subfolder passed to CitrixHomeHelper when it resolves the default tool location.
     */
    private static String ctxTestsPath = "\\HealthMon\\Tests\\Citrix";
    private static String cmd = "spoolertest.exe";
    private EgUtilities egutil = null;
    private XCmdGeneric xcmdG = null;
    private String path = "";

    public CtxSpoolerTest(String[] args) {
            super(args);
            isNewDynamicInfoTest = true;
            // May be empty, "none" or "default", and any of these makes setRealCmd use the
            // looked-up home directory.
            path = getValueForParam("Health_monitor_test_path");
    }

    public void computeMeasures(Hashtable threshProps) {
            try {
                    ArrayList list = null;
                    setRealCmd();

                    // When agentless without isPerfmon, list stays null, so the method logs and
                    // returns before any measure is added.
                    if (!meAgentless) {
                            egutil = EgUtilities.createInstance();
                            list = egutil.getExecOutputLines(realCmd);
                    } else if (isPerfmon) {
                            checkNbt();
                            if (nbtName == null) {
                                    errorMsg = "Failed to get the NETBios name for  "
                                                    + reportingName;
                                    setErrorMessage(errorMsg);
                                    // Cleared so that a new XCmdGeneric is created once a NetBIOS
                                    // name is found later.
                                    xcmdG = null;
                                    return;
                            }

                            // Created once and reused on later calls while the NetBIOS name lookup
                            // keeps succeeding.
                            if (xcmdG == null)
                                    xcmdG = new XCmdGeneric(nbtName);

                            list = xcmdG.executeRemoteCommand(realCmd);
                    }

                    if (list == null || list.size() < 2) {
                            System.out.println(entity
                                            + " Output is null or size < 2 for cmd is " + realCmd);
                            return;
                    }

                    // Element 0 of the result holds the tool's output lines.
                    ArrayList outLines = (ArrayList) list.get(0);
                    if (outLines == null || outLines.size() == 0) {
                            System.out.println(entity
                                            + " Output is null or empty for cmd is " + realCmd);
                            return;
                    }

                    // -5 is kept for any result whose line never appears in the output.
                    double enumPrinters = -5.0;
                    double enumDrivers = -5.0;
                    double enumPrinterProcessors = -5.0;
                    int sz = outLines.size();
                    for (int i = 0; i < sz; i++) {
                            String line = (String) outLines.get(i);
                            if (line == null)
                                    continue;
                            line = line.trim();
                            if (line.length() == 0)
                                    continue;

                            // Lines that contain "=" are not counted as processor or driver
                            // results; the printer check ignores this.
                            int eqIndex = line.indexOf("=");
                            // This test runs first, but it does not catch the processor and driver
                            // lines, because "Enumerating printer processors" does not contain
                            // "Enumerating printers". A later matching line overwrites an earlier
                            // result.
                            if (line.indexOf("Enumerating printers") > -1) {
                                    if (line.startsWith("Enumerating printers passed")) {
                                            enumPrinters = 0.0;
                                    } else {
                                            enumPrinters = 1.0;
                                    }
                            } else if (line.indexOf("printer processors") > -1 && eqIndex == -1) {
                                    if (line.startsWith("Enumerating printer processors passed")) {
                                            enumPrinterProcessors = 0.0;
                                    } else {
                                            enumPrinterProcessors = 1.0;
                                    }
                            } else if (line.indexOf("printer drivers") > -1 && eqIndex == -1) {
                                    if (line.startsWith("Enumerating printer drivers passed")) {
                                            enumDrivers = 0.0;
                                    } else {
                                            enumDrivers = 1.0;
                                    }
                            }
                    }

                    // The measures are always added in the order printers, printer processors,
                    // printer drivers, whatever order the output lines came in.
                    ArrayList m_Measures = new ArrayList();
                    m_Measures.add(new Double(enumPrinters));
                    m_Measures.add(new Double(enumPrinterProcessors));
                    m_Measures.add(new Double(enumDrivers));

                    addNewMeasure(m_Measures);

            } catch (Exception e) {
                    // Any exception is logged with its stack trace, and no measure is added for
                    // that run.
                    String errorMsg = EgInstallInfo.getStackTraceAsString(e);
                    logToErrorFile("ERROR", entity, errorMsg);
            }
    }

    private void setRealCmd() {
            String cmdPath = "";
            // An empty path, or "none" or "default" in any case, uses the looked-up home
            // directory.
            if (path == null || path.length() <= 0 || path.equalsIgnoreCase("none")
                            || path.equalsIgnoreCase("default")) {
                    if (!meAgentless) {
                            // CitrixHomeHelper is only run when reportingName has no cached home,
                            // and the cache is then read again; if it still has none, an empty
                            // path gives "\"\\spoolertest.exe\"".
                            cmdPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                            if (cmdPath == null) {
                                    CitrixHomeHelper citHom = new CitrixHomeHelper(reportingName,
                                                    meAgentless,ctxTestsPath);
                                    citHom.setCitrixHome("Citrix");
                                    cmdPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                                    if (cmdPath == null)
                                            cmdPath = "";
                            }
                    } else if (isPerfmon) {
                            checkNbt();
                            if (nbtName != null) {
                                    cmdPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                                    if (cmdPath == null) {
                                            CitrixHomeHelper citHom = new CitrixHomeHelper(nbtName,
                                                            reportingName, true,ctxTestsPath);
                                            citHom.setCitrixHome("Citrix");
                                            cmdPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                                            if (cmdPath == null)
                                                    cmdPath = "";
                                    }
                            } else {
                                    errorMsg = "Failed to get the NETBios name for  " + reportingName;
                                    setErrorMessage(errorMsg);
                                    // Returning here leaves realCmd as it was before, and
                                    // computeMeasures then reports the same missing NetBIOS name.
                                    return;
                            }
                    }
                    // When agentless without isPerfmon, cmdPath stays empty and the command is
                    // still built.
                    realCmd = "\"" + cmdPath + "\\" + cmd + "\"";
            } else {
                    // One trailing separator is removed from the field itself, so "C:\Tests\"
                    // becomes "C:\Tests" and gives "\"C:\Tests\spoolertest.exe\"".
                    if (path.endsWith("\\"))
                            path = path.substring(0, path.length() - 1);
                    else if (path.endsWith("/"))
                            path = path.substring(0, path.length() - 1);
                    realCmd = "\"" + path + "\\" + cmd + "\"";
            }
    }

}
