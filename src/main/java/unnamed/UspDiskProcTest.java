/*
 * Records a single-value measure for each entry of the disk processor table from HitachiUSPHelper,
 * named by the helper's key. A value that will not parse as a number becomes -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspDiskProcTest extends GenericTest
{
	HitachiUSPHelper usphelp = null;
	public UspDiskProcTest(String[] args) 
	{
		super(args);
		// The test and the helper share the same arguments.
		usphelp = new HitachiUSPHelper(args);
		setMeasureCount(1);
	}

	/**
	 * setData is called before the table is read on every pass. A null table, or a
	 * NullPointerException while fetching it, is logged and no measures are added. Example: "63"
	 * is recorded as 63.0, and "-" as -5.0.
	 */
	public void computeMeasures(Hashtable ht)
	{
		usphelp.setData(); 
		Hashtable DISKPROCVars = null;
		try 
		{
			DISKPROCVars = usphelp.getUspDiskProcData();
			if( DISKPROCVars == null) 
			{
				logToErrorFile("Error","UspDiskProc.computeMeasures","USP Disk Processor Information not available");
				return;
			}
		} catch(NullPointerException e) 
		{
			logToErrorFile("Error","UspDiskProc.computeMeasures",e.toString());
			return;
		}
		
		String key ="";
		String value="";
		Enumeration enu = DISKPROCVars.keys();

		while(enu.hasMoreElements()) 
		{
			ArrayList lst = new ArrayList();
			key = (String)enu.nextElement();
			try 
			{
				
				value = (String)DISKPROCVars.get(key);
				lst.add(new Double(value));
			}catch(Exception ex)
			{
				lst.add(new Double("-5"));
			}	
			System.out.println("["+this.getClass().getName()+"]=USP Disk Processor FINAL=> "+key+"==>"+lst);
			addNewMeasure(key,lst);
		}
	}

	/**
	 * Runs a single pass from the command line with an empty argument table.
	 */
	public static void main(String[] args) 
	{
		UspDiskProcTest tClass = new UspDiskProcTest(args);
		tClass.computeMeasures(new Hashtable());
	}

}
