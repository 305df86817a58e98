/*
 * Collects per-entry configuration from seven SNMP columns and reports one text row per entry,
 * using the value from the index column as identifier. The constructor marks the test as a
 * configuration test before setting the SNMP parameters. computeMeasures uses getMeasure to fetch
 * each column into a Hashtable keyed by instance suffix. It then walks the keys of the index
 * table, joins the other tables on the same key and translates numeric codes into labels. Blank
 * values become "-", and each row goes to addNewMeasure as a list of strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RADLBVSCfgTest_cf extends EgSnmpGenericTest
{
	private final static int RADLBVSCFGTEST_MEASURECOUNT = 7;
	
	public RADLBVSCfgTest_cf(String sArgs[])
	{
		super(sArgs);
		setConfigInfoTestFlag(true);
		snmpPortNo   = getValueForParam("snmpPort");
		snmpVersion  = getValueForParam("snmpVersion");
		community    = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBVSCFGTEST_MEASURECOUNT);
	}
	 
	public static void main(String[] args)
	{
		RADLBVSCfgTest_cf tcmPublicCfg = new RADLBVSCfgTest_cf(args); 
		Hashtable htDummy = new Hashtable();
		// main has no catch of its own; computeMeasures catches and logs any exception itself.
		tcmPublicCfg.computeMeasures(htDummy);
	}
	public void computeMeasures(Hashtable hTestParams)
	{
		try
		{
			String sVsIdx           =  ".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.1";
			String sVsName          =  ".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.2";
			String sVsVip           =  ".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.11";
			String sVsPort          =  ".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.7";
			String sVsEnabledState  =  ".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.4";
			String sVsReserved      =  ".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.18";
			String sVsMode          =  ".1.3.6.1.4.1.1872.2.5.4.1.1.4.22.1.25";
			
			// All seven walks run before the empty check, so a target with no index rows still
			// receives every query.
			Hashtable htVsIdx          = getMeasure(sVsIdx);
			Hashtable htVsName           = getMeasure(sVsName);
			Hashtable htVsVip           = getMeasure(sVsVip);
			Hashtable htVsEnabledState  = getMeasure(sVsEnabledState);
			Hashtable htVsPort          = getMeasure(sVsPort);
			Hashtable htVsMode          = getMeasure(sVsMode);
			Hashtable htVsReserved      = getMeasure(sVsReserved);
			
			if ((htVsIdx == null) || (htVsIdx.isEmpty()) || (htVsIdx.size()==0))
			{
				logToErrorFile("Info:", entity + ",No data available for Info", targetHost);
				return;
			}
			
			// Rows follow Hashtable key order, which is unspecified.
			Enumeration eEnumKeys = htVsIdx.keys();
			while ((eEnumKeys != null) && (eEnumKeys.hasMoreElements()))
			{
				String sEnumIndex  = (String)eEnumKeys.nextElement();
				
				if((sEnumIndex == null) || (sEnumIndex.trim().length() == 0))continue;
				
				String currentIdentifier  = (String)htVsIdx.get(sEnumIndex);
				
				// The tables are filled by separate walks and looked up by the same instance
				// suffix; if a table has no entry for an index, a value trimmed below is taken
				// as "-", the same placeholder used for blank values.
				String sEnumVsName         = (String)htVsName.get(sEnumIndex);
				String sEnumVsVip          = htVsVip.containsKey(sEnumIndex) ? (String)htVsVip.get(sEnumIndex) : "-";
				String sEnumVsPort         = (String)htVsPort.get(sEnumIndex);
				String sEnumVsEnabledState = htVsEnabledState.containsKey(sEnumIndex) ? (String)htVsEnabledState.get(sEnumIndex) : "-";
				String sEnumVsReserved     = htVsReserved.containsKey(sEnumIndex) ? (String)htVsReserved.get(sEnumIndex) : "-";
				String sEnumVsMode         = htVsMode.containsKey(sEnumIndex) ? (String)htVsMode.get(sEnumIndex) : "-";
				
				if((currentIdentifier == null)||(currentIdentifier.trim().length() == 0))continue;
				
				//assigning string on the basis of respective OIDs  
				//for VsAddrType
				if(sEnumVsVip.trim().equals("1"))
					sEnumVsVip = "IPv4";
				else if(sEnumVsVip.trim().equals("2"))
					sEnumVsVip = "IPv6";
				
				//for vsEnabledState
				if(sEnumVsEnabledState.trim().equals("2"))
					sEnumVsEnabledState = "Enabled";
				else if(sEnumVsEnabledState.trim().equals("3"))
					sEnumVsEnabledState = "Disabled";
				
				//for VsMode
				if(sEnumVsMode.trim().equals("0"))
					sEnumVsMode = "General";
				else if(sEnumVsMode.trim().equals("1"))
					sEnumVsMode = "Wizard";
				
				//for vsReserved
				if(sEnumVsReserved.trim().equals("1"))
					sEnumVsReserved = "Enabled";
				else if(sEnumVsReserved.trim().equals("2"))
					sEnumVsReserved = "Disabled";
				
				
				// Codes outside the mapped pairs are kept as they came; e.g. an enabled state of 4
				// is reported as "4", and a missing value stays "-".
				ArrayList measureList = new ArrayList();
				
				// six values are added although the measure count is seven
				measureList.add(sEnumVsName);
				measureList.add(sEnumVsVip);
				measureList.add(sEnumVsEnabledState);
				measureList.add(sEnumVsPort);
				measureList.add(sEnumVsMode);
				measureList.add(sEnumVsReserved);
				
				System.out.println(entity + ",vsIndex==>"+currentIdentifier + ",measureList===>"+measureList);
				// The identifier is the index column's value, not the table key, so two keys
				// holding the same index value are reported under the same identifier.
				addNewMeasure(currentIdentifier,measureList);
			}
			
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + ",Error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}
	}
	
	private Hashtable getMeasure(String sMeasureOid)
	{
		Hashtable ht = new Hashtable();
		boolean resultFlag = false;
		String sMeasData = null;
		String sLhs = null;
		resultFlag = runSnmpCmdForOid(sMeasureOid);
		if (resultFlag)
		{
			// Rows whose lhs begins with "." are not stored, so a lookup on such a suffix finds
			// nothing in that table.
			for (int i=0; i < lhs.length; i++)
			{
				if(lhs[i].startsWith("."))continue;// skip entries whose index starts with "."
				sLhs = lhs[i];
				sMeasData = rhs[i];
				if((sMeasData != null)&&(sMeasData.trim().length()>0))
					sMeasData = rhs[i];
				else
					sMeasData = "-";
				// A blank or null rhs is stored as "-", so a present key never maps to an empty
				// string; a repeated lhs keeps the last value.
				ht.put(sLhs,sMeasData);
			}	
		}
		return ht;
	}
}
