/*
 * Reports flash partition configuration, one row per entry of the first SNMP column, named by its
 * value. getMeasures builds key-to-value tables with "-" for blank values, and computeMeasures
 * joins them by key. Two byte counts are converted to MB with convertMB, and an access-mode code
 * becomes a label with getStatus. Each row adds four strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRFlashPartion_cf extends EgSnmpGenericTest
{
	boolean isFirst=true;

	public HPRFlashPartion_cf(String[] args)
	{
		super(args);
		setMeasureCount(5);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion= getValueForParam("snmpVersion");
		community   = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable arguments)
	{
	   try
	   {
		Hashtable nameTable = null;
		Hashtable capacityTable = null;
		Hashtable availabilityTable = null;
		Hashtable deviceNumTable = null;
		Hashtable accessModeTable = null;

		nameTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.4.1.1.10");
		capacityTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.4.1.1.4");
		availabilityTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.4.1.1.5");
		deviceNumTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.4.1.1.6");
		accessModeTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.4.1.1.8");

		// Only the name table decides whether to report. The other tables may be empty.
		if(nameTable ==null || nameTable.size() == 0)
		{
			if(isFirst)
			{
				logToErrorFile("Info :","HPRFlashPartion_cf error occured in getMeasure for targetHost:",targetHost);
				isFirst=false;
			}

			return;
		}

		
		Enumeration enumer=nameTable.keys();
		while(enumer.hasMoreElements())
		{
			String index=(String)enumer.nextElement();

			String name=(String)nameTable.get(index);
			String capacity=(String)capacityTable.get(index);
			// A missing key gives null. convertMB maps null to -5 and getStatus maps null to "-",
			// while deviceNum stays null.
			String availabity=(String)availabilityTable.get(index);
			String deviceNum=(String)deviceNumTable.get(index);
			String accessMode=(String)accessModeTable.get(index);

			// The values are converted before being added; missing ones become -5 or "-".
			capacity=String.valueOf(convertMB(capacity));
			// For example, an availability of "1048576" becomes "1.0".
			availabity=String.valueOf(convertMB(availabity));
			accessMode=getStatus(accessMode);
			
			ArrayList arr = new ArrayList();
			arr.add(capacity);
			arr.add(availabity);
			// The device number is added without conversion.
			arr.add(deviceNum);
			arr.add(accessMode);

			// Repeated names each give their own row under the same instance name.
			addNewMeasure(name,arr);
		}
		}
		catch(Exception e)
		{
		logToErrorFile("Error :","HPRFlashPartion_cf error occured in getMeasure for targetHost:",e.toString());
		e.printStackTrace();
		}
	
	}

	/**
	 * A failed call gives an empty table, and null or empty values are stored as "-", which
	 * convertMB and getStatus both recognise.
	 */
	public Hashtable getMeasures(String arg_oid)
	{
		boolean status=false;

		status = runSnmpCmdForOid(arg_oid);

		Hashtable ht = new Hashtable();

		String l_res = "";
		String r_res = "";
		try
		{
			if (status)
			{
				for(int i=0; i<lhs.length; i++)
				{
					l_res = lhs[i];
					r_res = rhs[i];

					if(r_res!=null&&r_res.length()>0)
						ht.put(l_res,r_res);
					else
					ht.put(l_res,"-");
				}
			}
		}
	   catch(Exception e)
	   {
		logToErrorFile("Error :","HPRFlashPartion_cf error occured in getMeasure for targetHost:",e.toString());
		e.printStackTrace();
	   }

		return ht;
	}

	/**
	 * Maps "-" or null to -5; anything else is read as bytes and divided by 1048576, e.g.
	 * 268435456 gives 256.0.
	 */
	public double convertMB(String arg)
	{
	double val=0;
	double megaByte=1048576d;

	if(arg == null || arg.trim().equals("-"))
	{
	val=-5;
	}
	else
	{
	// Non-numeric text other than "-" throws NumberFormatException to the caller, which ends the
	// computeMeasures loop through its catch.
	val=Double.parseDouble(arg);

	val=val/megaByte;
	}
	return val;
	}

	/**
	 * Codes 1 to 3 map to labels and any other integer gives an empty string. "-", null or other
	 * non-integer input gives "-".
	 */
	public String getStatus(String arg)
	{
	String status="";
	int pwrVal=0;

	// Integer.parseInt also throws NumberFormatException for null or padded text such as " 1", so
	// those return "-".
	try { pwrVal=Integer.parseInt(arg); }
	catch(NumberFormatException nfe) { return "-"; }

		switch(pwrVal)
		{
			case 1:
			status="Read only";
			break;
			
			case 2:
			status="Run from flash";
			break;

			case 3:
			status="Read write";
			break;

			// For example, 4 or 0 gives an empty label.
			default:
			status="";
			break;
		} 
	return status;
	}

	public static void main(String[] args)
	{
		// Runs one poll with an empty argument table.
		HPRFlashPartion_cf obj = new HPRFlashPartion_cf(args);
		obj.computeMeasures(new Hashtable());

	}
}
