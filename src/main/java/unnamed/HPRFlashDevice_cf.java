/*
 * Reads five SNMP columns and reports one configuration row per entry of the first column, named
 * by that entry's value. getMeasures builds key-to-value tables with "-" for blank values.
 * computeMeasures joins them by key, converts the size to MB and turns the LED code into "yes",
 * "no" or "-". It then adds size, vendor, model and LED status as four strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRFlashDevice_cf extends EgSnmpGenericTest
{
	boolean isFirst=true;

	public HPRFlashDevice_cf(String[] args)
	{
		super(args);
		setMeasureCount(5);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion= getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable arguments)
	{
		try
		{
		Hashtable devTypeTable = null;
		Hashtable sizeTable = null;
		Hashtable vendorInfoTable = null;
		Hashtable modelInfoTable = null;
		Hashtable activityLedTable = null;

		devTypeTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.2.1.4");
		sizeTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.2.1.2");
		vendorInfoTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.2.1.5");
		modelInfoTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.2.1.6");
		activityLedTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.2.1.9");


		// Only the device type table decides whether to report. A key missing from the others
		// gives null.
		if(devTypeTable ==null || devTypeTable.size() == 0)
		{
			if(isFirst)
			{
				logToErrorFile("Info :","HPRFlashDevice_cf error occured in getMeasure for targetHost:",targetHost);
				isFirst=false;
			}

			return;
		}

		Enumeration enumer=devTypeTable.keys();
		while(enumer.hasMoreElements())
		{
			String index=(String)enumer.nextElement();
			String devType=(String)devTypeTable.get(index);
			String size=(String)sizeTable.get(index);
			double sizeDouble=0d;
			// Converts bytes to MB, e.g. 536870912 / 1048576 = 512.0. A missing or "-" size gives
			// -5.
			if(size==null || size.equals("-"))
			sizeDouble=-5;
			else
			sizeDouble=Double.parseDouble(size)/1048576d;

			// The size is reported as a string, e.g. "512.0" or "-5.0".
			size=String.valueOf(sizeDouble);
			// Vendor and model are passed through unchanged, and are null if the key is missing.
			String vendor=(String)vendorInfoTable.get(index);
			String model=(String)modelInfoTable.get(index);
			String activityLed=(String)activityLedTable.get(index);
			// Only the value 1 reads as "yes". Any other number reads as "no"; a missing value
			// stays "-".
			if(activityLed==null || activityLed.equals("-"))
			{
			activityLed="-";
			}
			else if(Double.parseDouble(activityLed)==1)
			{
				activityLed="yes";

			}
			else
			{
			activityLed="no";
			}

			ArrayList arr=new ArrayList();

			arr.add(size);
			arr.add(vendor);
			arr.add(model);
			arr.add(activityLed);

			addNewMeasure(devType,arr);
		}
		}

		catch(Exception e)
		{
		logToErrorFile("Error :","HPRFlashDevice_cf error occured in getMeasure for targetHost:",e.toString());
		e.printStackTrace();
		}
	}

	/**
	 * A failed call gives an empty table, and null or empty values are stored as "-". Keys are
	 * kept as returned, untrimmed.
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
		catch (Exception e)
		{
		logToErrorFile("Error :","HPRFlashDevice_cf error occured in getMeasure for targetHost:",e.toString());
		e.printStackTrace();
		
		}

		return ht;
	}



	/**
	 * Runs one poll with an empty argument table. The constructor has already read port, version
	 * and community through getValueForParam.
	 */
	public static void main(String[] args)
	{
	HPRFlashDevice_cf obj=new HPRFlashDevice_cf(args);
	obj.computeMeasures(new Hashtable());
	}
}
