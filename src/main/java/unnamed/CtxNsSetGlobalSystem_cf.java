/*
 * Reads the 38-entry settings list stored under reportingName in the inherited
 * globalSysSettingsHash, turns each entry into display text, and passes the 38 strings to
 * addNewMeasure as one measure row. computeMeasures calls collectMetrics first and looks up the
 * table only after that, so the lookup sees whatever state that call leaves behind. A missing key,
 * a list shorter than 38 entries or any exception along the way sets the inherited configError
 * flag, and then no row is added. Position is the only link between an input entry and its output
 * string, so both lists must keep the same order. main builds one instance from the command-line
 * arguments and runs a single pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetGlobalSystem_cf extends CtxNsConfigTestBase
{
    /**
     * Hands the arguments to the superclass constructor first, so the inherited measureCount read
     * on the next line is the value present after that constructor has run.
     */
    public CtxNsSetGlobalSystem_cf(String[] Args)
    {
        super(Args);             

        setMeasureCount (measureCount);

        setConfigInfoTestFlag(false);
    }

    /**
     * Builds one row in which every entry falls back to "-" when its value is null, empty or
     * negative, so the row never holds null. The outcome is either one call to addNewMeasure or
     * configError set to true.
     */
    public void computeMeasures(Hashtable queryStateTable)
    {        
        try
        {
            // Runs before the table lookup. If it throws, the catch at the end sets configError
            // and the table is never read.
            collectMetrics();

            ArrayList mySettingsList = null;

            //Load context namespace "global system settings”
            if((globalSysSettingsHash != null) && (globalSysSettingsHash.containsKey(reportingName)))
            {
                // The stored value is cast to ArrayList. A value of another type throws
                // ClassCastException, which the outer catch turns into configError.
                mySettingsList = (ArrayList)globalSysSettingsHash.get(reportingName);
            }

            // Check to see if it failed to retrieve the mySettingsList.
            if ((null == mySettingsList) || (mySettingsList.size() < 38) )
            {
                // Stops here without adding a row. A list longer than 38 entries passes this
                // check, and its entries beyond index 37 are never read.
                configError = true;
                return;
            }

            // Read cursor advanced by each get below, so list entry i lands in the variable
            // numbered i. Inserting or removing one read would shift every later value into the
            // wrong variable and likely into a failing cast.
            int ml_index = 0;

            //read the values from global system settings metrics
            Integer numValue0 = (Integer)mySettingsList.get(ml_index++); 
            // Each cast must match the type stored at that position. For example, a Long found
            // where a String is expected throws, and the whole row is dropped through configError.
            String stringValue1 = (String)mySettingsList.get(ml_index++); 
            Long longValue2 = (Long)mySettingsList.get(ml_index++); 
            Long longValue3 = (Long)mySettingsList.get(ml_index++); 
            Long longValue4 = (Long)mySettingsList.get(ml_index++); 
            Long longValue5 = (Long)mySettingsList.get(ml_index++); 
            Long longValue6 = (Long)mySettingsList.get(ml_index++);  
            Long longValue7 = (Long)mySettingsList.get(ml_index++); 
            Long longValue8 = (Long)mySettingsList.get(ml_index++); 
            String stringValue9 = (String)mySettingsList.get(ml_index++); 
            Long longValue10 = (Long)mySettingsList.get(ml_index++);
            Long longValue11 = (Long)mySettingsList.get(ml_index++); 
            Long longValue12 = (Long)mySettingsList.get(ml_index++); 
            Long longValue13 = (Long)mySettingsList.get(ml_index++); 
            Long longValue14 = (Long)mySettingsList.get(ml_index++); 
            Long longValue15 = (Long)mySettingsList.get(ml_index++); 
            String stringValue16 = (String)mySettingsList.get(ml_index++); 
            Long longValue17 = (Long)mySettingsList.get(ml_index++);
            Long longValue18 = (Long)mySettingsList.get(ml_index++); 
            String stringValue19 = (String)mySettingsList.get(ml_index++); 
            Long longValue20 = (Long)mySettingsList.get(ml_index++); 
            String stringValue21 = (String)mySettingsList.get(ml_index++); 
            String stringValue22 = (String)mySettingsList.get(ml_index++); 
            String stringValue23 = (String)mySettingsList.get(ml_index++); 
            String stringValue24 = (String)mySettingsList.get(ml_index++); 
            String stringValue25 = (String)mySettingsList.get(ml_index++); 
            String stringValue26 = (String)mySettingsList.get(ml_index++); 
            Long longValue27 = (Long)mySettingsList.get(ml_index++); 
            Long longValue28 = (Long)mySettingsList.get(ml_index++);

            // Entries 29 and 30 are whole String arrays and entry 31 is an Integer array. Each is
            // flattened into comma-separated text further down.
            String [] StringArray29 = (String [])mySettingsList.get(ml_index++);

            String [] StringArray30 = (String [])mySettingsList.get(ml_index++);
            
            Integer [] IntegerArray31 = (Integer [])mySettingsList.get(ml_index++);
            String stringValue32 = (String)mySettingsList.get(ml_index++); 
            String stringValue33 = (String)mySettingsList.get(ml_index++);
            String stringValue34 = (String)mySettingsList.get(ml_index++); 
            String stringValue35 = (String)mySettingsList.get(ml_index++);
            String stringValue36 = (String)mySettingsList.get(ml_index++); 
            String stringValue37 = (String)mySettingsList.get(ml_index++);

            // Each of these is overwritten below before it is added, so these null starting values
            // never reach the row.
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
            String reportStringValue19 = null;
            String reportStringValue20 = null;
            String reportStringValue21 = null;
            String reportStringValue22 = null;
            String reportStringValue23 = null;
            String reportStringValue24 = null;
            String reportStringValue25 = null;
            String reportStringValue26 = null;
            String reportStringValue27 = null;
            String reportStringValue28 = null;
            String reportStringValue29 = null;
            String reportStringValue30 = null;
            String reportStringValue31 = null;
            String reportStringValue32 = null;
            String reportStringValue33 = null;
            String reportStringValue34 = null;
            String reportStringValue35 = null;
            String reportStringValue36 = null;
            String reportStringValue37 = null;
           
            reportStringValue0 = "-";
            // Null becomes -5, which fails the >= 0 test just as any stored negative does, so both
            // show as "-". For example, 3 gives "3" and -1 gives "-".
            int isSet_0 = (numValue0 != null)? numValue0.intValue(): -5;
            if (isSet_0 >= 0) reportStringValue0 = ""+isSet_0;
            // A string passes through unchanged unless it is null or has length zero, and both of
            // those map to "-". A string of spaces has a length above zero and is kept.
            reportStringValue1 = ((stringValue1 != null) && (stringValue1.length() > 0))? stringValue1: "-";
            reportStringValue2 = "-";
            long isSet_2 = (longValue2 != null)? longValue2.longValue(): -5;
            // The unit suffix is attached only to real values: 1024 gives "1024 bytes", while null
            // or a negative value gives a bare "-" with no unit.
            if (isSet_2 >= 0) reportStringValue2 = ""+isSet_2 + " bytes";
            reportStringValue3 = "-";
            long isSet_3 = (longValue3 != null)? longValue3.longValue(): -5;
            // Same rule with a minutes suffix, so 15 gives "15 mins".
            if (isSet_3 >= 0) reportStringValue3 = ""+isSet_3 + " mins";
            reportStringValue4 = "-";
            long isSet_4 = (longValue4 != null)? longValue4.longValue(): -5;
            if (isSet_4 >= 0) reportStringValue4 = ""+isSet_4;
            reportStringValue5 = "-";
            long isSet_5 = (longValue5 != null)? longValue5.longValue(): -5;
            if (isSet_5 >= 0) reportStringValue5 = ""+isSet_5;
            reportStringValue6 = "-";
            long isSet_6 = (longValue6 != null)? longValue6.longValue(): -5;
            if (isSet_6 >= 0) reportStringValue6 = ""+isSet_6;
            reportStringValue7 = "-";
            long isSet_7 = (longValue7 != null)? longValue7.longValue(): -5;
            if (isSet_7 >= 0) reportStringValue7 = ""+isSet_7;
            reportStringValue8 = "-";
            long isSet_8 = (longValue8 != null)? longValue8.longValue(): -5;
            if (isSet_8 >= 0) reportStringValue8 = ""+isSet_8;
            reportStringValue9 = ((stringValue9 != null) && (stringValue9.length() > 0))? stringValue9: "-";
            reportStringValue10 = "-";
            // Here the Long is narrowed with intValue before the sign test, so only its low 32
            // bits count. 5 gives "5 %", while 2147483648 narrows to -2147483648 and shows "-".
            int isSet_10 = (longValue10 != null)? longValue10.intValue(): -5;
            if (isSet_10 >= 0) reportStringValue10 = ""+isSet_10+" %";
            reportStringValue11 = "-";
            long isSet_11 = (longValue11 != null)? longValue11.longValue(): -5;
            // Entries 11 to 13 keep the full long value for the sign test and add the same " %"
            // suffix.
            if (isSet_11 >= 0) reportStringValue11 = ""+isSet_11+" %";
            reportStringValue12 = "-";
            long isSet_12 = (longValue12 != null)? longValue12.longValue(): -5;
            if (isSet_12 >= 0) reportStringValue12 = ""+isSet_12+" %";
            reportStringValue13 = "-";
            long isSet_13 = (longValue13 != null)? longValue13.longValue(): -5;
            if (isSet_13 >= 0) reportStringValue13 = ""+isSet_13+" %";
            reportStringValue14 = "-";
            // Narrowed to int in the same way as entry 10, but shown without a suffix.
            int isSet_14 = (longValue14 != null)? longValue14.intValue(): -5;
            if (isSet_14 >= 0) reportStringValue14 = ""+isSet_14;
            reportStringValue15 = "-";
            long isSet_15 = (longValue15 != null)? longValue15.longValue(): -5;
            if (isSet_15 >= 0) reportStringValue15 = ""+isSet_15;
            reportStringValue16 = ((stringValue16 != null) && (stringValue16.length() > 0))? stringValue16: "-";
            reportStringValue17 = "-";
            long isSet_17 = (longValue17 != null)? longValue17.longValue(): -5;
            if (isSet_17 >= 0) reportStringValue17 = ""+isSet_17;
            reportStringValue18 = "-";
            long isSet_18 = (longValue18 != null)? longValue18.longValue(): -5;
            if (isSet_18 >= 0) reportStringValue18 = ""+isSet_18;
            reportStringValue19 = ((stringValue19 != null) && (stringValue19.length() > 0))? stringValue19: "-";
            reportStringValue20 = "-";
            long isSet_20 = (longValue20 != null)? longValue20.longValue(): -5;
            if (isSet_20 >= 0) reportStringValue20 = ""+isSet_20;
            reportStringValue21 = ((stringValue21 != null) && (stringValue21.length() > 0))? stringValue21: "-";
            reportStringValue22 = ((stringValue22 != null) && (stringValue22.length() > 0))? stringValue22: "-";
            reportStringValue23 = ((stringValue23 != null) && (stringValue23.length() > 0))? stringValue23: "-";
            reportStringValue24 = ((stringValue24 != null) && (stringValue24.length() > 0))? stringValue24: "-";
            reportStringValue25 = ((stringValue25 != null) && (stringValue25.length() > 0))? stringValue25: "-";
            reportStringValue26 = ((stringValue26 != null) && (stringValue26.length() > 0))? stringValue26: "-";
            reportStringValue27 = "-";
            long isSet_27 = (longValue27 != null)? longValue27.longValue(): -5;
            if (isSet_27 >= 0) reportStringValue27 = ""+isSet_27;
            reportStringValue28 = "-";
            long isSet_28 = (longValue28 != null)? longValue28.longValue(): -5;
            if (isSet_28 >= 0) reportStringValue28 = ""+isSet_28;

            //convert the string array to a comma separate string
            reportStringValue29 = "-";
            // Starts from "-" so that a null array, an empty array or one whose items are all null
            // or empty still yields "-".
            if ((StringArray29 != null) && (StringArray29.length > 0))
            {
                boolean addingFirst = true;
                for(String itemStr : StringArray29 )
                {
                    // Null and empty items are skipped without leaving a gap, so {"a", "", null,
                    // "b"} gives "a,b".
                    if ((itemStr != null) && (itemStr.length() > 0))
                    {
                        if (addingFirst)
                        {
                            // The first kept item replaces the "-" placeholder rather than being
                            // appended to it. addingFirst then switches the loop to appending with
                            // a leading comma.
                            reportStringValue29 = itemStr;
                            addingFirst = false;
                        }
                        else
                        {
                            reportStringValue29 += ","+itemStr;
                        }
                    }
                }
            }

            //convert the string array to a comma separate string
            reportStringValue30 = "-";
            if ((StringArray30 != null) && (StringArray30.length > 0))
            {
                boolean addingFirst = true;
                for(String itemStr : StringArray30 )
                {
                    if ((itemStr != null) && (itemStr.length() > 0))
                    {
                        if (addingFirst)
                        {
                            reportStringValue30 = itemStr;
                            addingFirst = false;
                        }
                        else
                        {
                            reportStringValue30 += ","+itemStr;
                        }
                    }
                }
            }

            //convert the Integer array to a comma separate string
            reportStringValue31 = "-";
            // Same join for the Integer array, with a stricter filter below.
            if ((IntegerArray31 != null) && (IntegerArray31.length > 0))
            {
                boolean addingFirst = true;
                for(Integer iteminteger : IntegerArray31 )
                {
                    // Only values above zero are kept, so zero, negatives and null are all
                    // dropped. {3, 0, null, -2, 7} gives "3,7", and {0} gives "-".
                    if ((iteminteger != null) && (iteminteger.intValue() > 0))
                    {
                        int item = iteminteger.intValue();
                        if (addingFirst)
                        {
                            reportStringValue31 = item+"";
                            addingFirst = false;
                        }
                        else
                        {
                            reportStringValue31 += ","+item;
                        }
                    }
                }
            }
            
            // Entries 32 to 37 follow the same null-or-empty to "-" rule as the other strings.
            reportStringValue32 = ((stringValue32 != null) && (stringValue32.length() > 0))? stringValue32: "-";
            reportStringValue33 = ((stringValue33 != null) && (stringValue33.length() > 0))? stringValue33: "-";
            reportStringValue34 = ((stringValue34 != null) && (stringValue34.length() > 0))? stringValue34: "-";
            reportStringValue35 = ((stringValue35 != null) && (stringValue35.length() > 0))? stringValue35: "-";
            reportStringValue36 = ((stringValue36 != null) && (stringValue36.length() > 0))? stringValue36: "-";
            reportStringValue37 = ((stringValue37 != null) && (stringValue37.length() > 0))? stringValue37: "-";

            // Raw ArrayList filled in input order: position k holds the text for entry k, 38
            // strings in all.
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
            myMeasures.add(reportStringValue19);
            myMeasures.add(reportStringValue20);
            myMeasures.add(reportStringValue21);
            myMeasures.add(reportStringValue22);
            myMeasures.add(reportStringValue23);
            myMeasures.add(reportStringValue24);
            myMeasures.add(reportStringValue25);
            myMeasures.add(reportStringValue26);
            myMeasures.add(reportStringValue27);
            myMeasures.add(reportStringValue28);
            myMeasures.add(reportStringValue29);
            myMeasures.add(reportStringValue30);
            myMeasures.add(reportStringValue31);
            myMeasures.add(reportStringValue32);
            myMeasures.add(reportStringValue33);
            myMeasures.add(reportStringValue34);
            myMeasures.add(reportStringValue35);
            myMeasures.add(reportStringValue36);
            myMeasures.add(reportStringValue37);

            // Reached only when every read and conversion above has succeeded, so the row handed
            // over is always complete.
            addNewMeasure(myMeasures);
        }
        catch (Exception ex)
        {
            // Any exception from collectMetrics, a cast or addNewMeasure ends up here. The
            // exception itself is dropped, and only the flag records the failure.
            configError = true;
        }
    }

    /**
     * Runs one pass from the command line: it constructs an instance with the arguments, then
     * computes with a new empty Hashtable.
     */
    public static void main(String[] Args)
    {
        CtxNsSetGlobalSystem_cf base = new CtxNsSetGlobalSystem_cf(Args);

        Hashtable queryStateTable = new Hashtable();

        base.computeMeasures(queryStateTable);
     }
}
