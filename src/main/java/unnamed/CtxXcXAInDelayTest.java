/*
 * Computes per-session user input delay and reports the average and the maximum across sessions as
 * one measure. computeMeasures first gets a session-to-delay table from getUserSessionInputDelay.
 * That method either delegates to EgUserSessionInputDelay in agentless mode or reads a perfmon
 * counter through EgJNIUtil on hosts whose OS string contains "2019". getCtxUsers must then find
 * at least one Active session in "query user" output before anything is emitted. The EgJNIUtil
 * handle is created on the first perfmon read, reused across runs, and released by stopTest.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAInDelayTest extends GenericTest {
    private static final String object = "User Input Delay per Session";
    /**
     * There is a single counter, so each row of the returned value array holds the delay at index
     * 0.
     */
    private static final String[] counters = {"Max Input Delay"};
    /**
     * Created lazily in getUserSessionInputDelay and cleared by stopTest; null means no handle is
     * held.
     */
    private EgJNIUtil egPerfUtil = null;

    public CtxXcXAInDelayTest(String[] paramArray) {
        super(paramArray);
        this.setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable nullH) {
        try {
            // An empty table means no data this run (not a 2019 host, discovery failed, or the
            // agentless collector returned nothing), and no measure is added.
            Hashtable hash = getUserSessionInputDelay();
            if (hash == null || hash.size() == 0) {
                return;
            }
            // Only the emptiness of the session list matters here: without an Active session, no
            // measure is reported even when delays were read.
            ArrayList ctxList = getCtxUsers();
            if (ctxList == null || ctxList.size() == 0) {
                return;
            }
            // sumDelay holds the maximum delay, totDelay the average
            double sumDelay = 0;
            double numusers = 0;
            double totDelay = 0;

            ArrayList arrayObj = null;
            Double dblObj = null;
            String key = null;
            double tmpDelay = 0;
            Enumeration enumer = hash.keys();
            while (enumer.hasMoreElements()) {
                key = (String) enumer.nextElement();
                dblObj = (Double) hash.get(key);
                if (dblObj == null) {
                    continue;
                }
                tmpDelay = dblObj.doubleValue();
                // Negative values are skipped and do not count toward numusers, but zero delays do
                // count and lower the average. Example: delays 100, 0, 300 and -1 give numusers 3,
                // an average of 400/3 ≈ 133.3 and a maximum of 300.
                if (tmpDelay < 0) {
                    continue;
                }

                numusers += 1;
                if (tmpDelay > 0) totDelay += tmpDelay;
                if (tmpDelay > sumDelay) sumDelay = tmpDelay;
            }
            // When every delay is zero, totDelay stays 0 and the division is skipped.
            if (numusers > 0 && totDelay > 0) {
                totDelay = totDelay / numusers;
            }

            // Order matters to the measure definitions: the average goes first, then the maximum.
            arrayObj = new ArrayList();
            arrayObj.add(new Double(totDelay));
            arrayObj.add(new Double(sumDelay));
            this.addNewMeasure(arrayObj);
        } catch (Exception ex) {
            String str = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, str);
        }
    }

    /**
     * Returns the lowercased session IDs of Active sessions parsed from "query user" output.
     * Returns an empty list when no output exists, including agentless mode without perfmon, where
     * lines stays null.
     */
    private ArrayList getCtxUsers() {
        ArrayList list = new ArrayList();
        ArrayList lines = null;
        String cmd = "query user";
        if (!meAgentless) {
            EgCtxUsers ctxusr = new EgCtxUsers();
            ctxusr.execute();
            lines = ctxusr.getLines();
        } else if (isPerfmon) {
            checkNbt();
            if (nbtName != null) {
                XCmdGeneric xcmd = new XCmdGeneric(nbtName);
                ArrayList sliceA = xcmd.executeRemoteCommand(cmd);
                if (sliceA == null || sliceA.size() < 2) {
                    System.out.println("[" + entity + "] Failed to run" + cmd);
                    return list;
                }
                // The first element of the remote result holds the output lines; fewer than two
                // elements is treated as a failed run.
                lines = (ArrayList) sliceA.get(0);
            }
        }

        try {
            int ct = 0;
            int len = 0;
            String linebuf = null;
            StringTokenizer st = null;
            String str = null;
            String retStr = null;
            String stateStr = null;
            if (lines != null && lines.size() > 0) {
                len = lines.size();
                String userStr = " " + EgLangInfo.getAgentCommandSearch(cmd, "USERNAME");
                stateStr = EgLangInfo.getAgentCommandSearch(cmd, "Active");
                for (ct = 0; ct < len; ct++) {
                    linebuf = ((String) lines.get(ct)).trim();
                    if (linebuf.startsWith(userStr)) continue;
                    // Lines without a '#' carry no session name and are dropped.
                    if (linebuf.indexOf("#") < 0) continue;
                    // A leading '>' marks the current session and is removed before tokenizing.
                    if (linebuf.startsWith(">")) linebuf = linebuf.substring(1);
                    st = new StringTokenizer(linebuf);
                    if (st.countTokens() < 4) continue;
                    retStr = st.nextToken();
                    str = st.nextToken().trim();
                    // User names may contain spaces, so tokens are joined into retStr until the
                    // first token containing '#', which becomes the session name. Example: "ab cd
                    // ica-cgp#3 2 Active" gives retStr "ab cd" and str "ica-cgp#3".
                    while (str.indexOf("#") < 0 && st.hasMoreTokens()) {
                        retStr += " " + str;
                        str = st.nextToken().trim();
                    }
                    // At least the session ID and the state must follow the session name.
                    if (st.countTokens() < 2) continue;

                    // skip sessions belonging to other remoting protocols
                    if (entity.equalsIgnoreCase("CtxXcXAInDelayTest")) {
                        if (str.toLowerCase().startsWith("rdp-") || str.toLowerCase().startsWith("vmware-rds")) {
                            continue;
                        }
                    } else if (entity.equalsIgnoreCase("TermInDelayTest")) {
                        if (str.toLowerCase().startsWith("ica-") || str.toLowerCase().startsWith("vmware-rds")) {
                            continue;
                        }
                    } else if (entity.equalsIgnoreCase("VTInDelayTest")) {
                        if (str.toLowerCase().startsWith("ica-") || str.toLowerCase().startsWith("rds-")) {
                            continue;
                        }
                    }

                    // retStr is overwritten with the session ID, so the list holds IDs rather than
                    // user names; the example line adds "2".
                    retStr = st.nextToken().trim();
                    retStr = retStr.toLowerCase();
                    str = st.nextToken();
                    str = str.trim();
                    // State is compared with the localized word for Active, so hosts in other
                    // languages must match that translation.
                    if (!str.equalsIgnoreCase(stateStr)) continue;
                    list.add(retStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Builds a table from the lowercased perfmon instance name (a numeric session ID) to its Max
     * Input Delay value.
     */
    private Hashtable getUserSessionInputDelay() {
        Hashtable hash = new Hashtable();
        try {
            if (meAgentless) {
                EgUserSessionInputDelay ei = new EgUserSessionInputDelay(meAgentless, reportingName);
                ei.execute();
                return ei.getValue();
            }

            checkNbt();
            String str = null;
            double[][] tmpArr = null;
            // Without nbtName, the cached OS entry for reportingName is removed and the test is
            // stopped.
            if (nbtName == null) {
                System.out.println("[" + entity + "] Failed to get NbtName for " + targetHost);
                WindowsOsHelper.osNameHash.remove(reportingName);
                stopTest();
                return hash;
            }
            //check Windows 2019 (OS version)
            WindowsOsHelper win = new WindowsOsHelper(nbtName, reportingName, meAgentless);
            String winver = win.setOs();
            // Collection happens only when the OS string contains "2019" past its first character;
            // on any other host the table comes back empty.
            if (winver != null && winver.trim().indexOf("2019") > 0) {

                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                // Rows of tmpArr follow the order of discover, so row i belongs to instance
                // discover[i].
                String[] discover = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
                if (discover != null && discover.length > 0) {
                    tmpArr = egPerfUtil.getCounterValue(object, discover, counters, targetHost, "perfmon");
                    if (tmpArr == null || tmpArr.length == 0) {
                        this.stopTest();
                        return hash;
                    }

                    double tmpVal = -1;
                    int instanceLen = discover.length;
                    int maxDelayUserIdx = -1;
                    for (int i = 0; i < instanceLen; i++) {
                        maxDelayUserIdx = -1;
                        str = discover[i];
                        if (str == null || str.trim().length() == 0) {
                            continue;
                        }
                        str = str.trim().toLowerCase();
                        // Instances whose names contain "average" or "max" are skipped, as are
                        // names that don't parse to a positive integer, leaving only per-session
                        // entries. Example: instance "3" with value 120 becomes the entry "3" →
                        // 120.0.
                        if (str.indexOf("average") > -1 || str.indexOf("max") > -1) {
                            continue;
                        }

                        try {
                            maxDelayUserIdx = Integer.parseInt(str);
                        } catch (Exception ex) {
                            continue;
                        }
                        if (maxDelayUserIdx <= 0) continue;

                        tmpVal = tmpArr[i][0];
                        if (tmpVal < 0) continue;
                        hash.put(str, new Double(tmpVal));
                    }
                } else {
                    // When no instances are found, the test is stopped, which releases the handle
                    // so a later run creates a new one.
                    this.stopTest();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    @Override
    public void stopTest() {
        // Nulling the field makes a repeated call do nothing and lets getUserSessionInputDelay
        // create a fresh handle next time.
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }
}
