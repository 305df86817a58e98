/*
 * Collects the replication summary that the Repadmin /replsum command prints, either on the local
 * machine or on the remote host named by nbtName, and turns each per-server data line into three
 * measures. computeMeasures picks the runner, tags each data line with the section header above
 * it, then splits the line into delta, largest-delta and fails values. It reports those values
 * through addNewMeasure under a "type:server" identifier. The same identifier keys ddHash, which
 * holds one rebuilt detail line per row for ADRepHealthTest_DD to read, and freeTest empties it.
 * getDoublevalue yields -5.0 for any text it cannot parse.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ADRepHealthTest extends GenericTest {

    private String cmd = "";
    /**
     * Maps each row identifier to a one-element list holding that row's rebuilt detail line. A
     * later row with the same identifier replaces the earlier entry. It is public because
     * ADRepHealthTest_DD reads it directly.
     */
    public Hashtable ddHash = new Hashtable();

    public static void main(String args[]) {
        (new ADRepHealthTest(args)).computeMeasures(new Hashtable());
    }


    public ADRepHealthTest(String[] args) {
        super(args);
        // Three measures per identifier, in the order computeMeasures adds them: delta, largest
        // delta, fails.
        setMeasureCount(3);
        isNewDynamicInfoTest = true;
    }


    /**
     * Runs the command locally. getExecOutputLines is expected to return a pair of output lines
     * and error lines; any other shape leaves the result null. Error lines are logged, but the
     * output lines are still returned. An exception yields null.
     */
    private ArrayList runCommandForAgentBase(String cmd) {
        ArrayList output = null;

        try {
            ArrayList res = EgUtilities.createInstance().getExecOutputLines(cmd);
            if (res != null && res.size() == 2) {
                output = (ArrayList) res.get(0);
                ArrayList error = (ArrayList) res.get(1);
                if (error != null && error.size() > 0) {
                    String msg = error.toString();
                    System.out.println("Error Message [ADRepHealthTest] " + reportingName + " Could not Run " + cmd + " Command :" + msg);
                    return output;
                }
            }

        } catch (Exception e) {
            return null;
        }
        return output;
    }

    public void computeMeasures(Hashtable dependentTestData) {
        double delta = -5.0;
        double largestdelta = -5.0;
        double fails = -5.0;

        ArrayList replsum = new ArrayList();
        if (!meAgentless) { //agent based
            cmd = "Repadmin /replsum /bysrc /bydest /sort:delta";
            replsum = runCommandForAgentBase(cmd);
        } else {
            // The remote path runs only when isPerfmon is set; otherwise replsum stays the empty
            // list and the method returns at the check below. checkNbt must run first because
            // runCommandForAgentLess connects by nbtName.
            if (isPerfmon) {
                checkNbt();  // To get Host Name i.e NbtName for this targetHost
                if (nbtName == null || nbtName.length() == 0) {
                    System.out.println("[ADRepHealthTest] Failed to get NbtName for : " + targetHost);
                    stopTest();
                    return;
                }
                cmd = "Repadmin /replsum /bysrc /bydest /sort:delta";
                replsum = runCommandForAgentLess(cmd);
            }
        }
        // A failed or empty command ends the poll with no measures added and ddHash left as it
        // was.
        if (replsum == null || replsum.size() == 0) {
            return;
        }
        // parsing

        String category = "";
        ArrayList pline_LL = new ArrayList();
        String temp = "";
        int replsum_size = replsum.size();
        // Each line under a "Source DSA" or "Destination DSA" header gets that section's tag, so
        // "DC1 A 3/9 0" becomes "SourceDSA DC1 A 3/9 0". Lines before the first header are dropped
        // because category is still empty.
        for (int i = 0; i < replsum_size; i++) {
            temp = (String) replsum.get(i);
            if (temp == null || temp.length() == 0) {
                continue;
            }
            temp = temp.trim();
            if (temp.startsWith("Source DSA")) {
                category = "SourceDSA";
            } else if (temp.startsWith("Destination DSA")) {
                category = "DestinationDSA";
            } else if (category != null && category.length() > 0) {
                // prefix each data line with the section it belongs to
                pline_LL.add(category + " " + temp);
            }
        }
        if (pline_LL == null || pline_LL.size() == 0) {
            return;
        }
        int noof_ds = pline_LL.size();
        String largest_time = " ";
        String deeprange = " ";
        String prange = " ";
        String mskh = "";
        String ddline = " ";
        String tempc = "";
        String f = "";
        for (int i = 0; i < noof_ds; i++) {
            String row = null;
            ArrayList stringlist = new ArrayList();         // for measures

            row = (String) pline_LL.get(i);
            if (row == null || row.length() == 0) {
                continue;
            }
            row = row.trim();
            StringTokenizer st_dd = new StringTokenizer(row, " ");
            int noof_tokens = st_dd.countTokens();
            // The five calls for type, reponame, part, frac and fails always run, so a row needs
            // at least five tokens. The spaced-slash form uses seven, and an optional trailing
            // token makes eight.
            if ((noof_tokens > 4) && (noof_tokens <= 8)) {

                String type = st_dd.nextToken().trim();//SourceDSA or DestinationDSA
                if (type == null || type.length() == 0) {
                    continue;
                }
                String reponame = st_dd.nextToken().trim();
                if (reponame == null || reponame.length() == 0) {
                    continue;
                }
                // For example, "SourceDSA:DC1"; this key ties the measures to the ddHash entry.
                String identifier = type + ":" + reponame;

                String part = st_dd.nextToken().trim();
                if (part == null || part.length() == 0) {
                    continue;
                }
                String frac = st_dd.nextToken().trim();

                // prange keeps the fraction text as written for the detail line; it is rebuilt
                // below when the slash stands apart.
                prange = frac;

                if (frac == null || frac.length() == 0) {
                    continue;
                }
                // Joined form: for "3/9", the "3" feeds delta and the "9" feeds largestdelta. An
                // empty side such as "3/" leaves that value unchanged. A leading slash gives index
                // 0 and falls to the else branch.
                if (frac.indexOf("/") > 0) {
                    tempc = frac.substring(0, frac.indexOf("/"));
                    if (tempc != null && tempc.length() > 0) {
                        delta = getDoublevalue(tempc);
                    }
                    tempc = frac.substring(frac.indexOf("/") + 1);
                    if (tempc != null && tempc.length() > 0) {
                        largestdelta = getDoublevalue(tempc);
                    }
                } else if (noof_tokens >= 7) {
                    tempc = st_dd.nextToken().trim();
                    if (tempc.equals("/")) {
                        tempc = st_dd.nextToken().trim();
                        prange = frac + tempc;
                        if (VmConstants.isDebugEnabled()) {
                            System.out.println(reportingName + " [ADRepHealthTest] combined string is  " + prange);
                        }
                        if (frac != null && frac.length() > 0) {
                            delta = getDoublevalue(frac);
                        }
                        if (tempc != null && tempc.length() > 0) {
                            largestdelta = getDoublevalue(tempc);
                        }
                    }
                }
                // For the five-token row "SourceDSA DC1 A 3/9 0", this token is "0".
                f = st_dd.nextToken().trim();
                if (f != null && f.length() > 0) {
                    fails = getDoublevalue(f);
                }
                if (st_dd.hasMoreTokens()) {
                    mskh = st_dd.nextToken().trim();
                }

                //construct dd line
                ddline = type + " " + identifier + " " + part + " " + prange + " " + f + " " + mskh;

                if (VmConstants.isDebugEnabled()) {
                    System.out.println(reportingName + " [ADRepHealthTest] ddline : " + ddline);
                }

                //measures
                stringlist.add(new Double(delta));
                stringlist.add(new Double(largestdelta));
                stringlist.add(new Double(fails));
                addNewMeasure(identifier, stringlist);

                // dd Hashtable
                ArrayList data = new ArrayList();
                data.add(ddline);
                ddHash.put(identifier, data);
            }

        }
    }

    /**
     * Runs the command on the remote host named by nbtName through XCmdGeneric, using the same
     * output/error pair convention. Here, error lines make the result null. A reply that is not a
     * two-element pair is returned unchanged. An exception is printed, and whatever vec held by
     * then is returned.
     */
    private ArrayList runCommandForAgentLess(String command) {
        XCmdGeneric sysobj = null;
        ArrayList vec = null;
        ArrayList tempset = null;
        try {

            if (command != null && command.length() > 0) {
                sysobj = new XCmdGeneric(nbtName);
                tempset = sysobj.executeRemoteCommand(command);
                vec = tempset;

                if (tempset != null && tempset.size() == 2) {
                    ArrayList result = (ArrayList) tempset.get(0);
                    ArrayList error = (ArrayList) tempset.get(1);
                    if (error != null && error.size() > 0) {
                        vec = null;
                        String msg = error.toString();
                        System.out.println("Error Message [ADRepHealthTest] " + reportingName + " Could not Run " + command + " Command :" + msg);
                        return vec;
                    } else {
                        vec = result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vec;
    }

    /**
     * Trims the text before parsing. Null, empty text or a NumberFormatException all give -5.0.
     */
    private double getDoublevalue(String str) {
        double i = -5.0;
        if (str != null && str.length() > 0) {
            try {
                i = EgLangInfo.getDoubleValue(str.trim());
            } catch (NumberFormatException e) {
                i = -5.0;

            }
        }
        return i;
    }

    //	 reseting the Global variables for cleaning Memory
    public void freeTest() {
        // A fresh table drops the last run's detail lines, so ADRepHealthTest_DD finds nothing to
        // upload until computeMeasures runs again.
        ddHash = new Hashtable();
    }
}
