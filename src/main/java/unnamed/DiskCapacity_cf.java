/*
 * Measures disk capacity on a host in one of three ways. Locally or through remote perfmon, the
 * DiskSize.vbs script is run, and its '^'-separated name/size lines are summed. When partition
 * reporting is on, each partition is also reported. Over SSH or rexec, the per-OS methods of
 * DiskCapacityGeneric compute a total for the configured OS, skipping excluded drives. Every path
 * reports a "Total" measure on success. Failures set configError instead of adding measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DiskCapacity_cf extends EgSnmpGenericTest {
    /**
     * Counts calls in remote perfmon mode. The remote script's existence is checked only when this
     * is 0, so once every maxCheckCt calls, and sooner after a reset.
     */
    private int checkCt = 0;
    private static int maxCheckCt = 5;
    private String encodingFormat = null;

    // Booleans
    private boolean reportPartition = false;

    /**
     * Mount-point patterns parsed from exclude_drives. It is only passed to the SSH/rexec methods,
     * so the script modes ignore it.
     */
    private ArrayList excludeList = null;

    public static void main(String args[]) {
        String[] args1 = {"-host", "192.168.10.73", "-port", "161", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
        DiskCapacity_cf tobj = new DiskCapacity_cf(args1);
        Hashtable summaryResults = new Hashtable();
        tobj.computeMeasures(summaryResults);

    }

    /**
     * Reads the encoding used to decode command output, the report_partitions flag and the
     * exclusion list. All three must be set before computeMeasures runs.
     */
    public DiskCapacity_cf(String args[]) {
        super(args);
        setMeasureCount(2);
        setConfigInfoTestFlag(true);

        if (!EgLanguageHelper.isDone) {
            EgLanguageHelper.getEncodingFormat();
        }
        encodingFormat = EgLanguageHelper.encoding;

        // get the report_partitions value
        String reportPartitionsStr = getValueForParam("report_partitions");
        // Only "yes" or "true", ignoring case, turns on per-partition measures. Anything else,
        // including a missing value, leaves them off.
        if (reportPartitionsStr != null
                && (reportPartitionsStr.equalsIgnoreCase("yes") || reportPartitionsStr.equalsIgnoreCase("true"))) {
            reportPartition = true;
        } else {
            reportPartition = false;
        }

        // for agentless mode, we need to parse the exclude list parameter.
        excludeList = null;
        String driveStr = getValueForParam("exclude_drives");
        // "none", empty or missing leaves excludeList null. "/tmp, /var" gives ["/tmp", "/var"]
        // after trimming each token.
        if (driveStr != null && driveStr.trim().length() > 0 && !driveStr.trim().equalsIgnoreCase("none")) {
            excludeList = new ArrayList();
            StringTokenizer st = new StringTokenizer(driveStr.trim(), ",");
            int countToks = st.countTokens();
            for (int i = 0; i < countToks; i++) {
                String tmpStr = st.nextToken().trim();
                if (tmpStr.length() == 0) {
                    continue;
                }
                excludeList.add(tmpStr);
            }//end for
        }//end if

    }


    /**
     * Runs the command with the configured encoding when there is one. It returns stdout only when
     * no error lines were produced. Otherwise, or when the helper returns fewer than two lists, it
     * sets configError and returns null.
     */
    private ArrayList getMeasures(String commandName) {
        ArrayList output = null;
        EgUtilities myutil = EgUtilities.createInstance();
        ArrayList outputList = null;
        if (encodingFormat != null && encodingFormat.length() > 0) {
            outputList = myutil.getExecOutputLines(commandName, encodingFormat);
        } else {
            outputList = myutil.getExecOutputLines(commandName);
        }

        if (outputList != null && outputList.size() >= 2) {
            output = (ArrayList) outputList.get(0);
            ArrayList errorList = (ArrayList) outputList.get(1);

            if (errorList == null || errorList.size() == 0) {
                return output;
            } else {
                configError = true;
                return null;
            }
        } else {
            System.out.println("Cannot run the executable : " + commandName);
            configError = true;
            return null;
        }

    }

    // Get size - double value
    private double getSize(String tmpSizeStr) {
        // An unparsable size counts as 0 rather than aborting the whole run.
        double diskSize = 0.0d;
        tmpSizeStr = tmpSizeStr.trim();
        try {
            diskSize = Double.parseDouble(tmpSizeStr);
        } catch (Exception e) {
            diskSize = 0.0d;
        }
        return diskSize;
    }

    /**
     * Checks the script output before parsing. An empty list, an exact "#Error#" line, or a
     * missing "#EG_SCRIPT_DONE#" line each log an error, set configError and add no measures.
     */
    public void getMeasuresByScript(ArrayList output) {
        String tmpRecStr = null;
        String errorMsg = null;

        Hashtable diskList = new Hashtable();
        if (output == null || output.size() == 0) {
            errorMsg = "[" + this.entity + "] DiskSize.vbs script output is empty";
            logToErrorFile("ERROR", this.entity, errorMsg);
            configError = true;
            return;
        }

        if (output.contains("#Error#")) {
            errorMsg = "[" + this.entity + "] DiskSize.vbs script output with ERRORS!";
            logToErrorFile("ERROR", this.entity, errorMsg);
            configError = true;
            return;
        }

        if (!output.contains("#EG_SCRIPT_DONE#")) {

            errorMsg = "[" + this.entity + "] DiskSize.vbs script output does not contain '#EG_SCRIPT_DONE#'";
            logToErrorFile("ERROR", this.entity, errorMsg);
            configError = true;
            return;
        }
        // The completion marker is removed so that only data lines are counted and parsed.
        output.remove("#EG_SCRIPT_DONE#");


        int count = output.size();

        if (count == 0) {
            errorMsg = "[" + this.entity + "] DiskSize.vbs script output size is ZERO!";
            logToErrorFile("ERROR", this.entity, errorMsg);
            configError = true;
            return;
        }

        double totalSize = 0.0d;
        for (int i = 0; i < count; i++) {
            tmpRecStr = (String) output.get(i);
            // Each record is "name^size". Lines with fewer than two fields are skipped and add
            // nothing to the total.
            StringTokenizer ST = new StringTokenizer(tmpRecStr, "^");
            if (ST.countTokens() >= 2) {
                String name = ST.nextToken();
                String sizeStr = ST.nextToken();
                if (name.indexOf("#") > -1) {
                    name = replace(name, "#", "");
                }
                // Removes '#' and turns ',' into " -" in names, so a name like "C:,Data" becomes
                // "C: -Data".
                if (name.indexOf(",") > -1) {
                    name = replace(name, ",", " -");
                }

                // A decimal comma is normalized for parsing: "12,5" becomes 12.5.
                if (sizeStr.indexOf(",") > -1) {
                    sizeStr = sizeStr.replace(',', '.');
                }

                double diskSize = getSize(sizeStr);
                totalSize = totalSize + diskSize;

                if (this.reportPartition) {
                    Double diskSizeD = new Double(diskSize);
                    diskList.put(name, diskSizeD);
                }
            } //end if enumeration has the elements
        } //end for

        Double tempMeasure = new Double(totalSize);
        // The total is always reported, whether or not partitions are.
        diskList.put("Total", tempMeasure);

        //         now add the measures
        Enumeration e = diskList.keys();
        // Each entry becomes a single-value measure rounded to one decimal. Hashtable enumeration
        // order is not defined, so measures are added in no fixed order.
        while (e.hasMoreElements()) {
            ArrayList measures = new ArrayList();
            String tmpdiskName = (String) e.nextElement();
            tempMeasure = (Double) diskList.get(tmpdiskName);
            measures.add(round(tempMeasure.doubleValue(), 1));
            addNewMeasure(tmpdiskName, measures);
        }
        return;
    }

    public void computeMeasures(Hashtable summaryResults) {
        String str = null;
        ArrayList output = null;
        Object executor = null;

        // Agent mode runs DiskSize.vbs on the local machine and parses its output directly.
        if (!meAgentless) {
            // script based.
            str = EgInstallInfo.getInstallDir() + "/lib/DiskSize.vbs";
            output = getMeasures("cscript.exe " + str + " //Nologo");
            getMeasuresByScript(output);
        } else if (this.isPerfmon) {
            // Agentless Script mode
            checkNbt();
            if (this.nbtName == null || this.nbtName.length() == 0) {
                configError = true;
                return;
            }
            executor = null;

            XCmdGeneric cg = new XCmdGeneric(this.nbtName);
            str = EgInstallInfo.getInstallDir() + "/lib/DiskSize.vbs";
            // checking if file already exists on remote machine
            try {
                // When the check runs, the script is copied to the remote host if it is not
                // already there. The counter then wraps to 0 after maxCheckCt calls, so with 5 the
                // check runs on calls 1, 6, 11 and so on. Exceptions here are printed and do not
                // stop the remote run.
                if (checkCt == 0) { // This will have to run periodically after checkCt count reaches maxCheckCt
                    boolean results = cg.checkForExeOnRemote("DiskSize.vbs");
                    // copying the executable on the fly, if it doesn't already exists
                    // on remote machine
                    if (!results) {
                        cg.copyExeToRemote(str, true);
                    }

                }
                checkCt++;
                if (checkCt >= maxCheckCt) {
                    checkCt = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList tempRetList = cg.executeRemoteCommand("cscript.exe "
                    + EgMainAgent.strCScriptOptionalParamters + " "
                    + EgInstallInfo.getXCmdRemoteDirectory()
                    + "DiskSize.vbs //Nologo");
            // A two-element result is stdout and stderr. Any error line leaves output null, so
            // getMeasuresByScript reports empty output. Any other shape resets checkCt so that the
            // next call checks for the script again.
            if (tempRetList != null && tempRetList.size() == 2) {
                output = null;
                ArrayList tempOutputList = (ArrayList) tempRetList.get(0);
                ArrayList tempErrorList = (ArrayList) tempRetList.get(1);
                if (tempErrorList != null && tempErrorList.size() > 0) {

                } else {
                    output = tempOutputList;
                }
            } else {
                output = tempRetList;
                checkCt = 0;  // reset the count for checking for exe on remote
            }

            getMeasuresByScript(output);

        } else if (this.isSSH || this.isRexec) {
            // Agentless SSH/rexec needs real credentials. A user or password of "none", ignoring
            // case, is rejected with configError.
            if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                errorMsg = "DiskCapacity_cf is configured in Agentless and os/aluser can't be NONE for " + this.targetHost;
                logToErrorFile("ERROR", this.entity, errorMsg);
                configError = true;
                return;
            }
            String commType = "";
            if (this.isSSH) {
                commType = "ssh";
            } else if (this.isRexec) {
                commType = "rexec";
            }
            DiskCapacityGeneric dcg = new DiskCapacityGeneric(commType, this.targetHost, this.sshPort,
                    this.aluser, this.alpassword);
            ArrayList al = null;
            try {
                // Chooses the parser by the configured OS name, ignoring case. An unrecognized OS
                // leaves al null, which is reported as a configuration error below.
                if (alos.equalsIgnoreCase("solaris")) {
                    al = dcg.getActualResultsOnSolaris(excludeList);
                } else if (alos.equalsIgnoreCase("linux")) {
                    al = dcg.getActualResultsOnLinux(excludeList);
                } else if (alos.equalsIgnoreCase("aix")) {
                    al = dcg.getActualResultsOnAix(excludeList);
                } else if (alos.equalsIgnoreCase("hpux")) {
                    al = dcg.getActualResultsOnHPUnix(excludeList);
                } else if (alos.equalsIgnoreCase("tru64")) {
                    al = dcg.getActualResultsOnTru64();
                }

                if (al == null || al.size() == 0) {
                    configError = true;
                    return;
                } else {
                    // On success al holds the rounded gigabyte total as a single string, reported
                    // as the "Total" measure.
                    addNewMeasure("Total", al);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                configError = true;
                return;
            }
        }
    }//end computeMeasures

}//end class
