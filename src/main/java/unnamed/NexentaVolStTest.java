/*
 * Collects storage figures per pool from a remote host by running the zpool list command over ssh
 * or rexec, and reports four measures for each pool. The constructor sets the measure count, the
 * credentials and the command timeout. computeMeasures then calls cmdExecToNexenta, which returns
 * the output lines or null, and walks the rows below the header line. Each row's size and
 * allocation are converted to megabytes through the shared unit table, its free column is read
 * through the percent overload, and its health word is mapped to a number before addNewMeasure is
 * called with the pool name.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NexentaVolStTest extends GenericTest {

    protected String userName = "";
    protected String password = "";
    protected String remoteType = "ssh";

    private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;
    protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;

    private static final String VOLUME_ST_CMD = "/usr/sbin/zpool list";
    /**
     * Maps a one-letter size suffix to its byte multiplier. It is filled once in the static block
     * and only read afterwards, so every instance shares it.
     */
    private static final Hashtable sizeTypesHashtable = new Hashtable();

    private static final int NEXENTA_VOL_ST_MEASURE_COUNT = 4;

    static {

        sizeTypesHashtable.put("B", new Double(1));
        sizeTypesHashtable.put("K", new Double(1024));
        sizeTypesHashtable.put("M", new Double(1024 * 1024));
        sizeTypesHashtable.put("G", new Double(1024 * 1024 * 1024));
        // The 1024.0 literal makes this product a double, because four int factors of 1024 would
        // overflow the int range. The 1024-cubed product for "G" still fits in an int.
        sizeTypesHashtable.put("T", new Double(1024.0 * 1024 * 1024 * 1024));
    }

    public NexentaVolStTest(String args[]) {
        super(args);

        // Four measures per pool, in the order built in computeMeasures: size, allocated, free and
        // status.
        setMeasureCount(NEXENTA_VOL_ST_MEASURE_COUNT);

        needAgentlessDD = true;

        userName = aluser;
        password = alpassword;

        // A missing or non-numeric timeout parameter falls back to 60 seconds; for example, "abc"
        // makes parseInt throw and the catch restores the default.
        String value = getValueForParam("timeout");
        if (value != null) {
            try {
                cmd_time_out = Integer.parseInt(value);
            } catch (Exception e) {
                cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
            }
        } else {
            cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
        }
    }

    public void computeMeasures(Hashtable h) {

        String lineName = null;
        String lineSize = null;
        String lineAlloc = null;
        String lineFree = null;
        String lineCap = null;
        String lineHealth = null;
        double status = 0;

        double size = 0;
        double alloc = 0;
        double free = 0;
        boolean lineFound = false;
        ArrayList outData = new ArrayList();

        // Returns the command's output lines, or null when the connection or the command failed;
        // null and empty lists both end the run just below.
        outData = cmdExecToNexenta(remoteType, targetHost, sshPort, userName, password, VOLUME_ST_CMD);

        if (debug) {
            System.out.println(entity + " : " + reportingName + " :  Outdata    :" + outData);
        }

        if (outData == null || outData.isEmpty() || outData.size() == 0) {
            System.out.println(entity + " : " + reportingName + "  No output for zpool list command output");

            logToErrorFile("ERROR :", reportingName, entity + " : " + "No output for zpool list command output");

            return;
        }

        int len = outData.size();
        String line = "";
        for (int i = 0; i < len; i++) {
            line = (String) outData.get(i);
            System.out.println("line  :" + line);
            // The header is recognised by containing both NAME and SIZE. Only lines after it are
            // treated as pool rows, so any preamble before the header is ignored.
            if (line.indexOf("NAME") != -1 && line.indexOf("SIZE") != -1) {
                lineFound = true;
            } else if (lineFound) {

                StringTokenizer st = new StringTokenizer(line, " ");

                // Rows with fewer than eight space-separated tokens are skipped. Tokens are read
                // by position: the first, third, fourth, fifth and seventh are kept, and the
                // second and sixth are discarded.
                if (st.countTokens() >= 8) {
                    lineName = getElementValue(st.nextToken(), "-");
                    st.nextToken();
                    lineSize = getElementValue(st.nextToken(), "-5");
                    lineAlloc = getElementValue(st.nextToken(), "-5");
                    lineFree = getElementValue(st.nextToken(), "-5");
                    st.nextToken();
                    lineHealth = getElementValue(st.nextToken(), "-");

                    // Size and allocation become megabytes; for example, "1.5G" gives 1.5 ×
                    // 1073741824 / 1048576 = 1536.
                    size = convertStringToDouble(lineSize);
                    alloc = convertStringToDouble(lineAlloc);
                    // Free goes through the percent overload, which keeps only the text before "%"
                    // and yields 0 when the token has no "%" sign.
                    free = convertStringToDouble(lineFree, "%");
                    // status is declared outside the loop, so a health word not listed here keeps
                    // the value set by the previous row, or 0 on the first row. OFFLINE also maps
                    // to 0.
                    if (lineHealth.equalsIgnoreCase("ONLINE")) {
                        status = 1;
                    } else if (lineHealth.equalsIgnoreCase("DEGRADED")) {
                        status = 2;
                    } else if (lineHealth.equalsIgnoreCase("UNAVAIL")) {
                        status = 3;
                    } else if (lineHealth.equalsIgnoreCase("FAULTED")) {
                        status = 4;
                    } else if (lineHealth.equalsIgnoreCase("REMOVED")) {
                        status = 5;
                    } else if (lineHealth.equalsIgnoreCase("OFFLINE")) {
                        status = 0;
                    }
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(size));
                    measures.add(new Double(alloc));
                    measures.add(new Double(free));
                    measures.add(new Double(status));

                    if (debug) {
                        System.out.println(entity + " : " + reportingName + ":  Info  :" + lineName + "  measures   : " + measures);
                    }
                    addNewMeasure(lineName, measures);

                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Runs one command on the target and returns its output lines. It returns null on a failure,
     * an empty result or a remoteType that is neither "ssh" nor "rexec". The rexec branch also
     * uses sshPort as its port.
     */
    private ArrayList cmdExecToNexenta(String remoteType, String targetHost, int sshPort, String userName, String password, String cmd) {

        Date dt = null;
        long begTime = System.currentTimeMillis();

        if (debug) {
            dt = new Date();

            System.out.println(entity + " : " + reportingName + ":  cmdExecToNexenta  Start Time   :" + dt);
        }
        ArrayList results = null;
        try {
            if (remoteType.equalsIgnoreCase("ssh")) {
                // With the Java ssh client the result is a two-element list. Index 0 holds the
                // output lines returned to the caller and index 1 holds the error lines, which are
                // logged without discarding the output.
                if (EgMainAgent.bUseJavaSshForRemoteAgent) {

                    EgJavaSSH ssh = new EgJavaSSH(targetHost, sshPort, userName, password, alencrypt, alkeyfile, cmd_time_out);
                    ArrayList resultCmd = ssh.executeCommand(cmd);
                    ArrayList messageList = new ArrayList();
                    if (resultCmd != null) {
                        messageList = (ArrayList) resultCmd.get(0);
                        results = messageList;
                        ArrayList errmessageList = (ArrayList) resultCmd.get(1);
                        System.out.println(entity + " : " + reportingName + ":  Result Message  :" + messageList + "      Error Message  :" + errmessageList);
                        if (errmessageList != null && errmessageList.size() > 0) {
                            logToErrorFile("ERROR :", reportingName, entity + " : " + reportingName + " : "
                                    + "Error Message :" + errmessageList);
                            System.out.println(entity + " : " + reportingName + ": "
                                    + "Result Message  :" + messageList + "      Error Message  :" + errmessageList);
                        }
                    }

                } else {
                    results = EgSSHUtil.getExecResults(targetHost, sshPort, userName, password, cmd);
                }


            } else if (remoteType.equalsIgnoreCase("rexec")) {

                results = EgRexecUtil.getExecResults(targetHost, sshPort, userName, password, cmd);
            }

            if (results == null) {
                System.out.println(entity + " : " + reportingName + " :    Could not execute " +
                        "the command, Please verify the username/password or network ");
                logToErrorFile("WARN  :", reportingName, entity + ":  Could not execute " +
                        "the command, Please verify the username/password or network ");
                return null;
            }

            // An empty result is turned into null so callers need only one failure check. This
            // return and the one above skip the timing report at the end.
            if (results.size() == 0) {
                System.out.println(entity + " : " + reportingName + ":    ArrayList size is  less than zero   " + cmd + " for " + targetHost);
                results = null;
                return null;
            }

        } catch (Exception e) {

            // Any exception, including one raised inside the ssh client, is logged and turns the
            // result into null. Control then falls through to the timing report.
            e.printStackTrace();
            System.out.println(entity + " : " + reportingName + ":    Problem while executing the command " + cmd + " for " + targetHost);
            logToErrorFile("ERROR  :", reportingName, entity + ":  Problem while executing the command " + cmd + " for " + targetHost);
            results = null;
        }
        long endTime = System.currentTimeMillis();
        if (debug) {
            dt = new Date();
            System.out.println(entity + " : " + reportingName + ": cmdExecToNexenta  End Time   :" + dt + "Command " + cmd);
        }

        System.out.println(entity + " : " + reportingName + ":    Total time(millis) of cmdExecToNexenta  method process " + (endTime - begTime) + "  for the command  " + cmd);
        return results;
    }

    public static void main(String args[]) {
        NexentaVolStTest test = new NexentaVolStTest(args);

        test.computeMeasures(new Hashtable());
    }

    /**
     * Returns the trimmed string, or defaultval when the input is null or only whitespace; for
     * example, "  ONLINE " gives "ONLINE" and "" gives the default.
     */
    private String getElementValue(String str, String defaultval) {
        String val = defaultval;
        try {
            if (str == null || str.trim().length() == 0) {
                val = defaultval;
            } else {
                val = str.trim();
            }
        } catch (Exception e) {
            val = defaultval;
        }
        return val;
    }

    /**
     * Returns the number that comes before the first occurrence of type; for example, "37%" with
     * "%" gives 37. A string without type gives 0. strVaule must not be null, because indexOf is
     * called on it directly.
     */
    private double convertStringToDouble(String strVaule, String type) {
        double measure = 0;
        String unitAlphas = "";
        String sizeValue = "";

        if (debug) {

            System.out.println(entity + " : " + reportingName + ":  percent strVaule  :" + strVaule);
        }

        int ind = strVaule.indexOf(type);
        if (ind < 0) {
            return measure;
        }
        sizeValue = strVaule.substring(0, ind);

        measure = EgLangInfo.getDoubleValue(sizeValue);
        return measure;
    }

    /**
     * Converts a value with a one-letter unit suffix to megabytes using sizeTypesHashtable. A
     * null, blank or "0" value returns 0 before any splitting.
     */
    private double convertStringToDouble(String strVaule) {
        double measure = 0;
        String unitAlphas = "";
        String avilUnitAlphas = "";
        String sizeValue = "";

        System.out.println(entity + " : " + reportingName + ":  strVaule  :" + strVaule);

        strVaule = getElementValue(strVaule, "0");

        if (strVaule.equalsIgnoreCase("0")) {
            return measure;
        }

        // The last character is the unit and everything before it is the number, so "512K" splits
        // into "512" and "K".
        sizeValue = strVaule.substring(0, strVaule.length() - 1);
        unitAlphas = strVaule.substring(strVaule.length() - 1);


        sizeValue = getElementValue(sizeValue, "0");
        unitAlphas = getElementValue(unitAlphas, "0");

        if (debug) {
            System.out.println(entity + " : " + reportingName + ": unit alphapet avail    =" +
                    ((sizeTypesHashtable.containsKey(unitAlphas)) ? " :) avail " : " :( not avail "));
        }

        // An unknown suffix gives multiplier "0" and therefore a result of 0. A known multiplier
        // is turned into its string form and parsed back below.
        String multiplier = (sizeTypesHashtable.containsKey(unitAlphas)) ? (sizeTypesHashtable.get(unitAlphas) + "") : "0";

        // Dividing by the "M" multiplier expresses the byte count in megabytes; for example, 512K
        // gives 512 × 1024 / 1048576 = 0.5.
        measure = (EgLangInfo.getDoubleValue(sizeValue)
                * EgLangInfo.getDoubleValue(multiplier)) / (Double) sizeTypesHashtable.get("M");

        if (debug) {

            System.out.println(entity + " : " + reportingName + ":  size =" + measure);

        }

        return measure;
    }
}
