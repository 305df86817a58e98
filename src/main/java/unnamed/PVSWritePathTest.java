/*
 * Runs the Citrix PVS mcli tool to list each store's cache path, then times a directory listing of
 * every distinct path and reports an availability and response-time measure per path. The
 * constructor reads the parameters and builds optional run-as command prefixes. Each
 * computeMeasures call first resolves the mcli.exe location through setRealCmd, then runs mcli
 * through getMeasures and parses its output. The serverName and isFirstTime fields carry the local
 * host name across calls.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PVSWritePathTest extends GenericTest {

    private String mcli_path = "";
    private String paramCmd = "";
    private boolean isLocalhostOnly = false;
    private boolean isFirstTime = true;
    private String serverName = "";
    private String runAs = "";
    private String domainUser = "";
    private String domainPwd = "";
    private String domainName = "";
    private boolean isUserConfigured = false;
    private String runAsPwd = "";

    public PVSWritePathTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        this.paramCmd = getValueForParam("MCLI_path");

        String localhostOnly = getValueForParam("Localhost_only");

        // Only "Yes" or "True", in any case and with surrounding blanks trimmed, turn on the
        // localhost filter; anything else, including a missing value, leaves it off.
        if (localhostOnly != null && (localhostOnly.trim().equalsIgnoreCase("Yes") || localhostOnly.trim().equalsIgnoreCase("True"))) {
            this.isLocalhostOnly = true;
        } else {
            this.isLocalhostOnly = false;
        }

        String user = getValueForParam("domain_user");
        // "NONE" and "NULL" in any case count as no user; a real user also sets
        // AgentDiscovery.isToRunDiscovery.
        if (user != null && user.length() > 0 && !user.equalsIgnoreCase("NONE") && !user.equalsIgnoreCase("NULL")) {
            this.domainUser = user;
            AgentDiscovery.isToRunDiscovery = true;
        }

        String password = getValueForParam("domain_password");
        if (password != null && password.length() > 0 && !password.equalsIgnoreCase("NONE") && !password.equalsIgnoreCase("NULL")) {
            this.domainPwd = password;
        }

        String name = getValueForParam("domain_name");
        if (name != null && name.length() > 0 && !name.equalsIgnoreCase("NONE") && !name.equalsIgnoreCase("NULL")) {
            this.domainName = name;
        }

        // The runAs prefix is followed by a quoted command, while runAsPwd ends in "cmd.exe /c "
        // so that shell built-ins such as dir can follow it; both pass the password through
        // EgCrypt.oldencrypt.
        this.runAs = (EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + this.domainUser + " " + EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " ");

        this.runAsPwd = (EgInstallInfo.getInstallDir() + "/bin/eGRunASPwd.exe " + this.domainUser + " " + EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " " + "cmd.exe /c ");

        System.out.println("[PVSWritePathTest] runAs prefix built");
        System.out.println("[PVSWritePathTest] runAsPwd prefix built");

        // Only a non-empty domain user decides whether commands get a run-as prefix; password and
        // domain name play no part here.
        if ((this.domainUser != null) && (this.domainUser.length() > 0))
            this.isUserConfigured = true;
        else
            this.isUserConfigured = false;
    }

    EgUtilities egu = EgUtilities.createInstance();

    @Override
    public void computeMeasures(Hashtable hashtable) {
        // Called on every run, so a path found through the registry or a corrected parameter takes
        // effect before the command is built.
        setRealCmd();
        String cmd = "";
        if (this.isUserConfigured) {
            cmd = this.runAs + "\"" + this.mcli_path + " get store -f cachePath\"";
        } else {
            cmd = "\"" + this.mcli_path + "\"" + " get store -f cachePath";
        }

        if (this.isLocalhostOnly) {
            if (this.isFirstTime) {
                try {
                    // The host name is looked up once; if the lookup throws, isFirstTime stays
                    // true and the next run tries again.
                    this.serverName = InetAddress.getLocalHost().getHostName();
                    this.isFirstTime = false;
                } catch (Exception e) {
                }

            }

            if ((this.serverName != null) && (this.serverName.trim().length() > 0)) {
                this.serverName = this.serverName.trim();
                if (this.isUserConfigured) {
                    // With a host name the query is narrowed to that server, e.g. "mcli.exe get
                    // store -p serverName=pvs01 -f cachePath".
                    cmd = this.runAs + "\"" + this.mcli_path + " get store -p serverName=" + this.serverName + " -f cachePath\"";
                } else {
                    cmd = "\"" + this.mcli_path + "\"" + " get store -p serverName=" + this.serverName + " -f cachePath";
                }
            }
        }
        // Only the part after the run-as prefix is printed, so the logged text leaves out the
        // user, encrypted password and domain.
        System.out.println("[PVSWritePathTest] cmd " + (this.isUserConfigured ? cmd.substring(this.runAs.length()) : cmd));
        ArrayList outputLines = getMeasures(cmd);
        System.out.println("[PVSWritePathTest] outList " + outputLines);
        if ((outputLines == null) || (outputLines.size() == 0)) {
            return;
        }
        int count = outputLines.size();
        String allCachePaths = "";
        int inCachePath = 0;
        for (int k = 0; k < count; k++) {
            String line = (String) outputLines.get(k);
            // Banner and status lines from mcli are skipped, so only "cachePath:" lines and their
            // continuations reach the parser.
            if ((line == null) || (line.trim().length() == 0) || (line.startsWith("Executing")) || (line.startsWith("Get succeeded")) || (line.startsWith("Record"))) {
                continue;
            }
            String trimmed = line.trim();
            int colonIndex = trimmed.indexOf(":");
            if (trimmed.startsWith("cachePath:")) {
                inCachePath = 1;
                String path = trimmed.substring(colonIndex + 1).trim();
                if ((path == null) || (path.trim().length() <= 0))
                    continue;
                // Each path gets a leading comma, e.g. "D:\Store" and "E:\Cache" give
                // ",D:\Store,E:\Cache"; the tokenizer later drops the empty token in front.
                allCachePaths = allCachePaths + "," + path;
            } else if ((inCachePath == 1) && (trimmed != null) && (trimmed.length() > 0)) {
                // a cache path wrapped onto the following line
                allCachePaths = allCachePaths + "" + trimmed;
            }

        }

        System.out.println("[PVSWritePathTest] all_cache_Path " + allCachePaths);
        ArrayList cachePaths = new ArrayList();
        // Splitting on commas means a path containing a comma would be broken into two entries.
        StringTokenizer tokenizer = new StringTokenizer(allCachePaths, ",");
        int tokenCount = tokenizer.countTokens();
        for (int i1 = 0; i1 < tokenCount; i1++) {
            String cachePath = tokenizer.nextToken();
            // Only one trailing separator is removed, so "D:\Store\" and "D:\Store" collapse to
            // the same entry, and the contains check keeps just the first.
            if (cachePath.endsWith("/"))
                cachePath = cachePath.substring(0, cachePath.lastIndexOf("/"));
            else if (cachePath.endsWith("\\"))
                cachePath = cachePath.substring(0, cachePath.lastIndexOf("\\"));
            if (!cachePaths.contains(cachePath))
                cachePaths.add(cachePath);
        }
        System.out.println("[PVSWritePathTest] al_cachePath " + cachePaths);
        count = cachePaths.size();

        for (int i1 = 0; i1 < count; i1++) {
            String cachePath = (String) cachePaths.get(i1);
            if ((cachePath == null) || (cachePath.trim().length() == 0)) {
                continue;
            }
            cachePath = cachePath.trim();
            // Paths with control characters, quotes, angle brackets or pipes are skipped, since
            // they would change the meaning of the dir command line.
            if (!isValidCachePath(cachePath)) {
                continue;
            }

            String cmmd = "";

            if (this.isUserConfigured)
                cmmd = this.runAsPwd + "dir \"" + cachePath + "\"";
            else {
                cmmd = "dir \"" + cachePath + "\"";
            }

            System.out.println("[PVSWritePathTest] command " + (this.isUserConfigured ? cmmd.substring(this.runAsPwd.length()) : cmmd));

            long startTime = System.currentTimeMillis();

            // getExecOutputLines is read as returning standard output at index 0 and error output
            // at index 1.
            ArrayList cmdOutput = this.egu.getExecOutputLines(cmmd);
            System.out.println("[PVSWritePathTest] cpList " + cmdOutput);

            long endTime = System.currentTimeMillis();

            // availability drops to 0 when the listing reports errors
            double availability = 100.0D;
            // Response time stays at -5 unless the listing succeeds.
            double responseTime = -5.0D;
            // -5 marks a run whose output could not be read at all, while 0 means dir ran but
            // wrote to its error stream.
            if ((cmdOutput == null) || (cmdOutput.size() < 2)) {
                availability = -5.0D;
            } else {
                ArrayList stdoutLines = (ArrayList) cmdOutput.get(0);
                ArrayList errorLines = (ArrayList) cmdOutput.get(1);
                if ((errorLines != null) && (errorLines.size() > 0)) {
                    availability = 0.0D;
                }
            }

            if (availability > 0.0D)
                responseTime = (endTime - startTime) / 1000.0D;
            ArrayList values = new ArrayList();
            values.add(new Double(availability));
            values.add(new Double(responseTime));
            // The cleaned cache path is the descriptor; the values must stay in the order
            // availability, response time.
            addNewMeasure(cachePath, values);
        }
    }

    private static boolean isValidCachePath(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c < 0x20 || c == '"' || c == '<' || c == '>' || c == '|') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the standard output lines, or null when the command gave no result pair or no
     * output; callers treat null and empty alike.
     */
    private ArrayList getMeasures(String command) {
        ArrayList output = this.egu.getExecOutputLines(command);
        if ((output == null) || (output.size() < 2)) {
            return null;
        }
        ArrayList lines = (ArrayList) output.get(0);
        if ((lines == null) || (lines.size() <= 0)) {
            return null;
        }
        return lines;
    }

    private void setRealCmd() {
        String dirpath = "";

        // A configured folder wins; "none", "default" and "null" in any case mean the location is
        // looked up instead.
        if (this.paramCmd != null && this.paramCmd.length() > 0 && !this.paramCmd.equalsIgnoreCase("none") && !this.paramCmd.equalsIgnoreCase("default") && !this.paramCmd.equalsIgnoreCase("null")) {
            if (this.paramCmd.endsWith("\\") || this.paramCmd.endsWith("/")) {
                // A backslash is looked for first and a slash only when no backslash lies past
                // index 0, so "C:\PVS\" becomes "C:\PVS" and then "C:\PVS\mcli.exe". Since
                // paramCmd is overwritten, later calls see it already trimmed.
                int i = this.paramCmd.lastIndexOf("\\");
                if (i > 0) {
                    this.paramCmd = this.paramCmd.substring(0, i);
                } else {
                    i = this.paramCmd.lastIndexOf("/");
                    if (i > 0) {
                        this.paramCmd = this.paramCmd.substring(0, i);
                    }
                }
            }
            this.mcli_path = (this.paramCmd + "\\" + "mcli.exe");
        } else {
            // Agentless monitoring only looks up the path when perfmon is in use; otherwise
            // dirpath stays empty.
            if (meAgentless) {
                if (isPerfmon) {
                    checkNbt();
                    if (nbtName == null) {
                        errorMsg = "Failed to get the NETBios name for  " + reportingName;
                        setErrorMessage(errorMsg);
                        // On this early return mcli_path keeps whatever value it had from an
                        // earlier run, and the error message is recorded.
                        return;
                    }
                    // citrixHomeHash caches the install folder per reportingName; a miss runs the
                    // PvsMcliPath.vbs registry lookup, then reads the cache again.
                    String homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    if (homePath == null) {
                        CitrixHomeHelper cu = new CitrixHomeHelper(nbtName, reportingName, true);
                        cu.getPathFromRegistry("PvsMcliPath.vbs");
                        homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    }
                    if (homePath != null) {
                        dirpath = homePath;
                    }
                }
            } else {
                String homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                if (homePath == null) {
                    CitrixHomeHelper cu = new CitrixHomeHelper(reportingName, meAgentless);
                    cu.getPathFromRegistry("PvsMcliPath.vbs");
                    homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                }
                if (homePath != null) {
                    dirpath = homePath;
                }

            }
            // If no folder was found, dirpath is empty and the path is just "\mcli.exe".
            this.mcli_path = (dirpath + "\\" + "mcli.exe");
        }
    }

    /**
     * Prints a fixed greeting and takes no part in the test.
     */
    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
