/*
 * Reports terminal-service client settings by running TSClientConfig.vbs under cscript. It runs
 * either locally or, for an agentless perfmon setup, on a remote host through XCmdGeneric after
 * copying the script there if it is absent. Each usable output line is a run of '#'-separated
 * key:value fields; the Terminal name field names the measure row, and every other field becomes
 * one value, translated to readable text, in the order it appears. Failures to run the script set
 * configError, and checkCt1 persists across calls so the remote copy check happens only on some
 * calls.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TSConfigClient_cf extends GenericTest
{
    String StrScriptName;
    private int checkCt1 = 0;
    /**
     * checkCt1 cycles from 0 to 7, so the existence check runs on the first call, the ninth, the
     * seventeenth and so on, or on the next call after a failed remote run.
     */
    private static int maxCheckCt = 8;

    public TSConfigClient_cf(String[] args) {
        super(args);
        this.setMeasureCount(13);
        this.StrScriptName = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/TSClientConfig.vbs //Nologo";
        this.setFlag(1);
        
    }

    private ArrayList getMeasures() {
        
        EgUtilities egut = EgUtilities.createInstance();
        ArrayList lines = egut.getExecOutputLines(this.StrScriptName);
        // Element 0 of the result is used as the output lines; a result with fewer than two
        // elements is treated as a failure to run.
        if (lines != null && lines.size() >= 2) {
            return (ArrayList) lines.get(0);
        }
        this.configError = true;
        
        System.out.println("Cannot run the executable : " + this.StrScriptName);
        return null;
    }

    /**
     * Maps codes 1 to 4 to bit labels; any other integer, such as "5", comes back unchanged, and a
     * non-numeric value such as "" becomes "-".
     */
    private String getEncryptionLevel(String val) {
        try {
            int encryptionLevel = Integer.parseInt(val);
            switch (encryptionLevel) {
                case 1:
                    val = "8 bit";
                    break;
                case 2:
                    val = "15 bit";
                    break;
                case 3:
                    val = "16 bit";
                    break;
                case 4:
                    val = "24 bit";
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
        // When agentless but not perfmon, lines stays null and the call reports nothing.
        if (!this.meAgentless)
            lines = this.getMeasures();
        
        else if (this.isPerfmon) {

            this.checkNbt();
            if (this.nbtName == null || this.nbtName.length() == 0) {
                System.out.println("[TSConfigClient_cf] Could not connect for " + this.reportingName);
                this.configError = true;
                return;
            }

            ArrayList lines1 = null;

            // Find a way to synchronize until the connection is made and the test executed
            XCmdGeneric rwin = new XCmdGeneric(this.nbtName);
            String sourceFileName = EgInstallInfo.getInstallDir() + "/lib/TSClientConfig.vbs";
            try {
                if (this.checkCt1 == 0) {
                    if (!rwin.checkForExeOnRemote("TSClientConfig.vbs")) {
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

            lines1 = rwin.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "TSClientConfig.vbs //Nologo");
            // The remote result must be exactly the output and error lists; any error line
            // discards the output and flags configError, while any other shape resets checkCt1 so
            // the next call rechecks the script.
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
            // StringTokenizer treats each '#' as a delimiter and drops empty fields; a line must
            // yield at least 13 fields, the same as the measure count, or it is skipped.
            StringTokenizer st = new StringTokenizer(currLine, "##");
            if (st.countTokens() < 13) {
                continue;
            } // skip unwanted entries
            String key = null;
            String value = null;
            String reportingName = null;
            while (st.hasMoreTokens()) {
                currLine = st.nextToken();
                // Fields without ':' are ignored; the key is the text before the first ':' and the
                // value is the untrimmed remainder.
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
                // Color depth goes through getEncryptionLevel. Color depth policy reads "1" as
                // Disabled, the inverse of the generic rule, where "0" means Disabled and anything
                // else, even "", means Enabled. Caption and Description pass through unchanged.
                if (!key.equalsIgnoreCase("Color depth")) {
                    if (key.equalsIgnoreCase("Color depth policy")) {
                        String status = null;
                        if (value.equals("1")) {
                            status = "Disabled";
                        } else {
                            status = "Enabled";
                        }
                        reportedVals.add(status);
                    } else if (key.equalsIgnoreCase("Caption")) {
                        String status = value;
                        reportedVals.add(status);
                    } else if (key.equalsIgnoreCase("Description")) {
                        String status = value;
                        reportedVals.add(status);
                    } else {
                        String status = null;
                        if (value.equals("0")) {
                            status = "Disabled";
                        } else {
                            status = "Enabled";
                        }
                        reportedVals.add(status);
                    }
                } else {
                    value = this.getEncryptionLevel(value);
                    reportedVals.add(value);
                }
            }
            // If no Terminal name field was seen, the row name is null; a line with extra or
            // missing keys shifts the value positions.
            this.addNewMeasure(reportingName, reportedVals);

        }
    }

    public static void main(String[] args) {
        (new TSConfigClient_cf(args)).computeMeasures(new Hashtable());
    }
}
