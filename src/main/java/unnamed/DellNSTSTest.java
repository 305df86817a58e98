/*
 * Polls four SNMP columns that share row keys and reports one measure per row, labelled with the
 * row's name and sensor index, holding two numeric values. getMeasures turns each column into a
 * Hashtable from row key to raw value. computeMeasures walks the keys of the first column and
 * looks up each key in the other three columns. Rows lacking a name or index are skipped, and
 * blank readings are reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DellNSTSTest extends EgSnmpGenericTest
{
    /**
     * Two values per row, in this order: the value from the column read into unitTempValueT, then
     * the value from the column read into unitWarmTempValueT.
     */
    private static final int DELLNSTSTEST_MEASURECOUNT = 2;

    public DellNSTSTest(String Argument[])
    {
        super(Argument);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(DELLNSTSTEST_MEASURECOUNT);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable data)
    {
        Hashtable mtable = null;
        Hashtable mtableUnitId = null;
        Hashtable mtableUnitTemp = null;
        Hashtable mtableUnitWarmTemp = null;

        String unitIndex = null;
        String unitTsIndex = null;
        String unitTempValueT = null;
        String unitWarmTempValueT = null;

        String unitName = null;
        String unitValue = null;

        ArrayList measureList = null;

        try
        {
            // This column decides which rows exist; when it is empty, the other three columns are
            // not polled.
            mtable = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.8.1.1");
            if((mtable == null) || (mtable.isEmpty()) || (mtable.size() == 0))
            {
                logToErrorFile("Info:", entity+",No data available for info", targetHost);
                return;
            }

            mtableUnitId = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.8.1.2");
            mtableUnitTemp = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.8.1.4");
            mtableUnitWarmTemp = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.8.1.5");

            for (Enumeration measureId = mtable.keys(); (measureId != null) && measureId.hasMoreElements() ;)
            {
                unitIndex = (String)measureId.nextElement();

                unitName = (String)mtable.get(unitIndex);
                // Secondary lookups may return null for a key missing from their column; the
                // checks below cover that.
                unitTsIndex = (String)mtableUnitId.get(unitIndex);
                unitTempValueT = (String)mtableUnitTemp.get(unitIndex);
                unitWarmTempValueT = (String)mtableUnitWarmTemp.get(unitIndex);

                // Reset before the skip checks, so a skipped row never reuses the previous row's
                // label.
                unitValue = "";

                if((unitName == null) || (unitName.trim().length()==0))
                {
                    continue;
                }

                if((unitTsIndex == null) || (unitTsIndex.trim().length()==0))
                {
                    continue;
                }

                // For example, name "2" and index "1" give the label "Unit-2:Sensor1".
                unitValue = "Unit-" + unitName + ":" + "Sensor" + unitTsIndex;

                // A blank first reading is reported as -5.
                if((unitTempValueT == null) || (unitTempValueT.trim().length()==0))
                {
                    unitTempValueT = "-5";
                }

                // A raw 3 becomes 7 and a raw 4 becomes 8. The second check sees the already
                // mapped value, and because 7 is not 4 the two mappings cannot chain.
                if(unitTempValueT.trim().equals("3"))
                {
                    unitTempValueT = "7";
                }

                if(unitTempValueT.trim().equals("4"))
                {
                    unitTempValueT = "8";
                }

                // The second reading gets only the -5 default; no codes are remapped for it.
                if((unitWarmTempValueT == null) || (unitWarmTempValueT.trim().length()==0))
                {
                    unitWarmTempValueT = "-5";
                }

                measureList = new ArrayList();
                // Both values must parse as numbers; otherwise new Double throws into the catch
                // below, ending the pass.
                measureList.add(new Double(unitTempValueT));
                measureList.add(new Double(unitWarmTempValueT));

                System.out.println(entity + ",info===>"+unitValue+",measureList===>"+measureList);
                addNewMeasure(unitValue, measureList);
            }
        }
        catch(Exception Ex)
        {
            logToErrorFile("Error:", entity+",error occur in computeMeasure", Ex.toString());
            Ex.printStackTrace();
        }
    }

    /**
     * Pairs lhs[j] with rhs[j] from one walk of objid as row key and value, skipping keys that
     * start with '.'. The result is empty on a failed walk and never null.
     */
    public Hashtable getMeasures(String objid)
    {
        boolean validp = runSnmpCmdForOid(objid);

        Hashtable measureTable = new Hashtable();

        String unitName = null;
        String unitValue = null;

        try
        {
            if( validp )
            {
                for(int j = 0; j < lhs.length; j++)
                {
                    if(lhs[j].startsWith("."))
                    {
                        continue;
                    }
                    else
                    {
                        unitName = lhs[j];
                    }

                    unitValue = rhs[j];

                    measureTable.put(unitName, unitValue);
                }
            }
        }
        catch(Exception Ex)
        {
            logToErrorFile("Error:", entity+",Error occur in getmeasures", Ex.toString());
            Ex.printStackTrace();
        }

        return measureTable;
    }

    /**
     * Runs a single pass; the Hashtable passed in is not read.
     */
    public static void main(String[] args)
    {
        Hashtable measuredData = new Hashtable();

        DellNSTSTest mTest = null;
        mTest = new DellNSTSTest(args);

        try
        {
            mTest.computeMeasures(measuredData);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
