/*
 * Polls several SNMP column tables, each fetched by getMeasures into an index-to-value Hashtable,
 * and joins them row by row on the shared index. The table fetched first drives the join: each of
 * its keys yields one measure named by its value. That measure carries serial, mapped type, status
 * and memory in MB, each read from the other tables at the same key. getType turns a type value
 * into a label, and an empty driving table ends the poll after a one-time log line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgProModInfoTest_cf extends EgSnmpGenericTest
{

	/**
	 * Set to false after the first empty poll and never set back, so only the first such poll of
	 * this object writes to the error log.
	 */
	boolean isFirst=true;

	public FgProModInfoTest_cf(String[] args)
	{
		super(args);
		setMeasureCount(5);
        setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

        isNewDynamicInfoTest=true;

	}

	//override from parent
	public void computeMeasures(Hashtable deviceDetailTable)
	{
		try {

			Hashtable moduleNameTable  = getMeasures(".1.3.6.1.4.1.12356.101.4.5.3.1.3");

			Hashtable moduleSerialTable = getMeasures(".1.3.6.1.4.1.12356.101.4.5.3.1.4");
			Hashtable moduleTypeTable = getMeasures(".1.3.6.1.4.1.12356.101.4.5.3.1.2");

			Hashtable moduleStatusTable = getMeasures(".1.3.6.1.4.1.12356.101.4.5.3.1.5");

			Hashtable memoryTable = getMeasures(".1.3.6.1.4.1.12356.101.4.5.3.1.6");


			// Only the driving table is checked here; any other table missing a key just gives
			// null for that column in the row.
			if(moduleNameTable == null || moduleNameTable.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Info :","FgProModInfoTest_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}


				String slotName="";
				Enumeration keys = moduleNameTable.keys();
				while(keys.hasMoreElements())
				{
					slotName = (String)keys.nextElement();

					String moduleName = (String)moduleNameTable.get(slotName);

					String serialNo = (String)moduleSerialTable.get(slotName);

					String moduleType = (String)moduleTypeTable.get(slotName);

					String moduleTypeStr="";
					// "-" is the placeholder getMeasures stores for a blank value, so it passes
					// straight through instead of going to getType.
					if(moduleType != null && !moduleType.equals("-"))
						moduleTypeStr = getType(moduleType);
					else
						moduleTypeStr="-";


					String moduleStatus = (String)moduleStatusTable.get(slotName);

					String memorySize = (String)memoryTable.get(slotName);
					String memorySizeInMB = "-";
					// Integer division: "2097152" gives 2048 and "1500" gives 1. A non-numeric
					// value throws NumberFormatException, which the outer catch prints, ending
					// this poll with no further rows.
					if(memorySize != null && !memorySize.equals("-"))
						memorySizeInMB = String.valueOf(Integer.parseInt(memorySize)/ 1024);

					ArrayList resultList = new ArrayList();
					resultList.add(serialNo);
					resultList.add(moduleTypeStr);
					resultList.add(moduleStatus);
					resultList.add(memorySizeInMB);

					// Values go in the order serial, type, status, memory, and the measure is
					// keyed by the value from the driving table.
					addNewMeasure(moduleName,resultList);
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
	}


	// Maps each index of the OID walk to its value, "-" when empty
	public Hashtable getMeasures(String oid)
	{

		boolean status = runSnmpCmdForOid(oid);

		Hashtable interfaceHash = new Hashtable();
		String slotName ="";
		String moduleType="";

		try
		{
			// When runSnmpCmdForOid reports failure the table comes back empty. An exception while
			// reading the inherited lhs and rhs arrays leaves only the rows stored before it.
			if(status)
			{
				for(int i=0; i<lhs.length;i++)
				{
					slotName=lhs[i];

					moduleType=rhs[i];
					if(moduleType != null && moduleType.trim().length() > 0)
						interfaceHash.put(slotName,moduleType);
					else
					   interfaceHash.put(slotName,"-");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return interfaceHash;
	}


	private String getType(String moduleType)
    {
		String mappedModuleType="";
		// The value is trimmed and matched case-insensitively against a fixed set of OIDs; one
		// outside the set gives "", not "-".
		String oid =moduleType.trim();
		if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.1"))
		  mappedModuleType="Other";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.2"))
		 mappedModuleType="Integrated";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.3"))
		 mappedModuleType="ADM-XE2";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.4"))
		 mappedModuleType="ASM-CE4";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.5"))
		 mappedModuleType="ADM-FE8";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.6"))
		 mappedModuleType="FMC-XG2";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.7"))
		 mappedModuleType="Integrated NPU";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.8"))
		 mappedModuleType="FMC-XD2";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.9"))
		 mappedModuleType="FMC-F20";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.10"))
		 mappedModuleType="FMC-C20";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.11"))
		 mappedModuleType="ADM-XD4";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.12"))
		 mappedModuleType="ASM-FB4";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.13"))
		 mappedModuleType="ADM-FB8";
		else if(oid.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.5.1.14"))
		 mappedModuleType="ADM-XB2";

		return mappedModuleType;        	
	}


	public static void main(String argv[])
	{
        // Runs one poll with an empty table, which computeMeasures does not read.
        FgProModInfoTest_cf FgProModInfoTestObj = new FgProModInfoTest_cf(argv);
		Hashtable deviceDetailTable =new Hashtable();
		FgProModInfoTestObj.computeMeasures(deviceDetailTable);
	}
}
