/*
 * Reads two SNMP tables from the target, one holding an identifier value per row and one holding a
 * size per row, and reports one memory measure per row. computeMeasures calls getMeasures for each
 * OID. getMeasures runs the inherited SNMP query and copies the lhs/rhs result arrays into a
 * Hashtable keyed by instance suffix. The two tables are then joined on that key, and each row
 * becomes a "Switch Processor-<value>" identifier with a one-element list passed to addNewMeasure,
 * using -5 where the size is missing or unusable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class RADLBSPMemoryTest extends EgSnmpGenericTest
{
	/**
	 * Must match the number of values put in each measure list, which is one.
	 */
	private final static int RADLBSPMEMORYTEST_MEASURECOUNT = 1;
	
	public RADLBSPMemoryTest(String sArgs[])
	{
		super(sArgs);
		snmpPortNo   = getValueForParam("snmpPort");
		snmpVersion  = getValueForParam("snmpVersion");
		community    = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBSPMEMORYTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
		
	}
	 
	public void computeMeasures(Hashtable hTestParams)
	{
		try
		{
			String sMeasureOid = ".1.3.6.1.4.1.1872.2.5.1.2.4.4.1.1";
			Hashtable htL7SPIndex = getMeasures(sMeasureOid);
			// The index table drives the loop, so with no rows nothing is reported and only an
			// info line is logged; if only the size table is empty, every row is still reported,
			// with -5.
			if ((htL7SPIndex == null) || (htL7SPIndex.isEmpty()) || (htL7SPIndex.size()==0))
			{
				logToErrorFile("Info:", entity + ",No data available for info", targetHost);
				return;
			}
			
			String            sMeasureOid1 = ".1.3.6.1.4.1.1872.2.5.1.2.4.4.1.2";
			Hashtable htMemorySize         = getMeasures(sMeasureOid1);
            
            // Hashtable key order is unspecified, so rows are reported in no fixed order.
            Enumeration eSpIndex = htL7SPIndex.keys();
            
			while ((eSpIndex!=null) && (eSpIndex.hasMoreElements()))
			{
				double dFrequency   = -5;
				double dMemorySize  = -5;
				String sSpIndex     = (String)eSpIndex.nextElement();
				String iL7SPIndex   = (String)htL7SPIndex.get(sSpIndex);
				String rl7SPMemSize = (String) htMemorySize.get(sSpIndex);
				// Rows whose index value is blank are skipped entirely rather than reported with
				// -5.
				if ((iL7SPIndex == null) || (iL7SPIndex.trim().length() == 0))
				{
					continue;
				}
				
				String currentIdentifier = "Switch Processor-" + iL7SPIndex;
				
				if (rl7SPMemSize !=null && rl7SPMemSize.trim().length() > 0)
				{
					try
					{
						// The size is parsed into dFrequency first; e.g. "1536" becomes 1536.0,
						// then 1536/1024 = 1.5, which Math.round turns into 2.
						dFrequency = Double.parseDouble(rl7SPMemSize);
					}
					catch(Exception e)
					{
						dFrequency = -5;
						e.printStackTrace();
					}
					
					// reported size is divided by 1024 and rounded
					if (dFrequency < 0)
						dMemorySize = -5;
					else
						dMemorySize = Math.round(dFrequency/1024);
				}
				
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(dMemorySize));
				System.out.println("spIndex===>"+currentIdentifier + ",measureList===>"+measureList);
				addNewMeasure(currentIdentifier,measureList);
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + ",error occur in computeMeasure", e.toString());
			e.printStackTrace();
		}

	}
	
	public Hashtable getMeasures(String sMeasureOid)
	{
		// runSnmpCmdForOid must run before lhs and rhs are read, as they hold its result; on
		// failure an empty table is returned, never null.
		boolean resultFlag = runSnmpCmdForOid(sMeasureOid);
		Hashtable returnHashTable = new Hashtable();
		String index = "";
		String value = "";
		try
		{
			if (resultFlag)
			{
				for (int i = 0; i < lhs.length; i++)
				{

					// below if check for if any lhs value is coming in starting with "." it is ignore this value
					if(lhs[i].startsWith("."))continue;
                  
					// A repeated lhs key overwrites the earlier entry, keeping the last rhs value.
					returnHashTable.put(lhs[i],rhs[i]);

				}
			}

		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + ",Error occur in getmeasures", e.toString());
			e.printStackTrace();
		}
		return returnHashTable;
	}

	
	public static void main(String[] args)
	{ 
		RADLBSPMemoryTest tcmPublicInfo = new RADLBSPMemoryTest(args); 
		try
		{    
			Hashtable htDummy = new Hashtable();
			tcmPublicInfo.computeMeasures(htDummy);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
	}

}
