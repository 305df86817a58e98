/*
 * Scans newly added lines of a log file for launch events, pulls key="value" fields from each, and
 * counts distinct success and failure records per application name. It reports one two-value
 * measure per name plus a Summary. The constructor reads the file path and search settings;
 * computeMeasures then checks the file, calls collectValues and getNewUpdatedLines, parses the
 * lines, and fills successTable and failedTable, which the drill-down class reads afterwards.
 * Those tables keep growing across calls until freeTest replaces them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class XMAppNameTest extends XMLogBase {
    String logFilePath = "";
    String searchString = "";
    String searchStringIdx = "";
    int searchIdx = 0;
    public Hashtable successTable = new Hashtable();
    public Hashtable failedTable = new Hashtable();

    /**
     * Every application name seen on a launch line, whatever its status; freeTest does not clear
     * it, so a name keeps getting a measure in later runs.
     */
    HashSet infoList = new HashSet();

    public XMAppNameTest(String[] arguments) {
        super(arguments);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
        needAgentlessDD = true;
        searchString = getValueForParam("search_string").trim();
        searchStringIdx = getValueForParam("search_string_index").trim();
        try {
            // A non-numeric or empty index leaves searchIdx at 0.
            searchIdx = Integer.parseInt(searchStringIdx);
        } catch (Exception e) {
        }
        logFilePath = getValueForParam("log_File_Path");
        // A missing path is only logged, and logFilePath stays null for computeMeasures.
        if (logFilePath != null)
            logFilePath = logFilePath.trim();
        else
            logToErrorFile(entity, "Error", "plese enter the log file path");
    }

    public void computeMeasures(Hashtable values) {
        try {

            String line = "";
            // A true result from checkFileAccess is treated as not found or not accessible and
            // ends the run before any measure is added.
            if (checkFileAccess(logFilePath)) {
                String message = "\"" + logFilePath + "\" not found (or) not accessible";
                logToErrorFile(entity, "Error", message);
                return;
            }

            boolean result = collectValues(logFilePath, searchString, searchIdx);
            if (!result) {
                return;
            }
            ArrayList newlyUpdatedLines = getNewUpdatedLines(reportingName);
            if (newlyUpdatedLines == null || newlyUpdatedLines.size() == 0) {
                return;
            }
            for (int i = 0; i < newlyUpdatedLines.size(); i++) {
                int tempIndex = 0;
                line = (String) newlyUpdatedLines.get(i);
                if (line ==null || line.trim().length() ==0)
                    continue;
                // Values land in data at the same indexes as these keys, 0 to 8, which the get
                // calls below rely on; the final ']' entry stands for the free text after the
                // first closing bracket.
                String[] search = {"user.id", "client.ip", "event.action", "event.status", "http.user-agent",
                        "app.userid", "device.id", "app.name", "]"
                };
                ArrayList data = new ArrayList();
                String timeStamp = "", usr= "", clIP= "",eventAction= "",eventStatus= "",usAgent= "",apUsrId= "",devId = "", appName= "", urlString = "";
                if (line.indexOf("Launch") > -1 || line.indexOf("HDXLaunch") >-1) {
                    // The first space-separated token is skipped and the second becomes the
                    // timestamp; a line with fewer than two tokens throws, and the outer catch
                    // then ends the whole run.
                    StringTokenizer st = new StringTokenizer(line, " ");
                    String dummy = st.nextToken();
                    timeStamp = st.nextToken();
                    for (int j = 0; j < search.length; j++) {
                        String tmp = search[j];
                        if (tmp.equals("]")) {
                            // Takes the text after the first ']': for 'INFO 10:01 [main] opened'
                            // this gives ' opened'; with no ']' indexOf gives -1, plus one is 0,
                            // so the whole line is used.
                            tempIndex = line.indexOf("]", line.indexOf(tmp)) + 1;
                            data.add(line.substring(tempIndex));
                        } else {
                            if (line.indexOf(tmp) > -1) {
                                // value is the quoted text following the key
                                tempIndex = line.indexOf("\"", line.indexOf(tmp));
                                // For a line like user.id="bob", the value is bob. A key with no
                                // following quoted value gives "-".
                                int endIndex = tempIndex > -1 ? line.indexOf("\"", tempIndex + 1) : -1;
                                data.add(endIndex > -1 ? line.substring(tempIndex + 1, endIndex) : "-");
                            } else
                                data.add("-");
                        }

                    }
                }
                // Lines without Launch leave data empty and are skipped; data itself is never
                // null.
                if (data == null || data.isEmpty())
                    continue;
                usr = data.get(0).toString();
                clIP = data.get(1).toString();
                eventAction = data.get(2).toString();
                eventStatus = data.get(3).toString();
                usAgent = data.get(4).toString();
                apUsrId = data.get(5).toString();
                devId = data.get(6).toString();
                appName = data.get(7).toString();
                urlString = data.get(8).toString();
                if (eventAction.indexOf("Launch") > -1 || eventAction.indexOf("HDXLaunch") >-1) {
                    infoList.add(appName);
                    HashSet tmp = new HashSet();
                    // Fields are joined with ~!~ in a fixed order: timestamp, action, user,
                    // device, client IP, app user id, app name, user agent, trailing text.
                    String record = timeStamp + "~!~" + eventAction + "~!~" + usr + "~!~" + devId + "~!~" + clIP + "~!~" +apUsrId + "~!~" + appName + "~!~" +usAgent + "~!~" + urlString;
                    // Status matching ignores case; a status outside both groups records nothing,
                    // yet the name is already in infoList and so still reports 0 and 0.
                    if (eventStatus.equalsIgnoreCase("failed") || eventStatus.equalsIgnoreCase("fail") || eventStatus.equalsIgnoreCase("failure")){
                        tmp.add(record);
                        // A fresh one-element set is merged into any existing set for the name, so
                        // identical record strings are counted once.
                        if (failedTable.containsKey(appName))
                            ((HashSet) failedTable.get(appName)).addAll(tmp);
                        else
                            failedTable.put(appName, tmp);

                    }
                    if (eventStatus.equalsIgnoreCase("success") || eventStatus.equalsIgnoreCase("successful") || eventStatus.equalsIgnoreCase("succeeded")){
                        tmp.add(record);
                        if (successTable.containsKey(appName))
                            ((HashSet) successTable.get(appName)).addAll(tmp);
                        else
                            successTable.put(appName, tmp);
                    }
                }
            }
            double totalSuccess = 0.0;
            double totalFail = 0.0;
            if(infoList !=null && infoList.size()>0){
                Iterator iter = infoList.iterator();
                while (iter.hasNext()){
                    String dynaInfoName = (String) iter.next();
                    HashSet successSet = (HashSet)successTable.get(dynaInfoName);
                    if (successSet== null || successSet.size()==0)
                        successSet = new HashSet();
                    HashSet failSet = (HashSet)failedTable.get(dynaInfoName);
                    if (failSet== null || failSet.size()==0)
                        failSet = new HashSet();
                    ArrayList dataList  = new ArrayList();
                    // Counts are distinct records gathered since the last freeTest; for example,
                    // two different success lines and one failed line for app A give A the values
                    // 2.0 and 1.0.
                    double success = successSet.size();
                    double fail = failSet.size();
                    dataList.add(new Double(success));
                    totalSuccess = totalSuccess + success;
                    dataList.add(new Double(fail));
                    totalFail = totalFail + fail;
                    addNewMeasure(dynaInfoName, dataList);
                }
            }
            ArrayList summaryList  = new ArrayList();
            summaryList.add(new Double(totalSuccess));
            summaryList.add(new Double(totalFail));
            // Summary is added even when infoList is empty, giving 0.0 and 0.0, but not when an
            // earlier return ends the run.
            addNewMeasure("Summary", summaryList);


        } catch (Exception e) {
            // Any exception lands here after some measures may already be added; the rest,
            // including Summary, are then skipped.
            e.printStackTrace();
        }
    }

    /**
     * Replaces both tables so counts start over; infoList is left as it is.
     */
    public void freeTest() {
        successTable = new Hashtable();
        failedTable = new Hashtable();
    }
}
