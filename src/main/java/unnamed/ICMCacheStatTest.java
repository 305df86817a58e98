/*
 * Picks a JCo 2 or JCo 3 helper from the Jco_version parameter and reports that helper's ICM cache
 * measures through addMeasures. A missing version, or one starting with 2, uses JCo 2. A version
 * starting with 3 uses JCo 3. Any other value creates neither helper, so computeMeasures adds
 * nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ICMCacheStatTest extends GenericTest
{
	ICMCacheStatJco2Test jco2Support = null;
	ICMCacheStatJco3Test jco3Support = null;
	
	private ArrayList measureArrayList = new ArrayList();	
	public ArrayList errMsgList = new ArrayList();	
	
	String jcoVersion = null;
	
	public ICMCacheStatTest(String[] args)
	{
		super(args);
		jcoVersion = getValueForParam("Jco_version");
		// The same version test is repeated in computeMeasures and main and must stay in step with
		// this one, because only the matching helper is created.
		if(jcoVersion == null || jcoVersion.startsWith("2"))
		{
			jco2Support = new ICMCacheStatJco2Test(args);
		}
		else if(jcoVersion.startsWith("3"))
		{
			jco3Support = new ICMCacheStatJco3Test(args);			
		}
	}

	public void computeMeasures(Hashtable dynamicInfoTable)
	{
		ArrayList measArrList = null;
		ArrayList measureList = null;
		ArrayList queuesInfoList = null;
		ArrayList measureListLine	= null;
		ArrayList queuesInfoPerQueEntryArrList	= null;
		ArrayList serviceInfoList = null; 
		
		if(jcoVersion == null || jcoVersion.startsWith("2"))
		{
			measArrList = jco2Support.getICMStat();	
		}
		else if(jcoVersion.startsWith("3"))
		{
			measArrList = jco3Support.getICMStat();
		}
		else
		{
			measArrList = null;
		}
		
		ArrayList svrStateList	= null;
		ArrayList queueNameList = new ArrayList();
		ArrayList compOnList   = new ArrayList();
		ArrayList compOnInstance	= new ArrayList();
		ArrayList queuesInfoArrList = new ArrayList();
		ArrayList serviceList	= new ArrayList();
		ArrayList types = null;
		
		// JCo 2 signals failure with null and JCo 3 with an empty list; this check covers both.
		// Only the first inner list is reported.
		if(measArrList != null &&  measArrList.size()>0)
		{
			measureList	= null;
			measureList = (ArrayList)measArrList.get(0);
			System.out.println("measList "+measureList);
			addMeasures(measureList);
		}
	}
	
	public static void main(String args[])
	{
		for(int i=0; i<args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{	
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}	
		
		ICMCacheStatTest mListAlrtTst;
		mListAlrtTst = new ICMCacheStatTest(args);		
		if(mListAlrtTst.jcoVersion	== null || mListAlrtTst.jcoVersion.startsWith("2"))
		{
			mListAlrtTst.jco2Support.main(args);
		}
		else if(mListAlrtTst.jcoVersion.startsWith("3"))
		{
			mListAlrtTst.jco3Support.main(args);
		}
		
		// Runs one collection with an empty table, which computeMeasures never reads.
		mListAlrtTst.computeMeasures(new Hashtable());	
	}
}
