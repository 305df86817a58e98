/*
 * Reads seven SNMP table columns and turns each row into one named measure carrying six values.
 * The constructor takes the SNMP port, version and community from the arguments and fixes the
 * measure count at seven. computeMeasures calls getMeasure once per column; each call runs the
 * query and maps row keys to values. The first column supplies the measure names and drives the
 * loop, and the other six are joined to it by the same row key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RSAStrategyTest_cf extends EgSnmpGenericTest
{
	private static final int RSASTRATEGY_MEASURECOUNT = 7;
	public RSAStrategyTest_cf(String[] args)
	{
		super(args); 
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RSASTRATEGY_MEASURECOUNT);
	}
	
	public static void main(String args[])
	{
		// Sample argument set for a standalone run; computeMeasures is called with an empty
		// last-measurement table.
		String inp[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort","161", "-snmpVersion", "v1", "-snmpCommunity","public"};
		RSAStrategyTest_cf test= new RSAStrategyTest_cf(inp); 
		test.computeMeasures(new Hashtable()); 
	}

	@Override
	public void computeMeasures(Hashtable hLastMeasurementTime)
	{
		try{
			Hashtable<String, String> name = null;
			Hashtable<String, String> ServiceStrategy = null;
			Hashtable<String, String> RootNode = null;
			Hashtable<String, String> dummy = null;
			Hashtable<String, String> dummy1 = null;
			Hashtable<String, String> logRate = null;
			Hashtable<String, String> numStartups = null;
			
			// getMeasure never returns null, only an empty table when the query finds nothing, so
			// the lookups below cannot hit a null table.
			name= getMeasure(".1.3.6.1.4.1.2197.20.20.1.1");
			ServiceStrategy= getMeasure(".1.3.6.1.4.1.2197.20.20.1.2");
			RootNode= getMeasure(".1.3.6.1.4.1.2197.20.20.1.3");
			dummy = getMeasure(".1.3.6.1.4.1.2197.20.20.1.4");
			dummy1 = getMeasure(".1.3.6.1.4.1.2197.20.20.1.5");
			logRate = getMeasure(".1.3.6.1.4.1.2197.20.20.1.6");
			numStartups= getMeasure(".1.3.6.1.4.1.2197.20.20.1.7");

			// With no names there is nothing to key the other columns by, so the run logs and ends
			// without adding measures.
			if(name== null || name.isEmpty() || name.size() == 0)	//if it's empty OR if there is no data
			{
				logToErrorFile("Info:", ",No data available for Info", targetHost); 
				return;
			}
			Enumeration eKey = name.keys();	//enumeration of key of hashtable
			
			while((eKey != null)  &&  eKey.hasMoreElements())
			{
				String dataKey = (String)eKey.nextElement();
				String measureName = name.get(dataKey);
				// A row key missing from another column yields null, and that null is added to the
				// value list as it is.
				String measureValue = ServiceStrategy.get(dataKey);
				String value1 = RootNode.get(dataKey);
				String value2 = dummy.get(dataKey);
				String value3 = dummy1.get(dataKey);
				String value4 = logRate.get(dataKey);
				String value5 = numStartups.get(dataKey);

				// getMeasure stores "-" for blank values, so this test skips rows whose name was
				// empty as well as missing ones.
				if(measureName == null || (measureName.trim()).length() == 0 || (measureName.trim()).equalsIgnoreCase("-"))
					continue;
				// The list order sets each value's position: the fifth column goes first, then
				// columns two, three, four, six and seven.
				ArrayList lData = new ArrayList();
				lData.add(value3);
				lData.add(measureValue);
				lData.add(value1);
				lData.add(value2);
				lData.add(value4);
				lData.add(value5);
				addNewMeasure(measureName, lData);	//addNewMeasure(key name,arraylist value)
			}
		}
		catch(Exception e){
			// Measures added for rows before the failure remain; the rest of the rows are skipped.
			logToErrorFile("Error:", entity +",Error occur in the computeMeasure", e.toString());
			e.printStackTrace(); 
		}

	}
	private  Hashtable getMeasure(String mes)
	{
		Hashtable hMeasure = new Hashtable();
		String value = null;
		boolean isDataFound = false;

		isDataFound = runSnmpCmdForOid(mes); 

		if(!isDataFound){
			return hMeasure;
		}
		// Indexes lhs and rhs in step, so both arrays must be at least as long as lhs.
		for (int i=0; i<lhs.length; i++)
		{
			// Entries starting with a dot are skipped; only the other entries become row keys.
			if (lhs[i].startsWith(".")) 
				continue;

			else
			{
				String key = lhs[i];
				if(rhs[i] == null || rhs[i].trim().length() <= 0)
					value = "-";
				else
					value = rhs[i];
				// A repeated key replaces the earlier value, so the last row with that key wins.
				hMeasure.put(key, value);
			}
		}
		return hMeasure;
	}
}
