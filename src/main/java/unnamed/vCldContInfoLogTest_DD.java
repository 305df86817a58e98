/*
 * Produces the detailed diagnosis for the Num_recent_errors measure of vCldContInfoLogTest by
 * collecting the stored lines that test holds for one pattern in h_patternsAL, adding every
 * non-blank trimmed line, and uploading the result with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class vCldContInfoLogTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;

    public vCldContInfoLogTest_DD(String name)
    {
        super(name);
    }

    public void Num_recent_errors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String pattern, String msmtHost, String msmtTime, String state, EgTest egTest)
    {
        // The test passed in must be a vCldContInfoLogTest, or the cast throws ClassCastException.
        vCldContInfoLogTest logTest = (vCldContInfoLogTest)egTest;
        Hashtable patterns = logTest.h_patternsAL;
        // A null pattern throws here, before any other check.
        int infoIndex = pattern.indexOf("INFO");
        // Informational entries get no detailed diagnosis
        if ((patterns == null) || (patterns.size() == 0) || (infoIndex != -1))
            return;
        if ((logTest.h_patternsAL == null) || (!logTest.h_patternsAL.containsKey(pattern)))
            return;
        // The value is a list of groups, each a list of log lines; null groups are passed over.
        ArrayList patternGroups = (ArrayList)logTest.h_patternsAL.get(pattern);
        if (patternGroups == null)
            return;
        int groupCount = patternGroups.size();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++)
        {
            ArrayList groupLines = (ArrayList)patternGroups.get(groupIndex);
            if (groupLines == null)
                continue;
            int lineCount = groupLines.size();
            for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
            {
                String line = ((String)groupLines.get(lineIndex)).trim();
                if (line.length() <= 0)
                    continue;
                addLine(line);
            }
        }
        try
        {
            // Exceptions from the upload are printed and logged to the error file, not rethrown.
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, pattern, msmtHost, msmtTime, state);
            if (this.uploadStatus);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
