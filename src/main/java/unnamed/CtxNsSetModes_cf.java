/*
 * Turns the 19 String entries stored under reportingName in the inherited modesHash into display
 * text and reports them as a single 19-column row through addNewMeasure. After collectMetrics
 * runs, the list is looked up, checked for at least 19 entries and read in order. Each entry is
 * mapped to itself, or to "-" when it is null or empty. Any failure along this path sets
 * configError and adds no row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetModes_cf extends CtxNsConfigTestBase
{
    public CtxNsSetModes_cf(String[] Args)
    {
        super(Args);             

        setMeasureCount (measureCount);

        setConfigInfoTestFlag(false);
    }

    /**
     * The outcome is either one addNewMeasure call or configError set to true.
     */
    public void computeMeasures(Hashtable queryStateTable)
    {      
        try
        {
            collectMetrics();

            ArrayList mySettingsList = null;

            //Load context namespace "modes”
            if((modesHash != null) && (modesHash.containsKey(reportingName)))
            {
                // The stored value must be an ArrayList. Any other type fails the cast and lands
                // in the catch below.
                mySettingsList = (ArrayList)modesHash.get(reportingName);
            }

            // Check to see if it failed to retrieve the mySettingsList.
            if ((null == mySettingsList) || (mySettingsList.size() < 19) )
            {
                // Stops without a row when the key is missing or fewer than 19 entries exist.
                // Entries past index 18 are never read.
                configError = true;
                return;
            }

            // Cursor for the positional reads: entry i feeds stringValue i and, later, output
            // column i.
            int ml_index = 0;
            
            // Every entry must be a String or null. Any other type throws ClassCastException, and
            // the catch below sets configError, discarding the whole row.
            String stringValue0 = (String)mySettingsList.get(ml_index++); 
            String stringValue1 = (String)mySettingsList.get(ml_index++); 
            String stringValue2 = (String)mySettingsList.get(ml_index++);
            String stringValue3 = (String)mySettingsList.get(ml_index++); 
            String stringValue4 = (String)mySettingsList.get(ml_index++); 
            String stringValue5 = (String)mySettingsList.get(ml_index++); 
            String stringValue6 = (String)mySettingsList.get(ml_index++);
            String stringValue7 = (String)mySettingsList.get(ml_index++);
            String stringValue8 = (String)mySettingsList.get(ml_index++);
            String stringValue9 = (String)mySettingsList.get(ml_index++);
            String stringValue10 = (String)mySettingsList.get(ml_index++);
            String stringValue11 = (String)mySettingsList.get(ml_index++);
            String stringValue12 = (String)mySettingsList.get(ml_index++); 
            String stringValue13 = (String)mySettingsList.get(ml_index++);
            String stringValue14 = (String)mySettingsList.get(ml_index++);
            String stringValue15 = (String)mySettingsList.get(ml_index++);
            String stringValue16 = (String)mySettingsList.get(ml_index++);
            String stringValue17 = (String)mySettingsList.get(ml_index++);
            String stringValue18 = (String)mySettingsList.get(ml_index++);

            String reportStringValue0 = null;
            String reportStringValue1 = null;
            String reportStringValue2 = null;
            String reportStringValue3 = null;
            String reportStringValue4 = null;
            String reportStringValue5 = null;
            String reportStringValue6 = null;
            String reportStringValue7 = null;
            String reportStringValue8 = null;
            String reportStringValue9 = null;
            String reportStringValue10 = null;
            String reportStringValue11 = null;
            String reportStringValue12 = null;
            String reportStringValue13 = null;
            String reportStringValue14 = null;
            String reportStringValue15 = null;
            String reportStringValue16 = null;
            String reportStringValue17 = null;
            String reportStringValue18 = null;

            // Null and zero-length strings both become "-", so an empty value and a missing one
            // look the same in the report. " " is kept because its length is 1.
            reportStringValue0 = ((stringValue0 != null) && (stringValue0.length() > 0))? stringValue0: "-";
            reportStringValue1 = ((stringValue1 != null) && (stringValue1.length() > 0))? stringValue1: "-";
            reportStringValue2 = ((stringValue2 != null) && (stringValue2.length() > 0))? stringValue2: "-";
            reportStringValue3 = ((stringValue3 != null) && (stringValue3.length() > 0))? stringValue3: "-";
            reportStringValue4 = ((stringValue4 != null) && (stringValue4.length() > 0))? stringValue4: "-";
            reportStringValue5 = ((stringValue5 != null) && (stringValue5.length() > 0))? stringValue5: "-";
            reportStringValue6 = ((stringValue6 != null) && (stringValue6.length() > 0))? stringValue6: "-";
            reportStringValue7 = ((stringValue7 != null) && (stringValue7.length() > 0))? stringValue7: "-";
            reportStringValue8 = ((stringValue8 != null) && (stringValue8.length() > 0))? stringValue8: "-";
            reportStringValue9 = ((stringValue9 != null) && (stringValue9.length() > 0))? stringValue9: "-";
            reportStringValue10 = ((stringValue10 != null) && (stringValue10.length() > 0))? stringValue10: "-";
            reportStringValue11 = ((stringValue11 != null) && (stringValue11.length() > 0))? stringValue11: "-";
            reportStringValue12 = ((stringValue12 != null) && (stringValue12.length() > 0))? stringValue12: "-";
            reportStringValue13 = ((stringValue13 != null) && (stringValue13.length() > 0))? stringValue13: "-";
            reportStringValue14 = ((stringValue14 != null) && (stringValue14.length() > 0))? stringValue14: "-";
            reportStringValue15 = ((stringValue15 != null) && (stringValue15.length() > 0))? stringValue15: "-";
            reportStringValue16 = ((stringValue16 != null) && (stringValue16.length() > 0))? stringValue16: "-";
            reportStringValue17 = ((stringValue17 != null) && (stringValue17.length() > 0))? stringValue17: "-";
            reportStringValue18 = ((stringValue18 != null) && (stringValue18.length() > 0))? stringValue18: "-";

            // Columns are added in the order they were read, giving exactly 19 non-null strings.
            ArrayList myMeasures = new ArrayList();

            myMeasures.add(reportStringValue0);
            myMeasures.add(reportStringValue1);
            myMeasures.add(reportStringValue2);
            myMeasures.add(reportStringValue3);
            myMeasures.add(reportStringValue4);
            myMeasures.add(reportStringValue5);
            myMeasures.add(reportStringValue6);
            myMeasures.add(reportStringValue7);
            myMeasures.add(reportStringValue8);
            myMeasures.add(reportStringValue9);
            myMeasures.add(reportStringValue10);
            myMeasures.add(reportStringValue11);
            myMeasures.add(reportStringValue12);
            myMeasures.add(reportStringValue13);
            myMeasures.add(reportStringValue14);
            myMeasures.add(reportStringValue15);
            myMeasures.add(reportStringValue16);
            myMeasures.add(reportStringValue17);
            myMeasures.add(reportStringValue18);



            // Reached only after all 19 reads and conversions succeed.
            addNewMeasure(myMeasures);
        }
        catch (Exception ex)
        {
            // Catches failures from collectMetrics, the casts and addNewMeasure alike. The
            // exception is discarded.
            configError = true;
        }
    }

    /**
     * Runs one pass from the command line with an empty Hashtable.
     */
    public static void main(String[] Args)
    {
        CtxNsSetModes_cf base = new CtxNsSetModes_cf(Args);

        Hashtable queryStateTable = new Hashtable();

        base.computeMeasures(queryStateTable);
     }
}
