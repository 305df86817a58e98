/*
 * Runs an external scheduler script with the "printservice" command, parses its table of services,
 * and reports each service's availability and how much a per-service counter changed since the
 * previous run. The constructor normalizes the psAdmin_home, domain and debug parameters and
 * builds one command line for the host OS. Each computeMeasures call runs that command and skips
 * the header lines. It then keys every eight-field row as fourth:third:first field and compares
 * its count with the snapshot kept in preHash from the previous call. The first call only records
 * a baseline, so measures appear from the second call on.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

class PepPrsServiceTest extends GenericTest {
    private String psAdmin_home = "";
    private String domain = "";
    private String cmd = "";
    private String exeCmc = "";
    private String debugFlag = "";
    private String sys_OS = "";
    /**
     * Filled only on non-Windows hosts, where it carries PATH and LD_LIBRARY_PATH into the
     * script's environment; on Windows it stays two nulls and is never passed.
     */
    private String[] envp = null;
    private boolean debug = false;
    /**
     * Holds the count and status strings per key from the last parse that finished, and is the
     * baseline each later call diffs against.
     */
    private Hashtable preHash = null;

    public PepPrsServiceTest(String args[]) {
        super(args);
        // Three values per key, in this order: availability status, count difference, and
        // difference per unit of timeSinceLastTest.
        setMeasureCount(3);
        isDynamicInfoTest = true;
        psAdmin_home = getValueForParam("psAdmin_home");
        domain = getValueForParam("domain");
        debugFlag = getValueForParam("debug");
        envp = new String[2];
        preHash = new Hashtable();

        // "NULL" or "none" in any case counts as unset and becomes an empty string, which is still
        // placed in its argument slot of the command line.
        if (psAdmin_home == null || psAdmin_home.equalsIgnoreCase("NULL") || psAdmin_home.equalsIgnoreCase("none"))
            psAdmin_home = "";

        if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
            domain = "";
        // Debug output is on only for "true" or "yes" in any case; anything else, including a
        // missing value, leaves it off.
        if (debugFlag == null)
            debug = false;
        else if (debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
            debug = true;
        else
            debug = false;

        cmd = "printservice";
        sys_OS = System.getProperty("os.name").toUpperCase();

        // The host OS is detected by an os.name prefix, and separators in psAdmin_home are
        // rewritten to that OS's style before being placed in the command. For example, "C:/ps"
        // becomes "C:\ps" on Windows.
        if (sys_OS.trim().startsWith("WIN")) {
            psAdmin_home = psAdmin_home.replace('/', '\\');
            // Arguments are joined by single spaces in the order home, domain, command, so the
            // script receives them positionally.
            exeCmc = EgInstallInfo.getInstallDir() + "\\lib\\PeopleProcessScheduler.bat " + psAdmin_home + " " + domain + " " + cmd;
        } else {
            psAdmin_home = psAdmin_home.replace('\\', '/');
            envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
            envp[1] = "LD_LIBRARY_PATH=/usr/lib";
            exeCmc = EgInstallInfo.getInstallDir() + "/bin/PeopleProcessScheduler.sh " + psAdmin_home + " " + domain + " " + cmd;
        }

    }

    public void computeMeasures(Hashtable params) {
        int skipCount = 0;
        ArrayList errMsgList = new ArrayList();
        String errMsg = "";
        String strNext = "";
        ArrayList mainList = null;
        EgUtilities utility = EgUtilities.createInstance();

        // The same OS test as the constructor picks the runner; only the Unix form receives envp.
        if (sys_OS.trim().startsWith("WIN"))
            mainList = utility.getExecOutputLines(exeCmc);
        else
            mainList = utility.getExecOutputLinesForUnix(exeCmc, envp);

        if (mainList == null || mainList.size() == 0) {
            System.out.println(" [PepPrsServiceTest] Error in executing the command ..." + exeCmc);
            return;
        }

        ArrayList tempList = null;
        // The first element of the runner's result is taken as the list of output lines.
        tempList = (ArrayList) mainList.get(0);
        if (tempList == null || tempList.size() == 0) {
            errMsg = "output is null:" + targetHost + " reportingName:" + reportingName;
            logToErrorFile("Error:", "PepPrsServiceTest.computeMeasures", errMsg);
            return;
        }

        // skip the header lines up to and including the dashed separator
        for (int k = 0; k < tempList.size(); k++) {
            strNext = (String) tempList.get(k);
            skipCount++;
            // If no line starts with nine dashes, skipCount ends equal to the list size and no
            // data rows are parsed.
            if (strNext.startsWith("---------"))
                break;
        }

        Hashtable currentHash = new Hashtable();
        String serverName = "";
        String prcsName = "";
        try {
            String encodeStr = "";
            String id = "";
            String tempName = "";
            String count = "";
            String status = "";
            String availStatus = "";
            String key = "";
            for (int j = skipCount; j < tempList.size(); j++) {
                strNext = (String) tempList.get(j);
                // Blank lines and a lone ">" prompt line are ignored.
                if (strNext == null || strNext.trim().length() == 0 || strNext.trim().equals(">"))
                    continue;

                StringTokenizer st = new StringTokenizer(strNext, " ");
                int countTok = st.countTokens();
                // Only lines with exactly eight space-separated tokens are parsed. All eight
                // tokens are consumed in one pass, so the loop body runs once per such line.
                while (st.hasMoreTokens() && countTok == 8) {
                    id = st.nextToken();
                    String queueName = st.nextToken();
                    serverName = st.nextToken();
                    prcsName = st.nextToken();
                    encodeStr = st.nextToken();
                    tempName = st.nextToken();
                    count = st.nextToken();
                    availStatus = st.nextToken();

                    // Status is 100 when the eighth field is AVAIL in any case, otherwise 1.
                    if (availStatus.equalsIgnoreCase("AVAIL"))
                        status = "100";
                    else
                        status = "1";

                    // For example, the fields "3 Q1 S1 P1 ..." give the key "P1:S1:3". A later
                    // line with the same key replaces the earlier entry.
                    key = prcsName + ":" + serverName + ":" + id;
                    ArrayList tempList1 = new ArrayList();
                    tempList1.add(count);
                    tempList1.add(status);
                    currentHash.put(key, tempList1);
                }
            }

            // No measures are produced when preHash is empty, as on the first call, or when this
            // parse found nothing. Keys new in this run are skipped now and reported from the next
            // call.
            if (preHash != null && preHash.size() > 0 && currentHash != null && currentHash.size() > 0) {
                Set set = preHash.keySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    if (!currentHash.containsKey(key))
                        continue;
                    ArrayList preList = (ArrayList) preHash.get(key);
                    ArrayList currentList = (ArrayList) currentHash.get(key);
                    if (preList != null && currentList != null && preList.size() > 0 && currentList.size() > 0) {
                        String tempPre = "";
                        String tempCur = "";
                        String tempStatus = "";
                        int pre = 0;
                        int cur = 0;
                        int diff = 0;
                        tempPre = (String) preList.get(0);
                        tempPre = tempPre.trim();
                        tempCur = (String) currentList.get(0);   // count
                        tempCur = tempCur.trim();
                        tempStatus = (String) currentList.get(1);   //status

                        // Counts must parse as int. A NumberFormatException jumps to the catch
                        // block, which skips the preHash update, so the old baseline stays.
                        pre = Integer.parseInt(tempPre);
                        cur = Integer.parseInt(tempCur);
                        diff = cur - pre;
                        tempList = new ArrayList();
                        tempList.add(new Double(tempStatus));
                        // A count lower than the previous one reports -5.0 for both the difference
                        // and the rate.
                        if (diff < 0) {
                            tempList.add(new Double(-5.0));
                            tempList.add(new Double(-5.0));
                        } else {
                            tempList.add(new Double(diff));
                            // For example, a previous count of 10 and a current count of 16 give
                            // 6.0 and 6 / timeSinceLastTest.
                            tempList.add(new Double(diff / timeSinceLastTest));
                        }

                        addNewMeasure(key, tempList);
                        if (debug) {
                            System.out.println("[PepPrsServiceTest]info====>" + key + "tempList====>" + tempList);
                        }
                    }
                }
            }

            // The current snapshot becomes the baseline even when no measures were added, so a run
            // that parsed no rows empties the baseline for the next call.
            preHash = (Hashtable) currentHash.clone();
        } catch (Exception e) {
            e.printStackTrace();
            errMsg = "error occured:" + targetHost + " reportingName:" + reportingName + " errormsg:" + e.toString();
            logToErrorFile("Error:", "PepPrsServiceTest.computeMeasures", errMsg);
        }
    }


    /**
     * Repeats computeMeasures once a second with empty params until an exception ends the loop.
     */
    public static void main(String args[]) {
        PepPrsServiceTest testObj = new PepPrsServiceTest(args);
        try {
            while (true) {
                testObj.computeMeasures(new Hashtable());
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
