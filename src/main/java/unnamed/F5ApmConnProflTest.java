/*
 * Reports connection and byte counters for each profile from SNMP and turns most of them into
 * deltas between passes. Seven column tables keyed by row index are read through getMeasures and
 * merged into one six-number list per profile name. Byte-like values are scaled to megabytes. The
 * result is compared with prevHash, which holds the lists from the previous call. The first pass
 * with data only sets a baseline, and -5 is used throughout as the marker for a missing or
 * unusable value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class F5ApmConnProflTest extends EgSnmpGenericTest
{
	/**
	 * Ensures the "no profile" message is logged only once per instance, not on every pass.
	 */
	boolean isFirst = true;
	/**
	 * Lists from the last pass, keyed by profile name; it is empty until the first pass that finds
	 * profiles.
	 */
	Hashtable prevHash =  new Hashtable();

	/**
	 * Divisor of 1048576 bytes per megabyte.
	 */
	private double byteToMB = 1024*1024;
	/**
	 * Constructor to instantiate the apm object with properties.
	 * @param args The test arguments.
	 */
	public F5ApmConnProflTest (String[] args)
	{
		super(args);

		this.isNewDynamicInfoTest = true;

		setMeasureCount(6);
		
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community = getValueForParam("snmpCommunity");
	}

	/**
	 * Executes the test.
	 */
	public void computeMeasures (Hashtable ht)
	{
		try
		{
			// A row missing from a counter column gives null, which getDoubleValue turns into -5.
			Hashtable profileNameHash = getMeasures(".1.3.6.1.4.1.3375.2.6.1.2.3.1.1");
			
			Hashtable currConnHash = getMeasures(".1.3.6.1.4.1.3375.2.6.1.2.3.1.2");
			Hashtable connInHash = getMeasures(".1.3.6.1.4.1.3375.2.6.1.2.3.1.3");
			Hashtable bytesInHash = getMeasures(".1.3.6.1.4.1.3375.2.6.1.2.3.1.5");
			Hashtable connOutHash = getMeasures(".1.3.6.1.4.1.3375.2.6.1.2.3.1.6");
			Hashtable bytesOutHash = getMeasures(".1.3.6.1.4.1.3375.2.6.1.2.3.1.7");
			Hashtable maxConcurrentConnsHash = getMeasures(".1.3.6.1.4.1.3375.2.6.1.2.3.1.8");

			if(profileNameHash == null || profileNameHash.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Info :", "F5ApmConnProflTest No connectivity profile available for ", targetHost);
					isFirst=false;
				}
				return;
			}
			Hashtable newHash = new Hashtable ();
			Enumeration keys = profileNameHash .keys();
			while(keys.hasMoreElements())
			{
				String index = (String)keys.nextElement();

				String profileName = (String)profileNameHash.get(index);
				String currConnVal = 	(String)currConnHash.get(index);
				String connInVal = 	(String)connInHash.get(index);
				String bytesInVal = 	(String)bytesInHash.get(index);
				String connOutVal = 	(String)connOutHash.get(index);
				String bytesOutVal = 	(String)bytesOutHash.get(index);
				String maxConcurrVal = 	(String)maxConcurrentConnsHash.get(index);

				double currConnDval = getDoubleValue(currConnVal);
				double connInDval = getDoubleValue(connInVal);
				double bytesInDval = getDoubleValue(bytesInVal);
				double connOutDval = getDoubleValue(connOutVal);
				double bytesOutDval = getDoubleValue(bytesOutVal);
				double maxConcurrDval = getDoubleValue(maxConcurrVal);

				// Only non-negative values are scaled, so the -5 marker passes through unchanged.
				// For example, 3145728 becomes 3.0.
				if(bytesInDval >= 0)
					bytesInDval = bytesInDval/byteToMB;
				if(bytesOutDval >= 0)
					bytesOutDval = bytesOutDval/byteToMB;
				if(maxConcurrDval >= 0)
					maxConcurrDval = maxConcurrDval/byteToMB;
				if(connOutDval >= 0)
					connOutDval = connOutDval/byteToMB;
	
				ArrayList aList = new ArrayList();
				aList.add(new Double(currConnDval));
				aList.add(new Double(connInDval));
				aList.add(new Double(bytesInDval));
				aList.add(new Double(connOutDval));
				aList.add(new Double(bytesOutDval));
				aList.add(new Double(maxConcurrDval));

				// If two rows share a profile name, the later one in enumeration order replaces
				// the earlier.
				newHash.put(profileName,aList);
			}

					if(newHash != null && newHash.size() > 0)
					{
						Enumeration profileKeys = newHash.keys();

						while(profileKeys.hasMoreElements())
						{
							String profileNm  = (String)profileKeys.nextElement();
				
							ArrayList profileList = (ArrayList)newHash.get(profileNm);
				
							// An empty prevHash means this is the baseline pass, so the else
							// branch reports -5 for the four delta positions. Once prevHash has
							// data, a profile that was absent from it gets no measure on this
							// pass.
							if(prevHash!= null && prevHash.size()>0)
							{
								if (prevHash.containsKey(profileNm))
								{
									ArrayList prevProfileList = (ArrayList)prevHash.get(profileNm);
						
									// Positions 2 to 5 of the list built above hold the scaled
									// bytes-in, connections-out, bytes-out and max-concurrent
									// values, whatever the local names say.
									double  connCurrIn = ((Double)profileList.get(2)).doubleValue();
									double  bytesCurrIn = ((Double)profileList.get(3)).doubleValue();
									double  connCurrOut = ((Double)profileList.get(4)).doubleValue();
									double  bytesCurrOut = ((Double)profileList.get(5)).doubleValue();

									double  connPrevIn = ((Double)prevProfileList.get(2)).doubleValue();
									double  bytesPrevIn = ((Double)prevProfileList.get(3)).doubleValue();
									double  connPrevOut = ((Double)prevProfileList.get(4)).doubleValue();
									double  bytesPrevOut = ((Double)prevProfileList.get(5)).doubleValue();

									double connClientIn = getDiffValue(connCurrIn,connPrevIn);
									double bytesClientIn = getDiffValue(bytesCurrIn,bytesPrevIn);

									double connClientOut = getDiffValue(connCurrOut,connPrevOut);
									double bytesClientOut = getDiffValue(bytesCurrOut,bytesPrevOut);

									ArrayList deltaList=new ArrayList();
									// The first two values (current connections and
									// connections-in) are reported as read, not as deltas.
									deltaList.add(profileList.get(0));
									deltaList.add(profileList.get(1));
									deltaList.add(new Double(connClientIn));
									deltaList.add(new Double(bytesClientIn));
									deltaList.add(new Double(connClientOut));
									deltaList.add(new Double(bytesClientOut));

									addNewMeasure(profileNm,deltaList);
								}
							}
							else
							{
									ArrayList deltaList=new ArrayList();
									deltaList.add(profileList.get(0));
									deltaList.add(profileList.get(1));
									deltaList.add(new Double(-5.0));
									deltaList.add(new Double(-5.0));
									deltaList.add(new Double(-5.0));
									deltaList.add(new Double(-5.0));

									addNewMeasure(profileNm,deltaList);
							}
						}

						// A shallow clone is enough because newHash and its lists are rebuilt on
						// every pass.
						prevHash =(Hashtable)newHash.clone();
					}
   	}
	catch(Exception e)
    {
		e.printStackTrace();
	}
	
}

	/**
	 * Returns -5 when the previous value is the -5 marker or when the counter went down. For
	 * example, current 10 and previous 4 give 6, while current 3 and previous 4 give -5.
	 */
	private double getDiffValue(double currValue, double prevValue)
	{
		double deltaValue = -5 ;
		try{
			if(prevValue >= 0 && currValue >= prevValue)
				deltaValue = (currValue - prevValue);
		}catch(Exception e){
			e.printStackTrace();
		}
		return deltaValue;

	}

	/**
	 * A null or blank value, or one that fails to parse, yields -5; a parse failure is also
	 * logged.
	 */
	private double getDoubleValue (String value) 
	{

		double tmpVal=-5.0;

		try
		{
			if(value != null && value.trim().length()>0)
				tmpVal = Double.parseDouble(value)/1.0d;
			else
				tmpVal=-5;
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", "F5ApmConnProflTest Exception occured in getDoubleValue method for ", targetHost);
		}

		return tmpVal;
	}
	/**
	 *  This method get the value of attributes
	 *  @return Hashtable - containing all the atributes along with their respected values
	 */
	private Hashtable getMeasures (String oid)
	{
		Hashtable ht = new Hashtable();
		String key = "" ;
		String value = "" ;
		
		boolean flag = runSnmpCmdForOid(oid);

		try{
			if (flag)
			{
				for (int i = 0; i < this.lhs.length; i++)
				{
					key = this.lhs[i].trim();
					value = "" ;
					if (this.rhs[i] != null && this.rhs[i].trim().length() > 0)
						value = this.rhs[i].trim();
					else
						value = "0" ;
	
					ht.put (key, value);
				}
				System.out.println(entity+" HashTable ht :"+ht);
			}
		}
		catch(Exception e){
			logToErrorFile("Exception :", "F5ApmConnProflTest Exception occured in getMeasures method for ", targetHost);
		}
		return ht;
	}	
	public static void main(String args[]) {
		F5ApmConnProflTest t = new  F5ApmConnProflTest(args);
				
		Hashtable ht = new Hashtable();
			
		t.computeMeasures(ht);
	}
}
