/*
 * Converts the 40-entry TCP settings list stored under reportingName in the inherited
 * tcpParamSettingsHash into 40 display strings and reports them as one row through addNewMeasure.
 * collectMetrics runs first, then the lookup, the size check, the positional reads and the
 * conversion. During conversion, most Long entries go through the private getLongAsString helper,
 * while the Integer entries, one Long entry and the Strings are converted inline. Every numeric
 * entry follows the same null-or-negative to "-" rule. A missing or short list ends the call
 * before any read, while an exception during reading, conversion or reporting sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetTcpParams_cf extends CtxNsConfigTestBase
{
    public CtxNsSetTcpParams_cf(String[] Args)
    {
        super(Args);             

        setMeasureCount (measureCount);

        setConfigInfoTestFlag(false);
    }

    /**
     * The outcome is one addNewMeasure call, configError set to true, or, for a missing or short
     * list, neither.
     */
    public void computeMeasures(Hashtable queryStateTable)
    {        

        try
        {
            collectMetrics();

            ArrayList mySettingsList = null;

            //Load  context namespace "TCP parameters”
            if((tcpParamSettingsHash != null) && (tcpParamSettingsHash.containsKey(reportingName)))
            {
                // The stored value must be an ArrayList. Anything else fails the cast and is
                // caught as configError.
                mySettingsList = (ArrayList)tcpParamSettingsHash.get(reportingName);
            }

            // Check to see if it failed to retrieve the mySettingsList; no config error is flagged here.
            if ((null == mySettingsList) || (mySettingsList.size() < 40) )
            {
                // Returns before any read, so no row is added. A list with more than 40 entries
                // passes, and the extra entries are ignored.
                return;
            }

            // Shared read cursor: entry i fills the variable numbered i and, later, output column
            // i.
            int ml_index = 0;

            //read the values from TCP Params metrics
            Long longValue0 = (Long)mySettingsList.get(ml_index++);
            // Types must match the list layout position by position: Strings at 2, 12, 23 to 29
            // and 36 to 39, Integers at 4, 20 and 21, and Longs everywhere else. A mismatch throws
            // ClassCastException, and the catch sets configError.
            Long longValue1 = (Long)mySettingsList.get(ml_index++);
            String stringValue2 = (String)mySettingsList.get(ml_index++);
            Long longValue3 = (Long)mySettingsList.get(ml_index++);
            Integer intValue4 = (Integer)mySettingsList.get(ml_index++);
            Long longValue5 = (Long)mySettingsList.get(ml_index++);
            Long longValue6 = (Long)mySettingsList.get(ml_index++);
            Long longValue7 = (Long)mySettingsList.get(ml_index++);
            Long longValue8 = (Long)mySettingsList.get(ml_index++);
            Long longValue9 = (Long)mySettingsList.get(ml_index++);
            Long longValue10 = (Long)mySettingsList.get(ml_index++);
            Long longValue11 = (Long)mySettingsList.get(ml_index++);
            String stringValue12 = (String)mySettingsList.get(ml_index++);
            Long longValue13 = (Long)mySettingsList.get(ml_index++);
            Long longValue14 = (Long)mySettingsList.get(ml_index++);
            Long longValue15 = (Long)mySettingsList.get(ml_index++);
            Long longValue16 = (Long)mySettingsList.get(ml_index++);
            Long longValue17 = (Long)mySettingsList.get(ml_index++);
            Long longValue18 = (Long)mySettingsList.get(ml_index++);
            Long longValue19 = (Long)mySettingsList.get(ml_index++);
            Integer intValue20 = (Integer)mySettingsList.get(ml_index++);
            Integer intValue21 = (Integer)mySettingsList.get(ml_index++);
            Long longValue22 = (Long)mySettingsList.get(ml_index++);
            String stringValue23 = (String)mySettingsList.get(ml_index++);
            String stringValue24 = (String)mySettingsList.get(ml_index++);
            String stringValue25 = (String)mySettingsList.get(ml_index++);
            String stringValue26 = (String)mySettingsList.get(ml_index++);
            String stringValue27 = (String)mySettingsList.get(ml_index++);
            String stringValue28 = (String)mySettingsList.get(ml_index++);
            String stringValue29 = (String)mySettingsList.get(ml_index++);
            Long longValue30 = (Long)mySettingsList.get(ml_index++);
            Long longValue31 = (Long)mySettingsList.get(ml_index++);
            Long longValue32 = (Long)mySettingsList.get(ml_index++);
            Long longValue33 = (Long)mySettingsList.get(ml_index++);
            Long longValue34 = (Long)mySettingsList.get(ml_index++);
            Long longValue35 = (Long)mySettingsList.get(ml_index++);
            String stringValue36 = (String)mySettingsList.get(ml_index++);
            String stringValue37 = (String)mySettingsList.get(ml_index++);
            String stringValue38 = (String)mySettingsList.get(ml_index++);
            String stringValue39 = (String)mySettingsList.get(ml_index++);

            // Each of these is overwritten below before being added, so no null reaches the row.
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
            String reportStringValue38 = null;
            String reportStringValue39 = null;

            // getLongAsString gives "-" for null or a negative value and the decimal text
            // otherwise. For example, 0 gives "0" and 4096 gives "4096".
            reportStringValue0 = getLongAsString(longValue0);
            reportStringValue1 = getLongAsString(longValue1);
            // Strings keep their text unless null or of length zero, and both of those give "-".
            reportStringValue2 = ((stringValue2 != null) && (stringValue2.length() > 0))? stringValue2: "-";
            reportStringValue3 = getLongAsString(longValue3);
            reportStringValue4 = "-";
            // Integer entries are converted inline: null becomes -5 and fails the >= 0 test, so it
            // shows "-" just like a stored negative.
            int isSet_4 = (intValue4 != null)? intValue4.intValue(): -5;
            if (isSet_4 >= 0) reportStringValue4 = ""+isSet_4;
            reportStringValue5 = getLongAsString(longValue5);
            reportStringValue6 = getLongAsString(longValue6);
            reportStringValue7 = getLongAsString(longValue7);
            reportStringValue8 = getLongAsString(longValue8);
            reportStringValue9 = getLongAsString(longValue9);
            reportStringValue10 = getLongAsString(longValue10);
            reportStringValue11 = getLongAsString(longValue11);
            reportStringValue12 = ((stringValue12 != null) && (stringValue12.length() > 0))? stringValue12: "-";
            reportStringValue13 = getLongAsString(longValue13);
            reportStringValue14 = getLongAsString(longValue14);
            reportStringValue15 = getLongAsString(longValue15);
            reportStringValue16 = getLongAsString(longValue16);
            reportStringValue17 = getLongAsString(longValue17);
            reportStringValue18 = getLongAsString(longValue18);
            reportStringValue19 = "-";
            // Entry 19 is a Long converted inline. The result equals what getLongAsString would
            // return for the same value.
            long isSet_19 = (longValue19 != null)? longValue19.longValue(): -5;
            if (isSet_19 >= 0) reportStringValue19 = ""+isSet_19;
            reportStringValue20 = "-";
            int isSet_20 = (intValue20 != null)? intValue20.intValue(): -5;
            if (isSet_20 >= 0) reportStringValue20 = ""+isSet_20;
            reportStringValue21 = "-";
            int isSet_21 = (intValue21 != null)? intValue21.intValue(): -5;
            if (isSet_21 >= 0) reportStringValue21 = ""+isSet_21;
            reportStringValue22 = getLongAsString(longValue22);
            reportStringValue23 = ((stringValue23 != null) && (stringValue23.length() > 0))? stringValue23: "-";
            reportStringValue24 = ((stringValue24 != null) && (stringValue24.length() > 0))? stringValue24: "-";
            reportStringValue25 = ((stringValue25 != null) && (stringValue25.length() > 0))? stringValue25: "-";
            reportStringValue26 = ((stringValue26 != null) && (stringValue26.length() > 0))? stringValue26: "-";
            reportStringValue27 = ((stringValue27 != null) && (stringValue27.length() > 0))? stringValue27: "-";
            reportStringValue28 = ((stringValue28 != null) && (stringValue28.length() > 0))? stringValue28: "-";
            reportStringValue29 = ((stringValue29 != null) && (stringValue29.length() > 0))? stringValue29: "-";
            reportStringValue30 = getLongAsString(longValue30);
            reportStringValue31 = getLongAsString(longValue31);
            reportStringValue32 = getLongAsString(longValue32);
            reportStringValue33 = getLongAsString(longValue33);
            reportStringValue34 = getLongAsString(longValue34);
            reportStringValue35 = getLongAsString(longValue35);
            reportStringValue36 = ((stringValue36 != null) && (stringValue36.length() > 0))? stringValue36: "-";
            reportStringValue37 = ((stringValue37 != null) && (stringValue37.length() > 0))? stringValue37: "-";
            reportStringValue38 = ((stringValue38 != null) && (stringValue38.length() > 0))? stringValue38: "-";
            reportStringValue39 = ((stringValue39 != null) && (stringValue39.length() > 0))? stringValue39: "-";

            // 40 strings are added in read order. Moving one add would shift every later column.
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
            myMeasures.add(reportStringValue38);
            myMeasures.add(reportStringValue39);            

            // Reached only when every read and conversion above has succeeded.
            addNewMeasure(myMeasures);
        }
        catch (Exception ex)
        {
            // Covers failures from collectMetrics, the casts and addNewMeasure. The exception
            // object is discarded.
            configError = true;
        }
    }

    /**
     * Returns the decimal text of a non-negative Long and "-" otherwise. Null maps to -5 and fails
     * the >= 0 test, so null, -1 and -5 all give "-", while 0 gives "0" and 65535 gives "65535".
     */
    private String getLongAsString(Long cfgValue)
    {
        String reportValue = "-";
        try
        {
            long isSet_9 = (cfgValue != null)? cfgValue.longValue(): -5;
            if (isSet_9 >= 0) reportValue = ""+isSet_9;
        }
        catch (Exception ex)
        {
            // Falls back to the "-" default if anything in the conversion throws, so the caller
            // always receives a non-null string.
            reportValue = "-";
        }
        return(reportValue);
    }

    /**
     * One pass from the command line: it constructs an instance with the arguments, then computes
     * with an empty Hashtable.
     */
    public static void main(String[] Args)
    {
        CtxNsSetTcpParams_cf base = new CtxNsSetTcpParams_cf(Args);

        Hashtable queryStateTable = new Hashtable();

        base.computeMeasures(queryStateTable);
     }
}
