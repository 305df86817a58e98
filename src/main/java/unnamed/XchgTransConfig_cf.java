/*
 * Reports configuration values from the "Transport Config" section, which the base class's
 * collectMetrics stores in XchgHubTransConfigBaseHash under reportingName. Each "key:value" entry
 * in that section adds its value part, in list order, to one row of measures. Nothing is reported
 * when the section is missing or gives no values, and any exception is logged with its stack
 * trace.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgTransConfig_cf extends XchgHubTransConfigBase {

    public XchgTransConfig_cf(String args[]) {
        super(args);
        setMeasureCount(9);
        // Marks this as a configuration-information test.
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) {
        try {
            collectMetrics();
            // collectMetrics must run first, since it fills the table this line reads.
            Hashtable htParams = (Hashtable) XchgHubTransConfigBaseHash.get(reportingName);
            if (htParams == null || htParams.size() == 0) {
                return;
            }

            String strSection = "Transport Config";
            ArrayList alVal = new ArrayList();

            if (htParams.containsKey(strSection)) {
                ArrayList alHubTransParam = (ArrayList) htParams.get(strSection);
                if (alHubTransParam == null || alHubTransParam.size() == 0) {
                    return;
                }
                int iCount = alHubTransParam.size();

                for (int i = 0; i < iCount; i++) {
                    String strHubTrans = (String) alHubTransParam.get(i);
                    if (strHubTrans == null || strHubTrans.length() == 0) {
                        continue;
                    }
                    strHubTrans = strHubTrans.trim();

                    // Entries with no colon, or a colon as the first character, add nothing. The
                    // value is the text after the first colon, so "Max Size: 10 MB" gives "10 MB".
                    // The entry is trimmed first, so "Key:   " becomes "-".
                    int ColIndex = strHubTrans.indexOf(":");
                    if (ColIndex > 0) {
                        String strHubMeasure = strHubTrans.substring(ColIndex + 1, strHubTrans.length());
                        if (strHubMeasure == null || strHubMeasure.length() == 0) {
                            strHubMeasure = "-";
                        }
                        alVal.add(strHubMeasure.trim());
                    }
                }
            }
            if (alVal == null || alVal.size() == 0) {
                return;
            }
            // The number of values is not checked against the nine measures set in the
            // constructor.
            addNewMeasure(alVal);

        }catch (Exception error) {
            String errorString = EgInstallInfo.getStackTraceAsString(error);
            logToErrorFile("ERROR", entity, errorString);

        }


    }
}
