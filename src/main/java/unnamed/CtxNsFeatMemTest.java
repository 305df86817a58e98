/*
 * Reports one row for each entry of the per-item table that the inherited systemFeatureMemoryHash
 * holds for reportingName, passing each value list unchanged to addNewMeasure under its key.
 * Entries with a null value or fewer than three elements are skipped; a missing or empty table
 * adds nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsFeatMemTest extends CtxNsTestBase {
    public CtxNsFeatMemTest(String[] args) {
        super(args);

        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hashtable)
    {
        try
        {
            collectMetrics();

            Hashtable featureHash = null;

            if ((systemFeatureMemoryHash != null) && (systemFeatureMemoryHash.containsKey(reportingName)))
            {
                featureHash = (Hashtable)systemFeatureMemoryHash.get(reportingName);
            }

            if ((featureHash != null) && (featureHash.size() != 0))
            {
                Enumeration keys = featureHash.keys();

                // Hashtable enumeration order is unspecified, so rows may be added in a different
                // order from one poll to the next.
                while (keys.hasMoreElements())
                {
                    String key = (String)keys.nextElement();
                    ArrayList values = (ArrayList)featureHash.get(key);

                    if ((values != null) && (values.size() >= 3))
                    {
                        addNewMeasure(key, values);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors here are tagged with a fixed class label rather than entity.
            System.out.println("[CtxNsFeatMemTest] Exception occured while calling the computeMeasures method " + ex);
            logToErrorFile("ERROR", "CtxNsFeatMemTest", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
    }
}
