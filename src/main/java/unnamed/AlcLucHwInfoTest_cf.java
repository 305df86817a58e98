/*
 * Reads seven hardware values over SNMP and reports them as one row of seven measures. getMeasure
 * returns the trimmed last result, "-" for a blank result, or "" when the command fails. The flash
 * and memory manufacturer codes and the CPU model code are mapped to names. The flash and memory
 * sizes are divided by 1024*1024. The core count and the oid7 size are reported as read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlcLucHwInfoTest_cf extends EgSnmpGenericTest
{
	public AlcLucHwInfoTest_cf(String args[])
	{
		super(args);
		setConfigInfoTestFlag(false);
		setMeasureCount(7);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable preData)
	{
		String oid1 = ".1.3.6.1.4.1.6486.801.1.1.1.2.1.1.3.1.0";
		String oid2 = ".1.3.6.1.4.1.6486.801.1.1.1.2.1.1.3.2.0";
		String oid3 = ".1.3.6.1.4.1.6486.801.1.1.1.2.1.1.3.3.0";
		String oid4 = ".1.3.6.1.4.1.6486.801.1.1.1.2.1.1.3.4.0";
		String oid5 = ".1.3.6.1.4.1.6486.801.1.1.1.2.1.1.3.6.0";
		String oid6 = ".1.3.6.1.4.1.6486.801.1.1.1.2.1.1.3.12.0";
		String oid7 = ".1.3.6.1.4.1.6486.801.1.1.1.2.1.1.3.20.0";
		String newValue1 = getMeasure(oid1);  //FlshManufact
		String newValue2 = getMeasure(oid2);  //FlashSize
		String newValue3 = getMeasure(oid3);  //MemoryManufact
		String newValue4 = getMeasure(oid4);  //MemorySize
		String newValue5 = getMeasure(oid5);  //CpuModel
		String newValue6 = getMeasure(oid6);  //CP Cpu Core Count
		String newValue7 = getMeasure(oid7);  //CP Memory Size
		// The decoders also receive "" or "-" from failed or blank reads; both fail integer
		// parsing and map to "-".
		newValue1 = getFlshManufact(newValue1);
		newValue3 = getMemManufact(newValue3);
		newValue2 = getSize(newValue2);
		newValue4 = getSize(newValue4);
		newValue5  = getModel(newValue5);
		// Row order follows oid1 through oid7 and must match the seven measures set in the
		// constructor.
		ArrayList measureList = new ArrayList();
		measureList.add(newValue1);
		measureList.add(newValue2);
		measureList.add(newValue3);
		measureList.add(newValue4);
		measureList.add(newValue5);
		measureList.add(newValue6);
		// Unlike newValue2 and newValue4, this size is not scaled by getSize.
		measureList.add(newValue7);
		System.out.println(entity+" Measure List == >" +measureList);
		addNewMeasure(measureList);
	}

	/**
	 * Maps a numeric code to a model name; unknown codes give "-", but null gives "" and a
	 * non-numeric value gives "-".
	 */
	private String getModel(String value)
	{
		int temp;
		String retVal="";
		if(value != null)
		{
			try { temp = Integer.parseInt(value); }
			catch(NumberFormatException e) { temp = -1; }
			switch(temp)
			{
				case 1: retVal = "Other";
					break;
				case 2: retVal = "Sparc380";
					break;
				case 3: retVal ="SparcV9";
					break;
				case 4: retVal = "PPC";
					break;
				case 5: retVal = "PPC8540";
					break;
				case 6: retVal = "PPC8572";
					break;
				case 7: retVal = "Arm";
					break;
				default:retVal = "-";
					break;
			}
		}
		return retVal;
	}

	/**
	 * Divides by 1024*1024, e.g. 268435456 becomes "256.0"; negatives become "-", null gives "",
	 * and non-numeric input gives "-".
	 */
	private String getSize(String value)
	{
		String tempSt="";
		if(value != null)
		{
			double temp;
			try { temp = Double.parseDouble(value); }
			catch(NumberFormatException e) { temp = -1.0; }
			if(temp >=0.0)
			{
				// The result keeps its fraction, for example 1572864 gives "1.5" and 1073741824
				// gives "1024.0".
				temp = temp / (1024.0*1024.0);
				tempSt = String.valueOf(temp);
			}
			else tempSt = "-";
		}
		return tempSt;
	}


	/**
	 * Maps a memory manufacturer code to a name. Codes 1 to 10 and 12 have names, so 11 or any
	 * other code gives "-". A null value also gives "-", whereas getModel and getSize return ""
	 * for null.
	 */
	private String getMemManufact(String value)
	{
		int temp;
		String retVal="";
		if(value != null)
		{
			// A "-" from getMeasure or an empty result is not a number and maps to "-".
			try { temp = Integer.parseInt(value); }
			catch(NumberFormatException e) { temp = -1; }
			switch(temp)
			{
				case 1: retVal = "Other";
					break;
				case 2: retVal = "AMD";
					break;
				case 3: retVal ="Intel";
					break;
				case 4: retVal = "Atmel";
					break;
				case 5: retVal = "Micron";
					break;
				case 6: retVal = "Kingston";
					break;
				case 7: retVal = "Toshiba";
					break;
				case 8: retVal = "Agilent";
					break;
				case 9: retVal = "Dataram";
					break;
				case 10: retVal = "Interward";
					break;
				case 12: retVal = "NotReadable";
					break;
				default: retVal = "-";
					break;
			}
		}
		else retVal = "-";
		return retVal;
	}

	/**
	 * Maps a flash manufacturer code to a name. Codes 1 to 7 match the memory table, while codes
	 * 8, 9, 10 and 12 differ. Null or any other code gives "-".
	 */
	private String getFlshManufact(String value)
	{
		int temp;
		String retVal="";
		if(value != null)
		{
			try { temp = Integer.parseInt(value); }
			catch(NumberFormatException e) { temp = -1; }
			switch(temp)
			{
				case 1: retVal = "Other";
					break;
				case 2: retVal = "AMD";
					break;
				case 3: retVal ="Intel";
					break;
				case 4: retVal = "Atmel";
					break;
				case 5: retVal = "Micron";
					break;
				case 6: retVal = "Kingston";
					break;
				case 7: retVal = "Toshiba";
					break;
				case 8: retVal = "Sandisk";
					break;
				case 9: retVal = "SST";
					break;
				case 10: retVal = "Spansion";
					break;
				case 12: retVal = "Wintec";
					break;
				default: retVal = "-";
					break;
			}
		}
		else retVal = "-";
		return retVal;
	}

	/**
	 * Runs one SNMP request and returns the trimmed value from the last result row. A blank row
	 * gives "-", and a failed command gives "".
	 */
	private String getMeasure(String oid)
	{
		boolean rc = false;
		String newValue = "";
		rc = runSnmpCmdForOid(oid);
		try {
			if (rc)
			{
				// Each iteration overwrites newValue, so only the last row's value is kept.
				for (int i =0;i< lhs.length;i++)
				{
					if((rhs[i] != null) && (rhs[i].trim().length() > 0))
						newValue = rhs[i].trim();
					else
						newValue = "-";
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return(newValue);
	}


	// For developer testing.
	public static void main(String args[])
	{
		AlcLucHwInfoTest_cf fwChecker = new AlcLucHwInfoTest_cf(args);
		Hashtable test = new Hashtable();
		fwChecker.computeMeasures(test);
	}
}
