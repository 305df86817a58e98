package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * This test class fetches the below metrics
 * 
 * Forest Name Domain Name NetBios Name Domain SID Domain Functional Level
 * Forest Functional Level Recycle Bin Status Schema Version Tombstone lifetime
 * Domains in this forest Global Catalog servers in the forest Additional UPN
 * suffixes
 * 
 */

public class ADInfoTest_cf extends GenericTest {
    /** Name of this class, used in the debug messages */
    private static final String currntClassName = "ADInfoTest_cf";

    /** This flag controls the Debug statements */
    private static boolean isDebug = false;

    /** This flag controls the Debug method Entry and Exit statements */
    private static boolean isDebug_methodEntryExit = false;

    private static final String CONST_EXCEPTION = "EXCEPTION";

    private static final String CONST_DEBUG = "DEBUG";

    private static final String CONST_PS_FILENAME = "ADConfig_Info.ps1";

    /**
     * Path under the install's lib folder; used unless signed PowerShell scripts are enabled on
     * the agent.
     */
    private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;

    /**
     * Signed copy of the same script, used in place of the lib copy when the agent requires signed
     * scripts.
     */
    private static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME;

    private static final String CONST_TEST_HDR = "General_Information";

    private static final String CONST_TEST_END = "EG_SCRIPT_DONE";

    // Class Members
    private String cmd = "";

    public ADInfoTest_cf(String argStr[]) {
        super(argStr);
        this.setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(true);
        // The script takes the header and end marker as arguments; the output is only accepted
        // when its first line matches CONST_TEST_HDR and its last line matches CONST_TEST_END.
        cmd = CONST_PS_SCRIPT_LOCATION + " " + CONST_TEST_HDR + " " + CONST_TEST_END;
        // The signed script path replaces the default path and keeps the same arguments.
        if (EgMainAgent.isPSSignedScriptEnabled) {
            cmd = CONST_SIGNED_PS_SCRIPT_LOCATION + " " + CONST_TEST_HDR + " " + CONST_TEST_END;
        }
    }

    @Override
    public void computeMeasures(Hashtable paramlist) {
        final String methodName = "computeMeasures";
        try {
            // Only runs on an agent-based install; for agentless monitoring nothing is measured
            // and no measure is added.
            if (!this.meAgentless) {
                if (isDebug_methodEntryExit) {
                    logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
                }
                if (isDebug) {
                    logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramlist, null);
                }

                // Every measure starts as "-", so a value the script does not print is still
                // reported as "-" rather than null.
                String[] msrVal = new String[measureCount];
                for (int count = 0; count < measureCount; count++) {
                    msrVal[count] = "-";
                }

                // Call the PS Script and get the output in an Array List...
                // The values lie between the two lines after the header and the end marker
                ArrayList outStreamData = executePSScript();
                // The output is rejected unless it is non-empty, starts with the header and ends
                // with the end marker; a partial or truncated run adds no measure at all.
                if (outStreamData != null && outStreamData.size() != 0
                        && CONST_TEST_HDR.equalsIgnoreCase(((String) outStreamData.get(0)).trim())
                        && CONST_TEST_END.equalsIgnoreCase(((String) outStreamData.get(outStreamData.size() - 1)).trim())) {

                    // Parsing starts at index 2, skipping the header and the line after it, and
                    // stops before the end marker.
                    for (int count = 2; count < outStreamData.size() - 1; count++) {
                        String curLine = (String) outStreamData.get(count);
                        if (isDebug) {
                            logForDebug(CONST_DEBUG, currntClassName, methodName, "curLine: " + curLine, null);
                        }
                        // Lines without a colon are not name/value pairs and are ignored.
                        if (curLine == null || curLine.trim().length() == 0 || curLine.indexOf(":") == -1) {
                            continue;
                        }

                        // The value is everything after the first colon, so values containing
                        // further colons are kept whole.
                        String procInfoStr = curLine.substring(curLine.indexOf(":") + 1).trim();
                        // An empty value leaves the "-" default in place.
                        if (procInfoStr.length() == 0) {
                            continue;
                        }
                        // Matching is by substring and checks run in this order, so the first
                        // label found in a line wins; the slot index fixes the order of measures
                        // in measurelist.
                        if (curLine.indexOf("Forest Name:") > -1) {
                            msrVal[0] = procInfoStr;
                        } else if (curLine.indexOf("Domain Name:") > -1) {
                            msrVal[1] = procInfoStr;
                        } else if (curLine.indexOf("NetBios Name:") > -1) {
                            msrVal[2] = procInfoStr;
                        } else if (curLine.indexOf("Domain SID:") > -1) {
                            msrVal[3] = procInfoStr;
                        } else if (curLine.indexOf("Domain Functional Level:") > -1) {
                            msrVal[4] = procInfoStr;
                        } else if (curLine.indexOf("Forest Functional Level:") > -1) {
                            msrVal[5] = procInfoStr;
                        } else if (curLine.indexOf("Recycle Bin Status:") > -1) {
                            msrVal[6] = procInfoStr;
                        } else if (curLine.indexOf("Schema Version :") > -1) {
                            msrVal[7] = procInfoStr;
                        } else if (curLine.indexOf("Tombstone lifetime:") > -1) {
                            msrVal[8] = procInfoStr;
                        } else if (curLine.indexOf("Domains in this forest:") > -1) {
                            // Space-separated lists become comma-separated, e.g. "a.com b.com"
                            // becomes "a.com, b.com".
                            if (procInfoStr.indexOf(" ") > -1) {
                                procInfoStr = replace(procInfoStr, " ", ", ");
                            }
                            msrVal[9] = procInfoStr;
                        } else if (curLine.indexOf("Global Catalog servers in the forest:") > -1) {
                            if (procInfoStr.indexOf(" ") > -1) {
                                procInfoStr = replace(procInfoStr, " ", ", ");
                            }
                            msrVal[10] = procInfoStr;
                        } else if (curLine.indexOf("Additional UPN suffixes:") > -1) {
                            if (procInfoStr.indexOf(" ") > -1) {
                                procInfoStr = replace(procInfoStr, " ", ", ");
                            }
                            msrVal[11] = procInfoStr;
                        }
                    }

                    ArrayList measurelist = new ArrayList();

                    for (int i = 0; i < measureCount; i++) {
                        measurelist.add(msrVal[i]);
                    }
                    if (isDebug) {
                        logForDebug(CONST_DEBUG, currntClassName, methodName, "measurelist: " + measurelist, null);
                    }
                    addNewMeasure(measurelist);
                }
            }
        } catch (Exception e) {
            // Any failure, including error-stream output from the script, marks the configuration
            // as failed and adds no measure.
            this.configError = true;
            String stackTraceData = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", this.entity, stackTraceData);
            if (isDebug) {
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
            }
        }
        // This exit message is logged on every call, whatever the debug flags are set to.
        logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
    }

    /**
     * replace is a utility method to replace every occurrence of findVal with
     * replaceVal.
     * 
     * @param msrValStr , the string to be searched
     * @param findVal , the string to be replaced
     * @param replaceVal , the replacement string
     * @return the string with findVal replaced by replaceVal
     * @see #computeMeasures(Hashtable)
     */
    private String replace(String msrValStr, String findVal, String replaceVal) throws Exception {
        final String methodName = "replace";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "msrValStr: " + msrValStr + " , " + "findVal: " + findVal + " , " + "replaceVal: "
                    + replaceVal, null);
        }
        StringBuilder msrVal = new StringBuilder();

        // Each pass copies the text before the next match plus replaceVal, then drops everything
        // through that match; findVal must be non-empty or this loop never ends.
        while (msrValStr.indexOf(findVal) != -1) {
            msrVal.append(msrValStr.substring(0, msrValStr.indexOf(findVal)) + replaceVal);
            msrValStr = msrValStr.substring(msrValStr.indexOf(findVal) + findVal.length(), msrValStr.length());
        }

        // Append left over string
        if (msrValStr.length() != 0) {
            msrVal.append(msrValStr);
        }

        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "msrVal: " + msrVal.toString(), null);
        }

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        }
        return msrVal.toString();
    }

    /**
     * Executes the PowerShell script and returns its output lines.
     *
     * @return the lines of the standard output, or null if there are none
     * @throws java.lang.Exception if the script wrote to the error stream
     */
    private ArrayList executePSScript() throws Exception {
        final String methodName = "executePSScript";

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        }

        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "cmd: " + cmd, null);
        }

        ArrayList outStreamData = null;
        ArrayList errorStreamData = null;
        ArrayList pssOutputLst = EgUtilities.createInstance().getExecOutputLinesForPSCommand(cmd);
        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "pssOutputLst: " + pssOutputLst, null);
        }

        // Index 1 of the result holds the error-stream lines; any of them makes the run count as
        // failed.
        if (pssOutputLst != null && pssOutputLst.size() > 1) {
            errorStreamData = (ArrayList) pssOutputLst.get(1);
            if (errorStreamData != null && errorStreamData.size() > 0) {
                StringBuffer strBuf = new StringBuffer();
                for (int count = 0; count < errorStreamData.size(); count++) {
                    strBuf.append((String) errorStreamData.get(count));
                }

                logToErrorFile("ERROR", currntClassName, "Could not execute powershell command. Please ensure that "
                        + "Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' " + "has been issued to set the Powershell policy.");
                logToErrorFile("ERROR", currntClassName, strBuf.toString());
                // The error lines are joined with no separator.
                throw new Exception(strBuf.toString());
            }
        }

        // Index 0 holds the standard-output lines; null is returned when the result is null or
        // empty.
        if (pssOutputLst != null && pssOutputLst.size() > 0) {
            outStreamData = (ArrayList) pssOutputLst.get(0);
        }

        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData, null);
        }

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        }

        return outStreamData;
    }

    /**
     * Utility method for printing the debug messages.
     * 
     * @param debugLevel , Indicates the debug level
     * @param className , Indicates the class name
     * @param methodName , Indicates the method name at which the debug message
     * is printed
     * @param debugMesg , String that contains the debug message
     * @param th , Throwable object reference
     */
    private static void logForDebug(String debugLevel, String className, String methodName, String debugMesg, Throwable th) {
        try {

            // Get the timestamp
            Date date = new Date();
            // A new formatter is created on every call, so calls from several threads do not share
            // one SimpleDateFormat.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            String timeStampStr = formatter.format(date);

            if (th == null) {
                System.out.println(timeStampStr + " : " + debugLevel + " : " + className + ": " + methodName + " : " + debugMesg);
            } else {
                System.out.println(timeStampStr + " : " + debugLevel + " : " + className + ": " + methodName + " : " + th.getMessage());
                th.printStackTrace(System.err);
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    public static void main(String[] args) {
        System.out.println(" Invoke the main method as below.");
        System.out.println("\tjava ADInfoTest_cf \"-isDebug\" \"<true/false>\" \"-isDebug_methodEntryExit\" \"<true/false>\"");
        ADInfoTest_cf testObj = new ADInfoTest_cf(args);
        // fetch the isDebug passed from argument
        isDebug = Boolean.valueOf(testObj.getValueForParam("isDebug")).booleanValue();
        // fetch the isDebug_methodEntryExit passed from argument
        isDebug_methodEntryExit = Boolean.valueOf(testObj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
        Hashtable paramlist = new Hashtable();
        testObj.computeMeasures(paramlist);
    }
}
