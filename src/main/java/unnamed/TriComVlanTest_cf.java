/*
 * Reports configuration for each entry of an SNMP table as a status label and a MAC string, keyed
 * by the entry's name. computeMeasures walks a name table, a row-status table and a MAC table
 * keyed the same way. The name table drives the loop, so an entry missing from the other tables is
 * still reported, with placeholders. This getMeasures differs from its sibling tests: keys are not
 * trimmed and blank values become "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TriComVlanTest_cf extends EgSnmpGenericTest
{
   boolean isFirst = true;
	public TriComVlanTest_cf(String[] args)
	{
		super(args);
		setMeasureCount(3);
		// Marks this as a configuration test, alongside isNewDynamicInfoTest below.
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable measures)
	{
		try
		{
			// The values are entry names, and each becomes the measure name passed to
			// addNewMeasure.
			Hashtable lstSPOid = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.9.1.1.3");

			Hashtable statusHt =getMeasures(".1.3.6.1.4.1.43.45.1.10.2.9.1.1.4");

			Hashtable macHt = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.9.1.1.2");

			if(lstSPOid == null || lstSPOid.size()==0 ) {
				if(isFirst) {
					logToErrorFile("Error :", "TriComVlanTest_cf error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
			  }
				return;
			}

			for(Enumeration e=lstSPOid.keys();e.hasMoreElements();)
			{
				String oid = (String)e.nextElement();

				String intfName = (String)lstSPOid.get(oid);

				String stateStr = (String)statusHt.get(oid);
				// Example: "1" gives "Active", and the "-" placeholder or a missing key gives "-".
				String statusstr = getState(stateStr);

				String lRemBridgeMacId = (String)macHt.get(oid);

				// Placeholder and absent values are left as they are. If a token cannot be
				// decoded, the raw string is kept.
				if(lRemBridgeMacId != null && !lRemBridgeMacId.equals("-") )
				{
					try
					{
						lRemBridgeMacId = convertMACAddress(lRemBridgeMacId);
					}
					catch(NumberFormatException nfe)
					{
					}
				}
				// Each entry gets a status label followed by a MAC string, which may be converted,
				// raw, "-" or null.
				ArrayList MeasureList = new ArrayList();
				MeasureList.add(statusstr);
				MeasureList.add(lRemBridgeMacId);
				System.out.println("[TriComVlanTest_cf]Measurelist===>"+MeasureList);
				addNewMeasure(intfName, MeasureList);
			}
		}
		catch (Exception exception)
		{
			logToErrorFile("Error :", "HPRFlashPartion_cf error occured in getMeasure for targetHost:", exception.toString());
			exception.printStackTrace();
		}
	}

	public Hashtable getMeasures(String OID)
	{
		boolean flag = runSnmpCmdForOid(OID);
		Hashtable resultHT = new Hashtable();
		String oidStr = "";
		String occurStr = "";
 		try
 		{
 			if(!flag)
 				return resultHT;
 			for(int i = 0; i < lhs.length; i++)
 			{
 				String oid = lhs[i];
 				String val = rhs[i];
 				// Both null and empty become "-", not "-5" as in the other tests.
 				if(val != null && val.length() > 0)
 				{
 					resultHT.put(oid, val);
 				}
 				else {
 					resultHT.put(oid, "-");
 				}
 			}
 		}
 		catch(Exception e)
 		{
 			logToErrorFile("Error :", "HPRFlashPartion_cf error occured in getMeasure for targetHost:", e.toString());
 			e.printStackTrace();
 		}
 		return resultHT;
	}

	private String getState(String lRowStatus)
	{
		String sRowStatus = "";
		int iRowStatus;
		try
		{
			// Non-numeric input, including "-" and null, yields "-".
			iRowStatus = Integer.parseInt(lRowStatus);
		}
		catch(NumberFormatException e)
		{
			return "-";
		}
		// Numbers outside 1 to 6 fall through and leave the empty string.
		switch(iRowStatus)
		{
			case 1: sRowStatus = "Active";
							break;
		  case 2: sRowStatus = "Not in Service";
           					break;
		  case 3: sRowStatus = "Not Ready";
           			 		break;
		  case 4: sRowStatus = "Create And Go";
           			 		break;
		  case 5: sRowStatus = "Create And Wait";
           			 		break;
		  case 6: sRowStatus = "Destroy";
           			 		break;
		}
		return sRowStatus;
	}

	// Turns space-separated byte values into a colon-separated hex MAC string
	private String convertMACAddress(String val)
	{
		String sMacId = null;
		// The default whitespace delimiters split the value into byte tokens.
		StringTokenizer st = new StringTokenizer(val);
		for(int i = 0; st.hasMoreTokens(); i++)
		{
			// Integer.decode accepts decimal, 0x or # hex, and octal with a leading 0. For
			// example, "0x00 0x1A 0x2B" decodes to 0, 26 and 43, then becomes "0:1a:2b" with no
			// zero padding. A bad token throws NumberFormatException to the caller.
			int lMacId = Integer.decode(st.nextToken()).intValue();
			if(i == 0)
				sMacId = "" + Integer.toHexString(lMacId);
			else
				sMacId = sMacId + ":" + Integer.toHexString(lMacId);
		}
		// Null when the value has no tokens.
		return sMacId;
	}

	public static void main(String args[])
	{
		(new TriComVlanTest_cf(args)).computeMeasures(new Hashtable());
	}
}
