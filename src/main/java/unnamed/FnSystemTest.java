/*
 * Reads four SNMP OIDs, takes the first returned value of each, and reports them with a percentage
 * derived from the last two. The first OID gates the run: if its command fails, nothing is
 * reported. A later OID that fails, returns no rows or cannot be parsed leaves its value at -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FnSystemTest extends EgSnmpGenericTest {

	private static String cpuoid = ".1.3.6.1.4.1.12356.1.8";
	private static String memoid = ".1.3.6.1.4.1.12356.1.9";
	
	private static String diskoid = ".1.3.6.1.4.1.12356.1.11";
	private static String usageoid = ".1.3.6.1.4.1.12356.1.12";
	
	private static int numMeasures = 5;

	public FnSystemTest(String [] args){
		super(args);	
		setMeasureCount(numMeasures);
	}
	
	private double getValue(String hstr)
	{
		double hav = -5;
		try
		{
			hav = Double.parseDouble(hstr);
		}catch(Exception e){}
		return hav;		
	}
	
	public void computeMeasures(Hashtable table){
		
		double cpuv =-5;
		double memv =-5;
		double diskv =-5;
		double usagev =-5;
		
		boolean result = runSnmpCmdForOid(cpuoid);
		if(result)
		{
			if(lhs != null && lhs.length > 0)
			{
				cpuv =  getValue(rhs[0]);
			}
		
			// This and the next two OIDs are fetched only after the first succeeds, and each is
			// checked on its own.
			result = runSnmpCmdForOid(memoid);
			if(result)
			{
				if(lhs != null && lhs.length > 0)
				{
					memv =  getValue(rhs[0]);
				}
			}
		
			result = runSnmpCmdForOid(diskoid);
			if(result)
			{
				if(lhs != null && lhs.length > 0)
				{
					diskv =  getValue(rhs[0]);
				}
			}
		
			result = runSnmpCmdForOid(usageoid);
			if(result)
			{
				if(lhs != null && lhs.length > 0)
				{
					usagev =  getValue(rhs[0]);
				}
			}
		
			double diskperv = -5;
			// The percentage needs both inputs positive: diskv 200 and usagev 50 give 50*100/200 =
			// 25. The result is capped at 100, and it stays -5 when either input is -5 or zero.
			if(diskv > 0 && usagev > 0)
			{
				diskperv = (usagev*100)/diskv;
				if(diskperv>100)
					diskperv = 100;
			}
		
			ArrayList toBeAdded = new ArrayList();
		
			toBeAdded.add(new Double(cpuv));
			toBeAdded.add(new Double(memv));
			toBeAdded.add(new Double(diskv));
			toBeAdded.add(new Double(usagev));
			toBeAdded.add(new Double(diskperv));
		
			addNewMeasure(toBeAdded);
		}

	}
	
}
