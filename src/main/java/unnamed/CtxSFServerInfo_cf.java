/*
 * Reads the lines stored under "<reportingName>:ServerInfo", picks out the ServerName and
 * ServerVersion values, and reports them as one row of two strings. It returns without any row
 * when the list is missing or empty. If a label repeats, the last value seen wins, and a label
 * that never appears is reported as "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFServerInfo_cf extends CtxSFConfigTestBase {
    
    public CtxSFServerInfo_cf(String[] sArgs) {
        super(sArgs);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
    }
    
    public void computeMeasures(Hashtable htPrevInfoIn) {
        
        try {
            collectMetrics();
            ArrayList alOutput = (ArrayList)outputHash.get(reportingName + ":ServerInfo");
            // Unlike the server-group test, an empty list adds no row at all.
            if(alOutput == null || alOutput.size() == 0)
                return;
            final String UNAVAILABLE = "-";
            String sDispName = UNAVAILABLE;
            // sUsedBy receives the ServerVersion value, which is the second column of the row.
            String sUsedBy = UNAVAILABLE;
            String sLine = null;
            for(int iIndex = 0, iOPSize = alOutput.size(); iIndex < iOPSize; iIndex++) {
                sLine = (String)alOutput.get(iIndex);
                if(sLine == null || sLine.trim().length() == 0)
                    continue;
                sLine = sLine.trim();
                // The label match is exact text, so a line reading "Server Name:" with a space
                // does not match.
                if(sLine.indexOf("ServerName:") > -1) {
                    // The value starts after the first colon in the trimmed line, and surrounding
                    // spaces are trimmed off.
                    String sValue = sLine.substring(sLine.indexOf(":") + 1);
                    if(sValue != null && sValue.trim().length() > 0)
                        sDispName = sValue.trim();
                }
                else if(sLine.indexOf("ServerVersion:") > -1) {
                    String sValue = sLine.substring(sLine.indexOf(":") + 1);
                    if(sValue != null && sValue.trim().length() > 0)
                        sUsedBy = sValue.trim();
                }
            }
            
            ArrayList alOutputValue = new ArrayList();
            alOutputValue.add(sDispName);
            alOutputValue.add(sUsedBy);
            addNewMeasure(alOutputValue);
        }
        catch(Exception e) {
            final String sStackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, sStackTrace);
        }
    }
    
    public static void main(String[] sArgs) {
        CtxSFServerInfo_cf test = new CtxSFServerInfo_cf(sArgs);
        Hashtable htPrevInfoIn = new Hashtable();
        test.computeMeasures(htPrevInfoIn);
    }
}
