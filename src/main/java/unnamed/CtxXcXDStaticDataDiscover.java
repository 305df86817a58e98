/*
 * Runs an external static-data collector against the configured controllers, reads the log file it
 * writes, and caches those lines per report name in the shared valueHash. The constructor decides
 * whether to collect. The first time a report name is seen, collection runs on the calling thread.
 * After that, a refresh runs on a background thread only every few constructions, as counted in
 * staticCountHash. getValue returns a copy of the cached list under the synch lock, and run stores
 * or removes the entry under the same lock.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

public class CtxXcXDStaticDataDiscover extends Thread {

    /**
     * Cached log lines keyed by report name, shared by every instance.
     */
    public static Hashtable valueHash = new Hashtable();
    /**
     * Number of constructions seen for each report name since its last refresh.
     */
    public static Hashtable staticCountHash = new Hashtable();
    /**
     * Lock that guards the cached lists in valueHash while they are read or replaced.
     */
    private static String synch = new String("Static_Data");
    private String username = "";
    private String password = "";
    private String domain = "";
    private String controllerIPs = "";
    private String prefControllerIP = "";
    private String rptName = "";
    private boolean isSsl = false;
    private int portNo = 80;

//constructor
    public CtxXcXDStaticDataDiscover(String username,
            String password, String domain, String controllerIPs,
            String prefControllerIP, int portNo, boolean isSsl,
            String rptName) {
        this.username = username;
        this.password = password;
        this.domain = domain;
        this.controllerIPs = controllerIPs;
        this.prefControllerIP = prefControllerIP;
        this.rptName = rptName;
        this.isSsl = isSsl;
        this.portNo = portNo;
        ArrayList list = (ArrayList) valueHash.get(rptName);
        Integer count;
        // With no cached list, the count starts at 1 and run is called directly, so the
        // constructor returns only after collection finishes.
        if (list == null) {
            staticCountHash.put(rptName, new Integer(1));
            run();
        } else {
            count = (Integer) staticCountHash.get(rptName);
            // If a list exists but there is no count entry, nothing is counted or collected.
            if (count != null) {
                int countInt = count.intValue();
                // getRandom(3.0, 5.0) yields 3 or 4. With a threshold of 3, the counts go 1, 2, 3,
                // and the next construction resets the count to 0 and refreshes.
                if (countInt >= getRandom(3.0, 5.0)) {
                    staticCountHash.put(rptName, new Integer(0));
                    // This refresh runs in the background, and readers see the previous cached
                    // list until run stores the new one.
                    this.start();
                } else {
                    countInt++;
                    staticCountHash.put(rptName, new Integer(countInt));
                }
            }
        }
    }

    public ArrayList getValue() {
        synchronized (synch) {
            ArrayList staticValueList = (ArrayList) valueHash.get(rptName);
            // Returns null until a collection has stored a list; otherwise it returns a shallow
            // copy, so a later replacement does not change what the caller holds.
            if (staticValueList == null) {
                return null;
            }
            return (ArrayList) staticValueList.clone();
        }
    }

    @Override
    public void run() {
        try {
            String installDir = EgInstallInfo.getInstallDir() + "/lib";
            // spaces in the log directory are replaced by ~$~ for the command line
            String logFilePath = findAndReplaceInfoString(installDir, " ", "~$~");
            String logFileName = rptName + "_CtxStaticData.log";
            String logFile = installDir + "/" + logFileName;
            File file = new File(logFile);
            // Deleting the previous log means that a missing file after the run signals no output
            // rather than leaving stale lines.
            if (file != null && file.exists()) {
                file.delete();
            }
            String execCommand = EgInstallInfo.getInstallDir()
                    + "/lib/CtxDirectorStaData.exe" + " -ControllerIP "
                    + controllerIPs + " -PrefControllerIP "
                    + prefControllerIP + " -Port " + portNo
                    + " -UserName " + "\"" + username + "\""
                    + " -Password " + password + " -Domain " + domain
                    + " -IsSSLEnabled " + isSsl + " -LogFilePath "
                    + logFilePath + " -LogFileName " + logFileName;
            // The password is masked before the command line is printed.
            System.out.println("[CtxXcXDStaticDataDiscover] execCmd "
                    + execCommand.replace(" -Password " + password + " -Domain ", " -Password ***** -Domain ")
                    + " for " + rptName + " at " + new Date());
            // The process output is not used; results are taken only from the log file it writes.
            EgUtilities.createInstance().getExecOutputLines(execCommand);
            ArrayList staticValueList = readFromLogFile(logFile);
            // The line at index 1 is checked case-insensitively for the site-unreachable marker. A
            // match removes the cached entry, so the next construction collects again on the
            // calling thread.
            if (staticValueList != null && staticValueList.size() > 1) {
                synchronized (synch) {
                    String error = (String) staticValueList.get(1);
                    String errMsg = "~@~ Error: Site not reachable";
                    if (error.toLowerCase().indexOf(errMsg.toLowerCase()) > -1) {
                        valueHash.remove(rptName);
                    } else {
                        valueHash.put(rptName, staticValueList);
                    }
                }
            } else {
                // A missing log, or one with at most one line, caches an empty list, so later
                // constructions count toward a background refresh instead of collecting
                // immediately.
                synchronized (synch) {
                    valueHash.put(rptName, new ArrayList());
                }
            }
        } catch (Exception e) {
            System.out.println("[CtxXcXDStaticDataDiscover] Exception occured while discover static data : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is absent or reading fails; otherwise it returns every line, read
     * as UTF-8 from offset 0.
     */
    public ArrayList readFromLogFile(String logFilePath) {
        ArrayList bootMessageList = null;
        File file = new File(logFilePath);
        if (file != null && file.exists()) {
            LogFileReader logFileReader = null;
            try {
                logFileReader = new LogFileReader(logFilePath, 0L, "UTF-8");
                bootMessageList = logFileReader.readAllLines();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bootMessageList;
    }

    /**
     * Replaces each non-overlapping occurrence of findInfo from left to right, returning the input
     * unchanged for null arguments or an empty search text; for example, "C:/Program Files/lib"
     * with " " to "~$~" gives "C:/Program~$~Files/lib".
     */
    public static String findAndReplaceInfoString(String outputStr,
            String findInfo, String replaceWithInfo) {
        int infolen;
        int lastIndex;
        StringBuilder retStr;
        int infoIndx;
        int retIndx;
        if (outputStr == null || findInfo == null
                || findInfo.length() == 0 || replaceWithInfo == null) {
            return outputStr;
        }
        infoIndx = outputStr.indexOf(findInfo, retIndx = 0);
        if (infoIndx < 0) {
            return outputStr;
        }
        infolen = findInfo.length();
        int replaceInfolen = replaceWithInfo.length();
        int extraLen = replaceInfolen - infolen;
        if (extraLen < 0) {
            extraLen = 0;
        }
        // The buffer leaves room for sixteen replacements at the extra length each; " " to "~$~"
        // adds 2 per match, so 32 spare characters.
        retStr = new StringBuilder(outputStr.length() + (extraLen * 16));
        while (true) {
            if (infoIndx < 0) {
                break;
            }
            retStr.append(outputStr, retIndx, infoIndx).append(replaceWithInfo);
            // Scanning resumes after the match, so the replacement text itself is never searched
            // again.
            retIndx = infoIndx + infolen;
            infoIndx = outputStr.indexOf(findInfo, retIndx);
        }
        lastIndex = outputStr.length();
        retStr.append(outputStr, retIndx, lastIndex);
        return retStr.toString();
    }

    /**
     * Truncates a uniform value in [min, max), so whole-number bounds give min through max minus
     * one.
     */
    private int getRandom(double min, double max) {
        return (int) ((max - min) * new Random().nextDouble() + min);
    }
}
