/*
 * Reports the String stored first in the list under reportingName in the inherited
 * rssKeyTypeSettingsHash as a one-column row through addNewMeasure, showing "-" when that String
 * is null or empty. A missing key, an empty list or any exception sets configError, and then no
 * row is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetRSSKeyType_cf extends CtxNsConfigTestBase
{
    public CtxNsSetRSSKeyType_cf(String[] Args)
    {
        super(Args);             

        setMeasureCount (measureCount);

        setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable queryStateTable)
    {        
        try
        {
            collectMetrics();

            ArrayList mySettingsList = null;

            //Load  context namespace "set RSS key type”
            if((rssKeyTypeSettingsHash != null) && (rssKeyTypeSettingsHash.containsKey(reportingName)))
            {
                mySettingsList = (ArrayList)rssKeyTypeSettingsHash.get(reportingName);
            }

            // Check to see if it failed to retrieve the mySettingsList.
            if ((null == mySettingsList) || (mySettingsList.size() < 1) )
            {
                // An empty list is treated like a missing one. Only index 0 is read, so any later
                // entries are ignored.
                configError = true;
                return;
            }

            int ml_index = 0;

            //read the value from RSS key type metrics
            String stringValue0 = (String)mySettingsList.get(ml_index++);

            String reportStringValue0 = null;

            //convert to report strings
            reportStringValue0 = ((stringValue0 != null) && (stringValue0.length() > 0))? stringValue0: "-";

            ArrayList myMeasures = new ArrayList();

            myMeasures.add(reportStringValue0);

            addNewMeasure(myMeasures);
        }
        catch (Exception ex)
        {
            // Also catches a non-String at index 0, which fails the cast.
            configError = true;
        }
    }

    public static void main(String[] Args)
    {
        CtxNsSetRSSKeyType_cf base = new CtxNsSetRSSKeyType_cf(Args);

        Hashtable queryStateTable = new Hashtable();

        base.computeMeasures(queryStateTable);
     }
}
