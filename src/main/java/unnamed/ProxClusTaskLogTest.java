/*
 * Counts cluster task results from the output of "pvesh get /cluster/tasks" and keeps the task
 * lines behind each count for detail reporting. computeMeasures runs the command locally or over a
 * remote session, joins the output lines, and hands the text to parseJsonOut, which returns new
 * tasks as "~!~"-joined lines grouped by node. computeMeasures then splits each line, counts
 * status "OK" as a success and anything else as a failure, and files the line under its node in
 * Succ_Log_hash_DD or Fail_Log_hash_DD. The firsttime flag and the Previous_time and
 * Previous_end_time fields carry state between runs: the first run only sets the baseline and
 * reports -5 for both measures, and later runs count only tasks started after it.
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

public class ProxClusTaskLogTest extends GenericTest {


    /**
     * Node name to list of task lines whose status was "OK"; rebuilt by each computeMeasures call
     * and read by the detail class only when isSuccessTasksDD is set.
     */
    public Hashtable Succ_Log_hash_DD = new Hashtable();
    /**
     * Node name to list of task lines with any other status; rebuilt on each run like
     * Succ_Log_hash_DD.
     */
    public Hashtable Fail_Log_hash_DD = new Hashtable();


    public static boolean isDebugOn = false;

    /**
     * Cleared at the end of the first computeMeasures call that gets command output; while set,
     * parseJsonOut only records the baseline and the measures are -5.
     */
    private boolean firsttime = true;
    public boolean isSuccessTasksDD = false;


    /**
     * Start time of the newest task counted so far, as the raw number from the JSON; tasks at or
     * before it are not counted again.
     */
    private long Previous_time;
    /**
     * End time paired with Previous_time, used as the reference when each task's end time is
     * shifted into a date.
     */
    private long Previous_end_time;

    /**
     * Raw start and end of the task being parsed; as fields they keep the last parsed task's
     * values between calls.
     */
    private long curr_time;
    private long curr_end_time;

    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

    public ProxClusTaskLogTest(String params[]) {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;


        // Only "true" or "yes", in any case, enable success-task details; any other non-blank
        // value disables them, and a missing or blank value leaves the default false.
        String tmpSuccess = getValueForParam("Successful_tasks_dd");
        if (tmpSuccess != null && tmpSuccess.trim().length() > 0) {
            tmpSuccess = tmpSuccess.trim();
            if (tmpSuccess.equalsIgnoreCase("true") || tmpSuccess.equalsIgnoreCase("yes")) {
                isSuccessTasksDD = true;
            } else {
                isSuccessTasksDD = false;
            }
        }
    }

    /**
     * Drops the task lines kept for detail reporting by swapping in empty tables; the baseline and
     * firsttime are left as they are.
     */
    public void freeTest() {
        Succ_Log_hash_DD = new Hashtable();
        Fail_Log_hash_DD = new Hashtable();
    }

    /**
     * Collects the task list, updates the two counts and the per-node detail tables, and adds one
     * measure list per run; collectionData is not read.
     */
    public void computeMeasures(Hashtable collectionData) {
        // Fresh tables each run so the detail tables hold only this run's tasks, even when the run
        // returns early.
        Succ_Log_hash_DD = new Hashtable();
        Fail_Log_hash_DD = new Hashtable();

        try {

            ArrayList outList = new ArrayList();
            double proSuccCount = 0;
            double proFailCount = 0;
            Hashtable outHash = new Hashtable();
            String commandName = "";

            /*****************************
             * LINUX
             *******************************/

            commandName = "pvesh get /cluster/tasks";
            // Outside agentless mode the command runs on this host; the result is a list whose
            // first element is the list of output lines.
            if (!meAgentless) {

                ArrayList cmdOutList = EgUtilities.createInstance().getExecOutputLines(commandName);
                if (cmdOutList != null && cmdOutList.size() > 0) {
                    outList = (ArrayList) cmdOutList.get(0);
                }

            } else if ((isSSH || isRexec) && alos.equalsIgnoreCase("LINUX")) {

                // Agentless runs need real credentials; a user or password of "none", in any case,
                // stops the run before any command is sent.
                if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                    errorMsg = "ProxClusTaskLogTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
                    logToErrorFile("ERROR", entity, errorMsg);
                    return;
                }

                String cliStr = "";
                if (isSSH) {
                    cliStr = "ssh";
                } else if (isRexec) {
                    cliStr = "rexec";
                }

                // Opens a session to targetHost on sshPort; agentless setups that are neither SSH
                // nor rexec, or whose OS is not LINUX, leave outList empty and end at the check
                // below.
                EgJavaSSH sshInstance = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
                ArrayList cmdOutList = sshInstance.executeCommand(commandName);

                if (cmdOutList != null && cmdOutList.size() > 0) {
                    outList = (ArrayList) cmdOutList.get(0);
                }

            }


            // Returning here also leaves firsttime set, so the baseline is taken on the next run
            // that gets output.
            if (outList == null || outList.size() == 0) {
                System.out.println("[ProxClusTaskLogTest] command outList is empty so it will return !!!");
                return;
            }

            int outListLen = outList.size();

            String outStr = "";

            // Lines are trimmed and joined with no separator, which keeps the JSON parseable
            // because whitespace between JSON tokens carries no meaning.
            for (int i = 0; i < outListLen; i++) {
                String tmpStr = (String) outList.get(i);
                if (tmpStr != null && tmpStr.trim().length() != 0) {
                    tmpStr = tmpStr.trim();
                    outStr = outStr + tmpStr;
                }
            }

            // parseJsonOut must run before firsttime is cleared below, because it checks the same
            // flag to decide whether to set the baseline or collect tasks.
            outHash = parseJsonOut(outStr);

            if (outHash != null && outHash.size() > 0) {
                ArrayList failLog_list = new ArrayList();
                ArrayList succLog_list = new ArrayList();

                Enumeration keys = outHash.keys();
                while (keys.hasMoreElements()) {
                    String keyStr = (String) keys.nextElement();
                    if (keyStr != null && keyStr.trim().length() != 0) {
                        keyStr = keyStr.trim();
                        ArrayList tmpList = (ArrayList) outHash.get(keyStr);

                        int tmpLen = tmpList.size();
                        for (int l = 0; l < tmpLen; l++) {
                            // New lists for every line: the else branches below store a
                            // one-element list for a node seen the first time, and later lines of
                            // that node are appended to the stored list.
                            failLog_list = new ArrayList();
                            succLog_list = new ArrayList();

                            String tmpLine = (String) tmpList.get(l);

                            if (tmpLine != null && tmpLine.trim().length() != 0) {
                                tmpLine = tmpLine.trim();

                                // StringTokenizer treats '~' and '!' each as a delimiter and skips
                                // empty tokens, so a line built by parseJsonOut gives eight tokens
                                // when no field contains either character, and the fourth is the
                                // status.
                                StringTokenizer tokenizer = new StringTokenizer(tmpLine, "~!~");

                                // Lines with fewer than eight tokens are neither counted nor kept.
                                if (tokenizer.countTokens() >= 8) {

                                    tokenizer.nextToken(); //task id
                                    tokenizer.nextToken(); //node name
                                    tokenizer.nextToken(); //starttime
                                    String tmpStatus = tokenizer.nextToken(); //status

                                    // Only "OK", in any case, counts as success; "N/A" and every
                                    // other status go to the failure side.
                                    if (tmpStatus != null && tmpStatus.trim().length() > 0 && tmpStatus.equalsIgnoreCase("OK")) {
                                        proSuccCount = proSuccCount + 1;
                                        // The size check sends an empty table to the else branch,
                                        // which stores the fresh list; for example, two OK lines
                                        // from node A end as one list of two under A.
                                        if (Succ_Log_hash_DD != null && Succ_Log_hash_DD.size() > 0 && Succ_Log_hash_DD.containsKey(keyStr)) {
                                            ArrayList tmparr_list = (ArrayList) Succ_Log_hash_DD.get(keyStr);
                                            if (tmparr_list == null || tmparr_list.size() == 0) {
                                                tmparr_list = new ArrayList();
                                            }
                                            tmparr_list.add(tmpLine);
                                            Succ_Log_hash_DD.put(keyStr, tmparr_list);
                                        } else {
                                            succLog_list.add(tmpLine);
                                            Succ_Log_hash_DD.put(keyStr, succLog_list);
                                        }


                                    } else {
                                        proFailCount = proFailCount + 1;
                                        if (Fail_Log_hash_DD != null && Fail_Log_hash_DD.size() > 0 && Fail_Log_hash_DD.containsKey(keyStr)) {
                                            ArrayList tmpfail_list = (ArrayList) Fail_Log_hash_DD.get(keyStr);
                                            if (tmpfail_list == null || tmpfail_list.size() == 0) {
                                                tmpfail_list = new ArrayList();
                                            }
                                            tmpfail_list.add(tmpLine);
                                            Fail_Log_hash_DD.put(keyStr, tmpfail_list);
                                        } else {
                                            failLog_list.add(tmpLine);
                                            Fail_Log_hash_DD.put(keyStr, failLog_list);
                                        }

                                    } // end of else

                                } // end of if tokenizer.countTokens()
                            } // end of if tmpLine != null
                        } // end of for loop
                    } // end of if keyStr != null
                } // end of while loop
            }


            // The first run has no baseline to compare against, so it reports -5 for both measures
            // instead of counts.
            if (firsttime) {
                firsttime = false;
                ArrayList measure_list = new ArrayList();

                measure_list.add(new Double(-5));
                measure_list.add(new Double(-5));

                if (isDebugOn) {
                    System.out.println("[" + entity + "]  measure_list ->" + measure_list + " and size ->" + measure_list.size());
                }
                this.addNewMeasure(measure_list);


            } else {
                ArrayList measure_list = new ArrayList();
                // Measure order is success count then failure count, matching the two values added
                // on the first run.
                measure_list.add(new Double(proSuccCount));
                measure_list.add(new Double(proFailCount));

                if (isDebugOn) {
                    System.out.println("[" + entity + "]  measure_list ->" + measure_list + " and size ->" + measure_list.size());
                }
                this.addNewMeasure(measure_list);

            }
        } catch (Exception e) {
            // Any failure is logged with its stack trace and no measure is added for this run; a
            // failure before firsttime is cleared means the next run retries the baseline.
            String StackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", StackTrace);
        }

    } // end of computeMeasures()


    /* Parses the pvesh JSON output into task lines grouped by node */
    private Hashtable parseJsonOut(String jsonStr) {
        // Returns node name to task lines for tasks newer than Previous_time; on the first run, on
        // an empty array or on a parse failure it returns whatever it has collected, possibly
        // nothing.
        Hashtable tmp_hash = new Hashtable();

        try {
            JsonParser jsParser = new JsonParser();
            // Output that is not a JSON array fails the cast and ends in the catch below with an
            // empty table.
            JsonArray jsNodeArr = (JsonArray) jsParser.parse(jsonStr);

            if (jsNodeArr == null || jsNodeArr.size() == 0) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] parseJsonOut(-) jsonArr object is null. So return empty hash");
                }
                return tmp_hash;
            }
            // These hold across loop turns, so a field missing from an entry keeps the previous
            // entry's value; only a field missing from the first kept entry becomes "N/A".
            String starttime = "";
            String node = "";
            String status = "";
            String id = "";
            String type = "";
            String upid = "";
            String user = "";
            String endtime = "";

            ArrayList tmp_array = new ArrayList();
            JsonObject joNodeObj = null;
            if (firsttime) {
                // first run only records the latest task times as the baseline
                joNodeObj = (JsonObject) jsNodeArr.get(0);
                if (joNodeObj != null) {
                    if (joNodeObj.has("starttime")) {
                        starttime = joNodeObj.get("starttime").toString();
                        starttime = replace(starttime, "\"", "");
                    }
                    if (joNodeObj.has("endtime")) {
                        endtime = joNodeObj.get("endtime").toString();
                        endtime = replace(endtime, "\"", "");
                    }
                    // Both times must be present and numeric; otherwise parseLong throws and the
                    // catch logs it, leaving Previous_end_time, and Previous_time too if the start
                    // failed, unchanged, while computeMeasures still clears firsttime.
                    Previous_time = Long.parseLong(starttime);
                    Previous_end_time = Long.parseLong(endtime);
                    return tmp_hash;
                }
            }

            long newPrevious_time = Previous_time;
            long newPrevious_end_time = Previous_end_time;
            int nodeLen = jsNodeArr.size();
            for (int i = 0; i < nodeLen; i++) {
                tmp_array = new ArrayList();
                joNodeObj = (JsonObject) jsNodeArr.get(i);
                if (joNodeObj != null) {

                    if (joNodeObj.has("starttime")) {
                        starttime = joNodeObj.get("starttime").toString();
                        starttime = replace(starttime, "\"", "");
                    }

                    // A missing or non-numeric start time throws here and aborts the whole parse,
                    // so the baseline is not moved and the tasks collected so far are returned.
                    curr_time = Long.parseLong(starttime);
                    // Tasks that started before the baseline are dropped; a task with the same
                    // start time as the baseline is dropped too.
                    if (curr_time <= Previous_time) {
                        if (isDebugOn) {
                            System.out.println("[ProxClusTaskLogTest] Current time is less than previous time so it will continue!!!");
                        }
                        continue;
                    }


                    if (joNodeObj.has("id")) {
                        id = joNodeObj.get("id").toString();
                        id = replace(id, "\"", "");
                    }
                    if (joNodeObj.has("node")) {
                        node = joNodeObj.get("node").toString();
                        node = replace(node, "\"", "");
                    }

                    if (joNodeObj.has("status")) {
                        status = joNodeObj.get("status").toString();
                        status = replace(status, "\"", "");

                    }

                    if (joNodeObj.has("type")) {
                        type = joNodeObj.get("type").toString();
                        type = replace(type, "\"", "");
                    }

                    if (joNodeObj.has("upid")) {
                        upid = joNodeObj.get("upid").toString();
                        upid = replace(upid, "\"", "");
                    }

                    if (joNodeObj.has("user")) {
                        user = joNodeObj.get("user").toString();
                        user = replace(user, "\"", "");
                    }

                    if (joNodeObj.has("endtime")) {
                        endtime = joNodeObj.get("endtime").toString();
                        endtime = replace(endtime, "\"", "");
                    }

                    if (endtime != null && endtime.trim().length() > 0) {
                        curr_end_time = Long.parseLong(endtime);
                        // The end time becomes the current UTC value moved by the task's distance
                        // from the baseline: with Previous_end_time 1000 and curr_end_time 1060,
                        // egetDate gets egetUTCDate() - (1000 - 1060), that is the current value
                        // plus 60.
                        endtime = dateInfo.egetDate(dateInfo.egetUTCDate() - (Previous_end_time - curr_end_time));
                    }

                    if (starttime != null && starttime.trim().length() > 0) {
                        // The start time is shifted the same way against Previous_time; since kept
                        // tasks started after the baseline, the difference is negative and the
                        // result lies after the current UTC value.
                        starttime = dateInfo.egetDate(dateInfo.egetUTCDate() - (Previous_time - curr_time));
                    }


                    // Blank fields become "N/A" so the joined line never has an empty field
                    // between separators.
                    if (id == null || id.trim().length() == 0) {
                        id = "N/A";
                    }

                    if (node == null || node.trim().length() == 0) {
                        node = "N/A";
                    }

                    if (starttime == null || starttime.trim().length() == 0) {
                        starttime = "N/A";
                    }

                    if (status == null || status.trim().length() == 0) {
                        status = "N/A";
                    }

                    if (type == null || type.trim().length() == 0) {
                        type = "N/A";
                    }

                    if (upid == null || upid.trim().length() == 0) {
                        upid = "N/A";
                    }

                    if (user == null || user.trim().length() == 0) {
                        user = "N/A";
                    }

                    if (endtime == null || endtime.trim().length() == 0) {
                        endtime = "N/A";
                    }

                    // The baseline moves to the newest kept task once the loop ends, so every
                    // task is measured against the original baseline.
                    if (curr_time > newPrevious_time) {
                        newPrevious_time = curr_time;
                        newPrevious_end_time = curr_end_time;
                    }
                    // Eight fields in a fixed order; computeMeasures relies on status being the
                    // fourth.
                    String finalStr = id + "~!~" + node + "~!~" + starttime + "~!~" + status + "~!~" + type + "~!~" + upid + "~!~" + user + "~!~" + endtime;

                    // Groups by node: the first task of a node stores the fresh tmp_array, and
                    // later tasks append to the stored list.
                    if (tmp_hash != null && tmp_hash.size() > 0 && tmp_hash.containsKey(node)) {
                        ArrayList tmpArrList = (ArrayList) tmp_hash.get(node);
                        if (tmpArrList == null || tmpArrList.size() == 0) {
                            tmpArrList = new ArrayList();
                        }
                        tmpArrList.add(finalStr);
                        tmp_hash.put(node, tmpArrList);
                    } else {
                        tmp_array.add(finalStr);
                        tmp_hash.put(node, tmp_array);
                    }

                } // end of if joNodeObj != null

            } //end of loop
            // Only reached when the loop finishes; for example, with a baseline of 1000 and kept
            // start times 1060 and 1030, the baseline becomes 1060 with the end time recorded for
            // that task.
            Previous_time = newPrevious_time;
            Previous_end_time = newPrevious_end_time;
        } catch (Exception e) {
            String StackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", StackTrace);
        }
        return tmp_hash;
    }

    /**
     * Replaces every occurrence of pattern, scanning left to right; for example, with str "123"
     * wrapped in double quotes and pattern a double quote, it appends "" and then "123" and
     * returns 123. A null str throws NullPointerException.
     */
    public static String replace(String str, String pattern, String replace) {
        StringBuffer result = new StringBuffer();
        int s = 0;
        while (str.indexOf(pattern) > -1) {
            s = str.indexOf(pattern);
            result.append(str.substring(0, s) + replace);
            str = str.substring(s + pattern.length(), str.length());
        }
        if (str.length() > 0) {
            result.append(str);
        }
        return result.toString();
    }


}
