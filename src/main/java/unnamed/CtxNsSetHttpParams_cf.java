/*
 * Formats the 15-entry HTTP settings list kept under reportingName in the inherited
 * httpParamSettingsHash into 15 display strings and passes them to addNewMeasure as one row. The
 * steps run in a fixed order: collectMetrics, table lookup, size check, positional reads,
 * conversion to text with "-" as the fallback, then a single addNewMeasure call. A missing key, a
 * list shorter than 15 entries or any exception sets configError instead of adding a row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetHttpParams_cf extends CtxNsConfigTestBase
{
    public CtxNsSetHttpParams_cf(String[] Args)
    {
        super(Args);             

        setMeasureCount (measureCount);

        setConfigInfoTestFlag(false);
    }

    /**
     * The outcome is either one addNewMeasure call with 15 non-null strings or configError set to
     * true.
     */
    public void computeMeasures(Hashtable queryStateTable)
    {        
        try
        {
            collectMetrics();

            ArrayList mySettingsList = null;

            //Load  context namespace "http parameters”
            if((httpParamSettingsHash != null) && (httpParamSettingsHash.containsKey(reportingName)))
            {
                // The stored value must be an ArrayList. Anything else fails the cast and is
                // caught as configError.
                mySettingsList = (ArrayList)httpParamSettingsHash.get(reportingName);
            }

            // Check to see if it failed to retrieve the mySettingsList.
            if ((null == mySettingsList) || (mySettingsList.size() < 15) )
            {
                // No row is added when the key is absent or fewer than 15 entries are stored.
                // Entries beyond index 14 are never read.
                configError = true;
                return;
            }

            // Shared read cursor: list entry i feeds the variable numbered i and, later, output
            // column i.
            int ml_index = 0;

            //read the values from http parameter metrics
            Integer [] IntArray0 = (Integer [])mySettingsList.get(ml_index++); 
            // Reads follow list order exactly. Entry 0 must be an Integer array, entries 1, 2 and
            // 12 must be Longs, and the rest must be Strings. A mismatch throws and is caught as
            // configError.
            Long longValue1 = (Long)mySettingsList.get(ml_index++); 
            Long longValue2 = (Long)mySettingsList.get(ml_index++); 
            String stringValue3 = (String)mySettingsList.get(ml_index++);
            String stringValue4 = (String)mySettingsList.get(ml_index++); 
            String stringValue5 = (String)mySettingsList.get(ml_index++);
            String stringValue6 = (String)mySettingsList.get(ml_index++);
            String stringValue7 = (String)mySettingsList.get(ml_index++);
            String stringValue8 = (String)mySettingsList.get(ml_index++); 
            String stringValue9 = (String)mySettingsList.get(ml_index++);
            String stringValue10 = (String)mySettingsList.get(ml_index++);
            String stringValue11 = (String)mySettingsList.get(ml_index++);
            Long longValue12 = (Long)mySettingsList.get(ml_index++); 
            String stringValue13 = (String)mySettingsList.get(ml_index++);
            String stringValue14 = (String)mySettingsList.get(ml_index++);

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

            //convert the Integer array to a comma separate string
            reportStringValue0 = "-";
            // A null or empty array leaves the "-" placeholder in place.
            if ((IntArray0 != null) && (IntArray0.length > 0))
            {
                boolean addingFirst = true;
                for(Integer intobj : IntArray0 )
                {
                    // Every non-null value is kept, zero and negatives included, so {80, null, 0,
                    // -1} gives "80,0,-1". An array holding only nulls still gives "-".
                    if (intobj != null)
                    {
                        int item = intobj.intValue();
                        if (addingFirst)
                        {
                            // The first kept value replaces "-", and later values are appended
                            // after a comma.
                            reportStringValue0 = item+"";
                            addingFirst = false;
                        }
                        else
                        {
                            reportStringValue0 += ","+item;
                        }
                    }
                }
            }
            reportStringValue1 = "-";
            // Null maps to -5, so it fails the >= 0 test and shows "-", as does any stored
            // negative. 0 shows "0".
            long isSet_1 = (longValue1 != null)? longValue1.longValue(): -5;
            if (isSet_1 >= 0) reportStringValue1 = ""+isSet_1;
            reportStringValue2 = "-";
            long isSet_2 = (longValue2 != null)? longValue2.longValue(): -5;
            if (isSet_2 >= 0) reportStringValue2 = ""+isSet_2;
            // Strings are kept as they are unless null or of length zero, and both of those give
            // "-".
            reportStringValue3 = ((stringValue3 != null) && (stringValue3.length() > 0))? stringValue3: "-";
            reportStringValue4 = ((stringValue4 != null) && (stringValue4.length() > 0))? stringValue4: "-";
            reportStringValue5 = ((stringValue5 != null) && (stringValue5.length() > 0))? stringValue5: "-";
            reportStringValue6 = ((stringValue6 != null) && (stringValue6.length() > 0))? stringValue6: "-";
            reportStringValue7 = ((stringValue7 != null) && (stringValue7.length() > 0))? stringValue7: "-";
            reportStringValue8 = ((stringValue8 != null) && (stringValue8.length() > 0))? stringValue8: "-";
            reportStringValue9 = ((stringValue9 != null) && (stringValue9.length() > 0))? stringValue9: "-";
            reportStringValue10 = ((stringValue10 != null) && (stringValue10.length() > 0))? stringValue10: "-";
            reportStringValue11 = ((stringValue11 != null) && (stringValue11.length() > 0))? stringValue11: "-";
            reportStringValue12 = "-";
            long isSet_12 = (longValue12 != null)? longValue12.longValue(): -5;
            if (isSet_12 >= 0) reportStringValue12 = ""+isSet_12;
            reportStringValue13 = ((stringValue13 != null) && (stringValue13.length() > 0))? stringValue13: "-";
            reportStringValue14 = ((stringValue14 != null) && (stringValue14.length() > 0))? stringValue14: "-";

            // Output order matches input order: 15 strings, none of them null.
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


            addNewMeasure(myMeasures);
        }
        catch (Exception ex)
        {
            // The exception is dropped, and only the flag records that no row was added.
            configError = true;
        }
    }

    /**
     * Command-line entry point: one instance, one pass with an empty Hashtable.
     */
    public static void main(String[] Args)
    {
        CtxNsSetHttpParams_cf base = new CtxNsSetHttpParams_cf(Args);

        Hashtable queryStateTable = new Hashtable();

        base.computeMeasures(queryStateTable);
     }
}
