/*
 * Reads a total memory figure and a percent-used figure over SNMP, derives used and free memory
 * from them, and reports total, used, free and percent in that order. Each derived value stays -5
 * if its inputs are missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FSandBxMemUsageTest extends EgSnmpGenericTest {

	public FSandBxMemUsageTest( String[] args )
	{   
		super(args) ;
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
	    community  = getValueForParam("snmpCommunity");
	}

    public void computeMeasures(Hashtable config)
    {
        try
        {
            double metric_1 = -5, metric_2 = -5, metric_3 = -5, metric_4 = -5;
            String  oid = ".1.3.6.1.4.1.12356.118.3.1.4"; 
            metric_1 = getMeasures(oid); 
            oid = ".1.3.6.1.4.1.12356.118.3.1.3"; 
            metric_4 = getMeasures(oid);
            // The total is divided by 1024 here and again when added to the list, so a raw 2097152
            // becomes 2048 now and 2.0 in the output.
            if(metric_1 >= 0)
            {
               metric_1 = metric_1/1024;
            }
            else
            {
               metric_1 = -5;
            }

            if(metric_1 >= 0 && metric_4 >= 0)
            {
                // Used is the percent share of the total: 25 percent of 2048 gives 512, and free
                // is then 2048 - 512 = 1536.
                metric_2 = metric_4 * metric_1 / 100;
                // Free stays -5 when used is not below the total, as with 100 percent usage.
                if(metric_2 >=0 && metric_2 < metric_1)
                {
                    metric_3=metric_1-metric_2;
                }
            }

            ArrayList measureList = new ArrayList();
            // The -5 markers skip the division; the example row becomes 2.0, 0.5, 1.5 and 25.0.
            measureList.add(new Double(metric_1 >= 0 ? metric_1 / 1024 : metric_1));
            measureList.add(new Double(metric_2 >= 0 ? metric_2 / 1024 : metric_2));
            measureList.add(new Double(metric_3 >= 0 ? metric_3 / 1024 : metric_3));
            measureList.add(new Double(metric_4));
            System.out.println("[" + entity+ "]" + " MeasureList ==>" + measureList);
            addNewMeasure(measureList);
        }
        catch (Exception e)
        { 
            logToErrorFile("Exception ","FSandBxMemUsageTest Exception occured in computeMeasures for " + targetHost,e.toString()); 
        }
    }

	/**
	 * Parses rhs[0] after a successful SNMP query for the OID; a failed query, an empty value or a
	 * parse error all yield -5.
	 */
	private double getMeasures(String oid)
	{
        double metric = -5.0;

        try
        {
            boolean status = runSnmpCmdForOid(oid);

            if (status) 
            { 
                String datStr = rhs[0].trim ();
				if (datStr!=null && datStr.length() >0)
					metric = Double.parseDouble (datStr );
            }
        } 
        catch (Exception e)
        { 
            logToErrorFile("Exception :","FSandBxMemUsageTest Exception occured in getMeasures for " + targetHost,e.toString());
            metric = -5.0; 
        }

        return metric;
	}

	public static void main(String[] args) 
	{
        (new FSandBxMemUsageTest(args)).computeMeasures(new Hashtable());
    }
}
