/*
 * Reads the lines stored under "<reportingName>:ServerGroups" and reports one row of three
 * strings: base URL, server count and server name. The lines have no separators, so when a label
 * appears more than once, later lines overwrite earlier ones and the row holds the last value seen
 * for each label. Labels that never appear stay "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFServerGrp_cf extends CtxSFConfigTestBase {
    
    public CtxSFServerGrp_cf(String[] sArgs) {
        super(sArgs);
        setMeasureCount(measureCount);
        // Unlike the NetScaler gateway test, this one passes false for the config-info flag.
        setConfigInfoTestFlag(false);
    }
    
    public void computeMeasures(Hashtable htPrevInfoIn) {
        
        try {
            collectMetrics();
            ArrayList alOutput = (ArrayList)outputHash.get(reportingName + ":ServerGroups");
            // A null list adds no row; an empty list still adds a row of three "-" values.
            if(alOutput == null)
                return;
            final String UNAVAILABLE = "-";
            String sBaseUrl = UNAVAILABLE;
            String sSvrCount = UNAVAILABLE;
            String sSvrName = UNAVAILABLE;
            String sLine = null;
            for(int iIndex = 0, iOPSize = alOutput.size(); iIndex < iOPSize; iIndex++) {
                sLine = (String)alOutput.get(iIndex);
                if(sLine == null || sLine.trim().length() == 0)
                    continue;
                sLine = sLine.trim();
                if(sLine.indexOf("Base URL:") > -1) {
                    String sValue = sLine.substring(sLine.indexOf(":") + 1);
                    // A blank value keeps the earlier value or "-".
                    if(sValue != null && sValue.trim().length() > 0)
                        sBaseUrl = sValue.trim();
                }
                else if(sLine.indexOf("Number of servers:") > -1) {
                    String sValue = sLine.substring(sLine.indexOf(":") + 1);
                    if(sValue != null && sValue.trim().length() > 0)
                        sSvrCount = sValue.trim();
                }
                else if(sLine.indexOf("Server Name:") > -1) {
                    String sValue = sLine.substring(sLine.indexOf(":") + 1);
                    if(sValue != null && sValue.trim().length() > 0)
                        sSvrName = sValue.trim();
                }
            }
            
            ArrayList alOutputValue = new ArrayList();
            alOutputValue.add(sBaseUrl);
            alOutputValue.add(sSvrCount);
            alOutputValue.add(sSvrName);
            // This row is added without a display-name key, unlike the per-gateway rows of the
            // NetScaler test.
            addNewMeasure(alOutputValue);
        }
        catch(Exception e) {
            final String sStackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, sStackTrace);
        }
    }
    
    public static void main(String[] sArgs) {
        CtxSFServerGrp_cf test = new CtxSFServerGrp_cf(sArgs);
        Hashtable htPrevInfoIn = new Hashtable();
        test.computeMeasures(htPrevInfoIn);
    }
}
