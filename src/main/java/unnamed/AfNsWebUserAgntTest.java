/*
 * Reports one measure per user agent. computeMeasures calls analyze, groups the metrics with
 * GroupMetricsByUA, and adds each group holding exactly three values under its key. Unlike the
 * sibling tests it does not set needAgentlessDD and applies no top-N trimming.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AfNsWebUserAgntTest extends AfNsWebBase {

    @SuppressWarnings("rawtypes")
	public AfNsWebUserAgntTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        fixedTestPeriod = true;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
    public void computeMeasures(Hashtable args) {
        // analyze is outside the try, so an exception thrown there leaves this method instead of
        // being logged below.
        analyze();
        try {
            Hashtable uaMap = GroupMetricsByUA();
            if (uaMap != null && uaMap.size() > 0) {
                String uaName;
                ArrayList values;
                Enumeration keys = uaMap.keys();
                while (keys.hasMoreElements()) {
                    uaName = (String) keys.nextElement();
                    values = (ArrayList) uaMap.get(uaName);
                    // Null groups and groups of any other size are skipped; a three-value list is
                    // passed unchanged.
                    if (values != null && values.size() == 3) {
                        addNewMeasure(uaName, values);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Exception:","[NetScalerWebAppFlow>" + reportingName + ">WebUATest]-",e.toString());
        }
    }

}
