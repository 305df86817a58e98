/*
 * Reads the cluster log from `pvesh get /cluster/log` on each run, counts the entries that are new
 * since the previous run by priority, and keeps them grouped by node for the detailed-diagnosis
 * uploads. computeMeasures fetches the output, either locally or over SSH/rexec, and joins it into
 * one JSON text. It hands that text to parseJsonOut, which keeps only entries newer than
 * Previous_time, encodes each one as a "~!~"-joined string and groups the strings by node.
 * computeMeasures then sorts those strings into the four public tables by priority and reports
 * four counts. The first run only records the baseline time and reports -5 for each measure, and
 * ProxClusterLogTest_DD reads the tables afterwards.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * State carries across runs: firsttime and Previous_time decide which log entries count as new,
 * while the four public tables are replaced on each computeMeasures call and read later by
 * ProxClusterLogTest_DD.
 */
public class ProxClusterLogTest extends GenericTest {
    // cluster log entries per node, grouped by priority, for the detailed diagnosis
    public Hashtable Information_hash_DD = new Hashtable();
    public Hashtable Warning_hash_DD = new Hashtable();
    public Hashtable Error_hash_DD = new Hashtable();
    public Hashtable Other_hash_DD = new Hashtable();

    /**
     * Static, so switching it on enables the console traces of every instance at once.
     */
    public static boolean isDebugOn = false;

    /**
     * Cleared by computeMeasures only after a run that gets past the command checks; while it is
     * true, parseJsonOut only records the baseline time and returns no entries.
     */
    private boolean firsttime = true;

    /**
     * Set by the constructor from dd_for_information; it only decides whether Information_dd
     * uploads rows, and information entries are still counted and stored when it is false.
     */
    public boolean isInformationDD = false;

    /**
     * Time of the newest processed entry. Entries not newer than this are skipped on the next
     * run.
     */
    private long Previous_time;

    /**
     * Time of the entry parseJsonOut is looking at; it is written and read only inside that
     * method.
     */
    private long curr_time;

    /**
     * Shared by all instances; parseJsonOut uses it to get the current UTC value and to format the
     * shifted value as a date string.
     */
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

    /**
     * "true" or "yes" for dd_for_information, in any case, turns information diagnosis on, and any
     * other non-blank value turns it off. A missing or blank value leaves the default false.
     */
    public ProxClusterLogTest(String arguments[]) {
        super(arguments);
        // Set the measure count
        setMeasureCount(measureCount);
        // Set the new Dynamic info test
        isNewDynamicInfoTest = true;
        // detailed diagnosis for information entries
        String dd_for_information = getValueForParam("dd_for_information");
        if ((dd_for_information != null) && (dd_for_information.trim().length() > 0)) {
            String val_dd_for_information = dd_for_information.trim();
            if ((val_dd_for_information.equalsIgnoreCase("true"))
                    || (val_dd_for_information.equalsIgnoreCase("yes"))) {
                isInformationDD = true;
            } else {
                isInformationDD = false;
            }
        }
    }

    /**
     * Drops the collected diagnosis entries by swapping in empty tables; Previous_time and
     * firsttime are kept, so the next run still skips entries already seen.
     */
    @Override
    public void freeTest() {
        Information_hash_DD = new Hashtable();
        Warning_hash_DD = new Hashtable();
        Error_hash_DD = new Hashtable();
        Other_hash_DD = new Hashtable();
    }

    /**
     * Reads the cluster log and counts the new entries per priority.
     */
    @Override
    public void computeMeasures(Hashtable entry) {
        // re-initialize the fields with empty hashtables again.
        Information_hash_DD = new Hashtable();
        Warning_hash_DD = new Hashtable();
        Error_hash_DD = new Hashtable();
        Other_hash_DD = new Hashtable();

        // Any exception thrown in this block, such as a missing token or a failed cast, is logged
        // and ends the run without measures if it comes before addNewMeasure.
        try {
            // holds measure values for information,warning,error,others
            double info_measure = 0.0;
            double war_measure = 0.0;
            double err_measure = 0.0;
            double others_measure = 0.0;

            // The output is expected to be one JSON array of log entries, since parseJsonOut casts
            // the parsed result to JsonArray.
            String execCommand = "pvesh get /cluster/log";
            ArrayList cmdOutput = new ArrayList();
            // for agent based monitoring
            if (!meAgentless) {
                // The first element of the returned list is taken as the list of output lines; a
                // null or empty result leaves cmdOutput empty and the run ends below.
                ArrayList returnList = EgUtilities.createInstance().getExecOutputLines(execCommand);
                if ((returnList != null) && (returnList.size() > 0)) {
                    cmdOutput = (ArrayList) returnList.get(0);
                }
            }
            // for agentless monitoring
            else {
                // Agentless runs read the log only for a Linux target over SSH or rexec; any other
                // setup leaves cmdOutput empty, so the run returns without measures.
                if ((isSSH || isRexec) && (alos.equalsIgnoreCase("LINUX"))) {
                    // A user or password of NONE, in any case, is rejected before connecting, and
                    // the run ends with no measures.
                    if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                        errorMsg = "ProxClusterLogTest is configured in Agentless and os/aluser can't  be NONE for "
                                + reportingName;
                        logToErrorFile("ERROR", entity, errorMsg);
                        return;
                    }
                    String protocol = "";
                    if (isSSH) {
                        protocol = "ssh";
                    } else if (isRexec) {
                        protocol = "rexec";
                    }

                    // The same EgJavaSSH client runs the command for both the SSH and the rexec
                    // setting.
                    EgJavaSSH sshImpl = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
                    ArrayList returnList = sshImpl.executeCommand(execCommand);
                    if ((returnList != null) && (returnList.size() > 0)) {
                        cmdOutput = (ArrayList) returnList.get(0);
                    }
                }
            }
            // if cmdOutput is empty, return
            if ((cmdOutput == null) || (cmdOutput.size() == 0)) {
                // Returning here also leaves firsttime set, so the baseline is taken on the next
                // run that gets output.
                System.out.println("[ProxClusterLogTest] command outList is empty so it will return !!!");
                return;
            }

            String cmdResult = "";
            int size = cmdOutput.size();

            // Trimmed non-blank lines are joined without separators into one JSON text, so output
            // split over several lines still parses as one array.
            for (int i = 0; i < size; i++) {
                String output = (String) cmdOutput.get(i);
                if ((output == null) || (output.trim().length() == 0)) {
                    continue;
                }
                output = output.trim();
                cmdResult += output;
            }

            // parse json
            Hashtable clusterLog_hash = parseJsonOut(cmdResult);
            // parseJsonOut returns an empty table on the first run and when nothing is newer than
            // Previous_time, and in those cases all four counts stay zero.
            if ((clusterLog_hash != null) && (clusterLog_hash.size() > 0)) {

                ArrayList listInfo = new ArrayList();
                ArrayList listWar = new ArrayList();
                ArrayList listErr = new ArrayList();
                ArrayList listOth = new ArrayList();

                // Keys are node names from parseJsonOut, and each value is that node's list of
                // encoded entries in the order they appear in the command output.
                Enumeration keys = clusterLog_hash.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    if ((key == null) || (key.trim().length() == 0)) {
                        continue;
                    }
                    key = key.trim();
                    ArrayList eachObj_list = (ArrayList) clusterLog_hash.get(key);
                    // if the size of the current list is 0, skip it
                    if ((eachObj_list == null) || (eachObj_list.size() == 0)) {
                        continue;
                    }
 
                    size = eachObj_list.size();

                    for (int i = 0; i < size; i++) 
                    {
                        // These lists are fresh for each entry. One is stored only when the entry
                        // is the first of its node in a table; later entries are appended to the
                        // list already there.
                        ArrayList Information_list = new ArrayList();
                        ArrayList Warning_list = new ArrayList();
                        ArrayList Error_list = new ArrayList();
                        ArrayList Other_list = new ArrayList();

                        String eachObject = (String) eachObj_list.get(i);
                        if ((eachObject == null) || (eachObject.trim().length() == 0)) {
                            continue;
                        }
                        eachObject = eachObject.trim();
                        // StringTokenizer treats '~' and '!' each as a delimiter, and the first
                        // two tokens are the id and the priority in the order parseJsonOut joined
                        // them.
                        StringTokenizer st = new StringTokenizer(eachObject, "~!~");
                        @SuppressWarnings("unused")
                        String ID = st.nextToken();
                        String priority = st.nextToken();

                        // Priority 6 and 5 count as information, 4 as warning and 0 to 3 as error.
                        // Every other value, including an empty one, counts as others.
                        if ((priority != null) && (priority.trim().length() > 0) && (priority.equalsIgnoreCase("6") || priority.equalsIgnoreCase("5")))  //Info
                        {
                            // Counted even when isInformationDD is false, because that flag is
                            // only checked when the diagnosis is uploaded.
                            info_measure = info_measure + 1.0;
                            // Example: two information entries from node n1 give
                            // Information_hash_DD {n1=[entry1, entry2]}. The first entry creates
                            // the list, and the second takes the else branch and is appended.
                            if ((Information_hash_DD == null) || (Information_hash_DD.size() <= 0)
                                    || (!Information_hash_DD.containsKey(key))) {
                                Information_list.add(eachObject);
                                Information_hash_DD.put(key, Information_list);
                            } else {
                                ArrayList tmp = (ArrayList) Information_hash_DD.get(key);
                                if ((tmp == null) || (tmp.size() == 0)) {
                                    tmp = new ArrayList();
                                }
                                tmp.add(eachObject);
                                Information_hash_DD.put(key, tmp);
                            }
                        } else if ((priority != null) && (priority.trim().length() > 0) && (priority.equalsIgnoreCase("4")))  //Warn
                        {
                            war_measure = war_measure + 1.0;
                            if ((Warning_hash_DD == null) || (Warning_hash_DD.size() <= 0)
                                    || (!Warning_hash_DD.containsKey(key))) {
                                Warning_list.add(eachObject);
                                Warning_hash_DD.put(key, Warning_list);
                            } else {
                                ArrayList tmp = (ArrayList) Warning_hash_DD.get(key);
                                if ((tmp == null) || (tmp.size() == 0)) {
                                    tmp = new ArrayList();
                                }
                                tmp.add(eachObject);
                                Warning_hash_DD.put(key, tmp);
                            }
                        } 
                        else if ((priority != null) && (priority.trim().length() > 0) && (priority.equalsIgnoreCase("3") || priority.equalsIgnoreCase("2")
                                || priority.equalsIgnoreCase("1") || priority.equalsIgnoreCase("0")))  //Error
                        {
                            err_measure = err_measure + 1.0;
                            if ((Error_hash_DD == null) || (Error_hash_DD.size() <= 0)
                                    || (!Error_hash_DD.containsKey(key))) {
                                Error_list.add(eachObject);
                                Error_hash_DD.put(key, Error_list);
                            } else {
                                ArrayList tmp = (ArrayList) Error_hash_DD.get(key);
                                if ((tmp == null) || (tmp.size() == 0)) {
                                    tmp = new ArrayList();
                                }
                                tmp.add(eachObject);
                                Error_hash_DD.put(key, tmp);
                            }
                        }  
                        else 
                        {
                            // A priority of 7, or any value that is not 0 to 6, lands here.
                            others_measure = others_measure + 1.0;
                            if ((Other_hash_DD == null) || (Other_hash_DD.size() <= 0)
                                    || (!Other_hash_DD.containsKey(key))) {
                                Other_list.add(eachObject);
                                Other_hash_DD.put(key, Other_list);
                            } else {
                                ArrayList tmp = (ArrayList) Other_hash_DD.get(key);
                                if ((tmp == null) || (tmp.size() == 0)) {
                                    tmp = new ArrayList();
                                }
                                tmp.add(eachObject);
                                Other_hash_DD.put(key, tmp);
                            }
                        }
                    }
                }
            }

            // With no baseline yet, the first run reports -5 for each of the four measures instead
            // of counts. Later runs report the counts in the order information, warning, error,
            // others.
            if (firsttime) {
                firsttime = false;
                ArrayList measures_list = new ArrayList();
                measures_list.add(new Double(-5));// info
                measures_list.add(new Double(-5));// warning
                measures_list.add(new Double(-5));// error
                measures_list.add(new Double(-5));// others
                // Log the measure_list
                if (isDebugOn) {
                    System.out.println("[" + entity + "] measure_list ->" + measures_list + " and size ->" + measures_list.size());
                }
                addNewMeasure(measures_list);
            } else {
                ArrayList measures_list = new ArrayList();
                measures_list.add(new Double(info_measure));// info
                measures_list.add(new Double(war_measure));// warning
                measures_list.add(new Double(err_measure));// error
                measures_list.add(new Double(others_measure));// others
                // Log the measure_list
                if (isDebugOn) {
                    System.out.println("[" + entity + "] measure_list ->" + measures_list + " and size ->" + measures_list.size());
                }
                addNewMeasure(measures_list);
            }
        } catch (Exception e) {
            String exceptionString = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", exceptionString);
        }
    }

    /**
     * parse json output for /cluster/log command, grouping the entries by node
     */
    private Hashtable parseJsonOut(String outData) {
        // Maps node name to a list of encoded entries. It is returned as it stands after any
        // exception, so a failure midway still yields the entries parsed before it.
        Hashtable nodeInfo_hash = new Hashtable();
        try {
            JsonParser parser = new JsonParser();
            // A parsed result that is not an array makes this cast throw; the catch logs it and
            // the empty table is returned.
            JsonArray jsonArr = (JsonArray) parser.parse(outData);
            if ((jsonArr == null) || (jsonArr.size() == 0)) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] parseJsonOut(-) jsonArr object is null. So return empty hash");
                }
                return nodeInfo_hash;
            }

            String id = "";
            String msg = "";
            String node = "";
            String pid = "";
            String tag = "";
            String time = "-";
            String uid = "";
            String user = "";
            String pri = "";

            ArrayList tmplist = new ArrayList();
            ArrayList tmplist1 = new ArrayList();

            int size = jsonArr.size();

            // on the first run only remember the time of the first entry
            if (firsttime) {
                // The first entry's time becomes the baseline and nothing is returned, so entries
                // present at the first run are never counted. A missing time key leaves "-",
                // parseLong throws, and Previous_time keeps its earlier value.
                JsonObject clusterObj = (JsonObject) jsonArr.get(0);
                if (clusterObj != null) 
                {
                    if (clusterObj.has("time")) {
                        // toString gives the JSON form, so a string value keeps its surrounding
                        // quotes until replace strips them, while a number such as 1060 stays
                        // 1060.
                        time = replace(clusterObj.get("time").toString(), "\"", "");
                    }
                    Previous_time = Long.parseLong(time);
                    return nodeInfo_hash;
                }
            }

            // Tracks the largest new time. Previous_time stays fixed during the loop, so every
            // entry is compared with, and shifted against, the previous run's baseline.
            long newest_time = Previous_time;
            for (int i = 0; i < size; i++) {
                ArrayList tmplist_1 = new ArrayList();
                JsonObject clusterObj = (JsonObject) jsonArr.get(i);
                if (clusterObj != null) 
                {
                    if (clusterObj.has("time")) {
                        time = replace(clusterObj.get("time").toString(), "\"", "");
                    }
                    curr_time = Long.parseLong(time);

                    // Entries older than the latest time already seen are skipped. Entries with an
                    // equal time are skipped too.
                    if (curr_time <= Previous_time) 
                    {
                        if (isDebugOn) 
                        {
                            System.out
                                    .println("[ProxTaskLogTest] Current time is less than previous time so it will continue!!!");
                        }
                    } else {

                        if (clusterObj.has("id")) {
                            id = replace(clusterObj.get("id").toString(), "\"", "");
                            // Keeps only the part before the first colon, so an id x:y becomes x.
                            if (id.indexOf(":") > -1) {
                                id = id.substring(0, id.indexOf(":"));
                            }
                        }
                        if (clusterObj.has("msg")) {
                            msg = replace(clusterObj.get("msg").toString(), "\"", "");
                        }
                        if (clusterObj.has("node")) {
                            node = replace(clusterObj.get("node").toString(), "\"", "");
                        }
                        if (clusterObj.has("pid")) {
                            pid = replace(clusterObj.get("pid").toString(), "\"", "");
                        }
                        if (clusterObj.has("tag")) {
                            tag = replace(clusterObj.get("tag").toString(), "\"", "");
                        }
                        if (clusterObj.has("uid")) {
                            uid = replace(clusterObj.get("uid").toString(), "\"", "");
                        }
                        if (clusterObj.has("user")) {
                            user = replace(clusterObj.get("user").toString(), "\"", "");
                        }
                        if (clusterObj.has("pri")) {
                            pri = replace(clusterObj.get("pri").toString(), "\"", "");
                        }

                        // Blank fields become N/A because StringTokenizer drops empty tokens, and
                        // an empty field would shift every later field when the string is split
                        // again.
                        if ((id == null) || (id.trim().length() == 0)) {
                            id = "N/A";
                        }
                        if ((node == null) || (node.trim().length() == 0)) {
                            node = "N/A";
                        }
                        if ((msg == null) || (msg.trim().length() == 0)) {
                            msg = "N/A";
                        }
                        if ((pid == null) || (pid.trim().length() == 0)) {
                            pid = "N/A";
                        }
                        if ((tag == null) || (tag.trim().length() == 0)) {
                            tag = "N/A";
                        }
                        if ((time == null) || (time.trim().length() == 0)) {
                            time = "N/A";
                        }
                        if ((user == null) || (user.trim().length() == 0)) {
                            user = "N/A";
                        }
                        if ((uid == null) || (uid.trim().length() == 0)) {
                            uid = "N/A";
                        }

                        // time was parsed as a number above, so it is never N/A here and this
                        // branch runs for every kept entry.
                        if ((time != null) && (time.trim().length() > 0) && (!time.equalsIgnoreCase("N/A"))) {
                            // shift the current UTC time by the gap between the entries
                            long diff = Previous_time - curr_time;
                            long c_time = dateInfo.egetUTCDate();
                            c_time = c_time - diff;
                            // The formatted date replaces the numeric time in the encoded entry,
                            // so the comparison above must stay before this step.
                            String clusterTime = dateInfo.egetDate(c_time);
                            time = clusterTime;
                        }

                        // The newest processed entry becomes the baseline once the whole list
                        // has been read.
                        if (curr_time > newest_time) {
                            newest_time = curr_time;
                        }

                        // Both computeMeasures and the detailed-diagnosis methods read this field
                        // order back by position: id, priority, node, time, msg, pid, tag, uid,
                        // user.
                        String eachResult = id + "~!~" + pri + "~!~" + node + "~!~" + time + "~!~" + msg + "~!~" + pid
                                + "~!~" + tag + "~!~" + uid + "~!~" + user;
                        // The first entry of a node stores tmplist_1, which is created fresh for
                        // each array element, and later entries of that node are appended to the
                        // stored list.
                        if ((nodeInfo_hash == null) || (nodeInfo_hash.size() <= 0) || (!nodeInfo_hash.containsKey(node))) {
                            tmplist_1.add(eachResult);
                            nodeInfo_hash.put(node, tmplist_1);
                        } else {
                            tmplist1 = (ArrayList) nodeInfo_hash.get(node);
                            if ((tmplist1 == null) || (tmplist1.size() == 0)) {
                                tmplist1 = new ArrayList();
                            }
                            tmplist1.add(eachResult);
                            nodeInfo_hash.put(node, tmplist1);
                        }
                    }
                }

            }
            // Reached only when the loop finishes. An exception skips it and leaves the baseline
            // unchanged, so the same entries are read again on the next run.
            Previous_time = newest_time;

        } catch (Exception e) {
            String exceptionString = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", exceptionString);
        }
        return nodeInfo_hash;
    }

    /**
     * Substitutes every occurrence of pattern, scanning from left to right. For example, a quoted
     * n1 with a double quote as pattern and an empty replacement gives n1, and a null str throws.
     */
    public static String replace(String str, String pattern, String replace) {
        StringBuffer result = new StringBuffer();
        while (str.indexOf(pattern) > -1) {
            result.append(str.substring(0, str.indexOf(pattern)) + replace);
            str = str.substring(str.indexOf(pattern) + pattern.length(), str.length());
        }
        if (str.length() > 0) {
            result.append(str);
        }
        return result.toString();
    }

}
