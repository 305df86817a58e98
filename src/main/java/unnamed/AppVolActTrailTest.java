/*
 * Reads new server log records on each run, sorts each one into an event category by a tagged
 * marker in its text, and reports per-category counts. computeMeasures picks the source. On an
 * agent host it reads the unread tail of the newest "production" log files in a directory, which
 * comes from a parameter on Windows and from a whereis lookup on Linux; otherwise it pulls entries
 * through readDataFromAPI. Each record is split into date, process id, level and message. The
 * message goes into per-level drill-down tables, while connection results and job/request counts
 * go into tables that live only for the run. Both readers treat the first run as a baseline and
 * keep their read position in fields, so computeMeasures only yields data when it is called again
 * on the same instance.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;

class AppVolActTrailTest extends AppVolumeMgrBase {

    /**
     * Static, so every instance shares it; keyed by reportingName, it holds the newest non-empty
     * entry that readDataFromAPI saw, and the next run stops collecting when it reaches that
     * entry.
     */
    public static Hashtable ht_lastMeasureDataHash = new Hashtable();
    /**
     * Cleared by whichever reader runs first; that first read returns null, so computeMeasures
     * reports nothing on the first call and only stores a baseline.
     */
    private boolean firstTime = true;
    /**
     * Set together with previousFile in each readDataFromAgentBase call, from the newest and
     * second-newest log file; the two names match only when exactly one log file exists.
     */
    private String currentFile = null;
    private String previousFile = null;
    /**
     * Modification time and size of the newest log file at the end of the last read;
     * previousLength is the byte offset where the next read of that file resumes.
     */
    private long previousTime = 0;
    private long previousLength = 0;
    /**
     * Drill-down tables keyed by event category; each value is a list of
     * "date~!~processId~!~type~!~message" strings. computeMeasures only appends to them, so the
     * counts it reports are list sizes covering every record added since freeTest last replaced
     * them.
     */
    public Hashtable htDD_info = new Hashtable();
    public Hashtable htDD_Warn = new Hashtable();
    public Hashtable htDD_Error = new Hashtable();
    /**
     * True when the dd_for_info parameter is "yes" or "true" in any letter case.
     */
    public boolean isNeedDDForInfo = false;

    /**
     * Default directory for the Windows file read; the constructor replaces it only when
     * Log_File_Path holds a backslash path.
     */
    private String log_path = "C:/Program Files (x86)/CloudVolumes/Manager/log";

    /**
     * Read once at construction; computeMeasures lower-cases and trims it in place on each call.
     */
    String osName = System.getProperty("os.name");


    /**
     * Passes args to the base class first, because the parameter lookups below read from it.
     */
    public AppVolActTrailTest(String args[]) {
        super(args);

        String dd_info = getValueForParam("dd_for_info");

        // The null check comes first, so a missing parameter gives false; "Yes" or "TRUE" give
        // true, and any other text gives false.
        if ((null != dd_info) && (dd_info.equalsIgnoreCase("yes") || dd_info.equalsIgnoreCase("true"))) {
            isNeedDDForInfo = true;
        } else {
            isNeedDDForInfo = false;
        }

        // Any exception here, such as a null os.name, keeps the default log_path.
        try {
            String os = osName.toLowerCase().trim();
            // Counts as Windows when the lower-cased name starts with "win" or "microsoft", or
            // holds "win" anywhere after its first character.
            if ((os != null && os.startsWith("win")) || (os.startsWith("microsoft")) || (os.indexOf("win") > 0)) {
                String log_path_param = getValueForParam("Log_File_Path");
                // The parameter is used only if present, not "none", and holding at least one
                // backslash; all backslashes then become slashes, so "D:\logs\app" becomes
                // "D:/logs/app". A value such as "D:/logs" has no backslash and leaves the default
                // in place.
                if ((log_path_param != null) && (log_path_param.equalsIgnoreCase("none") == false) && (log_path_param.indexOf("\\") >= 0)) {
                    log_path = findAndReplaceInfoString(log_path_param, "\\", "/");

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the three drill-down tables with empty ones, so counts in the next computeMeasures
     * start again from zero.
     */
    public void freeTest() {
        htDD_info = new Hashtable();
        htDD_Warn = new Hashtable();
        htDD_Error = new Hashtable();
    }


    /**
     * Gets the lines added since the last run, parses each one into the tables, then emits one
     * measure list per active category through addNewMeasure. The whole body runs inside one catch
     * that prints the trace, so a bad record stops the rest of the run without throwing.
     */
    public void computeMeasures(Hashtable measures) {


        try {
            osName = osName.toLowerCase().trim();
            ArrayList al = new ArrayList();

            // When meAgentless is false the log is read from local files; otherwise it comes
            // through the API reader.
            if (meAgentless == false) {

                if ((osName != null && osName.startsWith("win")) || (osName.startsWith("microsoft")) || (osName.indexOf("win") > 0)) {
                    try {
                        // Only one trailing slash is removed, so "C:/logs/" becomes "C:/logs"
                        // before the directory is listed.
                        if (log_path.endsWith("/")) {
                            log_path = log_path.substring(0, log_path.lastIndexOf("/"));
                        }
                        log_path = log_path.trim();
                        al = readDataFromAgentBase(log_path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (osName != null && osName.startsWith("linux")) {
                    // executeCommand returns the output lines of the whereis call, or null when
                    // the helper returns fewer than two parts.
                    ArrayList whereisinfo = executeCommand("whereis av-manager");
                    String whereis_result = null;

                    if (whereisinfo != null && whereisinfo.size() > 0) {
                        for (int i = 0; i < whereisinfo.size(); i++) {
                            String data = (String) whereisinfo.get(i);
                            if ((data == null) || data.length() == 0) {
                                continue;
                            }
                            data = data.toLowerCase().trim();
                            // Only the first non-empty line that starts with the searched name is
                            // used, and the loop stops there.
                            if (data.startsWith("av-manager")) {
                                // skip the "av-manager:" prefix of the whereis output
                                whereis_result = data.substring(data.indexOf("av-manager") + 11).trim();
                                break;
                            }
                        }
                    }

                    if (whereis_result != null) {

                        // Adds a "log" subdirectory unless the path already ends in log: "/opt/x"
                        // becomes "/opt/x/log/", and "/opt/x/" becomes "/opt/x/log/" without
                        // doubling the slash.
                        if (!(whereis_result.endsWith("log") || whereis_result.endsWith("/log") || whereis_result.endsWith("log\\") || whereis_result.endsWith("log/"))) {

                            if (whereis_result.endsWith("\\") || whereis_result.endsWith("/")) {
                                whereis_result = whereis_result + "log/";
                            } else {
                                whereis_result = whereis_result + "/log/";
                            }
                        }

                        // Backslashes become slashes, and the trailing slash is then cut, so
                        // "/opt/x/log/" becomes "/opt/x/log", the same form the Windows branch
                        // passes.
                        if (whereis_result.indexOf("\\") > 0) {
                            whereis_result = findAndReplaceInfoString(whereis_result, "\\", "/");
                        }
                        if (whereis_result.endsWith("/")) {
                            whereis_result = whereis_result.substring(0, whereis_result.lastIndexOf("/"));
                        }
                        try {
                            al = readDataFromAgentBase(whereis_result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                try {
                    // Exceptions are swallowed, leaving al as the empty list, so the early return
                    // below ends the run.
                    al = readDataFromAPI();
                } catch (Exception e) {
                }
            }

            // Null covers the first-run baseline, an unchanged file, and failed reads; nothing is
            // reported in those cases.
            if (al == null || al.size() == 0) {
                return;
            }
            // Holds, per category for this run only, [active request count, delayed job count] as
            // Doubles.
            Hashtable htDLJobsYes = new Hashtable();
            // Holds, per connection category for this run only, [successes, failures, total
            // milliseconds] as Doubles.
            Hashtable htDBEvents = new Hashtable();

            if (al != null) {
                int activeRequests = 0;
                int delayedJobs = 0;
                for (int i = 0; i < al.size(); i++) {
                    String rec = (String) al.get(i);
                    if (rec == null || rec.length() == 0) {
                        continue;
                    }

                    String eventDate = null;
                    String temp = null;

                    // A record is expected to look like "[T] P1R INFO x sql: connected to db took
                    // 5ms". This gives eventDate "T", then processId "P1R", eventInfo "INFO" and
                    // the rest as event data. The date is the text from the second character up to
                    // the first ']', and a ']' at index 0 skips the record.
                    if ((rec != null) && (rec.indexOf("]") > 0)) {
                        eventDate = rec.substring(1, rec.indexOf("]"));

                        temp = rec.substring(rec.indexOf("]") + 1).trim();
                        String processId = "";
                        // Only records whose text after the bracket starts with 'P' are parsed;
                        // any other record adds nothing to any table.
                        if (temp != null && temp.length() > 0 && temp.startsWith("P")) {
                            if (temp.indexOf(" ") >= 0) {
                                processId = temp.substring(0, temp.indexOf(" "));
                                temp = temp.substring(temp.indexOf(" ") + 1).trim();
                            }

                            String eventInfo = null;
                            // The word after the process id is the log level; without a further
                            // space the record is skipped.
                            if (temp != null && temp.indexOf(" ") >= 0) {
                                eventInfo = temp.substring(0, temp.indexOf(" ")).trim();

                                String afterEventInfo = temp.substring(temp.indexOf(" "));

                                // afterEventInfo begins with the space found above, so indexOf
                                // returns 0 and eventData is the same text, leading space
                                // included.
                                String eventData = afterEventInfo.substring(afterEventInfo.indexOf(" "));

                                if (eventData == null || eventData.length() == 0 || eventData.equalsIgnoreCase(", , ,")) {
                                    continue;
                                }

                                String eventType = null;
                                String eventMsg = null;
                                // Markers are searched anywhere in the lower-cased text in this
                                // fixed order, and the first hit wins. For "x sql: connected to db
                                // took 5ms" the result is "Database Events" with message
                                // "connected to db took 5ms". Text holding both "manager:" and
                                // "sql:" goes to the manager category. Stored messages are all
                                // lower case.
                                String lowerEventData = eventData.toLowerCase().trim();
                                if (lowerEventData.indexOf("radir:") != -1) {
                                    eventType = "Active Directory Events";
                                    eventMsg = lowerEventData.substring(lowerEventData.indexOf("radir:") + 6);
                                } else if (lowerEventData.indexOf("rvsphere:") != -1) {
                                    eventType = "vSphere Events";
                                    eventMsg = lowerEventData.substring(lowerEventData.indexOf("rvsphere:") + 9);
                                } else if (lowerEventData.indexOf("cvo:") != -1) {
                                    eventType = "App Volumes logic Events";
                                    eventMsg = lowerEventData.substring(lowerEventData.indexOf("cvo:") + 4);
                                } else if (lowerEventData.indexOf("manager:") != -1) {
                                    eventType = "App Volumes Manager Events";
                                    eventMsg = lowerEventData.substring(lowerEventData.indexOf("manager:") + 8);
                                } else if (lowerEventData.indexOf("parameters:") != -1) {
                                    eventType = "Parameter Events";
                                    eventMsg = lowerEventData.substring(lowerEventData.indexOf("parameters:") + 11);
                                } else if (lowerEventData.indexOf("sql:") != -1) {
                                    eventType = "Database Events";
                                    eventMsg = lowerEventData.substring(lowerEventData.indexOf("sql:") + 4);
                                } else if (lowerEventData.indexOf("powershell:") != -1) {
                                    eventType = "PowerShell Events";
                                    eventMsg = lowerEventData.substring(lowerEventData.indexOf("powershell:") + 11);
                                } else if (lowerEventData.indexOf("ntlm:") != -1) {
                                    eventType = "NTLM Events";
                                    eventMsg = lowerEventData.substring(lowerEventData.indexOf("ntlm:") + 5);
                                } else {
                                    eventType = "Other Events";
                                    eventMsg = lowerEventData;
                                }

                                eventMsg = eventMsg.trim();

                                int connectionInfoSuccess = 0;
                                int connectionInfoFailures = 0;
                                double timeTaken = 0.0;

                                // Connection statistics are kept only for the three categories
                                // tested here; any matching record creates an entry, even one that
                                // is neither a success nor a failure.
                                if (eventMsg != null && (eventType.equalsIgnoreCase("Database Events") || eventType.equalsIgnoreCase("Active Directory Events") || eventType.equalsIgnoreCase("vSphere Events"))) {

                                    // A success is a message that starts with "connection to" and
                                    // contains "succeeded" or "successful", or one that starts
                                    // with "connected to". For "connected to db took 5ms" the text
                                    // after "took" is "5ms", the "ms" is cut, and timeTaken is
                                    // 5.0. Text that fails to parse prints a trace, but the record
                                    // still counts as a success with 0 ms.
                                    if ((eventMsg.toLowerCase().startsWith("connection to") && (eventMsg.toLowerCase().indexOf("succeeded") > 0 || eventMsg.toLowerCase().indexOf("successful") > 0)) || eventMsg.toLowerCase().startsWith("connected to")) {

                                        if (eventMsg.toLowerCase().indexOf("took") > 0) {
                                            String timeData = eventMsg.substring(eventMsg.toLowerCase().indexOf("took") + 4).trim();
                                            if (timeData != null && timeData.endsWith("ms")) {
                                                timeData = timeData.substring(0, timeData.indexOf("ms"));
                                                try {
                                                    timeTaken = Double.parseDouble(timeData);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                        connectionInfoSuccess = 1;
                                    } else if ((eventMsg.toLowerCase().startsWith("connection to") && eventMsg.toLowerCase().indexOf("failed") > 0) || (eventMsg.toLowerCase().startsWith("disconnected to"))) {
                                        connectionInfoFailures = 1;
                                    }

                                    // Adds this record's 1/0 flags and time to the running triple;
                                    // for example, two successes taking 5 and 15 ms give [2.0,
                                    // 0.0, 20.0].
                                    if (htDBEvents != null && htDBEvents.containsKey(eventType)) {
                                        ArrayList alData = (ArrayList) htDBEvents.get(eventType);
                                        if ((alData != null) && (alData.size() == 3)) {
                                            double connectionSuccess = ((Double) alData.get(0)).doubleValue();
                                            double connectionFailures = ((Double) alData.get(1)).doubleValue();
                                            double totalTime = ((Double) alData.get(2)).doubleValue();

                                            double newConnectionSuccess = connectionSuccess + connectionInfoSuccess;
                                            double newConnectionfailures = connectionFailures + connectionInfoFailures;
                                            double newTime = totalTime + timeTaken;

                                            alData.set(0, new Double(newConnectionSuccess));
                                            alData.set(1, new Double(newConnectionfailures));
                                            alData.set(2, new Double(newTime));
                                            htDBEvents.put(eventType, alData);
                                        }
                                    } else {
                                        ArrayList alData = new ArrayList();
                                        alData.add(new Double(connectionInfoSuccess));
                                        alData.add(new Double(connectionInfoFailures));
                                        alData.add(new Double(timeTaken));
                                        htDBEvents.put(eventType, alData);
                                    }

                                }

                                // The label stays "-" unless the process id marks a delayed job or
                                // a request; the request check runs second, so its label wins when
                                // an id matches both.
                                String tempEventType = "-";

                                // A delayed job is a process id containing "DJ" after its first
                                // character, for example "P7DJ". It increments the second slot of
                                // the category's pair, and a new pair starts as [0, 1].
                                if (processId != null && processId.startsWith("P") && processId.indexOf("DJ") > 0) {
                                    delayedJobs = delayedJobs + 1;
                                    tempEventType = "Delayed Jobs";
                                    if (htDLJobsYes != null && htDLJobsYes.containsKey(eventType)) {
                                        ArrayList alData = (ArrayList) htDLJobsYes.get(eventType);

                                        if (alData != null && alData.size() == 2) {
                                            double requestCnt = ((Double) alData.get(1)).doubleValue();
                                            double existingTime = requestCnt + 1.0;

                                            alData.set(1, new Double(existingTime));
                                            htDLJobsYes.put(eventType, alData);
                                        }
                                    } else {
                                        ArrayList alData = new ArrayList();
                                        alData.add(new Double(0.0));
                                        alData.add(new Double(1.0));
                                        htDLJobsYes.put(eventType, alData);
                                    }

                                }

                                // A request is a process id containing 'R' after its first
                                // character, for example "P1R". It increments the first slot, and
                                // a new pair starts as [1, 0].
                                if (processId != null && processId.startsWith("P") && processId.indexOf("R") > 0) {
                                    activeRequests = activeRequests + 1;
                                    tempEventType = "Active Requests";
                                    if (htDLJobsYes != null && htDLJobsYes.containsKey(eventType)) {
                                        ArrayList alData = (ArrayList) htDLJobsYes.get(eventType);

                                        if (alData != null && alData.size() == 2) {
                                            double requestCnt = ((Double) alData.get(0)).doubleValue();
                                            double existingTime = requestCnt + 1.0;

                                            alData.set(0, new Double(existingTime));
                                            htDLJobsYes.put(eventType, alData);
                                        }
                                    } else {
                                        ArrayList alData = new ArrayList();
                                        alData.add(new Double(1.0));
                                        alData.add(new Double(0.0));
                                        htDLJobsYes.put(eventType, alData);
                                    }

                                }

                                // For the sample record this builds "T~!~P1R~!~Active
                                // Requests~!~connected to db took 5ms".
                                String compElements = eventDate + "~!~" + processId + "~!~" + tempEventType + "~!~" + eventMsg;
                                // "info" goes to the info table and "warn" or "warning" to the
                                // warn table; every other level, including unknown words, goes to
                                // the error table.
                                if (eventInfo.equalsIgnoreCase("info")) {

                                    if (htDD_info != null && htDD_info.containsKey(eventType)) {
                                        ArrayList tempAL = (ArrayList) htDD_info.get(eventType);
                                        // An entry that is present but null or empty is replaced
                                        // by a fresh list before the append.
                                        if (tempAL == null || tempAL.size() == 0) {
                                            tempAL = new ArrayList();
                                        }
                                        tempAL.add(compElements);
                                        htDD_info.put(eventType, tempAL);
                                    } else {
                                        ArrayList tempAL = new ArrayList();
                                        tempAL.add(compElements);
                                        htDD_info.put(eventType, tempAL);
                                    }

                                } else if (eventInfo.equalsIgnoreCase("warn") || eventInfo.equalsIgnoreCase("warning")) {
                                    if (htDD_Warn != null && htDD_Warn.containsKey(eventType)) {
                                        ArrayList tempAL = (ArrayList) htDD_Warn.get(eventType);
                                        if (tempAL == null || tempAL.size() == 0) {
                                            tempAL = new ArrayList();
                                        }
                                        tempAL.add(compElements);
                                        htDD_Warn.put(eventType, tempAL);
                                    } else {
                                        ArrayList tempAL = new ArrayList();
                                        tempAL.add(compElements);
                                        htDD_Warn.put(eventType, tempAL);
                                    }

                                } else {
                                    if (htDD_Error != null && htDD_Error.containsKey(eventType)) {
                                        ArrayList tempAL = (ArrayList) htDD_Error.get(eventType);
                                        if (tempAL == null || tempAL.size() == 0) {
                                            tempAL = new ArrayList();
                                        }
                                        tempAL.add(compElements);
                                        htDD_Error.put(eventType, tempAL);
                                    } else {
                                        ArrayList tempAL = new ArrayList();
                                        tempAL.add(compElements);
                                        htDD_Error.put(eventType, tempAL);
                                    }

                                }
                            }
                        }
                    }
                }

                // al_key fixes both which categories can be reported and the order of the
                // addNewMeasure calls.
                if (al_key != null && al_key.size() > 0) {

                    double defInfo = -5;
                    double defWarn = -5;
                    double defErr = -5;
                    double defDA = -5;
                    double defDL = -5;

                    for (int j = 0; j < al_key.size(); j++) {
                        String key = (String)al_key.get(j);

                        // -5 marks the connection measures as not applicable; only the three
                        // connection categories reset them to 0 below.
                        double dbConSuccess = -5;
                        double dbConFail = -5;
                        double dbConResp = -5;
                        double info = 0;
                        double warn = 0;
                        double error = 0;
                        double delayedJ = 0;
                        double activeReq = 0;

                        ArrayList list = null;

                        if (key.equalsIgnoreCase("Database Events") || key.equalsIgnoreCase("Active Directory Events") || key.equalsIgnoreCase("vSphere Events")) {
                            dbConSuccess = 0;
                            dbConFail = 0;
                            dbConResp = 0;
                        }

                        // Each level count is the size of that category's drill-down list, which
                        // holds records from every run since the last freeTest.
                        if (htDD_info != null && htDD_info.containsKey(key)) {
                            list = (ArrayList) htDD_info.get(key);
                            info = list.size();
                        }
                        if (htDD_Warn != null && htDD_Warn.containsKey(key)) {
                            list = (ArrayList) htDD_Warn.get(key);
                            warn = list.size();
                        }
                        if (htDD_Error != null && htDD_Error.containsKey(key)) {
                            list = (ArrayList) htDD_Error.get(key);
                            error = list.size();
                        }

                        if (htDLJobsYes != null && htDLJobsYes.containsKey(key)) {
                            ArrayList data = (ArrayList) htDLJobsYes.get(key);
                            if (data != null && data.size() == 2) {
                                activeReq = ((Double) data.get(0)).doubleValue();
                                delayedJ = ((Double) data.get(1)).doubleValue();
                            }
                        }

                        if (htDBEvents != null && htDBEvents.containsKey(key)) {
                            ArrayList data = (ArrayList) htDBEvents.get(key);
                            if (data != null && data.size() == 3) {
                                dbConSuccess = ((Double) data.get(0)).doubleValue();
                                dbConFail = ((Double) data.get(1)).doubleValue();
                                dbConResp = ((Double) data.get(2)).doubleValue();

                                // average connection time per success, converted from ms to seconds
                                if (dbConResp >= 0 && dbConSuccess > 0) {
                                    // For 2 successes and 20 ms in total this gives 20 / (2 *
                                    // 1000) = 0.01 seconds. With no successes the total stays as
                                    // stored, which is 0, because time is only added on a success.
                                    dbConResp = dbConResp / (dbConSuccess * 1000);
                                }
                            }
                        }

                        // A category is skipped when every value is zero or below, so the -5
                        // markers alone never make a category report.
                        if ((info <= 0) && (warn <= 0) && (error <= 0) && (delayedJ <= 0) && (activeReq <= 0) && (dbConSuccess <= 0) && (dbConFail <= 0) && (dbConResp <= 0)) {
                            continue;
                        }

                        // The list order is info, warn, error, active requests, delayed jobs, and
                        // addNewMeasure receives the values in that position.
                        ArrayList alTemp = new ArrayList();
                        alTemp.add(new Double(info));
                        alTemp.add(new Double(warn));
                        alTemp.add(new Double(error));
                        alTemp.add(new Double(activeReq));
                        alTemp.add(new Double(delayedJ));

                        // The three connection values are added only when the inherited
                        // measureCount is above 5, giving eight values instead of five.
                        if (measureCount > 5) {
                            alTemp.add(new Double(dbConSuccess));
                            alTemp.add(new Double(dbConFail));
                            alTemp.add(new Double(dbConResp));
                        }

                        addNewMeasure(key, alTemp);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the command through the utility helper. It returns null when the helper gives fewer
     * than two parts, the first part (the output lines) when it gives exactly two, and an empty
     * list when it gives more.
     */
    private ArrayList executeCommand(String command) {

        ArrayList executeOutputInfo = new ArrayList();
        ArrayList execOutputLines = EgUtilities.createInstance().getExecOutputLines(command);

        if (execOutputLines == null || execOutputLines.size() < 2) {
            System.out.println(reportingName + " AppVolActTrailTest command failed to execute so return..");
            return null;
        }

        if ((execOutputLines != null) && (execOutputLines.size() == 2)) {
            executeOutputInfo = (ArrayList) execOutputLines.get(0);
        }

        return executeOutputInfo;
    }

    /**
     * Keeps regular files whose name starts with "production" and ends with ".log", or starts with
     * "production.log", so "production.log.1" also counts. It sorts them oldest to newest by
     * modification time and reads only what was added to the newest one or two since the stored
     * baseline.
     */
    private ArrayList readDataFromAgentBase(String logPath) {

        try {
            File dir = new File(logPath);
            ArrayList alData = new ArrayList();
            File[] listFiles = null;
            if (dir != null) {
                listFiles = dir.listFiles();
            }
            ArrayList al = new ArrayList();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    File f = listFiles[i];
                    if ((f.getName().startsWith("production") && f.getName().endsWith(".log")) || (f.getName().startsWith("production.log"))) {
                        if ((f != null) && (f.isFile())) {
                            al.add(f);
                        }
                    }
                }
            }

            // No matching file returns an empty list, which computeMeasures treats as nothing to
            // report.
            if (al != null && al.size() > 0) {
                Collections.sort(al, new Comparator() {
                    public int compare(Object obj1, Object obj2) {
                        File f1 = (File) obj1;
                        File f2 = (File) obj2;

                        long lm1 = f1.lastModified();
                        long lm2 = f2.lastModified();

                        if (lm1 > lm2) {
                            return 1;
                        } else if (lm1 < lm2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

                // f1 is the newest log file, f2 the one before it
                int cnt = al.size();
                File f1 = null;
                File f2 = null;
                // With a single file, f1 and f2 are the same file, so only the same-file branch
                // below can apply.
                if (cnt == 1) {
                    f1 = (File) al.get(0);
                    f2 = (File) al.get(0);
                } else if (cnt >= 2) {
                    f1 = (File) al.get(cnt - 1);
                    f2 = (File) al.get(cnt - 2);
                }

                currentFile = f1.getName();
                previousFile = f2.getName();

                long currentTime = 0;
                long currentLength = 0;
                if (f1.exists()) {
                    currentTime = f1.lastModified();
                    currentLength = f1.length();
                }

                // The first call only records the newest file's time and size; content already in
                // the log is never reported.
                if (firstTime) {
                    firstTime = false;
                    previousTime = currentTime;
                    previousLength = currentLength;
                    System.out.println("[AppVolActTrailTest] FirstTime is true. So return!");
                    return null;

                }
                // Nothing is read when both the time and size of the newest file match the
                // baseline.
                if ((currentTime != previousTime) || (previousLength != currentLength)) {
                    // Same-file case: the tail from the old offset to the end is read only if the
                    // file grew. If it shrank, nothing is read, but the baseline below moves to
                    // the smaller size.
                    if (f2.exists() && f1.exists() && currentFile.equalsIgnoreCase(previousFile) && currentTime >= previousTime) {

                        ArrayList alReadData = null;
                        if (currentLength > previousLength) {
                            alReadData = readFromLogFile(f1, previousLength);
                            if ((alReadData != null) && alReadData.size() > 0) {
                                alData.addAll(alReadData);
                            }
                        }
                    } else {
                        // With two or more files, when the older one changed since the baseline,
                        // the old offset is applied to it. Then the newest file is read from byte
                        // 0. For example, with a baseline length of 100, f2 now at 150 bytes and a
                        // new f1 of 40 bytes, bytes 100..150 of f2 and 0..40 of f1 are read.
                        if (f2.exists() && f2.lastModified() >= previousTime) {
                            ArrayList alReadData = null;
                            if (f2.length() > previousLength) {
                                alReadData = readFromLogFile(f2, previousLength);
                                if ((alReadData != null) && alReadData.size() > 0) {
                                    alData.addAll(alReadData);
                                }
                            }
                            if (f1.exists() && currentTime > previousTime) {
                                alReadData = readFromLogFile(f1, 0);
                                if ((alReadData != null) && alReadData.size() > 0) {
                                    alData.addAll(alReadData);
                                }
                            }
                        } else if (f1.exists() && currentTime >= previousTime) {
                            ArrayList alReadData = null;

                            if (currentLength > previousLength) {
                                alReadData = readFromLogFile(f1, previousLength);
                                if (alReadData != null && alReadData.size() > 0) {
                                    alData.addAll(alReadData);
                                }
                            }
                        }

                    }

                    // The baseline always moves to the newest file after any change, even when no
                    // line was read.
                    previousTime = currentTime;
                    previousLength = currentLength;

                    return alData;	// Return only the newly read data

                } else {
                    // An unchanged file falls through to the final null.
                    System.out.println(reportingName + "[AppVolActTrailTest] File is not updated.");
                }
            } else {
                return alData;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Runs the inherited collectMeasures and stops when isConnected is false; otherwise it fetches
     * the "log" object entries for reportingName. It returns the entries newer than the stored
     * stamp, newest first, or null on the first run or on any exception.
     */
    private ArrayList readDataFromAPI() {

        ArrayList entryData = null;

        try {

            collectMeasures();
            if ((isConnected == false)) {
                System.err.println(new Date() + " : AppVolume Machine Manager Connection with AppVolume fails hence returning");
                return null;
            }
            String objectName = "log";
            entryData = getTestObjectData(objectName, reportingName);

            int skipped = entryData.size() - 1;

            if (firstTime && (entryData != null)) {
                // x stays 1, so the first non-empty entry found from the end, which is the newest,
                // is stored as the stamp, and the loop stops.
                int x = 1;
                for (int i = entryData.size() - 1; i >= 0; i--) {
                    String lastComeData = (String) entryData.get(i);
                    if ((lastComeData == null) || lastComeData.length() == 0) {
                        continue;
                    }

                    if (x == 1) {
                        ht_lastMeasureDataHash.put(reportingName, lastComeData);
                    }
                    break;

                }
                firstTime = false;
                System.out.println(reportingName + " AppVolActTrailTest coming first time so return...");
                return null;

            } else {

                ArrayList measures = new ArrayList();
                if (entryData != null) {
                    String lastMeasureStamp = (String) ht_lastMeasureDataHash.get(reportingName);
                    int index = 0;
                    boolean isEqual = true;
                    int matchCnt = 1;
                    // walk backwards from the newest entry until the last one seen in the previous run
                    for (int i = entryData.size() - 1; i >= 0; i--) {
                        String nextData = (String) entryData.get(i);

                        if (nextData == null || nextData.length() == 0) {
                            continue;
                        }
                        if (index == 0) {
                            // The newest non-empty entry is saved before any comparison, so the
                            // next run stops at it.
                            ht_lastMeasureDataHash.put(reportingName, nextData);
                        }
                        index++;
                        if (isEqual) {
                            // The comparison ignores letter case and surrounding whitespace, and
                            // the loop ends at the first match, so the matching entry itself is
                            // never returned.
                            if ((nextData != null) && lastMeasureStamp.trim().equalsIgnoreCase(nextData.trim())) {
                                matchCnt++;
                                if (matchCnt == 1) {
                                    isEqual = false;
                                }
                                break;
                            }
                            measures.add(nextData);
                        } else {
                            measures.add(nextData);
                        }
                    }

                    return measures;
                }
            }

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Opens a LogFileReader on the file at byte offset startPoint and returns what readAllLines
     * gives. On an exception it prints the trace and returns null, which both callers skip.
     */
    public ArrayList readFromLogFile(File f, long startPoint) {
        LogFileReader lfr = null;
        ArrayList al = null;
        try {
            lfr = new LogFileReader(f, startPoint);
            al = lfr.readAllLines();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return al;
    }
    /**
     * Static list of the nine category labels; Hashtable lookups match keys exactly, so each label
     * must equal the eventType string assigned above.
     */
    private static ArrayList al_key = null;

    static {
        // Fills the list once when the class loads, in the order that computeMeasures uses for its
        // output.
        if (al_key == null) {
            al_key = new ArrayList();

            al_key.add("Active Directory Events");
            al_key.add("vSphere Events");
            al_key.add("App Volumes logic Events");
            al_key.add("App Volumes Manager Events");
            al_key.add("Parameter Events");
            al_key.add("Database Events");
            al_key.add("PowerShell Events");
            al_key.add("NTLM Events");
            al_key.add("Other Events");
        }
    }

    /**
     * Builds an instance from the command-line args and runs computeMeasures once; because the
     * first run only records a baseline, this single call reports no measures.
     */
    public static void main(String args[]) {
        Hashtable ht = new Hashtable();
        AppVolActTrailTest lt = new AppVolActTrailTest(args);
        lt.computeMeasures(ht);
    }
}
