/*
 * Reports three system-resource values of the device, each read from a single SNMP OID: load
 * average, memory, and CPU utilization computed as 100 minus the idle value. getMeasures returns
 * the parsed number, or -5 when the query fails, returns nothing usable, or cannot be parsed.
 * computeMeasures adds the three values as one row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

//
//
//   class for getting value for measures for System Resource Test
//

public class JNexSysResourceTest extends EgSnmpGenericTest
{

	public JNexSysResourceTest(String args[])
    {
        super(args);
        setMeasureCount(3);
        isNewDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");

    }

	@Override
	public void computeMeasures(Hashtable stateTable)
    {
        try
        {

            //the oids to be queried and added as measures can be obtained from
            //the mib file
        	String load_Avg_Oid = ".1.3.6.1.4.1.38370.1.1.7";
            String memoryOid = ".1.3.6.1.4.1.38370.1.1.9";
            String idleOid = ".1.3.6.1.4.1.38370.1.1.8";

            double loadAverage = getMeasures(load_Avg_Oid);
            double memory = getMeasures(memoryOid);
            double idle = getMeasures(idleOid);

            double doubleUtilValue = -5;
            // Utilization is computed only when idle is known, e.g. idle 73.5 gives 26.5; an idle
            // of -5 keeps utilization at -5.
            if (idle >= 0)
            {
            	doubleUtilValue = 100 -idle;
            }

                ArrayList measureList = new ArrayList();
                measureList.add(new Double(loadAverage));
                measureList.add(new Double(memory));
                measureList.add(new Double(doubleUtilValue));

                System.out.println(entity+" MeasureList :"+measureList);
                addNewMeasure(measureList);
        }//try

        catch (Exception e)
        {
            logToErrorFile("Exception :","JNexSysResourceTest Exception occured in computeMeasures() for "+targetHost,e.toString());
        }
    }

    private double getMeasures(String oidString)
    {

        double oidValue =  -5;
        String oidStatus = "";

        boolean successFlag = false;

        successFlag = runSnmpCmdForOid(oidString);

        try{
        if(successFlag)
        {
            // Later non-blank values overwrite earlier ones, so the last non-blank row wins.
            for (int j=0; j<lhs.length;j++)
            {
            	if(rhs[j]!=null && rhs[j].trim().length() >0)
                {
            		oidStatus = rhs[j];
                }
            }

            if(oidStatus != null && oidStatus.trim().length() > 0)
            {
            	// parseDouble ignores surrounding whitespace, so the untrimmed text still parses.
            	// Unparseable text is caught below and logged, leaving oidValue at -5.
            	oidValue = Double.parseDouble(oidStatus);
            }
            else
            {
            	oidValue = -5;
            }
        }

        }catch (Exception e) {

        	logToErrorFile("Exception :","JNexSysResourceTest Exception occured in getMeasures() for "+targetHost,e.toString());
        }

        return oidValue;
    }

    /**
     * Builds the test from command-line arguments and runs one computation with an empty state
     * table.
     */
    public static void main(String[] args)
    {
        JNexSysResourceTest cf = new JNexSysResourceTest(args);

        Hashtable hstTransIds = new Hashtable();

        cf.computeMeasures(hstTransIds);
    }

}
