/*
 * Polls three SNMP columns that share row keys, joins them by key, and reports one numeric measure
 * per row, labelled with the row's name and index values. getMeasures turns each polled column
 * into a Hashtable from row key to raw value. computeMeasures walks the keys of the first column,
 * looks up the same key in the other two, and passes each finished row to addNewMeasure. Rows
 * without a name or index value are dropped, and a missing reading is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DellNSPSTest extends EgSnmpGenericTest
{
    /**
     * One value per row, matching the single Double that computeMeasures puts in each measure
     * list.
     */
    private static final int DELLNSPSTEST_MEASURECOUNT = 1;

    public DellNSPSTest(String Argument[])
    {
        super(Argument);
        // The SNMP port, version and community come from the constructor's parameters and are set
        // before any poll runs.
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(DELLNSPSTEST_MEASURECOUNT);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable data)
    {
        Hashtable mtable = null;
        Hashtable mtableUnitId = null;
        Hashtable mtablePsWattTotal = null;

        String unitIndex = null;
        String unitPsIndex = null;

        String unitPsWattTotal = null;

        String unitName = null;
        String unitValue = null;

        ArrayList measureList = null;

        try
        {
            // The first column drives the loop; if it yields nothing, the other two columns are
            // never polled and no measure is added.
            mtable = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.7.1.4");
            if((mtable == null) || (mtable.isEmpty()) || (mtable.size() == 0))
            {
                logToErrorFile("Info:", entity+",No data available for info", targetHost);
                return;
            }
            mtableUnitId = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.7.1.1");
            mtablePsWattTotal = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.7.1.3");

            for (Enumeration measureId = mtable.keys(); (measureId != null) && measureId.hasMoreElements() ;)
            {
                unitIndex = (String)measureId.nextElement();

                unitName = (String)mtable.get(unitIndex);
                // Lookups use the same row key, so a row absent from a secondary column gives
                // null, which the checks below handle.
                unitPsIndex = (String)mtableUnitId.get(unitIndex);
                unitPsWattTotal = (String)mtablePsWattTotal.get(unitIndex);

                if((unitName == null) || (unitName.trim().length()==0))
                {
                    continue;
                }
                if((unitPsIndex == null) || (unitPsIndex.trim().length()==0))
                {
                    continue;
                }

                // For example, name "1" and index "2" give the label "Unit-1:PowerSupply2".
                unitValue = "Unit-" + unitName + ":" + "PowerSupply" + unitPsIndex;

                if((unitPsWattTotal == null) || (unitPsWattTotal.trim().length()==0))
                {
                    // A missing reading becomes -5, so the row is still reported.
                    unitPsWattTotal = "-5";
                }

                // A raw 3 is reported as 8, and other values pass through unchanged. A non-numeric
                // value makes new Double throw, and the catch below then ends the pass for the
                // remaining rows.
                if(unitPsWattTotal.trim().equals("3"))
                {
                    unitPsWattTotal = "8";
                }

                measureList = new ArrayList();
                measureList.add(new Double(unitPsWattTotal));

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
     * Runs one SNMP walk and pairs lhs[j] with rhs[j] as row key and value, skipping keys that
     * start with '.'. A failed walk gives an empty table, and an exception part-way through gives
     * a partial one; the result is never null.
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
     * Runs a single pass; computeMeasures does not read the Hashtable it is given.
     */
    public static void main(String[] args)
    {
        Hashtable measuredData = new Hashtable();

        DellNSPSTest mTest = null;
        mTest = new DellNSPSTest(args);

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
