/*
 * Runs a PowerShell script that signs in to an ADFS endpoint with configured credentials and
 * records a status and a response time. The constructor reads the parameters once. Each
 * computeMeasures call checks them, runs the script with them as space-separated arguments, times
 * the run, and judges the result from the two line lists returned. The status is -5 with no
 * output, 0 when the second list has lines, and 100 when a line of the first list starts with
 * "<Assertion ID=". A response time is recorded only for status 100.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADFSSyntheticTest extends GenericTest {

    private String baseUri = "";
    private String identifier = "";
    private String username = "";
    /**
     * Holds the value returned by EgCrypt.oldencrypt, which is what is passed to the script, not
     * the raw parameter.
     */
    private String password = "";
    private String usernameWithDomain = "";

    public ADFSSyntheticTest(String[] paragms) {
        super(paragms);
        setMeasureCount(measureCount);

        // set the check if its dynamic info test, to say true, and use the runTime available in monitor
        isNewDynamicInfoTest = true; // should be set to true only for dynamic info tests

        String tVar = null;

        tVar = getValueForParam("Base_uri");
        if (tVar != null && tVar.trim().length() > 0) {
            baseUri = tVar.trim();
        }

        tVar = getValueForParam("Identifier");
        if (tVar != null && tVar.trim().length() > 0) {
            identifier = tVar.trim();
        }

        tVar = getValueForParam("Username");
        if (tVar != null && tVar.trim().length() > 0) {
            username = tVar.trim();
        }

        tVar = getValueForParam("Password");
        if (tVar != null && tVar.trim().length() > 0) {
            tVar = tVar.trim();
            password = com.eg.EgCrypt.oldencrypt(tVar);
        }
        tVar = getValueForParam("Domain");
        if (tVar != null && !tVar.trim().equalsIgnoreCase("Null") && !tVar.trim().equalsIgnoreCase("None")) {
            usernameWithDomain = tVar.trim() + "\\" + username;
        } else {
            usernameWithDomain = username;
        }
    }

    /**
     * This method created to get all the measures data
     *
     * @param hndl contains running parms
     */
    @Override
    public void computeMeasures(Hashtable hndl) {
        try {
            // Any blank input ends the run with no measure row.
            if (baseUri.trim().length() == 0 ||
                    identifier.trim().length() == 0 ||
                    usernameWithDomain.trim().length() == 0 ||
                    password.trim().length() == 0) {
                System.out.println("[" + entity + "] Given inputs are incorrect. So return!.");
                return;
            }
            double status = -5;
            double time_to_response = -5;
            // The signed-scripts flag swaps in the copy under bin/PSSignedScripts.
            String scriptPath = (EgInstallInfo.getInstallDir()) + "/lib/ADFSSynthetic.ps1 ";
            if (EgMainAgent.isPSSignedScriptEnabled) {
                scriptPath = (EgInstallInfo.getInstallDir()) + "/bin/PSSignedScripts/lib/ADFSSynthetic.ps1";
            }
            // Arguments are joined by single spaces with no quoting, so each value reaches the
            // script as one argument only if it contains no spaces.
            String vbsInputs = baseUri + " " + identifier + " " + usernameWithDomain + " " + password + " " + EgInstallInfo.getInstallDir();
            String execCmd = scriptPath + " " + vbsInputs;

            // the password is masked in the printed command
            System.out.println("[" + entity + "] execCmd " + execCmd.replace(password, "******"));

            EgUtilities egu = EgUtilities.createInstance();

            // The duration covers the whole command run, including PowerShell start-up, not just
            // the sign-in.
            long t1 = System.currentTimeMillis();
            ArrayList aList = egu.getExecOutputLinesForPSCommand(execCmd);
            long t2 = System.currentTimeMillis();
            long duration = (t2 - t1);

            // Two lists are expected. Element 0 is scanned for the assertion, and element 1 only
            // needs to be non-empty.
            if (aList == null || aList.size() < 2) {
                System.out.println("[" + entity + "] aList is NULL OR size is < 2. So return!. aList is " + aList);
                return;
            }

            ArrayList errorlines = (ArrayList) aList.get(0);
            ArrayList outputlines = (ArrayList) aList.get(1);

            if (outputlines != null && outputlines.size() > 0) {
                status = 0;
            }

            // A matching line overrides the 0 from the output check, and the scan stops at the
            // first match.
            if (errorlines != null && errorlines.size() > 0) {
                String line;
                int iSize = errorlines.size();

                for (int i = 0; i < iSize; i++) {
                    line = (String) errorlines.get(i);
                    if (line == null || line.trim().length() == 0) continue;
                    if (line.trim().startsWith("<Assertion ID=")) {
                        status = 100;
                        break;
                    }
                }

            }
            if (status == 100) {
                // duration and 1000 are both long, so the division truncates to whole seconds. For
                // example, 2750 ms is recorded as 2.0.
                time_to_response = duration / 1000;
            }

            // Row order is status, then response time. A run with no lines in either list records
            // -5 and -5.
            ArrayList eachRow = new ArrayList();
            eachRow.add(new Double(status));
            eachRow.add(new Double(time_to_response));
            addNewMeasure(eachRow);
        } catch (Exception e) {
            // Failures are written to the error log with the stack trace, and no row is added for
            // that run.
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, msg);
        }
    }

}
