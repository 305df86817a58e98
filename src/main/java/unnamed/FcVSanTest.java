/*
 * Walks VSAN names, then admin and operational modes, over SNMP and adds one row per name that
 * holds both modes as numbers. The names are copied into their own table before getStringFromSnmp
 * runs the next walks, because every walk is read back through the same lhs and rhs fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FcVSanTest extends EgSnmpGenericTest
{
	private static String fcVsanNameOid		 = ".1.3.6.1.4.1.9.9.282.1.1.3.1.2";
	private static String fcVsanAdminModeOid = ".1.3.6.1.4.1.9.9.282.1.1.3.1.4";
	private static String fcVsanOperModeOid	 = ".1.3.6.1.4.1.9.9.282.1.1.3.1.8";
	public FcVSanTest(String[] testParams)
	{
		super(testParams);
		setMeasureCount(2);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable values)
	{
		Hashtable vsanNames		= new Hashtable();
		Hashtable vsanAdminMode = new Hashtable();
		Hashtable vsanOperMode	= new Hashtable();
		String vsanName		    = "";
		try
		{
			boolean result = runSnmpCmdForOid(fcVsanNameOid);
			if(!result) return;
			if(lhs == null || lhs.length == 0) return;
			for(int i = 0;i < lhs.length;i++)
			vsanNames.put(lhs[i],rhs[i]);
			
			vsanAdminMode = getStringFromSnmp(fcVsanAdminModeOid);
			vsanOperMode  = getStringFromSnmp(fcVsanOperModeOid);
			
			for (Enumeration e = vsanNames.keys(); e.hasMoreElements();)
			{
				String key	   = (String)e.nextElement();
				vsanName	   = (String)vsanNames.get(key);
					
				String mode1 = (String)vsanAdminMode.get(key);
				String mode2 = (String)vsanOperMode.get(key);
					
				ArrayList rowMeasures = new ArrayList();
				// Each mode is parsed with new Double. A key missing from a mode table (null) or a
				// non-numeric value throws, and the catch below ends the loop, keeping rows added
				// before it.
				rowMeasures.add(new Double(mode1));
				rowMeasures.add(new Double(mode2));
				System.out.println("Info  : "+vsanName+"Measures :  "+rowMeasures);

				addNewMeasure(vsanName,rowMeasures);
					
			}		
				
		}
		catch(Exception e)
		{
			System.out.println("The Error is : "+e);
		}
	}

	/**
	 * Returns trimmed values keyed by lhs; a failed or empty walk gives an empty table, and a row
	 * that throws while trimming is printed and skipped.
	 */
	private Hashtable getStringFromSnmp(String Oid)
	{
		Hashtable temp = new Hashtable();
		String value   = "";
		if (runSnmpCmdForOid(Oid))
		{
			if(lhs == null || lhs.length == 0)return temp;
			for(int i = 0;i < lhs.length;i++)
			{
				try
				{
					value = (rhs[i].trim());
					temp.put(lhs[i],value);
				}
				catch(Exception e){e.printStackTrace();}
			}
		}
		return temp;
	}	

	public static void main(String[] x)
    {
		FcVSanTest obj = new FcVSanTest(x);
		obj.computeMeasures(new Hashtable());
    }

}
