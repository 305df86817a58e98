/*
 * Walks six SNMP columns into index-to-value Hashtables and joins them on the index, with the
 * table fetched first as the driver. For each of its keys, getClass turns the numeric class value
 * into a label. That label names a measure carrying name, vendor, product, status and speed, read
 * from the other tables at the same key. An empty driving table ends the poll, logging only the
 * first time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgUSBPrtInfoTest_cf extends EgSnmpGenericTest
{

	/**
	 * Never reset to true, so empty polls after the first one are not logged.
	 */
	boolean isFirst=true;

	public FgUSBPrtInfoTest_cf(String[] args)
	{
		super(args);
		setMeasureCount(6);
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

			Hashtable usbclassTable  = getMeasures(".1.3.6.1.4.1.12356.101.4.7.2.1.4");

			Hashtable usbNameTable = getMeasures(".1.3.6.1.4.1.12356.101.4.7.2.1.3");

			Hashtable usbVendorTable = getMeasures(".1.3.6.1.4.1.12356.101.4.7.2.1.5");

			Hashtable usbProductTable = getMeasures(".1.3.6.1.4.1.12356.101.4.7.2.1.6");

			Hashtable usbStatusTable = getMeasures(".1.3.6.1.4.1.12356.101.4.7.2.1.8");

			Hashtable usbSpeedTable = getMeasures(".1.3.6.1.4.1.12356.101.4.7.2.1.10");


			if(usbclassTable == null || usbclassTable.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Info :","FgUSBPrtInfoTest_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}

					String key="";
				Enumeration usbclassTableKey = usbclassTable.keys();
				while(usbclassTableKey.hasMoreElements())
				{
					key = (String)usbclassTableKey.nextElement();

					String classVal = (String)usbclassTable.get(key);
					String className="";
					// "-" is the blank placeholder from getMeasures and would make parseInt throw,
					// so it is passed through as the label.
					if(classVal!=null && !classVal.equals("-"))
						className = getClass(classVal);
					else
						className="-";

                                        String usbName = (String)usbNameTable.get(key);

					String usbVendor= (String)usbVendorTable.get(key);

					String usbProduct = (String)usbProductTable.get(key);

					String usbStatus = (String)usbStatusTable.get(key);

					String usbSpeed = (String)usbSpeedTable.get(key);


					// Update measureList
					ArrayList measureList = new ArrayList();
					measureList.add(usbName);
					measureList.add(usbVendor);
					measureList.add(usbProduct);
					measureList.add(usbStatus);
					measureList.add(usbSpeed);
					// The class label is the measure's name, so two rows with the same class pass
					// the same name to addNewMeasure. A column missing a key is added as null.
					addNewMeasure(className,measureList);
				} //while loop end


			} //end of try block
			catch(Exception e)
			{
				e.printStackTrace();
			}
	}


	private String getClass(String classVal)
    {
		String returnVal="";
		// A non-numeric value throws NumberFormatException out to computeMeasures, whose catch
		// ends the poll. Codes with no case, such as 4 or 12, give "".
		switch(Integer.parseInt(classVal))
		{
			case 0:
						returnVal="IFC";
						break;
			case 1:
						returnVal="AUDIO";
						break;
			case 2:
						returnVal="COMM";
						break;
			case 3:
						returnVal="HIDD";
						break;
			case 5:
						returnVal="PHYSICAL";
						break;
			case 6:
						returnVal="IMAGE";
						break;
			case 7:
						returnVal="PRINTER";
						break;
			case 8:
						returnVal="STORAGE";
						break;
			case 9:
						returnVal="HUB";
						break;
			case 10:
						returnVal="CDC DATA";
						break;
			case 11:
						returnVal="CHIP SMART CARD";
						break;
			case 13:
						returnVal="CONTENT SECURIRY";
						break;
			case 254:
						returnVal="APP SPECIFICATION";
						break;
			case 255:
						returnVal="VENDOR SPECIFICATION";
						break;
		}

		return returnVal;        	
	}


	// Maps each index of the OID walk to its value, "-" when empty
	public Hashtable getMeasures(String oid)
	{
		boolean status = runSnmpCmdForOid(oid);
		Hashtable interfaceHash = new Hashtable();
		String ifacekey ="";
		String ifaceValue="";
		try
		{
			if(status)
			{
				// lhs and rhs are read as parallel arrays after runSnmpCmdForOid returns true.
				// Keys are stored untrimmed, and only blank values become "-".
				for(int i=0; i<lhs.length;i++)
				{
					ifacekey=lhs[i];

					ifaceValue=rhs[i];
					if(ifaceValue != null && ifaceValue.trim().length() > 0)
						interfaceHash.put(ifacekey,ifaceValue);
					else
					   interfaceHash.put(ifacekey,"-");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return interfaceHash;
	}


	public static void main(String argv[])
	{
		FgUSBPrtInfoTest_cf FgUSBPrtInfoTestObj = new FgUSBPrtInfoTest_cf(argv);
		// Single poll from the command line; computeMeasures ignores the table.
		Hashtable deviceDetailTable =new Hashtable();
		FgUSBPrtInfoTestObj.computeMeasures(deviceDetailTable);
	}
}
