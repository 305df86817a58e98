/*
 * Measures SAP logon-group load balancing by running the lgtst command against a message server.
 * The first cycle lists the logon groups and caches their names. Every cycle then runs lgtst for
 * each group with a request count and counts the distinct servers named in the reply. It also
 * records whether any reply line carried a [TRUE] flag. Each group gets two measures through
 * addNewMeasure, and its raw "Group" lines are kept in ddHash.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapGroupLbTest extends GenericTest {

    /**
     * Group names found by the listing run; later cycles reuse them.
     */
    private ArrayList arr = null;
    private EgUtilities egutil = null;
    private boolean firstTime = true;
    /**
     * Value for the lgtst -C option; falls back to 10 when the count parameter does not parse as
     * an integer.
     */
    private int count = 10;
    /**
     * Distinct servers seen for the group being processed; cleared before each group.
     */
    private ArrayList uniqueServers = null;
    /**
     * Maps each group name to its list of raw lgtst "Group" lines; cleared at the start of each
     * cycle.
     */
    public Hashtable ddHash = null;
    private boolean isWindows = false;
    String msgPort = "";
    String ld_lib_path = "";
    String cmdpath = "";

    public SapGroupLbTest(String args[]) {
        super(args);
        arr = new ArrayList();
        ddHash = new Hashtable();

        String cntStr = getValueForParam("count");
        try {
            count = Integer.parseInt(cntStr);
        } catch (Exception e) {
            count = 10;
        }

        ld_lib_path = getValueForParam("library_path");
        cmdpath = getValueForParam("command_path");
        // A trailing '/' lets the command name be appended directly, e.g. "/usr/sap/exe" becomes
        // "/usr/sap/exe/". An empty value or "none" is left as it is.
        if (cmdpath.length() > 0 && !cmdpath.equalsIgnoreCase("none") && !cmdpath.endsWith("/")) {
            cmdpath = cmdpath + "/";
        }
        egutil = EgUtilities.createInstance();
        uniqueServers = new ArrayList();
        // Two measures per group: the distinct server count and the ping flag value.
        setMeasureCount(2);
        isDynamicInfoTest = true;
        String os = System.getProperty("os.name");
        String osname = os.toLowerCase().toLowerCase();
        // Any OS name containing "win" selects the Windows command form, which uses no wrapper
        // script.
        if (osname.indexOf("win") >= 0) {
            isWindows = true;
        }
    }

    @Override
    public void freeTest() {
        ddHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable cache) {
        ArrayList vec = new ArrayList();
        ddHash.clear();
        String grpCmd = "";
        msgPort = getValueForParam("MessagePort");
        // A blank or "none" MessagePort falls back to the test's own port.
        if (msgPort == null || msgPort.trim().length() == 0 || msgPort.trim().equalsIgnoreCase("none")) {
            msgPort = portNo;
        }
        String grpName = null;
        String grpCount = null;
        // the logon group list is only fetched once, or again after a failed attempt
        if (firstTime) {
            firstTime = false;
            grpCmd = "lgtst -H " + targetHost + " -S " + msgPort;
            if (!isWindows) {
                if (ld_lib_path != null && !ld_lib_path.equalsIgnoreCase("none") && cmdpath != null && !cmdpath.equalsIgnoreCase("none")) {
                    String lib_dir = EgInstallInfo.getInstallDir();
                    // On non-Windows hosts with both paths set, lgtst runs through the
                    // installation's bin/lgtst.sh, with the library path and command directory as
                    // arguments. Example: "<install>/bin/lgtst.sh /lib /exe/lgtst -H host -S
                    // port".
                    lib_dir = lib_dir + "/bin/lgtst.sh " + ld_lib_path;
                    lib_dir = lib_dir + " " + cmdpath;
                    if (!lib_dir.endsWith("/")) {
                        lib_dir = lib_dir + "/";
                    }
                    grpCmd = lib_dir + "lgtst -H " + targetHost + " -S " + msgPort;
                }
            } else {
                if (cmdpath != null && !cmdpath.equalsIgnoreCase("none")) {
                    grpCmd = (cmdpath + "lgtst -H " + targetHost + " -S " + msgPort);
                }
            }
            System.out.println(entity + " To execute " + grpCmd);
            ArrayList str = egutil.getExecOutputLines(grpCmd);
            System.out.println(entity + " output is " + str);
            // Fewer than two result elements count as a failed run; firstTime is set back so the
            // listing runs again next cycle.
            if (str == null || str.size() < 2) {
                firstTime = true;
                return;
            }
            ArrayList line = (ArrayList) str.get(0);
            if (line == null || line.size() == 0) {
                return;
            }
            int len = line.size();
            String grpLine = "";
            boolean group = false;
            int index = 0;
            for (int i = 0; i < len; i++) {
                grpLine = "";
                grpLine = (String) line.get(i);
                if (grpLine == null || grpLine.length() == 0) {
                    continue;
                }
                grpLine = grpLine.trim();
                if (grpLine.startsWith("-")) {
                    continue;
                }
                // Only lines after one of these headings are read as group entries.
                if (grpLine.startsWith("list of selectable login-classes with favorites") || grpLine.startsWith("list of selectable logon groups with favorites")) {
                    group = true;
                    continue;
                }
                if (group) {
                    if (grpLine.startsWith("[")) {
                        StringTokenizer st = new StringTokenizer(grpLine);
                        grpName = st.nextToken();
                        // Strips the brackets from the first token, e.g. "[PUBLIC]" gives
                        // "PUBLIC".
                        grpName = grpName.substring(1, grpName.length() - 1);
                        arr.add(grpName);
                    }
                }
            }
        }
        if (arr == null || arr.size() == 0) {
            System.out.println("no groups found");
            // With no groups there are no measures, and the listing runs again next cycle.
            firstTime = true;
            return;
        }

        int len = arr.size();
        int refTime = 0;
        double pingVal = 0;
        double value = 0;
        String str2 = "";
        String grpName2 = "";
        String grpVal = "";
        String grpMet = "";
        for (int i = 0; i < len; i++) {
            uniqueServers.clear();
            grpName = (String) arr.get(i);
            grpName = grpName.trim();
            // -G selects the group and -C sets the number of logon requests sent to it.
            grpCmd = "lgtst -H " + targetHost + " -S " + msgPort + " -G " + grpName + " -C " + count;
            if (!isWindows) {
                if (ld_lib_path != null && !ld_lib_path.equalsIgnoreCase("none") && cmdpath != null && !cmdpath.equalsIgnoreCase("none")) {
                    String lib_dir = EgInstallInfo.getInstallDir();
                    lib_dir = lib_dir + "/bin/lgtst.sh " + ld_lib_path;
                    lib_dir = lib_dir + " " + cmdpath;
                    if (!lib_dir.endsWith("/")) {
                        lib_dir = lib_dir + "/";
                    }
                    grpCmd = lib_dir + grpCmd;
                }
            }else{
               if (cmdpath != null && !cmdpath.equalsIgnoreCase("none")) {
                   grpCmd = cmdpath + grpCmd;
               }
            }
            System.out.println(entity + " To execute " + grpCmd);
            ArrayList str = egutil.getExecOutputLines(grpCmd);
            System.out.println(entity + " output is " + str);
            // A group whose run returns too little output is skipped and gets no measure this
            // cycle.
            if (str == null || str.size() < 2) {
                continue;
            }
            ArrayList line = (ArrayList) str.get(0);
            if (line == null || line.size() == 0) {
                continue;
            }
            int lineLen = line.size();
            pingVal = 0;
            for (int ii = 0; ii < lineLen; ii++) {
                String grpLine = "";
                grpLine = (String) line.get(ii);
                if (grpLine == null || grpLine.length() == 0) {
                    continue;
                }
                grpLine = grpLine.trim();
                if (grpLine.startsWith("-")) {
                    continue;
                }
                if (grpLine.startsWith("Logon data for logon classes")) {
                    continue;
                }

                StringTokenizer st = new StringTokenizer(grpLine);
                // Lines with fewer than eight tokens are ignored.
                if (st.countTokens() >= 8) {
                    // skip the first six tokens; the seventh is the ping flag, the eighth the bracketed server
                    for (int j = 0; j <= 5; j++) {
                        grpVal = st.nextToken();
                    }

                    grpVal = st.nextToken();

                    grpMet = st.nextToken();
                    // Removes the brackets around the server token, e.g. "[app1]" gives "app1".
                    String server = grpMet.substring(1, grpMet.length() - 1);
                    // Only lines that begin with "Group" count toward ddHash, the server set and
                    // the ping flag.
                    if (!grpLine.startsWith("Group")) {
                        continue;
                    }
                    if (ddHash.containsKey(grpName)) {
                        ArrayList tmpList = (ArrayList) ddHash.get(grpName);
                        tmpList.add(grpLine);
                        ddHash.put(grpName, tmpList);
                    } else {
                        ArrayList tmpVec = new ArrayList();
                        tmpVec.add(grpLine);
                        ddHash.put(grpName, tmpVec);
                    }
                    if (!uniqueServers.contains(server)) {
                        uniqueServers.add(server);
                    }
                    // pingVal becomes 100 if any counted line has "[TRUE]" (case-insensitive) as
                    // its seventh token, and stays 0 otherwise.
                    if (grpVal.equalsIgnoreCase("[TRUE]")) {
                        pingVal = 100;
                    }

                }
            }
            ArrayList vecs = new ArrayList();
            // Example: three lines naming app1, app1 and app2, one of them flagged [TRUE], give
            // the measures [2.0, 100.0].
            vecs.add(new Double(uniqueServers.size()));
            vecs.add(new Double(pingVal));
            System.out.println("grpName = " + grpName + " measures = " + vecs);
            addNewMeasure(grpName, vecs);
        }
    }

    
    /**
     * Runs one measurement cycle from the command-line arguments with an empty cache.
     */
    public static void main(String a[]){
        SapGroupLbTest lb = new SapGroupLbTest(a);
        lb.computeMeasures(new Hashtable());
    }
}
