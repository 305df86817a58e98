/*
 * Picks one of two delegate back ends from the "Jco_version" parameter and forwards measure
 * computation, printing, drill-down list lookup and data fetching to it. A null value or one
 * starting with "2" builds the version-2 delegate, and one starting with "3" builds the version-3
 * delegate. Any other value builds neither, so the forwarding methods then do nothing or return
 * null. Each forwarding method repeats the same version test as the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsSysGtErrLogBase extends GenericTest
{
	AsSysGtErrLgJco2Base base2 = null;	
	AsSysGtErrLgJco3Base base3 = null;
	
	boolean useJco2 = false;
	
	protected static ArrayList finalMetricsList = null;
	protected static ArrayList taskTypesList = new ArrayList();
	protected static ArrayList dummyMeasuresList = new ArrayList();
	protected static Double NaDbl = null;
	
	String jcoVersion = null;
		
	public AsSysGtErrLogBase(String[] args)
	{
		super(args);
		jcoVersion = getValueForParam("Jco_version");
		
		if (jcoVersion == null || jcoVersion.startsWith("2"))
		{
			base2 = new AsSysGtErrLgJco2Base(args);
			// NaDbl is static, so the delegate class chosen by the most recently built instance
			// sets the missing-value marker that every subclass reads.
			NaDbl  = AsSysGtErrLgJco2Base.NaDbl;
		}
		else if (jcoVersion.startsWith("3"))
		{
			base3 = new AsSysGtErrLgJco3Base(args);
			NaDbl  = AsSysGtErrLgJco3Base.NaDbl;
		}
	}

	public void computeMeasures(Hashtable params)
	{
		if (jcoVersion == null || jcoVersion.startsWith("2"))
			base2.computeMeasures(params);
		else if (jcoVersion.startsWith("3"))
			base3.computeMeasures(params);
	}
	
	public void printOut(String val)
	{
		if (jcoVersion == null || jcoVersion.startsWith("2"))
			base2.printOut(val);
		else if (jcoVersion.startsWith("3"))
			base3.printOut(val);
	}
	
	public ArrayList getErrLogDDLists(String instance, String systemId, String wpFilter)
	{
    	if (jcoVersion == null || jcoVersion.startsWith("2"))
    		return base2.getErrLogDDLists(instance, systemId, wpFilter);
    	else if (jcoVersion.startsWith("3"))
    		return base3.getErrLogDDLists(instance, systemId, wpFilter);
    	else
    		return null;
	}
	
	public Hashtable getData(String wpFilter)
	{
		if (jcoVersion == null || jcoVersion.startsWith("2"))
    		return base2.getData(wpFilter);
    	else if (jcoVersion.startsWith("3"))
    		return base3.getData(wpFilter);
    	else
    		return null;
	}
	
	public static void main(String[] args)
	{		
		for (int i=0; i<args.length; i++)
		{
			// Only the first "-password" value is decrypted, in place, so the constructor receives
			// it already decrypted.
			if (args[i].equalsIgnoreCase("-password"))
			{
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		long startTime = System.currentTimeMillis();	
		AsSysGtErrLogBase inst = new AsSysGtErrLogBase(args);
	}
	
}
