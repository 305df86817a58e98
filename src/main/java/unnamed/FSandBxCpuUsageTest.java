/*
 * Reads two SNMP values, each with its own getMeasures call, and reports them as one row whose
 * size matches setMeasureCount(2). A value that cannot be read or parsed is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FSandBxCpuUsageTest extends EgSnmpGenericTest {

	public FSandBxCpuUsageTest( String[] args )
	{   
		super(args) ;
        setMeasureCount(2);
        isNewDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
	    community  = getValueForParam("snmpCommunity");
	}

    public void computeMeasures(Hashtable config)
    {
        try
        {
            double metric_1 = -5, metric_2 = -5;
            String  oid = ".1.3.6.1.4.1.12356.118.3.1.2"; 
            metric_1 = getMeasures(oid); 
            oid = ".1.3.6.1.4.1.12356.118.3.1.7"; 
            metric_2 = getMeasures(oid);
            
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(metric_1));
            measureList.add(new Double(metric_2));
            System.out.println("[" + entity+ "]" + " MeasureList ==>" + measureList);
            addNewMeasure(measureList);
        }
        catch (Exception e)
        { 
            logToErrorFile("Exception ","FSandBxCpuUsageTest Exception occured in computeMeasures for " + targetHost,e.toString()); 
        }
    }

	/**
	 * Runs an SNMP query for one OID and parses the first returned value from rhs; returns -5 when
	 * the query reports failure, the value is empty, or parsing throws.
	 */
	private double getMeasures(String oid)
	{
        double metric = -5.0;

        try
        {
            boolean status = runSnmpCmdForOid(oid);

            if (status) 
            { 
                // rhs is read only after a successful status, since that is when runSnmpCmdForOid
                // has produced a reply to read.
                String datStr = rhs[0].trim ();
				if (datStr!=null && datStr.length() >0)
					metric = Double.parseDouble (datStr );
            }
        } 
        catch (Exception e)
        { 
            logToErrorFile("Exception :","FSandBxCpuUsageTest Exception occured in getMeasures for " + targetHost,e.toString());
            metric = -5.0; 
        }

        return metric;
	}

	/**
	 * Runs one measurement with an empty configuration table, using the arguments for the SNMP
	 * port, version and community.
	 */
	public static void main(String[] args) 
	{
        (new FSandBxCpuUsageTest(args)).computeMeasures(new Hashtable());
    }
}
