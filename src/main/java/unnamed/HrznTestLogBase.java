/*
 * Reads newly appended lines from the newest "debug-" log in a log folder and extracts login
 * events from them into static tables shared by all instances. The constructor fixes the folder
 * from the Logfile_path parameter, or otherwise from the output of a PowerShell script. Under one
 * static lock, collectMeasures runs collectLogs and then getLoginDetails, at most about once per
 * measure period per reportingName. collectLogs keeps byte offsets per file so it reads only new
 * lines, even after a switch to a new file, and stores them in measureLogLinesHash.
 * getLoginDetails then parses BROKER_USERLOGGEDIN lines from that table into loginDetHash_DD,
 * keyed by reportingName and broker session id.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HrznTestLogBase extends GenericTest {

    /**
     * One lock for all instances, as the hashes and flags it guards are static.
     */
    private static String sync = new String("Horizon");
    /**
     * Maps reportingName to the Long millisecond time of its last collection. Because the map is
     * static, all instances with the same reportingName share one throttle.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Holds a folder, not a file, because getLatestLogFile requires a directory. While it is
     * empty, collectLogs logs an error and reads nothing.
     */
    private String logFilePath = "";
    EgUtilities util = null;
    /**
     * The flag is static, so once any instance turns debugging on, every instance prints. Nothing
     * here turns it off again.
     */
    public static boolean isDebugOn = false;
    /**
     * fileHash holds the file offsets of the reportingName being collected; they are kept per
     * reportingName in fileHashByName.
     */
    private static Hashtable fileHash = null;
    /**
     * Maps reportingName to its own table of file path to Long offset. Each such table holds a
     * single entry between calls.
     */
    private static Hashtable fileHashByName = new Hashtable();
    /**
     * Maps reportingName to the lines read in the latest cycle. Each cycle replaces the list for
     * that name rather than adding to it.
     */
    public static Hashtable measureLogLinesHash = null;
    /**
     * Maps "reportingName:sessionId" to a four-item list of lower-cased display name, client IP,
     * event time and user SID. A later event with the same key replaces the earlier one.
     */
    public static Hashtable loginDetHash_DD = null;
    public static Hashtable appLaunchSesnHash_DD = null;

    public HrznTestLogBase(String[] args) {
        super(args);
        util = EgUtilities.createInstance();
        String hrznLogFilePath = getValueForParam("Logfile_path");
        // Blank, "none" and "null" fall through to the script lookup. A given path that does not
        // exist is only logged and leaves logFilePath empty, with no fallback.
        if (hrznLogFilePath != null && hrznLogFilePath.length() > 0 && !hrznLogFilePath.equalsIgnoreCase("none") && !hrznLogFilePath.equalsIgnoreCase("null")) {
            hrznLogFilePath = hrznLogFilePath.trim();
            File f = new File(hrznLogFilePath);
            if (f.exists()) {
                logFilePath = hrznLogFilePath;
            } else {
                logToErrorFile("ERROR", "HrznTestLogBase", "You have given wrong file name in Logfile parameter. Please check the file name and path !!!");
            }
        } else {
            logFilePath = findLogFilePath();
        }
        String debug_val = getValueForParam("debug");
        if (debug_val != null) {
            debug_val = debug_val.trim();
            // Only "true", "yes" or "y" (any case) enable debugging. Other values leave the static
            // flag unchanged rather than clearing it.
            if (debug_val.length() > 0 && (debug_val.equalsIgnoreCase("true") || debug_val.equalsIgnoreCase("yes") || debug_val.equalsIgnoreCase("y"))) {
                isDebugOn = true;
            }
        }
    }

    private String findLogFilePath() {
        String logFilePath = "";
        try {
            String command = EgInstallInfo.getInstallDir() + "/lib/HorizonConnectionLogs.ps1";
            ArrayList outList_All = util.getExecOutputLinesForPSCommand(command);
            if (isDebugOn) {
                System.out.println("[" + entity + "] log file path command output list ->" + outList_All);
            }
            // The result is used as a pair of lists: element 0 is the command's output lines and
            // element 1 its error lines. Only the first output line is read as a path.
            if (outList_All != null && outList_All.size() >= 2) {
                ArrayList outList = (ArrayList) outList_All.get(0);
                ArrayList outListError = (ArrayList) outList_All.get(1);
                if (isDebugOn) {
                    System.out.println("[" + entity + "] log file path outList ->" + outList + " and outError  ->" + outListError);
                }
                if (outList != null && outList.size() > 0) {
                    String logPath = (String) outList.get(0);
                    if (logPath != null && logPath.length() > 0) {
                        logPath = logPath.trim();
                        File f = new File(logPath);
                        // Example: "D:\apps\VMware\View\bin" keeps "D:\apps\VMware\", since the
                        // 6-letter marker plus 1 keeps its trailing separator. Appending
                        // "VDM\logs" gives "D:\apps\VMware\VDM\logs". A path without "VMware"
                        // leaves the result empty.
                        if (f.exists() && logPath.indexOf("VMware") >= 0) {
                            logPath = logPath.substring(0, logPath.indexOf("VMware") + 7).trim();
                            logPath += "VDM\\logs";
                            logFilePath = logPath;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", "HrznTestLogBase", EgInstallInfo.getStackTraceAsString(e));
        }
        if (isDebugOn) {
            System.out.println("[" + entity + "] log file path ->" + logFilePath);
        }
        return logFilePath;
    }

    public void collectMeasures() {
        try {
            long lastTime = 0;
            synchronized (sync) {
                // The check and the update of lastTimeHash sit inside the lock, so concurrent
                // instances with one reportingName cannot both pass the throttle.
                long currentTime = System.currentTimeMillis();
                try {
                    Long t = (Long) lastTimeHash.get(reportingName);
                    if (t != null) {
                        lastTime = t.longValue();
                    }
                    // Example: with measurePeriod 300000, collection runs only if at least 270000
                    // ms have passed since the last run for this reportingName. The 10% slack
                    // keeps a slightly early scheduler tick from skipping a period. On the first
                    // run lastTime is 0, so the check always passes.
                    if (currentTime - lastTime >= .9 * measurePeriod) {
                        lastTimeHash.put(reportingName, new Long(currentTime));
                        if (isDebugOn) {
                            System.out.println("[" + entity + "] [collectLogs] starts at ->" + new Date());
                        }
                        // The order matters: getLoginDetails parses the list that collectLogs has
                        // just stored for this reportingName.
                        collectLogs();
                        getLoginDetails();
                        if (isDebugOn) {
                            System.out.println("[" + entity + "] [collectLogs] ends at ->" + new Date());
                        }
                    }
                } catch (Exception e) {
                    logToErrorFile("ERROR", "HrznTestLogBase", EgInstallInfo.getStackTraceAsString(e));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", "HrznTestLogBase", EgInstallInfo.getStackTraceAsString(e));
        }
    }

    /**
     * Handles three states of the per-name offset table: no table yet, same file as last time, or
     * a new latest file. Any other table size does nothing.
     */
    private void collectLogs() {
        try {
            if (logFilePath == null || logFilePath.length() == 0) {
                logToErrorFile("ERROR", "HrznTestLogBase", "logFilePath is not found !!!");
                return;
            }
            String fileName = getLatestLogFile(logFilePath);
            if (isDebugOn) {
                System.out.println("[" + entity + "] current log file name ->" + fileName);
            }
            ArrayList prevFileList;
            ArrayList newFileList;
            File f = new File(fileName);
            if (!f.exists()) {
                return;
            }
            ArrayList logFileLines_List = null;
            // The static fileHash is pointed at this reportingName's table before use.
            // getPreviousLogFileName reads that static field, so this assignment must come first.
            fileHash = (Hashtable) fileHashByName.get(reportingName);
            if (fileHash == null) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] first Time called ");
                }
                fileHash = new Hashtable();
                fileHashByName.put(reportingName, fileHash);
                // On the first call only the current length is stored as a baseline. Existing
                // content is never parsed and no lines are published for this cycle.
                fileHash.put(fileName, new Long(f.length()));
            } else if (fileHash.size() == 1 && fileHash.containsKey(fileName)) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] next Time called ");
                }
                long preOffset = 0;
                Long preOffset_L = (Long) fileHash.get(fileName);
                preOffset = preOffset_L.longValue();
                // Reads from the stored offset to the end, then stores the new length as the next
                // starting point.
                LogFileReader reader = new LogFileReader(f, preOffset);
                logFileLines_List = reader.readAllLines();
                fileHash.put(fileName, new Long(f.length()));
                if (measureLogLinesHash == null) {
                    measureLogLinesHash = new Hashtable();
                }
                measureLogLinesHash.put(reportingName, logFileLines_List);
                logFileLines_List = null;
            } else if (fileHash.size() == 1 && !fileHash.containsKey(fileName)) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] when new file is created ");
                }
                prevFileList = null;
                newFileList = null;
                String prevFileName = getPreviousLogFileName(fileName);
                if (isDebugOn) {
                    System.out.println("[" + entity + "] prevFileName==>" + prevFileName);
                }
                if (prevFileName != null && prevFileName.length() > 0) {
                    if (isDebugOn) {
                        System.out.println("[" + entity + "] when new file is created previous file loop");
                    }
                    Long prevFileOffSet_L = (Long) fileHash.get(prevFileName);
                    long prevFileOffSet = prevFileOffSet_L.longValue();
                    // Reads the unread tail of the old file from its saved offset, so lines
                    // written before the switch are not lost.
                    LogFileReader reader_prevFile = new LogFileReader(prevFileName, prevFileOffSet);
                    prevFileList = reader_prevFile.readAllLines();
                    if (isDebugOn) {
                        System.out.println("[" + entity + "] prevFileList==>" + prevFileList);
                    }
                    // Removing the old entry before adding the new one keeps the table at exactly
                    // one entry, which the size() == 1 checks on later calls depend on.
                    fileHash.remove(prevFileName);
                }
                if (isDebugOn) {
                    System.out.println("[" + entity + "] when new file is created new file loop");
                }
                // A file first seen after a switch is read from offset 0, because all of its
                // content is new.
                LogFileReader reader_newFile = new LogFileReader(f, 0L);
                newFileList = reader_newFile.readAllLines();
                if (isDebugOn) {
                    System.out.println("[" + entity + "] newFileList==>" + newFileList);
                }
                fileHash.put(fileName, new Long(f.length()));
                // Old-file lines come before new-file lines, keeping chronological order across
                // the switch.
                ArrayList temp_List = getNewAndPrevFileEntries(prevFileList, newFileList);
                if (measureLogLinesHash == null) {
                    measureLogLinesHash = new Hashtable();
                }
                measureLogLinesHash.put(reportingName, temp_List);
                prevFileList = null;
                newFileList = null;
                temp_List = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", "HrznTestLogBase", EgInstallInfo.getStackTraceAsString(e));
        }
    }

    /**
     * Concatenates both lists, trimming each line and dropping null or empty ones. Either list may
     * be null, and two nulls give an empty list.
     */
    private ArrayList getNewAndPrevFileEntries(ArrayList prevFileList, ArrayList newFileList) {
        ArrayList result_List = new ArrayList();
        try {
            if (prevFileList != null && prevFileList.size() > 0) {
                int size = prevFileList.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) prevFileList.get(i);
                    if (line != null && line.length() > 0) {
                        result_List.add(line.trim());
                    }
                }
            }
            if (newFileList != null && newFileList.size() > 0) {
                int size = newFileList.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) newFileList.get(i);
                    if (line != null && line.length() > 0) {
                        result_List.add(line.trim());
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", "HrznTestLogBase", EgInstallInfo.getStackTraceAsString(e));
        }
        return result_List;
    }

    /**
     * Returns the stored key that differs from fileName, ignoring case, or "" if the table does
     * not hold exactly one entry or that entry matches.
     */
    private String getPreviousLogFileName(String fileName) {
        String result = "";
        try {
            if (fileHash != null && fileHash.size() == 1) {
                String hash_f = null;
                Enumeration keys = fileHash.keys();
                while (keys.hasMoreElements()) {
                    hash_f = (String) keys.nextElement();
                    if (hash_f != null && hash_f.length() != 0) {
                        hash_f = hash_f.trim();
                        if (!hash_f.equalsIgnoreCase(fileName)) {
                            result = hash_f;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", "HrznTestLogBase", EgInstallInfo.getStackTraceAsString(e));
        }
        return result;
    }

    /**
     * Picks, among regular files in dirPath whose name starts with "debug-", the one with the
     * greatest modification time. It returns null for an empty dirPath or an empty folder, and ""
     * when dirPath is not a directory or no file qualifies.
     */
    private String getLatestLogFile(String dirPath) {
        String latestFileName = "";
        try {
            if (dirPath == null || dirPath.length() <= 0) {
                return null;
            }
            File f = new File(dirPath);
            if (!f.isDirectory()) {
                return latestFileName;
            }
            File[] files = f.listFiles();
            if (files == null || files.length <= 0) {
                return null;
            }
            long latestModifiedTime = 0;
            File file = null;
            String fileName_temp = null;
            int pos = -1;
            int size = files.length;
            for (int i = 0; i < size; i++) {
                file = files[i];
                if (file.exists() && file.isFile()) {
                    fileName_temp = file.getPath();
                    if (fileName_temp != null && fileName_temp.length() > 0) {
                        fileName_temp = fileName_temp.trim();
                        // The name is cut at the last backslash, so paths without one are skipped.
                        pos = fileName_temp.lastIndexOf("\\");
                        if (pos < 0) {
                            continue;
                        }
                        fileName_temp = fileName_temp.substring(pos + 1);
                        if (fileName_temp == null || fileName_temp.length() <= 0) {
                            continue;
                        }
                        fileName_temp = fileName_temp.trim();
                        if (fileName_temp.startsWith("debug-")) {
                            long lastModified = file.lastModified();
                            // Because the comparison is strict, the first file listed wins when
                            // two share the newest timestamp.
                            if (lastModified > latestModifiedTime) {
                                latestModifiedTime = lastModified;
                                latestFileName = file.getPath().trim();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", "HrznTestLogBase", EgInstallInfo.getStackTraceAsString(e));
        }
        return latestFileName;
    }

    /**
     * Splits on a whole delimiter string and keeps empty pieces. For example, "a, b,,c" with ","
     * gives ["a", "b", "", "c"], and "a," gives ["a", ""]. Null or empty input gives an empty
     * list.
     */
    public ArrayList myTokenizer(String input, String delimeter) {
        ArrayList a_list = new ArrayList();
        try {
            if (input == null || input.length() == 0) {
                return new ArrayList();
            }
            int pos = -1;
            int start = 0;
            pos = input.indexOf(delimeter);
            while (pos >= 0) {
                String word = input.substring(start, pos);
                a_list.add(word.trim());
                start = pos + delimeter.length();
                pos = input.indexOf(delimeter, start);
            }
            String lastWord = input.substring(start);
            a_list.add(lastWord.trim());
        } catch (Exception e) {
            e.printStackTrace();
            String error = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, error);
        }
        return a_list;
    }

    /**
     * Returns the trimmed second "="-separated token. For example, "Time=12:00" gives "12:00" and
     * "a=b=c" gives "b". StringTokenizer skips empty tokens, so "Key=" and "=x" yield one token
     * and return "".
     */
    public String myStrTokonizer(String input) {
        String result = "";
        try {
            if (input == null || input.trim().length() == 0) {
                return result;
            }
            input = input.trim();
            StringTokenizer tokenizer = new StringTokenizer(input, "=");
            if (tokenizer.countTokens() < 2) {
                return result;
            }
            tokenizer.nextToken();
            result = tokenizer.nextToken();
            if (result == null || result.trim().length() == 0) {
                return "";
            }
            result = result.trim();
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", "HrznTestLogBase", EgInstallInfo.getStackTraceAsString(e));
        }
        return result;
    }

    /**
     * Scans this reportingName's latest lines and, for each matching event, records its fields in
     * loginDetHash_DD. Without an entry from collectLogs it returns at once.
     */
    private void getLoginDetails() {
        if (isDebugOn) {
            System.out.println("[HrznTestLogBase] measureLogLinesHash --->" + measureLogLinesHash);
        }
        if (measureLogLinesHash == null || measureLogLinesHash.size() == 0) {
            return;
        }
        if (!measureLogLinesHash.containsKey(reportingName)) {
            return;
        }
        ArrayList aributeLine_List = (ArrayList) measureLogLinesHash.get(reportingName);
        if (isDebugOn) {
            System.out.println("[HrznTestLogBase] logFileLines_List --->" + aributeLine_List);
        }
        String attrName = "[BROKER_USERLOGGEDIN]";
        try {
            if (aributeLine_List != null && aributeLine_List.size() > 0) {
                int logFileLinesSize = aributeLine_List.size();
                for (int j = 0; j < logFileLinesSize; j++) {
                    String line = (String) aributeLine_List.get(j);
                    if (line == null || line.length() == 0) {
                        continue;
                    }
                    line = line.trim();
                    // A line must carry both the event name and the "[EventLogger]" tag to be
                    // parsed.
                    if (line.indexOf(attrName) >= 0 && line.indexOf("[EventLogger]") >= 0) {
                        if (isDebugOn) {
                            System.out.println("[HrznTestLogBase] BROKER_USERLOGGEDIN line==>" + line);
                        }
                        int line_len = line.length();
                        // "Info_Event:" (11 characters) plus "[BROKER_USERLOGGEDIN]" (21
                        // characters) is 32 characters, so the offset of 33 used below lands one
                        // character past the marker.
                        int pos = line.indexOf("Info_Event:" + attrName);
                        if (pos < 0) {
                            continue;
                        }
                        // skip past the event marker and the character that follows it
                        String valueStr = line.substring(pos + 33, line_len);
                        if (valueStr == null || valueStr.length() == 0) {
                            continue;
                        }
                        valueStr = valueStr.trim();
                        // The key=value pairs are taken from after the first colon of the
                        // remaining text. Lines without a colon are skipped.
                        int colPos = valueStr.indexOf(":");
                        if (colPos < 0) {
                            continue;
                        }
                        valueStr = valueStr.substring(colPos + 1, valueStr.length()).trim();
                        StringTokenizer tokenizer = new StringTokenizer(valueStr, ",");
                        String ClientIpAddress = "";
                        String LId = "";
                        String userDisplayName = "";
                        String eventTime = "";
                        String userSid = "";
                        // Keys not listed below are ignored, and any missing key leaves its field
                        // as "".
                        while (tokenizer.hasMoreTokens()) {
                            String nextToken = tokenizer.nextToken().trim();
                            if (nextToken.startsWith("ClientIpAddress=")) {
                                ClientIpAddress = myStrTokonizer(nextToken);
                            } else if (nextToken.startsWith("BrokerSessionId=")) {
                                LId = myStrTokonizer(nextToken);
                            } else if (nextToken.startsWith("UserDisplayName=")) {
                                userDisplayName = myStrTokonizer(nextToken).toLowerCase();
                            } else if (nextToken.startsWith("Time=")) {
                                eventTime = myStrTokonizer(nextToken);
                            } else if (nextToken.startsWith("UserSID=")) {
                                userSid = myStrTokonizer(nextToken);
                            }
                        }
                        ArrayList keyVal = new ArrayList();
                        keyVal.add(userDisplayName);
                        keyVal.add(ClientIpAddress);
                        keyVal.add(eventTime);
                        keyVal.add(userSid);
                        if (loginDetHash_DD == null) {
                            loginDetHash_DD = new Hashtable();
                        }
                        // Example: reportingName "srv" with BrokerSessionId "42" is stored under
                        // "srv:42". A line without a session id is stored under "srv:".
                        loginDetHash_DD.put(reportingName + ":" + LId, keyVal);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", "HrznTestLogBase", EgInstallInfo.getStackTraceAsString(e));
        }
    }

    /**
     * Builds one instance from the command-line arguments and runs a single collection cycle.
     */
    public static void main(String args[]) {
        HrznTestLogBase HrznTestLogBase = new HrznTestLogBase(args);
        HrznTestLogBase.collectMeasures();
    }
}
