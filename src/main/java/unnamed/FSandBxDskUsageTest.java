/*
 * Reads total and used disk space over SNMP and reports four values in this order: total, used,
 * free, and percent used. Free and percent are derived here from the two readings, and any value
 * that cannot be derived stays at -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FSandBxDskUsageTest extends EgSnmpGenericTest {

	public FSandBxDskUsageTest( String[] args )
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
            double diskPctUsed = -5, totalDiskSpace = -5, usedDiskSpace = -5, freeDiskSpace = -5;
            String  oid = ".1.3.6.1.4.1.12356.118.3.1.6"; 
            totalDiskSpace = getMeasures(oid); 

            oid = ".1.3.6.1.4.1.12356.118.3.1.5"; 
            usedDiskSpace = getMeasures(oid);

            // The total > 0 guard avoids dividing by zero; with total 2048 and used 512 the
            // percent is 25 and free is 1536.
            if(totalDiskSpace > 0 && usedDiskSpace >=0)
            {
                diskPctUsed = (usedDiskSpace/totalDiskSpace) * 100;
                // Free space is set only when used is below total, so a full disk with used equal
                // to total leaves free at -5.
                if(usedDiskSpace >=0 && usedDiskSpace < totalDiskSpace)
                {
                    freeDiskSpace=totalDiskSpace-usedDiskSpace;
                }
            }
            // Rounding is skipped for -5 and zero so the -5 marker survives.
            if(diskPctUsed > 0)
            {
                diskPctUsed = Math.round(diskPctUsed);
            }

            ArrayList measureList = new ArrayList();
            // Unread values stay -5 and are passed on without the division.
            measureList.add(new Double(totalDiskSpace < 0 ? totalDiskSpace : totalDiskSpace / 1024));
            measureList.add(new Double(usedDiskSpace < 0 ? usedDiskSpace : usedDiskSpace / 1024));
            measureList.add(new Double(freeDiskSpace < 0 ? freeDiskSpace : freeDiskSpace / 1024));
            // Percent is not divided, so the example row is 2.0, 0.5, 1.5, 25.0.
            measureList.add(new Double(diskPctUsed));
            System.out.println("[" + entity+ "]" + " MeasureList ==>" + measureList);
            addNewMeasure(measureList);
        }
        catch (Exception e)
        { 
            logToErrorFile("Exception ","FSandBxDskUsageTest Exception occured in computeMeasures for " + targetHost,e.toString()); 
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
            logToErrorFile("Exception :","FSandBxDskUsageTest Exception occured in getMeasures for " + targetHost,e.toString());
            metric = -5.0; 
        }

        return metric;
	}

	public static void main(String[] args) 
	{
        (new FSandBxDskUsageTest(args)).computeMeasures(new Hashtable());
    }
}
