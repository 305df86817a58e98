/*
 * Builds power measures from the performance data tables. The "host" entry's "power" sub-table
 * yields one host-level measure of energy usage, power usage and power cap, in that order; every
 * other top-level key's "power" sub-table yields per-object rows collected into three lists that
 * htPowerPerfDt exposes under "EnergyUsage", "Usage" and "PowerCap". Counters are classified by
 * substring of the lower-cased counter name, and negative readings are stored as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxPowerPerfTest extends VmEsx3iBase
{
	public Hashtable htPowerPerfDt = new Hashtable();
	
	public EsxPowerPerfTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true; //Flag for this is to enable DD
	}
	@Override
	public void freeTest()
	{
		htPowerPerfDt = new Hashtable();	
	}
	@Override
	public void computeMeasures(Hashtable args)
	{
		//measures: energy usage, power usage, power cap
		boolean bDataStatus = true;
		Hashtable htPowerUsage = null;
		Double usgDouble = -5.0;
		double usage = -5;
		double powerUsage = -5;
		double energyUsage = -5;
		double powerCap = -5;

		// When getData reports no data the method returns before any measure is added or
		// htPowerPerfDt is touched.
		bDataStatus = getData(); //Data Availbility
		Hashtable htPerfDetails = null;
		String strObjct = "";
		String key = null;
		
		ArrayList arrListKey = null;
		ArrayList arrListValue = null;
		ArrayList arCpuListMemListTemp = null;

		ArrayList arrListPowerPerfKichDt = new ArrayList();
		ArrayList arrListPowerPerfUsageDt = new ArrayList();
		ArrayList arrListPowerPerfPowerCapacityDt = new ArrayList();

		if(bDataStatus == false)
		{
			return;
		}
		htPerfDetails = getPerformanceData();
		
		Enumeration enumObj = null;
		if(htPerfDetails != null && htPerfDetails.containsKey("host") == true)
		{
			// Start at -5 so a counter missing from the host table is reported as -5.
			powerUsage = -5;
			energyUsage = -5;
			powerCap = -5;
			//pwer usage details of host level
			htPowerUsage = (Hashtable)htPerfDetails.get("host");
			if(htPowerUsage != null && htPowerUsage.size() >0)
			{
				if(htPowerUsage.containsKey("power") == true)
				{
					
					htPowerUsage = (Hashtable)htPowerUsage.get("power");
					if(htPowerUsage != null && htPowerUsage.size() > 0)
					{
						enumObj = htPowerUsage.keys();
						while(enumObj.hasMoreElements())
						{
							//key = power usage_
							//value = 1.89
							key = (String)enumObj.nextElement();
							// Each counter value is cast to Double, so the power tables must hold
							// Double values.
							usgDouble = (Double)htPowerUsage.get(key);
							usage = usgDouble.doubleValue();
							if(usage < 0)
							{
								usage = -5.0;
							}
							key = key.toLowerCase();
							// The order of tests matters: "Energy Usage" also contains "usage", so
							// it must be matched before the plain usage branch; "Power Cap"
							// matches the first branch and "Power Usage" only the third.
							if (key.indexOf("cap") >= 0)
							{
								
								powerCap = usage;
							}
							else if (key.indexOf("energy usage") >= 0)
							{
								energyUsage = usage;
							}
							else if (key.indexOf("usage") >= 0)
							{
								powerUsage = usage;
							}
						}
						arrListValue = new ArrayList();
						
						arrListValue.add(new Double(energyUsage));
						arrListValue.add(new Double(powerUsage));
						arrListValue.add(new Double(powerCap));
						// One measure without a descriptor, valued energy usage, power usage,
						// power cap.
						addNewMeasure(arrListValue);
					}
				}
			}
		}
	     if(htPerfDetails != null)
		{
			enumObj = htPerfDetails.keys();
			while(enumObj.hasMoreElements())
			{
				key = (String)enumObj.nextElement();
				// The host entry was handled above; every other key, such as a resource pool, is
				// treated as a separate object.
				if(key == null || key.equalsIgnoreCase("host"))
					continue;
 				//ex:resourcepool, resclustercpuusage
				//power usage, energy usage, power cap
				
				//Get Resource Pool details
				htPowerUsage = (Hashtable)htPerfDetails.get(key);
				if(htPowerUsage == null || htPowerUsage.containsKey("power") == false)
				{
					continue;
				}
				
				htPowerUsage = (Hashtable)htPowerUsage.get("power");
				if(htPowerUsage == null || htPowerUsage.size() <= 0)
				{
					continue;
				}
				// The object name is kept here because key is reused below for the counter names.
				strObjct = key;
				Enumeration ev = htPowerUsage.keys();
				
				arCpuListMemListTemp = new ArrayList();
				
				while(ev.hasMoreElements())
				{
					key = (String)ev.nextElement(); // key = power counter name
					usgDouble = (Double)htPowerUsage.get(key);
					usage = usgDouble.doubleValue();
					if(usage < 0)
					{
						usage = -5.0;
					}
					String keyLower = key.toLowerCase();
					if (keyLower.indexOf("cap") >= 0)
					{
						// Each row is [object name, value], for example ["pool1", 1.89].
						arrListKey = new ArrayList();
						arrListKey.add(strObjct);
						arrListKey.add(new Double(usage));
						arrListPowerPerfPowerCapacityDt.add(arrListKey);
					}
					else if (keyLower.indexOf("energy usage") >= 0)
					{
						arrListKey = new ArrayList();
						arrListKey.add(strObjct);
						arrListKey.add(new Double(usage));
						arrListPowerPerfKichDt.add(arrListKey);
					}
					else if (keyLower.indexOf("usage") >= 0)
					{
						arrListKey = new ArrayList();
						arrListKey.add(strObjct);
						arrListKey.add(new Double(usage));
						arrListPowerPerfUsageDt.add(arrListKey);
					}
				}
			}
		}
		// These puts replace the previous lists whenever data was available; a list stays empty
		// when no non-host object has a matching counter.
		htPowerPerfDt.put("EnergyUsage", arrListPowerPerfKichDt); //energy usage list
		htPowerPerfDt.put("Usage", arrListPowerPerfUsageDt); //power usage
		htPowerPerfDt.put("PowerCap", arrListPowerPerfPowerCapacityDt); //power cap
	}
	public static void main(String[] args)
	{
		EsxPowerPerfTest esxPowerPerfTest_obj = new EsxPowerPerfTest(args);		
		Hashtable hmArgs = new Hashtable();
		esxPowerPerfTest_obj.computeMeasures(hmArgs);
	}
}
