/*
 * Records one measure for each entry of the cache channel switch table that HitachiUSPHelper
 * returns, using the helper's keys as measure names. A value that does not parse as a number is
 * recorded as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspCSWSMATest extends GenericTest
{
	HitachiUSPHelper usphelp = null;
	public UspCSWSMATest(String[] args) 
	{
		super(args);
		// The helper is built from the same arguments as the test.
		usphelp = new HitachiUSPHelper(args);
		setMeasureCount(1);
	}

	/**
	 * setData runs before the getter on every pass. A null table, or a NullPointerException while
	 * fetching it, is logged and the pass records nothing. Example: "12.5" is recorded as 12.5,
	 * and "n/a" as -5.0.
	 */
	public void computeMeasures(Hashtable ht)
	{
		usphelp.setData(); 
		Hashtable CSWSMAVars = null;
		try
		{
			CSWSMAVars = usphelp.getUspCSWSMAData();
			if(CSWSMAVars == null)
			{
				logToErrorFile("Error","UspCSWSMA.computeMeasures","USP Cache Channel Switch Information not available");
				return;
			}
		}catch(NullPointerException e)
		{
			logToErrorFile("Error","UspCSWSMA.computeMeasures",e.toString());
			return;
		}
		
		String key ="";
		String value="";
		Enumeration enu = CSWSMAVars.keys();

		while(enu.hasMoreElements())
		{
			ArrayList lst = new ArrayList();
			key = (String)enu.nextElement();
			try
			{
				value = (String)CSWSMAVars.get(key);
				lst.add(new Double(value));
			} catch(Exception ex)
			{
				lst.add(new Double("-5"));
			}	
			System.out.println("["+this.getClass().getName()+"]=USP Cache Channel Switch Information FINAL=> "+key+"==>"+lst);
			addNewMeasure(key,lst);
		}
	}

	public static void main(String[] args) 
	{
		UspCSWSMATest tClass = new UspCSWSMATest(args);
		tClass.computeMeasures(new Hashtable());
	}
}
