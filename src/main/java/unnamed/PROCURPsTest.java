/*
 * Polls a power-supply table over SNMP in seven column walks and builds one row per supply, keyed
 * by name. Each cycle it reports six values per supply; one of them is the change in the voltage
 * column since the previous poll. computeMeasures first gathers rows into portState. A second pass
 * compares each row with preHash, the snapshot from the last completed poll, so deltas only appear
 * when the same instance is polled repeatedly. getMeasure maps each walk from row index to trimmed
 * value, and "-5" marks missing data throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class PROCURPsTest extends EgSnmpGenericTest
{

	boolean isFirst=true;
	/**
	 * Rows from the previous poll, keyed by supply name; replaced by a clone of portState only
	 * when a poll finishes without an exception.
	 */
	private Hashtable preHash = new Hashtable();

	private static final int PROCURPowerSupplyTest_measureCount = 6;	

	public PROCURPsTest(String[] args) 
	{
		super(args);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam ("snmpVersion");
		community = getValueForParam ("snmpCommunity");

		setMeasureCount (PROCURPowerSupplyTest_measureCount);

		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable args) 
	{
		Hashtable portState = new Hashtable();
		try
		{
			Hashtable entity = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.55.1.1.1.1");

			Hashtable state = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.55.1.1.1.2");

			Hashtable voltage = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.55.1.1.1.3");

			Hashtable voltageLevel = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.55.1.1.1.4");

			Hashtable watt = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.55.1.1.1.5");

			Hashtable degree = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.55.1.1.1.6");

			Hashtable degreeLevel = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.55.1.1.1.7");

			int cnt = 1;
			// Parsed voltage reading for the current row; -5 marks a missing reading.
			double value = -5;

			// Supplies are enumerated from the first column; an empty walk ends the poll with no
			// measures and leaves preHash unchanged.
			if( entity == null || entity.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Info:",this.entity+",occur for get Hashtable Value",targetHost);
					isFirst = false;
				}
				return;
				}
				for(Enumeration enumer = entity.keys(); enumer.hasMoreElements(); )
				{
					String idx = (String)enumer.nextElement();
					String entName = (String)entity.get(idx);

					String status = (String)state.get(idx);

					String volt = (String)voltage.get(idx);
					if(volt == null || volt.trim().length() == 0)
					{
						volt = "-5";
					}
					// A non-numeric reading throws here, and the catch skips the rest of the poll,
					// including the preHash update.
					value =  Double.parseDouble(volt);

					String vltgLevel = (String)voltageLevel.get(idx);
					String watMode = (String)watt.get(idx);
					String degre = (String)degree.get(idx);					
					String deLevel = (String)degreeLevel.get(idx);

					// getMeasure stores "-5" for empty values, so that string counts as an absent
					// name; two unnamed rows become Power-1 and Power-2.
					if(entName == null || entName.trim().length() == 0 || entName.equalsIgnoreCase("-5"))
					{
						entName = "Power-"+cnt;
						cnt++;
					}

					if(status == null || status.trim().length() == 0)
					{
						status = "-5";
					}
					if(vltgLevel == null || vltgLevel.trim().length() == 0)
					{
						vltgLevel = "-5";
					}
					if(watMode == null || watMode.trim().length() == 0)
					{
						watMode = "-5";
					}
					if(degre == null || degre.trim().length() == 0)
					{
						degre = "-5";
					}
					if(deLevel == null || deLevel.trim().length() == 0)
					{
						deLevel = "-5";
					}
										
					// A status code of 6 is reported as 0; all other codes pass through.
					if(status.equalsIgnoreCase("6")) 
					{
						status = "0";
					}
					
					// Index 1 holds the reading as a Double; the other entries stay Strings until
					// the second pass converts them.
					ArrayList other_data = new ArrayList();

					other_data.add(status);
					other_data.add(new Double(value));
					other_data.add(vltgLevel);
					other_data.add(watMode);
					other_data.add(degre);
					other_data.add(deLevel);					

					// Rows that share a name overwrite each other, so only one of them is
					// reported.
					portState.put(entName, other_data);
				}

			if(portState == null || portState.isEmpty() || portState.size() <= 0) 
			{
				return;
			}

			for(Enumeration e = portState.keys(); e.hasMoreElements();)
			{	
				String oid = (String)e.nextElement();

				ArrayList t = (ArrayList)portState.get(oid);
				// Positions 0, 2, 3, 4 and 5 must all parse as numbers in the new Double calls
				// below, or the poll aborts.
				String stDown = (String)t.get(0);
				String voltaLevel = (String)t.get(2);				
				String wattMode = (String)t.get(3);				
				String degreLevel = (String)t.get(4);								
				String degrLevel = (String)t.get(5);
								

				// no previous sample for this entry: report -5 for the delta
				if(preHash == null || preHash.isEmpty() || preHash.size() <= 0 || preHash.get(oid) == null) 
				{
					// First sighting of this name: current values with -5 in place of the delta.
					ArrayList cData = new ArrayList();
					cData.add(new Double(stDown));
					cData.add(new Double(-5));

                    cData.add(new Double(voltaLevel));
                    cData.add(new Double(wattMode));
                    cData.add(new Double(degreLevel));
                    cData.add(new Double(degrLevel));
	
					addNewMeasure(oid,cData);	
					continue;
				}

				// If the previous reading was 12.0 and the current one is 12.5, the delta is 0.5.
				// A drop such as 12.5 to 12.0, or a negative previous value such as the -5 marker,
				// gives -5.
				double nowDown = ((Double)t.get(1)).doubleValue();
				double preDown = ((Double)((ArrayList)preHash.get(oid)).get(1)).doubleValue();

				double down=-5;
				if(preDown >= 0)
				{
					if(nowDown >= preDown) 
					{
						down = nowDown - preDown;
					}
					else
					{
						down = -5;
					}
				}
				if(down < 0) down=-5;

				// Same layout as the first-poll list; only index 1 differs, holding the delta.
				ArrayList down_a = new ArrayList();
				down_a.add(new Double(stDown));
				down_a.add(new Double(down));
                down_a.add(new Double(voltaLevel));
                down_a.add(new Double(wattMode));
                down_a.add(new Double(degreLevel));
                down_a.add(new Double(degrLevel));

				addNewMeasure(oid,down_a);
			}
			   // The snapshot is taken after all measures are added, so the next poll compares
			   // against this one; supplies missing from this poll lose their history.
			   preHash=(Hashtable)portState.clone();

	   		}catch(Exception e)
	   		{
	    		logToErrorFile("Error:",this.entity+",error occur in computeMeasure",e.toString());
	    		e.printStackTrace();
	   		}
		
	}

	/**
	 * Turns one walk into a map from row index to trimmed value, storing "-5" for empty values; a
	 * failed walk yields an empty map.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean success = runSnmpCmdForOid(oid);
		Hashtable returnOid = new Hashtable();
		String key= "";
		String value = "";

		if( success )
		{
			for( int i = 0; i < lhs.length; i++ )
			{
				if( !lhs[i].startsWith(".") )
				{
					key = lhs[i];
					if(rhs[i] == null || rhs[i].trim().length() <= 0) 
					{
						value="-5";
					}
					else
					{					
						value = rhs[i].trim();
 					}
					returnOid.put( key,value);
				}
			}
		}
		return returnOid;
	}

	/**
	 * Polls about once a second forever; an exception from a cycle is printed and the loop
	 * continues.
	 */
	public static void main(String[] args) 
	{
		String [] newArgs ={"-host","192.168.8.50","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
		PROCURPsTest power_test = new PROCURPsTest(newArgs);

		while(true) 
		{
		try
		{
			Hashtable h = new Hashtable();
			power_test.computeMeasures(h);
			Thread.sleep(1000);
		} catch(Exception e) 
		{
			e.printStackTrace();
		}
		}
	}
}
