/*
 * Turns the cache pending rate table from HitachiUSPHelper into one single-value measure per key.
 * An entry that cannot be read as a number is reported as -5 rather than dropped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspCachePRateTest extends GenericTest
{
	HitachiUSPHelper usphelp = null;
	public UspCachePRateTest(String[] args) 
	{
		super(args);
		// The test and the helper are given the same arguments.
		usphelp = new HitachiUSPHelper(args);
		setMeasureCount(1);
	}

	/**
	 * setData is called before the table is fetched on every pass. If no table is returned, or the
	 * fetch throws a NullPointerException, the error is logged and nothing is recorded. Example:
	 * "40" becomes 40.0, while "" becomes -5.0.
	 */
	public void computeMeasures(Hashtable ht)
	{
		usphelp.setData(); 
		Hashtable CPRATEVars = null;
		try
		{
			CPRATEVars = usphelp.getUspCachePRateData();
			if(CPRATEVars == null)
			{
				logToErrorFile("Error","UspCachePRate.computeMeasures","USP Cache Pending rate Information not available");
				return;
			}
		}catch(NullPointerException e)
		{
			logToErrorFile("Error","UspCachePRate.computeMeasures",e.toString());
			return;
		}
		
		String key ="";
		String value="";
		Enumeration enu = CPRATEVars.keys();

		while(enu.hasMoreElements())
		{
			ArrayList lst = new ArrayList();
			key = (String)enu.nextElement();
			try
			{
				value = (String)CPRATEVars.get(key);
				lst.add(new Double(value));
			} catch(Exception ex)
			{
				lst.add(new Double("-5"));
			}	
			System.out.println("["+this.getClass().getName()+"]=USP Cache pending rate FINAL=> "+key+"==>"+lst);
			addNewMeasure(key,lst);
		}
	}
	
	public static void main(String[] args) 
	{
		UspCachePRateTest tClass = new UspCachePRateTest(args);
		tClass.computeMeasures(new Hashtable());
	}

}
