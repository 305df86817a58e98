/*
 * Takes the channel processor table from HitachiUSPHelper and records one single-value measure per
 * key. Entries that fail to parse as numbers are recorded as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspChanProcTest extends GenericTest 
{
	HitachiUSPHelper usphelp = null;
	public UspChanProcTest(String[] args) 
	{
		super(args);
		// The helper is constructed from the same arguments as the test.
		usphelp = new HitachiUSPHelper(args);
		setMeasureCount(1);
	}

	/**
	 * setData runs before the getter on every pass. A null table, or a NullPointerException while
	 * fetching it, is logged and nothing is recorded. Example: "7.25" yields 7.25, and "busy"
	 * yields -5.0.
	 */
	public void computeMeasures(Hashtable ht) 
	{
		usphelp.setData(); 
		Hashtable CHANPROCVars = null;
		try 
		{
			CHANPROCVars = usphelp.getUspChanProcData();
			if( CHANPROCVars == null) 
			{
				logToErrorFile("Error","UspChanProc.computeMeasures","USP Channel Processor Information not available");
				return;
			}
		}catch(NullPointerException e) 
		{
			logToErrorFile("Error","UspChanProc.computeMeasures",e.toString());
			return;
		}
		
		String key ="";
		String value="";
		Enumeration enu = CHANPROCVars.keys();

		while(enu.hasMoreElements()) 
		{
			ArrayList lst = new ArrayList();
			try 
			{
				key = (String)enu.nextElement();
				value = (String)CHANPROCVars.get(key);
				lst.add(new Double(value));
			}catch(Exception ex) 
			{
				lst.add(new Double("-5"));
			}
			System.out.println("["+this.getClass().getName()+"]=USP Channel Processor FINAL=> "+key+"==>"+lst);
			addNewMeasure(key,lst);
		}
	}
	
	public static void main(String[] args) 
	{
		UspChanProcTest tClass = new UspChanProcTest(args);
		tClass.computeMeasures(new Hashtable());
	}

}
