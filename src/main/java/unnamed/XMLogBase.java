/*
 * Tails log files for a monitor identified by reportingName and keeps, for each reportingName, the
 * text that follows a search string on newly added lines. collectValues limits runs to about 0.9
 * of measurePeriod under a per-reportingName lock, then toGetLatestLogs calls performTestFor.
 * performTestFor resolves the path to a single file or to a directory's most recently modified
 * file and hands it to readAlertFile. readAlertFile compares the file's modification time and size
 * with those stored on the previous run, reads only when the size changed, filters lines and
 * stores the result in holdUpdatedLines, where getNewUpdatedLines fetches it. State lives in
 * static Hashtables shared by every instance, keyed by reportingName alone or joined with a path
 * by '^'.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public class XMLogBase extends GenericTest {

    // Maintains a map of absolute file names and timestamps, and all threads
    // are referencing this map to know which is the latest file and of whose
    // file
    static Hashtable holdTimeStamp = new Hashtable();

    /**
     * Last seen file length per file, keyed like holdTimeStamp as reportingName^absolute path;
     * readAlertFile compares it with the current length to decide whether and how to read.
     */
    static Hashtable holdFileSize = new Hashtable();

    /**
     * Maps reportingName^monitored directory to the newest file picked on the previous run, so
     * performTestFor can notice when a different file became newest; the entry is dropped when the
     * directory is missing, unlistable or empty.
     */
    public static Hashtable dirFileMap = new Hashtable();

    /**
     * Per-reportingName flag, true until the first toGetLatestLogs finishes; while true,
     * performTestFor skips the switch-to-new-file handling because no earlier file was recorded.
     */
    public static Hashtable htIsFirstTime = new Hashtable();

    /**
     * Refreshed from htIsFirstTime at the start of each performTestFor run.
     */
    private boolean isFirstTime = true;

    private boolean overwrittenFile = false;

    private boolean errorOccured = false;

    /**
     * Set by performTestFor to whether the path is a directory; readAlertFile only looks for a
     * rotated-out file when it is true.
     */
    private boolean monitorDir = false;

    /**
     * reportingName mapped to the trimmed text after the search string for each matching line of
     * the latest read; an empty list means a read happened but nothing matched.
     */
    public static Hashtable holdUpdatedLines = new Hashtable();

    /**
     * A distinct String object rather than the interned literal, used as the class-wide lock while
     * the constructor sets up per-reportingName entries.
     */
    private static String syncFlag = new String("NSL");

    /**
     * Holds the lock object stored in syncHash for this reportingName, so all instances with the
     * same reportingName serialize in collectValues.
     */
    private String syncFlag1 = "";

    private static Hashtable syncHash = new Hashtable();

    boolean debug = false;

    /**
     * reportingName mapped to the System.currentTimeMillis value of the last scan started by
     * collectValues.
     */
    private static Hashtable htLastTime = new Hashtable();

    /**
     * The first instance for a reportingName sets its first-time flag and creates its lock object
     * under the class-wide lock; later instances with the same reportingName reuse that object.
     */
    public XMLogBase(String[] args) {
        super(args);
        synchronized (syncFlag) {
            Boolean flag = (Boolean) htIsFirstTime.get(reportingName);
            if (flag == null) {
                htIsFirstTime.put(reportingName, new Boolean(true));
                syncHash.put(reportingName, new String(reportingName));
            }
            syncFlag1 = (String) syncHash.get(reportingName);
        }
        if (debug)
            System.out.println(reportingName + " isFirstTime " + isFirstTime
                    + " for " + entity + "@ " + new Date());
    }

    /**
     * Clears the first-time flag after the scan whatever its result, so rollover between files is
     * handled only from the second scan on.
     */
    public boolean toGetLatestLogs(String path, String searchStr,
                                   int searchStrIdx) {
        boolean b = performTestFor(path, searchStr, searchStrIdx);
        htIsFirstTime.put(reportingName, new Boolean(false));
        return b;
    }

    /**
     * Returns the stored list itself, not a copy, or null when no read has stored one or the last
     * read found the size unchanged.
     */
    public ArrayList getNewUpdatedLines(String reportingName) {
        ArrayList logLines = new ArrayList();
        if (holdUpdatedLines != null
                && holdUpdatedLines.containsKey(reportingName)) {
            logLines = (ArrayList) holdUpdatedLines.get(reportingName);
            return logLines;
        }
        return null;
    }

    // Handles a path that is either a directory or a single file
    private boolean performTestFor(String path, String searchStr,
                                   int searchStrIdx) {

        boolean pathIsDir = false;
        String realPath = path;
        String fileName = "";
        File f = new File(path);
        // Forgetting the remembered newest file means that, once the path reappears, its newest
        // file is treated as new and read from the start.
        if (!f.exists()) {
            dirFileMap.remove(reportingName + "^" + realPath);
            return false;
        }
        if (f.isDirectory()) {
            pathIsDir = true;
            // Strips one trailing separator so the '/' joins below do not double it.
            if (path.endsWith("\\") || path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
        } else {              // treat this path as separate file path. break it
            // here
            String originalPath = path;
            // Splits at the last '/' or, failing that, the last backslash; e.g. C:\logs\a.log
            // gives path C:\logs and fileName a.log. With no separator, fileName is the whole
            // path.
            int urlIdx = originalPath.lastIndexOf('/');
            if (urlIdx < 0)
                urlIdx = originalPath.lastIndexOf("\\");
            if (urlIdx > 0)
                path = originalPath.substring(0, urlIdx);
            fileName = originalPath.substring(urlIdx + 1);
        }
        monitorDir = pathIsDir;

        try {
            long newTimeStamp = 0;
            long newFileSize = 0;
            boolean b_fileRead = false;
            String[] files = null;
            File f1 = null;
            String absFile = null;
            String newfile = null;
            // Read fresh on each run because toGetLatestLogs updates the shared flag after every
            // scan.
            isFirstTime = ((Boolean) htIsFirstTime.get(reportingName))
                    .booleanValue();

            if (pathIsDir) {
                files = f.list();
                if (files == null) {
                    dirFileMap.remove(reportingName + "^" + realPath);
                    return false;
                }
                boolean found = false;
                // Keeps the entry with the greatest lastModified, so ties keep the first listed;
                // any entry sets found, so found is false only for an empty listing.
                for (int i = 0; i < files.length; i++) {
                    absFile = path + "/" + files[i];
                    f1 = new File(absFile);
                    long t = f1.lastModified();
                    found = true;
                    if (t > newTimeStamp) {
                        newTimeStamp = t;
                        newFileSize = f1.length();
                        newfile = absFile;
                    }
                }
                if (!found) {
                    dirFileMap.remove(reportingName + "^" + realPath);
                    return false;
                } else {

                    // get previous file name from hastable
                    String oldFile = (String) dirFileMap.get(reportingName
                            + "^" + realPath);
                    // The newest file is recorded before the comparison below, so the next run
                    // compares against this one.
                    dirFileMap.put(reportingName + "^" + realPath, newfile);

                    // if previous file and new file are different..

                    boolean b_oldFileRead = true;
                    ArrayList oldFileLines = null; // To pick the last lines
                    // of old file
                    if (!isFirstTime) {
                        // Rollover test: true when no file was remembered for this directory or
                        // when this run's newest file differs by name, ignoring case.
                        if (((oldFile == null) && (newfile != oldFile))
                                || ((oldFile != null) && (newfile == null))
                                || ((oldFile != null) && (!oldFile
                                .equalsIgnoreCase(newfile)))) {
                            // Zeroing the new file's stored time and size makes readAlertFile see
                            // a size change from 0 and read it from size 0.
                            if (newfile != null) {
                                File fileObj = new File(newfile);
                                if (fileObj.exists()) {
                                    String ind = "";
                                    if (!path.endsWith("/"))
                                        ind = path + "/" + fileObj.getName();
                                    else
                                        ind = path + fileObj.getName();
                                    holdTimeStamp.put(reportingName + "^" + ind,
                                            new Long(0));
                                    holdFileSize.put(reportingName + "^" + ind,
                                            new Long(0));
                                }
                            }
                            File f2 = null;
                            // Reads the previous file once more with its current time and size so
                            // lines added since the last run are kept, then drops its keys so it
                            // is no longer tracked.
                            if (oldFile != null) {
                                f2 = new File(oldFile);
                                if (f2.exists() && !overwrittenFile) {
                                    long t = f2.lastModified();
                                    long l = f2.length();
                                    b_fileRead = readAlertFile(t, l, path, f2
                                            .getName(), "none", searchStr,
                                            searchStrIdx);
                                    if (b_fileRead)
                                        oldFileLines = (ArrayList) holdUpdatedLines.get(reportingName);
                                }
                                String ind = path + "/" + f2.getName();
                                holdTimeStamp
                                        .remove(reportingName + "^" + ind);
                                holdFileSize.remove(reportingName + "^" + ind);
                            }
                        }
                    }
                    // Old-file lines come first, followed by the new file's lines; the result
                    // counts as read whenever the old file gave any lines, even if the new file
                    // gave none.
                    if (newfile != null) {
                        File fileObj = new File(newfile);
                        if (fileObj.exists()) {
                            b_fileRead = readAlertFile(newTimeStamp,
                                    newFileSize, path, fileObj.getName(),
                                    "none", searchStr, searchStrIdx);
                            if (oldFileLines != null && oldFileLines.size() > 0) {
                                if (b_fileRead)
                                    oldFileLines.addAll((ArrayList) holdUpdatedLines.get(reportingName));
                                holdUpdatedLines.put(reportingName, oldFileLines);
                                b_fileRead = true;
                            }
                            return b_fileRead;
                        }
                    }
                    return b_fileRead;
                }
            } else {
                // The path has been split into directory and file name,
                // eg: if we pass path = "C:\aelb_server1.log" then we get path =
                // "C:" fileName = "aelb_server1.log"
                newTimeStamp = f.lastModified();
                newFileSize = f.length();
                b_fileRead = readAlertFile(newTimeStamp, newFileSize, path,
                        fileName, "none", searchStr, searchStrIdx);

                return b_fileRead;
            }

        } catch (Exception e) {
            // Any failure is appended to errorMsg and reported as false.
            e.printStackTrace();
            errorMsg += "Exception " + e.toString() + " in XMLogBase";
            return false;
        }
    }

    // function that reads the alert file.
    private boolean readAlertFile(long newTimeStamp, long newFileSize,
                                  String path, String name, String encode, String searchStr,
                                  int searchStrIdx) {
        ArrayList rotatedLinesList = null;
        String myName = "";
        String tempName = "";
        LogFileReader lfr = null;
        if (name != null && name.length() > 0) {
            if (!path.endsWith("/"))
                myName = path + "/" + name;
            else
                myName = path + name;
        } else
            myName = path;
        // Same key form as performTestFor builds, so both touch the same entries; e.g.
        // reportingName mon and /var/log/a.log give mon^/var/log/a.log.
        tempName = reportingName + "^" + myName;

        ArrayList al_alertFileLines = new ArrayList();

        long oldTimeStamp;
        long oldFileSize;

        Long l = (Long) holdTimeStamp.get(tempName);
        Long l2 = (Long) holdFileSize.get(tempName);
        // On first sight of a file its current time and size become the baseline, so the
        // equal-size check below returns false and existing content is not reported.
        if (l == null || l2 == null) {
            oldTimeStamp = newTimeStamp;
            oldFileSize = newFileSize;

            holdTimeStamp.put(tempName, new Long(oldTimeStamp));
            holdFileSize.put(tempName, new Long(oldFileSize));
        } else {
            oldTimeStamp = l.longValue();
            oldFileSize = l2.longValue();
        }
        // Stored before any check, so even a rejected run moves the baseline forward.
        holdTimeStamp.put(tempName, new Long(newTimeStamp));
        holdFileSize.put(tempName, new Long(newFileSize));
        errorOccured = false;
        // checkFileAccess returns true on error, so an unreadable file ends the read here.
        errorOccured = checkFileAccess(myName); // check whether the file has
        // read permissions.
        if (errorOccured) {
            return false;
        }

        // A file older than last time is skipped without clearing holdUpdatedLines, unlike the
        // equal-size case below.
        if (newTimeStamp < oldTimeStamp)
            return false;

        if (newTimeStamp == oldTimeStamp && overwrittenFile) {
            return false;
        }
        // With overwrittenFile the read uses size 0; otherwise an unchanged size means nothing
        // new, and removing the stored list makes getNewUpdatedLines return null.
        if (overwrittenFile)
            oldFileSize = 0;
        else if (newFileSize == oldFileSize) {
            // Itz a good idea if u Clear the hashtable
            holdUpdatedLines.remove(reportingName);
            return false;
        } else if (newFileSize < oldFileSize) {
            // A smaller size is taken as rotation or truncation. In a monitored directory the
            // entries are sorted by modification time, newest first, and the second newest is read
            // with the old size as the file rotated out; files sharing a modification time keep
            // only the last listed name in ht.
            File fileDir = new File(path);
            ArrayList al = new ArrayList();
            Hashtable ht = new Hashtable();
            if (monitorDir && fileDir.isDirectory()) {
                File[] filesArray = fileDir.listFiles();
                for (int i = 0; i < filesArray.length; i++) {
                    long l1 = filesArray[i].lastModified();
                    String fName = filesArray[i].getName();
                    ht.put(new Long(l1), new String(fName));
                    al.add(new Long(l1));
                }
                Collections.sort(al);
                Collections.reverse(al);
                Long lastRotatedTime = new Long(0);
                if (al.size() >= 2)
                    lastRotatedTime = (Long) al.get(1);
                String rotatedFile = (String) ht.get(lastRotatedTime);
                rotatedFile = path + "/" + rotatedFile;
                try {
                    lfr = new LogFileReader(rotatedFile, oldFileSize, encode);
                    rotatedLinesList = lfr.readAllLines();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // In a monitored directory the newest entry replaces myName, so the read below uses the
            // directory's latest file; a single monitored file is read again from its start.
            if (al.size() > 0) {
                Long latestFileTime = (Long) al.get(0);
                myName = path + "/" + (String) ht.get(latestFileTime);
            }
            // After a shrink the current file is read with size 0.
            oldFileSize = 0;
        }
        try {
            lfr = new LogFileReader(myName, oldFileSize, encode);
            al_alertFileLines = lfr.readAllLines();
            // Rotated-out lines go after the current file's lines.
            if (rotatedLinesList != null && rotatedLinesList.size() > 0) {
                al_alertFileLines.addAll(rotatedLinesList);
            }
            ArrayList updatedLines = new ArrayList();

            boolean searchStrFound = false;
            if (al_alertFileLines != null && al_alertFileLines.size() > 0) {
                for (int i = 0; i < al_alertFileLines.size(); i++) {
                    int idx = -1;
                    String newLine = (String) al_alertFileLines.get(i);
                    // A nonzero searchStrIdx starts the search at that character index; e.g. 5
                    // ignores a match in the first five characters.
                    if (searchStrIdx != 0)
                        idx = newLine.indexOf(searchStr, searchStrIdx);
                    else
                        idx = newLine.indexOf(searchStr);

                    // A match at any index counts, index 0 included. Text after the
                    // search string is kept trimmed; e.g. "x ERR: disk full" with searchStr "ERR:"
                    // gives "disk full".
                    if (idx >= 0) {
                        newLine = newLine.substring(idx + searchStr.length())
                                .trim();
                        updatedLines.add(newLine);
                        searchStrFound = true;
                    }
                }
            }
            // Stored even when empty, replacing the previous run's list.
            holdUpdatedLines.put(reportingName, updatedLines);
            if(!searchStrFound){
                logToErrorFile("Warn : ", "[XMLogBase]", " Given search string \"" + searchStr + "\" not found in \"" + myName + "\" file");
            }
            if (debug)
                System.out.println(reportingName
                        + "- XMLogBase holdUpdatedLines =" + holdUpdatedLines);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    // Checks whether the file can be opened and read; returns true on error
    public boolean checkFileAccess(String filename) {
        // Backslashes become '/' before opening; the file is opened and one line read only to
        // prove it is readable, and any exception returns true.
        filename = replace(filename, "\\", "/");
        BufferedReader br = null;
        String line = "";
        try {
            br = new BufferedReader(new FileReader(filename));
            if ((line = br.readLine()) != null) {
            }
            br.close();
            br = null;
        } catch (IOException e) {
            logToErrorFile("Error : ", "[XMLogBase]", " exception occured while reading a file:" + e.toString());
            return true;
        } catch (Exception ee) {
            ee.printStackTrace();
            return true;
        } finally {
            // Closes the reader only when the try block did not reach its own close.
            try {
                if (br != null) {
                    br.close();
                    br = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Runs a scan only if at least 0.9 × measurePeriod milliseconds have passed since the last one
     * for this reportingName; e.g. measurePeriod 60000 needs a gap of 54000. A skipped call
     * returns true and leaves holdUpdatedLines as it was.
     */
    public boolean collectValues(String dirPath, String searchStr, int searchStrIdx) {
        boolean value = true;
        long lastTime = 0l;
        // The lock is shared by instances with the same reportingName, so their scans and
        // timestamps never interleave.
        synchronized (syncFlag1) {
            try {
                Long l = (Long) htLastTime.get(reportingName);
                // With no earlier run lastTime stays 0, so diff is the whole clock value and the
                // first call scans.
                if (l != null) {
                    lastTime = l.longValue();
                }
                long now = System.currentTimeMillis();
                long diff = now - lastTime;
                if (debug) {
                    System.out.println(reportingName + " [XMLogBase] " + entity + "\tdiff ="
                            + diff + "\tmeasurePeriod=" + (0.9 * measurePeriod) + new Date());
                }

                if (diff >= 0.9 * measurePeriod) {
                    if (debug) {
                        System.out.println(reportingName + " [XMLogBase] " + entity + "\tcalling toGetLatestLogs @" + new Date());
                    }
                    dirPath = replace(dirPath, "\\", "/");
                    value = toGetLatestLogs(dirPath, searchStr, searchStrIdx);
                    // The time is recorded only after the scan returns normally; if it throws, the
                    // next call retries.
                    htLastTime.put(reportingName, new Long(now));
                }

            } catch (Exception r) {
                // Errors are logged and value stays true.
                String errorMsg = com.eg.EgInstallInfo.getStackTraceAsString(r);
                logToErrorFile("ERROR", "XMLogBase", errorMsg);
            }
        }
        return value;
    }

    /**
     * Resolves targetHost and keeps the host name up to its first dot, e.g. db1.corp.local gives
     * db1; returns "" if resolution throws.
     */
    private String getHostString() {
        String hostName = "";
        try {
            InetAddress inetAddr = InetAddress.getByName(targetHost);
            hostName = inetAddr.getHostName();
            int index = hostName.indexOf(".");
            if (index > -1) {
                hostName = hostName.substring(0, index);
            }
        } catch (Exception e) {
            String res = com.eg.EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, res);
        }
        return hostName;
    }

    /**
     * Builds dotted decimal from the address bytes; & 0xFF turns Java's signed bytes into 0 to
     * 255, e.g. byte -64 becomes 192. An IPv6 address gives 16 dot-joined numbers.
     */
    private String getIpString() {
        String ipAddr = "";
        try {
            InetAddress inetAddr = InetAddress.getByName(targetHost);
            byte[] addr = inetAddr.getAddress();
            for (int i = 0; i < addr.length; i++) {
                if (i > 0) {
                    ipAddr += ".";
                }
                ipAddr += addr[i] & 0xFF;
            }
            return ipAddr;
        } catch (Exception e) {
            String res = com.eg.EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, res);
        }
        return ipAddr;
    }

    /**
     * Replaces every occurrence by appending the text before each match plus repVal and cutting it
     * off; e.g. backslash to '/' turns C:\logs\a.log into C:/logs/a.log.
     */
    private String replace(String manString, String search, String repVal) {
        StringBuffer sb_tmp = new StringBuffer();
        while (manString.indexOf(search) > -1) {
            sb_tmp.append(manString.substring(0, manString.indexOf(search))
                    + repVal);
            manString = manString.substring(
                    manString.indexOf(search) + search.length(), manString
                            .length());
        }
        if (manString.length() > 0) {
            sb_tmp.append(manString);
        }
        return sb_tmp.toString();
    }
}
