/*
 * Polls a device's sensor tables over SNMP, scales each reading, and groups per-sensor [threshold,
 * reading] pairs by sensor type into the static totalHash. Subclasses call collectMetrics, which
 * polls only when enough time has passed since the last poll for the same reportingName. Instances
 * that share a reportingName also share one lock and one last-poll time, so a single poll serves
 * them all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class CisNexusSensorBase extends EgSnmpGenericTest
{
	/**
	 * Last poll time per reportingName. getLastExectionTime unboxes this entry, so it must be
	 * seeded before the first collectMetrics call.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	private static String gSync = new String("gSync");
	/**
	 * Maps reportingName to a String used only as a monitor. The String is created under gSync, so
	 * every instance with that name gets the same object and their polls run one at a time.
	 */
	private static Hashtable syncHash = new Hashtable();
	private String sync = new String("ciscoNexus");
	private long lastTime = 0;	
	/**
	 * Maps reportingName to four tables in fixed order: sensor types 3 and 4, type 6, type 8 and
	 * type 10. Subclasses read these tables by position.
	 */
	protected static Hashtable totalHash = new Hashtable();
	
	/**
	 * In getSensorReading, YOCTO to UNITS divide readings for scale codes 1 to 9, and KILO to
	 * YOTTA multiply them for codes 10 to 17.
	 */
	private double YOCTO =    1E24;  //10^-24
	private double ZEPTO =    1E21;  //10^-21
	private double ATTO =     1E18;  //10^-18
	private double FEMTO =    1E15;  //10^-15
	private double PICO =     1E12;  //10^-12
	private double NANO =     1E9;  //10^-9
	private double MICRO =    1E6;  //10^-6
	private double MILLI =    1000;  //10^-3
	private double UNITS =    1;  //10^0
	private double KILO =     1000;  //10^3
	private double MEGA =     1E6;  //10^6
	private double GIGA =     1E9;           //10^9
	private double TERA =     1E12;    //10^12
	private double EXA =      1E15;     //10^15
	private double PETA =     1E18;  //10^18
	private double ZETTA =    1E21;  //10^21
	private double YOTTA =    1E24;  //10^24

	public CisNexusSensorBase(String[] args)
	{
		super(args);
		snmpPortNo =   getValueForParam("snmpPort");
		snmpVersion =  getValueForParam("snmpVersion");
		community =    getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
		synchronized(gSync)
		{
			// Only the first instance for a name seeds the last poll time, with 0, so its first
			// collectMetrics call polls at once.
			if((String)syncHash.get(reportingName) == null)
			{
				String newSync = new String(reportingName);

				syncHash.put(reportingName, newSync);
				setLastExectionTime();
			}
		        sync =	(String)syncHash.get(reportingName);
		}		

	}

	/**
	 * Polls only when at least 0.9 × measurePeriod has passed since the shared last poll. Example:
	 * with measurePeriod 300000 the threshold is 270000. A call 280000 after the last poll runs
	 * setMeasures, while another instance calling 10000 later skips it and reuses totalHash.
	 */
	public void collectMetrics() 
	{
		synchronized(sync)
		{

			boolean executeCmd = false;
			// Reloaded because another instance with the same name may have polled since this one
			// last ran.
			getLastExectionTime();
			long thisTime = System.currentTimeMillis();
			long measurePeriodInMs = (long)(0.9 * measurePeriod);
			
			if ((thisTime - lastTime) >= measurePeriodInMs) 
			{
				executeCmd = true;
				lastTime = thisTime;
				setLastExectionTime();
			}
			if (executeCmd) 
			{
				setMeasures();
				// Stamped again so the next interval counts from the end of this poll.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}

	/**
	 * Joins the five columns on their shared key. Rows without a name or with a blank type are
	 * skipped, and a missing threshold or value becomes -5. Types other than 3, 4, 6, 8 and 10 are
	 * dropped, and a repeated sensor name keeps the last row read.
	 */
	private void setMeasures()
	{
		try
		{
			ArrayList totalList = new ArrayList();
			Hashtable processTypeValues = null;
			Hashtable typeThreeFourTable = new Hashtable();
			Hashtable typeSixTable = new Hashtable();
			Hashtable typeEightTable = new Hashtable();
			Hashtable typeTenTable = new Hashtable();
			ArrayList paramList = new ArrayList();
			Hashtable sensorNameTable = getMeasure(".1.3.6.1.2.1.47.1.1.1.1.7");
			Hashtable sensorTypeTable = getMeasure(".1.3.6.1.4.1.9.9.91.1.1.1.1.1");
			Hashtable thresNegTable = getMeasure(".1.3.6.1.4.1.9.9.91.1.1.1.1.5");
			Hashtable sensorValueTable = getMeasure(".1.3.6.1.4.1.9.9.91.1.1.1.1.4");
			Hashtable sensorScaleTable = getMeasure(".1.3.6.1.4.1.9.9.91.1.1.1.1.2");

			if(sensorTypeTable!= null && sensorTypeTable.size() >0)
			{
				Enumeration typeEnum = sensorTypeTable.keys();
				while(typeEnum.hasMoreElements())
				{
					String oid = (String)typeEnum.nextElement();
					if(oid == null)
						continue;
					String sensorName = (String)sensorNameTable.get(oid);
					if(sensorName == null)
						continue;
					String sensorType = (String)sensorTypeTable.get(oid);
					if(sensorType ==null || sensorType.trim().length()==0)
						continue;
					String negThreStr = (String)thresNegTable.get(oid);
					String sensorValueStr = (String)sensorValueTable.get(oid);
					String sensorScaleStr = (String)sensorScaleTable.get(oid);
					double negThreDbl=-5;
					if(negThreStr==null || negThreStr.trim().length()==0)
						negThreStr = "-5";

					double sensorValueDbl=-5;
					if(sensorValueStr==null || sensorValueStr.trim().length()==0)
						sensorValueDbl = -5;
					else
						sensorValueDbl = getSensorReading(sensorValueStr,sensorScaleStr);

					ArrayList valueList = new ArrayList();
					// A non-numeric threshold throws here, and the catch ends the pass with this
					// name's previous totalHash entry left in place.
					valueList.add(new Double(negThreStr));
					valueList.add(new Double(sensorValueDbl));
					if(sensorType.trim().equalsIgnoreCase("3") ||sensorType.trim().equalsIgnoreCase("4"))
						typeThreeFourTable.put(sensorName,valueList);
					else if(sensorType.trim().equalsIgnoreCase("6"))
						typeSixTable.put(sensorName,valueList);
					else if(sensorType.trim().equalsIgnoreCase("8"))
						typeEightTable.put(sensorName,valueList);
					else if(sensorType.trim().equalsIgnoreCase("10"))
						typeTenTable.put(sensorName,valueList);
				}
			}
			totalList.add(typeThreeFourTable);
			totalList.add(typeSixTable);
			totalList.add(typeEightTable);
			totalList.add(typeTenTable);
			if(totalList!=null && totalList.size()>0)
				totalHash.put(reportingName,totalList);
			System.out.println("CisNexusSensorBase targetHost :"+targetHost+" reportingName: "+reportingName+" Current TIme ::"+(new Date()).toString()+"totalHash: " + totalHash);
		}catch(Exception e)
		{ e.printStackTrace();}
	}

private void setLastExectionTime()
{
	lastTimeHash.put(reportingName,new Long(lastTime));
}

private void getLastExectionTime()
{
	lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
}

	/**
	 * lhs and rhs are parallel arrays that each SNMP command overwrites, so their pairs are copied
	 * into a new table. Entries whose key starts with "." are left out, and a failed command gives
	 * an empty table.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean ok = runSnmpCmdForOid(oid);
		Hashtable nameValueTable = new Hashtable();
		String name = "";
		String value = "";

		try
		{
			if (ok)
			{
				for (int i=0; i < lhs.length; i++)
				{
					if(!lhs[i].startsWith("."))
					nameValueTable.put(lhs[i],rhs[i]); 
				}
			}
		}catch(Exception e)
		{	
			logToErrorFile("Error :","CisNexusSensorBase error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return nameValueTable;
	}

/**
 * Returns -5 when str is null or not a number.
 */
private double getDoubleValue(String str)
{
	double actualValue = -5;
	try
	{
		
		actualValue = Double.parseDouble(str);
	}catch(Exception e)
	{
	
		System.out.println("Exception in getDoubleValueMethod:"+e);
		e.printStackTrace();
	}
	return actualValue;

}

/**
 * Example: raw "2500" with scale "8" gives 2.5, with scale "10" gives 2500000, and with scale "20"
 * stays 2500. A null or non-numeric argument gives -5.
 */
private double getSensorReading(String temp,String tableUnit)
{
	
	double actualValue = -5;
	try
	{
		int tableUnitVal = Integer.parseInt(tableUnit);
		double tempValueDbl = Double.parseDouble(temp);
	switch (tableUnitVal)
	{
		case 1: actualValue =  tempValueDbl/YOCTO; //10^-24
				break;
		case 2: actualValue =  tempValueDbl/ZEPTO; //10^-21
				break;
		case 3: actualValue = tempValueDbl/ATTO;  //10^-18
				break;
		case 4: actualValue = tempValueDbl/FEMTO;  //10^-15
				break;
		case 5: actualValue = tempValueDbl/PICO;  //10^-12
				break;
		case 6: actualValue = tempValueDbl/NANO;   //10^-9
				break;
		case 7: actualValue = tempValueDbl/MICRO;   //10^-6
				break;
		case 8: actualValue = tempValueDbl/MILLI;   //10^-3
				break;
		case 9: actualValue = tempValueDbl/UNITS;   //10^0
				break;
		case 10: actualValue = tempValueDbl*KILO;   //10^3
				break;
		case 11: actualValue = tempValueDbl*MEGA;   //10^6
				break;
		case 12: actualValue = tempValueDbl*GIGA;   //10^9
				break;
		case 13: actualValue =  tempValueDbl*TERA;   //10^12
				break;
		case 14: actualValue =  tempValueDbl*EXA;   //10^15
				break;
		case 15: actualValue =  tempValueDbl*PETA;   //10^18
				break;
		case 16: actualValue =  tempValueDbl*ZETTA;   //10^21
				break;
		case 17: actualValue =  tempValueDbl*YOTTA;   //10^24
				break;
		default: actualValue = tempValueDbl;
	}
	}catch(Exception e)
	{
	
		System.out.println("Exception in getDoubleValueMethod:"+e);
		e.printStackTrace();
	}
	return actualValue;
}
}
