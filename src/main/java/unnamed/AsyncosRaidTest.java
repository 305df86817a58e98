/*
 * Reads a drive name table and a drive status table through SNMP and reports one status measure
 * per drive, labelled with its name. Rows are paired by the lhs key the two queries share. For
 * statuses 1 to 3 a text message is also stored in ddHash under the drive name. AsyncosRaidTest_DD
 * looks that message up when uploading detail, and freeTest clears the map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsyncosRaidTest extends EgSnmpGenericTest
{
	/**
	 * Maps a drive name to the message for the last known status of 1, 2 or 3. A later run
	 * overwrites the entry for the same name.
	 */
	public Hashtable ddHash = new Hashtable();
	
    public AsyncosRaidTest(String args[])
   	{
		super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
	    setMeasureCount(1);
    }

	
    public void computeMeasures(Hashtable params)
	{
		ArrayList meaList = null;
        double driveStatus = 0;
		String driveName = "";
		Hashtable drivePhys = getMeasure(".1.3.6.1.4.1.15497.1.1.1.18.1.3");
		Hashtable driveStatusList = getMeasure(".1.3.6.1.4.1.15497.1.1.1.18.1.2");
		Enumeration enum1 = drivePhys.keys();
		while(enum1.hasMoreElements())
		{
			meaList = new ArrayList();
			driveStatus = 0;
			String OID = (String)enum1.nextElement();
			driveName = (String)drivePhys.get(OID);
			String tempStatus = (String)driveStatusList.get(OID);
			// A missing or "null" status leaves driveStatus at 0 for this drive, and 0 is reported.
			if((tempStatus != null) && (!tempStatus.equalsIgnoreCase("null")) && (tempStatus.length() != 0))
				driveStatus = Double.parseDouble(tempStatus);
			// For any status other than 1, 2 or 3, including 0, ddHash keeps whatever message that
			// drive had before.
			if(driveStatus == 1){
				ddHash.put(driveName, new String("Drive Healthy"));
			}
			else if(driveStatus == 2){
				ddHash.put(driveName, new String("Drive Failure"));
			}
			else if(driveStatus == 3){
				ddHash.put(driveName, new String("Drive Rebuild"));
			}
			meaList.add(new Double(driveStatus));
			addNewMeasure(driveName, meaList);
		}
	}
			
	/**
	 * Replaces the map with an empty one, so the detail class stops finding earlier messages.
	 */
	public void freeTest()
	{
		ddHash = new Hashtable();
	}

	/**
	 * Maps each lhs entry to the rhs entry at the same index. A failed query gives an empty map,
	 * and then no drives are reported.
	 */
	public Hashtable getMeasure(String oid)
	{
			boolean status = runSnmpCmdForOid(oid);
			Hashtable returnHT = new Hashtable();
			String rhsStr = "";
			String lhsStr = "";
			if(status)
			{
				for(int i=0; i<lhs.length; i++)
					returnHT.put(lhs[i], rhs[i]);
			}

			return returnHT;
	}
	public static void main(String[] args) 
	{
	    AsyncosRaidTest objTest = new AsyncosRaidTest(args);
	    Hashtable params = new Hashtable();
        objTest.computeMeasures(params);
	}
 };
