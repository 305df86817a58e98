/*
 * Runs a PowerShell script through the configured shell and turns its semicolon-separated lines
 * into measures per group. Each line carries a source field, a grouping field, numeric values and
 * a status field whose sign classifies the entry as positive, zero or negative. Lines are grouped
 * by their second field, and each group's values and classification counts are summed and reported
 * under the group name. The raw rows are kept in ddHash so that Exc2013QueStaTest_DD can list a
 * group's individual entries by status.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013QueStaTest extends GenericTest {

    /**
     * The shell path comes from the test parameter and is passed to the PowerShell runner together
     * with cmd.
     */
    private String consolePath = "";
    private String cmd = "";
    /**
     * Maps each group name to a list of 12-element rows. It is replaced on each run that produces
     * output and cleared by freeTest.
     */
    public Hashtable ddHash = new Hashtable();

    /**
     * Runs one measurement with the command-line arguments as test parameters and empty input
     * properties.
     */
    public static void main(String args[]) {
        GenericTest test = new Exc2013QueStaTest(args);
        Hashtable hash = new Hashtable();
        test.computeMeasures(hash);
    }

    public Exc2013QueStaTest(String params[]) {
        super(params);
        this.setMeasureCount(this.measureCount);
        isNewDynamicInfoTest = true;
        consolePath = getValueForParam("XChgExtensionShellPath");
        // The script is under the install directory, and the signed-script copy replaces it when
        // signed scripts are enabled.
        cmd = EgInstallInfo.getInstallDir() + "/lib/XChgQueues.ps1";

        if (EgMainAgent.isPSSignedScriptEnabled) {
            cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XChgQueues.ps1";
        }

    }

    public void computeMeasures(Hashtable pInputProps) {

        double notRetrieveRetryVal = -5;
        double notRetrieveNoRetryVal = -5;
        double notRetrieveCount = -5;
        double dRattempt = -5;
        double dRdone = -5;
        double dRstatus = -5;
        double dRdoneStf = -5;
        double dRdoneSts = -5;

        // Null on any failure of the runner, in which case the run reports nothing and ddHash
        // keeps the previous run's rows.
        ArrayList alOutput = runCommandForCmdletObject(consolePath, cmd);
        if (alOutput == null || alOutput.size() == 0) {
            return;
        }
        int alOutSize = alOutput.size();
        Hashtable objectInstances = new Hashtable();
        for (int i = 0; i < alOutSize; i++) {
            double notRetrVal = 0;
            double postiveEntry = 0;
            double zeroEntry = 0;
            double negativeEntry = 0;
            String strData = (String) alOutput.get(i);
            if (strData == null || strData.length() == 0) {
                continue;
            }
            strData = strData.trim();

            // StringTokenizer skips empty tokens, so an empty field between two semicolons shifts
            // every later field.
            StringTokenizer st = new StringTokenizer(strData, ";");
            // Lines with fewer than 10 tokens are dropped, and tokens past the tenth are ignored.
            if (st.countTokens() < 10) {
                continue;
            }
            String Ser = st.nextToken();
            String msgTyp = st.nextToken();
            double notRetrieveVal = EgLangInfo.getDoubleValue(st.nextToken());
            double notRetrRetVal = EgLangInfo.getDoubleValue(st.nextToken());
            double countRetcipVal = EgLangInfo.getDoubleValue(st.nextToken());

            // the status field decides whether the entry counts as positive, zero or negative
            String notRetrNoRet = st.nextToken();
            notRetrVal = EgLangInfo.getDoubleValue(notRetrNoRet);
            // For example, status "3" sets postiveEntry, "0" sets zeroEntry and "-2" sets
            // negativeEntry.
            if (notRetrVal > 0) {
                postiveEntry = 1;
            } else if (notRetrVal == 0) {
                zeroEntry = 1;
            } else if (notRetrVal < 0) {
                negativeEntry = 1;
            }

            double typeVal = EgLangInfo.getDoubleValue(st.nextToken());
            double extnVal = EgLangInfo.getDoubleValue(st.nextToken());
            String tagVal = st.nextToken();
            String mediationXID = st.nextToken();

            // entries are grouped by the second field
            ArrayList ddList = (ArrayList) objectInstances.get(msgTyp);
            if (ddList == null) {
                ddList = new ArrayList();
            }
            // Row layout: indexes 0 to 7 are doubles (three values, the zero flag, two values, the
            // positive flag and the negative flag). Index 8 is the raw status text, and 9 to 11
            // are the last two tokens and then the first token. Exc2013QueStaTest_DD reads 8 to 11
            // by these indexes.
            ArrayList ddData = new ArrayList();
            ddData.add(new Double(notRetrieveVal));
            ddData.add(new Double(notRetrRetVal));
            ddData.add(new Double(countRetcipVal));
            ddData.add(new Double(zeroEntry));
            ddData.add(new Double(typeVal));
            ddData.add(new Double(extnVal));
            ddData.add(new Double(postiveEntry));
            ddData.add(new Double(negativeEntry));
            ddData.add(notRetrNoRet);
            ddData.add(tagVal);
            ddData.add(mediationXID);
            ddData.add(Ser);
            ddList.add(ddData);
            // The put matters only for a new group, since an existing group's list was already
            // updated in place.
            objectInstances.put(msgTyp, ddList);
        }
        Enumeration ssList = objectInstances.keys();
        double sumNotRetrieve = 0;
        double sumNotRetrRet = 0;
        double sumCountRetcip = 0;
        double sumZeroRetry = 0;
        double sumType = 0;
        double sumExtn = 0;
        double sumPositive = 0;
        double sumNegative = 0;
        while (ssList.hasMoreElements()) {
            String key = (String) ssList.nextElement();
            // The sums restart for each group.
            sumNotRetrieve = 0;
            sumNotRetrRet = 0;
            sumCountRetcip = 0;
            sumZeroRetry = 0;
            sumType = 0;
            sumExtn = 0;
            sumPositive = 0;
            sumNegative = 0;
            ArrayList alFields = (ArrayList) objectInstances.get(key);
            if (alFields == null || alFields.size() == 0) {
                continue;
            }
            int alFieldsSize = alFields.size();
            // for Each instance add up the values
            for (int a = 0; a < alFieldsSize; a++) {
                ArrayList alField = (ArrayList) alFields.get(a);
                // Rows built above always have 12 elements, so this check only guards against
                // malformed entries.
                if (alField == null || alField.size() < 12) {
                    continue;
                }
                sumNotRetrieve += ((Double) alField.get(0)).doubleValue();
                sumNotRetrRet += ((Double) alField.get(1)).doubleValue();
                sumCountRetcip += ((Double) alField.get(2)).doubleValue();
                sumZeroRetry += ((Double) alField.get(3)).doubleValue();
                sumType += ((Double) alField.get(4)).doubleValue();
                sumExtn += ((Double) alField.get(5)).doubleValue();
                sumPositive += ((Double) alField.get(6)).doubleValue();
                sumNegative += ((Double) alField.get(7)).doubleValue();
            }
            ArrayList alFieldValues = new ArrayList();
            // The reported order differs from the row order because the negative count comes
            // first. For example, a group with statuses -1 and 3 reports 1 as the first value and
            // 1 as the eighth value.
            alFieldValues.add(new Double(sumNegative));
            alFieldValues.add(new Double(sumNotRetrieve));
            alFieldValues.add(new Double(sumNotRetrRet));
            alFieldValues.add(new Double(sumCountRetcip));
            alFieldValues.add(new Double(sumZeroRetry));
            alFieldValues.add(new Double(sumType));
            alFieldValues.add(new Double(sumExtn));
            // The positive count is sent only when the test is configured for more than seven
            // measures.
            if (this.measureCount > 7) {
                alFieldValues.add(new Double(sumPositive));
            }
            addNewMeasure(key, alFieldValues);
        }
        // Hashtable.clone is shallow, so the group lists are shared, but objectInstances is not
        // used after this.
        ddHash = (Hashtable) objectInstances.clone();
    }

    /**
     * Returns the script's output lines, or null when the runner throws or does not return an
     * [output, errors] pair. Errors are printed but do not discard the output.
     */
    private ArrayList runCommandForCmdletObject(String pConsolePath, String pCommand) {
        ArrayList alOutput = null;
        try {
            EgUtilities utils = EgUtilities.createInstance();
            ArrayList opList = utils.getExecOutputLinesForPSCommand(pConsolePath, pCommand);
            if (opList != null && opList.size() == 2) {
                alOutput = (ArrayList) opList.get(0);
                ArrayList errorList = (ArrayList) opList.get(1);
                if (errorList != null && errorList.size() > 0) {
                    String errorStr = errorList.toString();
                    System.out.println("Error Message [Exc2013QueStaTest] " + reportingName
                            + " Could not Run cmdlet object  " + pCommand + " Command :" + errorStr);
                }
            }
            return alOutput;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Empties ddHash between runs so that the detail handlers find no stale rows.
     */
    public void freeTest() {
        ddHash = new Hashtable();
    }
}
