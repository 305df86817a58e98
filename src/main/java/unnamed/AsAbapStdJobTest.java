/*
 * Chooses a JCo 2 or JCo 3 implementation from the "Jco_version" parameter and forwards
 * measurement, logging and status-table access to it. A missing version or one starting with "2"
 * selects JCo 2, one starting with "3" selects JCo 3, and any other value builds neither. Each
 * method repeats the same test on jcoVersion, which must stay in step with the constructor because
 * only the chosen helper is non-null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapStdJobTest extends GenericTest
{
	AsAbapStdJobJco2Test jco2Support=null;
	AsAbapStdJobJco3Test jco3Support=null;
	private Hashtable measureHashtable=new Hashtable();

	String jcoVersion   = null;
	public AsAbapStdJobTest(String args[]) 
	{ 
		super(args); 
		
		getValueForParam("UseJco2");
		jcoVersion = getValueForParam("Jco_version");
			
		// JCo 2 is used when no version is configured
		if (jcoVersion==null || (jcoVersion.startsWith("2")))
		{
			jco2Support = new AsAbapStdJobJco2Test(args);
		}	
		else if (jcoVersion.startsWith("3"))
		{
			jco3Support = new AsAbapStdJobJco3Test(args);
		}	
	}
	/**
	 * The helper fills its own measure table; that table is taken by reference and reported entry
	 * by entry, keyed by its description.
	 */
	public void computeMeasures(Hashtable measures) 
	{

		// For an unrecognised version neither branch runs, and the table from the previous call,
		// which starts empty, is reported again.
		if (jcoVersion==null || (jcoVersion.startsWith("2")))
		{
			jco2Support.computeMeasures(measures);
			measureHashtable=jco2Support.getMeasureHashtable();
		}	
		else if (jcoVersion.startsWith("3"))
		{
			jco3Support.computeMeasures(measures);
			measureHashtable=jco3Support.getMeasureHashtable();
		}	

		String measureDescription;
		ArrayList measureList;
		Enumeration enu = measureHashtable.keys();

		while (enu!=null && enu.hasMoreElements())
		{
			measureDescription = (String)enu.nextElement();
			measureList = (ArrayList)measureHashtable.get(measureDescription);
			System.out.println("Info  :"+measureDescription+"  Measure ArrayList  :"+measureList);
			addNewMeasure(measureDescription,measureList);
			
		}

	}
	/**
	 * Messages go to the chosen helper's log; for any other version they are dropped.
	 */
	public void printOut(String str)
	{
		if (jcoVersion==null || (jcoVersion.startsWith("2")))
		{
			jco2Support.printOut(str);
		}	
		else if (jcoVersion.startsWith("3"))
		{
			jco3Support.printOut(str);
		}
	}
	/**
	 * Returns null when no helper matches, and AsAbapStdJobTest_DD then returns without uploading
	 * anything.
	 */
	public Hashtable getStatusTbl()
	{
		if (jcoVersion==null || (jcoVersion.startsWith("2")))
		{
			return jco2Support.statusDDHashtable;
		}	
		else if (jcoVersion.startsWith("3"))
		{
			return jco3Support.statusDDHashtable;
		}
		return null;
	}
	public Hashtable getPrevStatusTbl()
	{
		if (jcoVersion==null || (jcoVersion.startsWith("2")))
		{
			return jco2Support.prevStatusDDHashtable;
		}	
		else if (jcoVersion.startsWith("3"))
		{
			return jco3Support.prevStatusDDHashtable;
		}
		return null;
	}
	public static void main(String args[])
	{
		for(int i=0; i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}

		// The instance is built only to read jcoVersion; the chosen helper's own main then runs
		// with the same, already decrypted, arguments.
		AsAbapStdJobTest obj = new AsAbapStdJobTest(args);
		if (obj.jcoVersion==null || (obj.jcoVersion.startsWith("2")))
		{
			AsAbapStdJobJco2Test.main(args);
		}
		else if (obj.jcoVersion.startsWith("3"))
		{
			AsAbapStdJobJco3Test.main(args);
		}
	}
}
