/*
 * Reports terminal-service environment settings by running TSEnvironmentConfig.vbs under cscript.
 * It runs locally or, for an agentless perfmon setup, remotely through XCmdGeneric after making
 * sure the script is on the remote host. Output lines hold '#'-separated key:value fields;
 * Terminal name gives the measure row name, and every other value is reported as text in field
 * order, with only Initial program policy translated. Failures to run the script set configError,
 * and checkCt1, kept across calls, limits how often the remote script is checked.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TSConfigEnvironment_cf extends GenericTest {

    String StrScriptName;
    private int checkCt1 = 0;
    /**
     * With this limit, the remote existence check runs whenever checkCt1 is 0: on the first call,
     * on every eighth call after it, and on the call after a malformed remote result.
     */
    private static int maxCheckCt = 8;

    public TSConfigEnvironment_cf(String[] args) {
        super(args);
        this.setMeasureCount(4);
        this.StrScriptName = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/TSEnvironmentConfig.vbs //Nologo";
        this.setFlag(1);
    }

    private ArrayList getMeasures() {
        EgUtilities egut = EgUtilities.createInstance();
        ArrayList lines = egut.getExecOutputLines(this.StrScriptName);
        // Element 0 holds the output lines; a result with fewer than two elements counts as a
        // failure.
        if (lines != null && lines.size() >= 2) {
            return (ArrayList) lines.get(0);
        }
        this.configError = true;

        System.out.println("Cannot run the executable : " + StrScriptName);
        return null;
    }

    private String getEncryptionLevel(String val) {
        try {
            /*
             * 0-->When the users logs on start the program specified in Starting 
             * 		option
               1-->Run initial program specified by the user profile
               2-->Do not allow an initial program to be launched
             */
            int encryptionLevel = Integer.parseInt(val);
            // Codes 0 to 2 become descriptions; another integer such as "3" is returned as given,
            // and unparsable text such as "" becomes "-".
            switch (encryptionLevel) {
                case 0:
                    val = "When the users logs on start the program specified in Startin option";
                    break;
                case 1:
                    val = "Run initial program specified by the user profile";
                    break;
                case 2:
                    val = "Do not allow an initial program to be launched";
                    break;
            }
        } catch (Exception ex) {
            val = "-";
        }
        return val;
    }

    public void computeMeasures(Hashtable ht) {
        ArrayList lines = null;
        ArrayList outputLines;
        ArrayList errLines;

        // Agentless without perfmon leaves lines null, so nothing is reported.
        if (!this.meAgentless) {
            lines = this.getMeasures();
        } else if (this.isPerfmon) {

            this.checkNbt();
            if (this.nbtName == null || this.nbtName.length() == 0) {
                System.out.println("[TSConfigEnvironment_cf] Could not connect for " + this.reportingName);
                this.configError = true ;
                return;
            }
            ArrayList lines1 = null;

            // Find a way to synchronize until the connection is made and the test executed
            XCmdGeneric rwin = new XCmdGeneric(this.nbtName);
            String sourceFileName = EgInstallInfo.getInstallDir() + "/lib/TSEnvironmentConfig.vbs";
            try {
                if (this.checkCt1 == 0) {

                    if (!rwin.checkForExeOnRemote("TSEnvironmentConfig.vbs")) {
                        rwin.copyExeToRemote(sourceFileName, true);
                    }
                }
                checkCt1++;
                if (checkCt1 >= maxCheckCt) {
                    this.checkCt1 = 0;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            lines1 = rwin.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "TSEnvironmentConfig.vbs //Nologo");
            // Exactly two lists, output then errors, are expected. Error lines discard the output
            // and set configError, and an unexpected shape resets checkCt1.
            if (lines1 != null && lines1.size() == 2) {
                outputLines = (ArrayList) lines1.get(0);
                errLines = (ArrayList) lines1.get(1);
                if (errLines != null && errLines.size() > 0) {
                    lines1 = null;
                    this.configError = true;
                } else {
                    lines1 = outputLines;
                }
            } else {
                this.checkCt1 = 0;
            }
            lines = lines1;

        }
        if (lines == null || lines.size() == 0) {
            return;
        }

        int count = lines.size();
        String currLine = "";
        for (int i = 0; i < count; i++) {
            currLine = (String) lines.get(i);
            ArrayList reportedVals = new ArrayList();
            currLine = currLine.trim();
            if (currLine.startsWith("Microsoft (R) Windows Script") || currLine.startsWith("Copyright (C) Microsoft Corporation") || currLine.length() == 0) {
                continue;
            }
            StringTokenizer st = new StringTokenizer(currLine, "##");
            // At least four '#'-separated fields are needed; since each '#' is a delimiter and
            // empty fields are dropped, "##" and "#" split alike.
            if (st.countTokens() < 4) {
                continue;
            }

            String key = null;
            String value = null;
            String reportingName = null;
            while (st.hasMoreTokens()) {
                currLine = st.nextToken();
                // Fields lacking ':' are dropped; the value is everything after the first ':' and
                // is not trimmed.
                int pos = currLine.indexOf(":");
                if (pos < 0) {
                    continue;
                }

                key = currLine.substring(0, pos);
                if (key.equalsIgnoreCase("Terminal name")) {
                    reportingName = currLine.substring(pos + 1, currLine.length());
                    continue;
                }
                value = currLine.substring(pos + 1, currLine.length());
                if (key.equalsIgnoreCase("Initial program policy")) {
                    value = this.getEncryptionLevel(value);
                }
                // All values except the Terminal name are added in order of appearance, so the
                // script's field order fixes the measure order; a missing Terminal name leaves the
                // row name null.
                reportedVals.add(value);
            }
            this.addNewMeasure(reportingName, reportedVals);
        }

    }

    public static void main(String[] args) {
        (new TSConfigEnvironment_cf(args)).computeMeasures(new Hashtable());
    }
}
