package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class vCldConDbugLogTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;

    public vCldConDbugLogTest_DD(String name)
    {
        super(name);
    }

    public void Num_recent_errors_dd(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String pattern, String arg8, String arg9, String arg10, EgTest egTest)
    {
        vCldConDbugLogTest logTest = (vCldConDbugLogTest)egTest;
        Hashtable patterns = logTest.h_patternsAL;
        int infoIndex = pattern.indexOf("INFO");
        // Informational entries get no detailed diagnosis
        if ((patterns == null) || (patterns.size() == 0) || (infoIndex != -1))
            return;
        if ((logTest.h_patternsAL == null) || (!logTest.h_patternsAL.containsKey(pattern)))
            return;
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
            this.uploadStatus = uploadResults(arg1, arg2, arg4, arg5, arg6, pattern, arg8, arg9, arg10);
            if (this.uploadStatus);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
