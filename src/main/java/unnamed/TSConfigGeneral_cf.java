/*
 * Reports terminal-service general settings, such as minimum encryption level and Windows
 * authentication, by running TSGeneralConfig.vbs under cscript. It runs locally or, for an
 * agentless perfmon setup, on a remote host via XCmdGeneric. Each output line carries
 * '#'-separated key:value fields; Terminal name names the measure row, and the remaining values
 * are reported in field order, with two of them translated. Script failures set configError, and
 * checkCt1 persists across calls to space out the remote script checks.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TSConfigGeneral_cf extends GenericTest {

    String StrScriptName;
    private int checkCt1 = 0;
    /**
     * checkCt1 wraps at this value, so the remote copy check runs on the first call and then once
     * every eight calls, or sooner after a malformed remote result.
     */
    private static int maxCheckCt = 8;

    public TSConfigGeneral_cf(String[] args) {
        super(args);
        this.setMeasureCount(7);
        this.StrScriptName = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/TSGeneralConfig.vbs //Nologo";
        this.setFlag(1);
    }

    private ArrayList getMeasures() {
        EgUtilities egut = EgUtilities.createInstance();
        ArrayList lines = egut.getExecOutputLines(this.StrScriptName);
        if (lines != null && lines.size() >= 2) {
            return (ArrayList) lines.get(0);
        }
        this.configError =true;
        System.out.println("Cannot run the executable : " + StrScriptName);
        return null;
    }

    /**
     * name is only read for code 1: a name starting with ICA gives "Basic" and any other name
     * gives "Low". A null name throws NullPointerException, which the catch turns into "-".
     * Unlisted integers come back unchanged, and non-numbers become "-".
     */
    private String getEncryptionLevel(String val, String name) {
        try {
            //	0-->None;1-->Low;2-->Client Compatible;3-->High;4-->FIPSCompliant;
            int encryptionLevel = Integer.parseInt(val);
            switch (encryptionLevel) {
                case 0:
                    val = "None";
                    break;

                case 1:
                    if (name.startsWith("ICA")) {
                        val = "Basic";
                    } else {
                        val = "Low";
                    }
                    break;
                case 2:
                    val = "Client Compatible";
                    break;
                case 3:
                    val = "High";
                    break;
                case 4:
                    val = "FIPS Compliant";
                    break;
                case 10:
                    val = "RC5(128bit) login only";
                    break;
                case 20:
                    val = "RC5(40bit)";
                    break;
                case 30:
                    val = "RC5(56bit)";
                    break;
                case 40:
                    val = "RC5(128bit)";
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

        // Agentless without perfmon leaves lines null, and nothing is reported.
        if (!this.meAgentless) {
            lines = this.getMeasures();
        } else if (this.isPerfmon) {

            this.checkNbt();
            if (this.nbtName == null || this.nbtName.length() == 0) {
                System.out.println("[TSConfigGeneral_cf] Could not connect for " + this.reportingName);
                this.configError = true;
                return;
            }

            ArrayList lines1 = null;

            // Find a way to synchronize until the connection is made and the test executed
            XCmdGeneric rwin = new XCmdGeneric(this.nbtName);
            String sourceFileName = EgInstallInfo.getInstallDir() + "/lib/TSGeneralConfig.vbs";
            try {
                if (this.checkCt1 == 0) {
                    if (!rwin.checkForExeOnRemote("TSGeneralConfig.vbs")) {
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
            lines1 = rwin.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "TSGeneralConfig.vbs //Nologo");
            // Two lists, output and errors, are required. Any error line drops the output and sets
            // configError, while another shape resets checkCt1 to force a recheck on the next
            // call.
            if (lines1 != null && lines1.size() == 2) {
                outputLines = (ArrayList) lines1.get(0);
                errLines = (ArrayList) lines1.get(1);
                if (errLines != null && errLines.size() > 0) {
                    lines1 = null;
                    this.configError =true;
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
            // Each '#' acts as a delimiter and empty fields are dropped; lines with fewer than
            // seven fields, the measure count, are skipped.
            if (st.countTokens() < 7) {
                continue;
            } // skip unwanted entries
            String key = null;
            String value = null;
            String reportingName = null;
            while (st.hasMoreTokens()) {
                currLine = st.nextToken();
                // Fields lacking ':' are skipped; key and value split at the first ':' and stay
                // untrimmed, so a key with a leading space would not match any name below.
                int pos = currLine.indexOf(":");
                if (pos < 0) {
                    continue;
                }

                key = currLine.substring(0, pos);

                // reportingName must be set before the encryption field is reached, because it is
                // passed to getEncryptionLevel; if Terminal name comes later, code 1 yields "-"
                // instead of Low or Basic.
                if (key.equalsIgnoreCase("Terminal name")) {
                    reportingName = currLine.substring(pos + 1, currLine.length());
                    continue;
                }
                value = currLine.substring(pos + 1, currLine.length());
                if (key.equalsIgnoreCase("Minimum encryption level")) {
                    value = this.getEncryptionLevel(value, reportingName);
                }
                // An authentication value of "0" means Disabled, and any other value, including
                // "", means Enabled; all other keys are passed through untranslated.
                if (key.equalsIgnoreCase("Windows authentication")) {
                    if (value.equals("0")) {
                        value = "Disabled";
                    } else {
                        value = "Enabled";
                    }
                }
                reportedVals.add(value);

            }
            // The row gets its values in field order; with no Terminal name, its name is null.
            this.addNewMeasure(reportingName, reportedVals);

        }
    }

    public static void main(String[] args) {
        (new TSConfigGeneral_cf(args)).computeMeasures(new Hashtable());
    }
}
