/*
 * Polls a sensor table over SNMP in four column walks keyed by row index. For each sensor it
 * reports three values: a remapped unit code and the increases in two numeric columns since the
 * previous poll. computeMeasures builds snsrState keyed by sensor name, then compares each row
 * with preHash from the last completed poll using getDiff. The first poll for a name reports -5
 * for both increases. preHash is held only in memory, so deltas need repeated polls on one
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class PROCURSensorTest extends EgSnmpGenericTest 
{ 
	/**
	 * Set false after the first empty-walk message, so that message is logged once per instance.
	 */
	boolean isFirst=true;
	/**
	 * Previous poll's rows by sensor name; replaced only when a poll completes without an
	 * exception.
	 */
	private  Hashtable preHash = new Hashtable();

	private static final int PROCURSensorTest_measureCount = 3; 

	public PROCURSensorTest(String[] args) 
	{
		super(args);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam ("snmpVersion");
		community = getValueForParam ("snmpCommunity");

		setMeasureCount (PROCURSensorTest_measureCount);

		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable args) 
	{
		Hashtable snsrState = new Hashtable();
		try
		{

			Hashtable descrstring = getMeasure(".1.3.6.1.4.1.11.2.14.11.1.2.6.1.7");
			Hashtable unitstring = getMeasure(".1.3.6.1.4.1.11.2.14.11.1.2.6.1.4");
			Hashtable sensorscale = getMeasure(".1.3.6.1.4.1.11.2.14.11.1.2.6.1.5");
			Hashtable sensorprecision = getMeasure(".1.3.6.1.4.1.11.2.14.11.1.2.6.1.6");

			int cnt = 1;

			// The description column drives the loop; an empty walk ends the poll and leaves
			// preHash unchanged.
			if(descrstring == null || descrstring.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Info:",this.entity+",occur for get Hashtable Value",targetHost);
					isFirst = false;
				}
				return;
				}
				for(Enumeration enumer = descrstring.keys(); enumer.hasMoreElements(); )
				{
					String idx = (String)enumer.nextElement();
					String decstring = (String)descrstring.get(idx);
					String degunitstrg = (String)unitstring.get(idx);
					// "-5" is getMeasure's placeholder for an empty value, so it counts as a
					// missing name; unnamed rows become Sensor-1, Sensor-2 and so on.
					if(decstring == null || decstring.trim().length() == 0 || decstring.equalsIgnoreCase("-5"))
					{
						decstring = "Sensor-"+cnt;
						cnt++;
					}
					if(degunitstrg == null || degunitstrg.trim().length() == 0)
					{
						degunitstrg = "-5";
					}

					// Unit code 3 is reported as 6 and 2 as 7; other codes, including "-5", pass
					// through unchanged.
					if(degunitstrg.equalsIgnoreCase("3"))
					{
						degunitstrg="6";
					}else if(degunitstrg.equalsIgnoreCase("2"))
					{
						degunitstrg="7";
					}
					String spcturstrg = (String)sensorscale.get(idx);
					String sprcsure = (String)sensorprecision.get(idx);
					if(sprcsure==null || sprcsure.trim().length()==0)
					{
						sprcsure="-5";
					}
					if(spcturstrg==null || spcturstrg.trim().length()==0)
					{
						spcturstrg="-5";
					}
					// A non-numeric value throws NumberFormatException, aborting the whole poll
					// before preHash is updated.
					double dgperuint1 = Double.parseDouble(spcturstrg);
					double prsr = Double.parseDouble(sprcsure);
	
					// Index 0 holds the unit code as a String; indexes 1 and 2 hold the parsed
					// column values as Doubles.
					ArrayList other_data = new ArrayList();
					other_data.add(degunitstrg);
					other_data.add(new Double(dgperuint1));
					other_data.add(new Double(prsr));
	
					// Rows with the same name overwrite each other.
					snsrState.put(decstring, other_data);
				}
			if(snsrState == null || snsrState.isEmpty() || snsrState.size() <= 0) 
			{
				return;
			}
			for(Enumeration e = snsrState.keys(); e.hasMoreElements();)
			{	
				String oid = (String)e.nextElement();
	
				ArrayList t = (ArrayList)snsrState.get(oid);
				String degunitstrg = (String)t.get(0);
				// no previous sample for this entry: report -5 for the deltas
				if(preHash == null || preHash.isEmpty() || preHash.size() <= 0 || preHash.get(oid) == null) 
				{
					ArrayList cData = new ArrayList();
					// The unit code must be numeric, or new Double throws and the poll aborts.
					cData.add(new Double(degunitstrg));
					cData.add(new Double(-5));
					cData.add(new Double(-5));
					addNewMeasure(oid,cData);
					continue;
				}
	
				double nowDown = ((Double)t.get(1)).doubleValue();
				double pwerp = ((Double)t.get(2)).doubleValue();
				double preDown = ((Double)((ArrayList)preHash.get(oid)).get(1)).doubleValue();
				double prePower = ((Double)((ArrayList)preHash.get(oid)).get(2)).doubleValue();

				double szdiff_flow = -5;
				double pkdiff_flow = -5;
				// Index 1 and index 2 are each compared with the same position from the previous
				// poll.
				szdiff_flow = getDiff(nowDown,preDown);
				pkdiff_flow = getDiff(pwerp,prePower);
				// getDiff returns either a non-negative value or -5, so these checks only keep the
				// -5 marker.
				if(szdiff_flow < 0)
				{
					szdiff_flow = -5;
				}
				if(pkdiff_flow < 0)
				{
					pkdiff_flow = -5;
				}
				ArrayList down_a = new ArrayList();
				down_a.add(new Double(degunitstrg));
				down_a.add(new Double(szdiff_flow));
				down_a.add(new Double(pkdiff_flow));
				addNewMeasure(oid,down_a);
			}
			// The next poll compares against this snapshot; sensors missing now lose their
			// history.
			preHash=(Hashtable)snsrState.clone();
	   		}catch(Exception e)
	   		{
	    		logToErrorFile("Error:",this.entity+",error occur in computeMeasure",e.toString());
	    		e.printStackTrace();
	   		}
		
	}

	/**
	 * Returns now minus pre when pre is non-negative and now is at least pre, and -5 otherwise.
	 * For example, (20, 15) gives 5, while (10, 15) and (10, -5) give -5.
	 */
	private double getDiff(double now, double pre)
	{
		double diff = -5;
		if(pre >= 0) 
		{
			if(now >= pre) 
			{
				diff = now - pre;
			}
		}
		return diff;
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
		PROCURSensorTest snsrTest = new PROCURSensorTest(newArgs);

		while(true) 
		{
		try
		{
			Hashtable h = new Hashtable();
			snsrTest.computeMeasures(h);
			Thread.sleep(1000);
		} catch(Exception e) 
		{
			e.printStackTrace();
		}
		}
	}
}
