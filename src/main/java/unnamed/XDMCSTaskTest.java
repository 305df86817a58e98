/*
 * Counts tasks older than a configured number of days by running a PowerShell script and parsing
 * its output. The constructor reads the credentials, the domain and the age limit, turns the limit
 * into milliseconds and picks the script path. computeMeasures runs the script, either directly or
 * through eGRunAs with the credentials, and splits each output line into nine fields. It compares
 * each creation time with the current time, then counts and records the old tasks. The count
 * becomes the single measure, and the recorded rows stay in ht_MachCreateTasks_DD until the next
 * run or freeTest.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XDMCSTaskTest extends GenericTest {
    public XDMCSTaskTest(String[] nrgs) {
        super(nrgs);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // Username, password and domain are each taken only when the trimmed parameter is
        // non-empty and not "null" or "none"; otherwise the field keeps its "" default. The same
        // local is reused for every parameter.
        String tempUserName = getValueForParam("Username");
        if (tempUserName != null) {
            tempUserName = tempUserName.trim();
            if (tempUserName.length() > 0 && !tempUserName.equalsIgnoreCase("null") && !tempUserName.equalsIgnoreCase("none")) {
                username = tempUserName;
            }
        }
        tempUserName = getValueForParam("Password");
        if (tempUserName != null) {
            tempUserName = tempUserName.trim();
            if (tempUserName.length() > 0 && !tempUserName.equalsIgnoreCase("null") && !tempUserName.equalsIgnoreCase("none")) {
                password = tempUserName;
            }
        }
        tempUserName = getValueForParam("Domain");
        if (tempUserName != null) {
            tempUserName = tempUserName.trim();
            if (tempUserName.length() > 0 && !tempUserName.equalsIgnoreCase("null") && !tempUserName.equalsIgnoreCase("none")) {
                domainName = tempUserName;
            }
        }
        tempUserName = getValueForParam("Task_age_in_days");
        if (tempUserName != null) {
            tempUserName = tempUserName.trim();
            if (tempUserName.length() > 0 && !tempUserName.equalsIgnoreCase("none") && !tempUserName.equalsIgnoreCase("null")) {
                try {
                    // A non-numeric value falls back to 1 day, and an absent value keeps the
                    // default of 1.
                    No_of_days = Integer.parseInt(tempUserName);
                } catch (Exception e) {
                    No_of_days = 1;
                }
            }
        }
        // The 24L makes the arithmetic long, so it cannot overflow int: 3 days give 259,200,000
        // ms, and 25 days give 2,160,000,000, which is above the int maximum.
        daysInMillsec = No_of_days * 24L * 60 * 60 * 1000;
        // With signed scripts enabled, the script path moves under PSSignedScripts, and the
        // execution policy below becomes RemoteSigned instead of ByPass.
        if (EgMainAgent.isPSSignedScriptEnabled) {
            cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XDMCSTask.ps1";
        }
    }

    @Override
    public void freeTest() {
        ht_MachCreateTasks_DD = new ArrayList();
    }

    @Override
    public void computeMeasures(java.util.Hashtable measureTable) {
        Object osKey = null;
        // The detail list is reset at the start of every cycle as well as in freeTest, so it holds
        // only this run's old tasks.
        ht_MachCreateTasks_DD = new ArrayList();
        double metricValue = 0;
        util = EgUtilities.createInstance();
        try {
            ArrayList taskResultList = null;
            // With a username, the script runs under eGRunAs with the user, the password encrypted
            // by EgCrypt.oldencrypt and the domain. Without one, it runs through
            // getExecOutputLinesForPSCommand.
            if (username.length() > 0) {
                String policy = "ByPass";
                if (EgMainAgent.isPSSignedScriptEnabled) {
                    policy = "RemoteSigned";
                }
                String encryptedPassword = EgCrypt.oldencrypt(password);
                String runString = eGRunAs + " " + username + " " + encryptedPassword + " "
                        + domainName + " powershell.exe -InputFormat none -ExecutionPolicy " + policy + " -command ";
                String runCmd = runString + "\"" + cmd + "\"";
                if (debug) {
                    // keep the password out of the debug output
                    System.out.println("[XDMCSTaskTest] execute command is -> " + runCmd.replace(" " + encryptedPassword + " ", " ***** "));
                }
                taskResultList = util.getExecOutputLinesFromeGRunas(runCmd);
            } else {
                taskResultList = util.getExecOutputLinesForPSCommand(cmd);
            }
            // The result holds output lines at index 0 and error lines at index 1. Fewer than two
            // entries, or no output lines, end the cycle without any measure.
            if (taskResultList == null || taskResultList.size() < 2) {
                return;
            }
            if (debug) {
                System.out.println("[XDMCSTaskTest] command output -> " + taskResultList);
            }
            ArrayList outputError[] = new ArrayList[2];
            outputError[0] = (ArrayList) taskResultList.get(0);
            outputError[1] = (ArrayList) taskResultList.get(1);
            // Error lines lead to a log entry but do not stop parsing of the output lines.
            if (outputError[1] != null && outputError[1].size() > 0) {
                outputError[1].toString();
                logToErrorFile("ERROR", entity, errorMsg);
            }
            if (outputError[0] == null || outputError[0].size() == 0) {
                return;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
            long cTime = System.currentTimeMillis();
            int totalBlocks = outputError[0].size();
            for (int blockIndex = 0; blockIndex < totalBlocks; blockIndex++) {
                String taskLine = (String) outputError[0].get(blockIndex);
                if (taskLine == null || taskLine.length() == 0) {
                    continue;
                }
                taskLine = taskLine.trim();
                // Each '^' is a delimiter and runs of them merge, so empty fields disappear. Lines
                // with fewer than nine tokens are skipped, and tokens past the ninth are ignored.
                StringTokenizer st = new StringTokenizer(taskLine, "^^");
                if (st.countTokens() < 9) {
                    continue;
                }
                String machineName = st.nextToken().trim();
                String userName = st.nextToken().trim();
                String creationTime = st.nextToken().trim();
                String taskState = st.nextToken().trim();
                String taskType = st.nextToken().trim();
                String taskStatus = st.nextToken().trim();
                String taskDetails = st.nextToken().trim();
                String taskOwnerName = st.nextToken().trim();
                String taskDomainName = st.nextToken().trim();
                // The value -5 marks an empty or unparseable creation time; such tasks are never
                // counted.
                long qTime = -5;
                if (creationTime.length() > 0) {
                    try {
                        Date tDate = formatter.parse(creationTime);
                        if (tDate != null) {
                            qTime = tDate.getTime();
                        }
                    } catch (Exception nfe) {
                        String stackTrace = EgInstallInfo.getStackTraceAsString(nfe);
                        logToErrorFile("ERROR", entity, stackTrace);
                    }
                }
                if (qTime != -5) {
                    // A task counts only when its age is strictly greater than the limit. With 1
                    // day, a task created 86,400,001 ms before cTime counts, while one exactly
                    // 86,400,000 ms old does not.
                    if ((cTime - qTime) > daysInMillsec) {
                        metricValue++;
                        // The detail row keeps all nine fields in token order, joined by "~!~".
                        String arrStr = machineName + "~!~" + userName + "~!~" + creationTime + "~!~" + taskState + "~!~" + taskType + "~!~" + taskStatus + "~!~" + taskDetails + "~!~" + taskOwnerName + "~!~" + taskDomainName;
                        ht_MachCreateTasks_DD.add(arrStr);
                    }
                }
            }
            ArrayList finalResultList = new ArrayList();
            finalResultList.add(new Double(metricValue));
            if (debug) {
                System.out.println("[XDMCSTaskTest] measureList -> " + finalResultList);
                System.out.println("[XDMCSTaskTest] DD measures ht_MachCreateTasks_DD -> " + ht_MachCreateTasks_DD);
            }
            // The single measure is the number of old tasks; it is still reported as 0 when output
            // lines existed but none qualified.
            addNewMeasure(finalResultList);
        } catch (Exception nfe) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(nfe);
            logToErrorFile("ERROR", entity, stackTrace);
        }
    }
    /**
     * Holds one "~!~"-joined string per old task from the latest cycle.
     */
    public ArrayList ht_MachCreateTasks_DD = null;
    private String username = "";
    private String password = "";
    private String domainName = "";
    private int No_of_days = 1;
    private long daysInMillsec = 0;
    private String eGRunAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe";
    private String cmd = EgInstallInfo.getInstallDir() + "/lib/XDMCSTask.ps1";
    private EgUtilities util = null;

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Exception {
        // Runs one cycle with the command-line arguments as test parameters and discards the
        // measure table.
        XDMCSTaskTest test = new XDMCSTaskTest(args);
        Hashtable measureTable = new Hashtable();
        test.computeMeasures(measureTable);
    }
}// XDMCSTaskTest
