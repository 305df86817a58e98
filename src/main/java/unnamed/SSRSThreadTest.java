/*
 * Reads the "Total Rejected Threads" performance counter from two SSRS objects, a Windows Service
 * object and a Web Service object, for one instance. It reports each counter as a rate per unit of
 * time since the previous run. The constructor builds version-specific object names from
 * parameters. computeMeasures then reads the counters, either remotely through the NetBIOS name or
 * locally through EgJNIUtil. If the versioned Windows object returns nothing before the first
 * success, both names fall back to the fixed defaults. The raw values of each run are kept in
 * prevList, so the first run always reports -5 and later runs report the difference divided by
 * timeSinceLastTest.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSThreadTest extends GenericTest
{
	EgJNIUtil egPerfUtilWin ;
	EgJNIUtil egPerfUtilWeb =null;
	private static String objWin ="MSRS 2011 Windows Service";
	/**
	 * Start from the default names; the constructor and computeMeasures may replace them with
	 * names built from ssrsVersion.
	 */
	private String realobjWin =objWin;
	private static String objWeb ="MSRS 2011 Web Service";
	private String realobjWeb =objWeb;
	private static final String firstobj = "MSRS";
	private static final String restobjWeb = "Web Service";
	private static final String restobjWin = "Windows Service";
	/**
	 * Set after the first successful Windows read; until then computeMeasures rebuilds the object
	 * names and may try the fallback.
	 */
	private boolean discovered=false;
	private static final String countersarr[] = {"Total Rejected Threads"};
	private String instance="";	
	/**
	 * Raw values (Windows, Web) of the previous run, each already normalised to -5 if negative.
	 */
	private ArrayList prevList=new ArrayList();
	/**
	 * Reported when the Windows counter cannot be read or the NetBIOS name is missing; the
	 * constructor changes it to -5 for a passive test.
	 */
	private int defValue=-1;
	/**
	 * Kept with a space on each side because it is inserted between the two name parts; for
	 * example, SSRS_Version "2016" becomes " 2016 ".
	 */
	private String ssrsVersion = " 2008 R2 ";
	/**
	 * The instance array passed to every getCounterValue call; it holds only the instance chosen
	 * in the constructor.
	 */
	private String[] ins = new String[1];
	
	public SSRSThreadTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
			
		String inst = getValueForParam("instance");		
		String ssrsVer= getValueForParam("SSRS_Version");
		if( ssrsVer != null && !ssrsVer.equalsIgnoreCase("none"))
			ssrsVersion=" "+ssrsVer+" ";
		
		System.out.println(entity+"::ssrsVersion::"+ssrsVersion);
		// ssrsVer is null when the SSRS_Version parameter is missing; the default names are then
		// kept here.
		if(ssrsVer != null && !(ssrsVer.equalsIgnoreCase("default")||ssrsVer.equalsIgnoreCase("none")))
		{
			// The name is the getPerfmonObject result for "MSRS", then ssrsVersion, then the
			// result for the service part, so the version sits between the two pieces.
			realobjWin=EgLangInfo.getPerfmonObject(firstobj)+ssrsVersion+EgLangInfo.getPerfmonObject(restobjWin);
			realobjWeb=EgLangInfo.getPerfmonObject(firstobj)+ssrsVersion+EgLangInfo.getPerfmonObject(restobjWeb);
		}
		// "default" and "none" both select the instance "mssqlserver"; any other value is used as
		// the instance name unchanged.
		if(!(inst.equalsIgnoreCase("default") || inst.equalsIgnoreCase("none"))){
			instance=inst;
		}else
			instance="mssqlserver";
		
		ins[0]=instance;		
		if(isPassive)		
			defValue=-5;		
	}
	

	@Override
	public void computeMeasures(Hashtable hashtable)
	{
		
		double valsWin[][]=null;
		double valsWeb[][]=null;
			
        if(!discovered)
        {
        	// Runs only until a Windows read succeeds, so a rebuilt name replaces any fallback
        	// names left from an earlier failed run.
        	if(!(ssrsVersion.equalsIgnoreCase("default")||ssrsVersion.equalsIgnoreCase("none")))
		{
			realobjWin=EgLangInfo.getPerfmonObject(firstobj)+ssrsVersion+EgLangInfo.getPerfmonObject(restobjWin);
			realobjWeb=EgLangInfo.getPerfmonObject(firstobj)+ssrsVersion+EgLangInfo.getPerfmonObject(restobjWeb);
		}
		else{
			realobjWin=objWin;
			realobjWeb=objWeb;
		}
        }
        
		System.out.println(entity+"realobjWin "+realobjWin+reportingName);
		System.out.println(entity+"realobjWeb"+realobjWeb+reportingName);
		
		if(isPerfmon)
		{
			checkNbt();
			
            // Without a NetBIOS name, no remote read is possible, so a single defValue is recorded
            // and the test stops.
            if(nbtName ==null)
            {
            	errorMsg = entity+": Failed to get the NETBios name for  "+targetHost ;
				setErrorMessage(errorMsg);
				ArrayList clist=new ArrayList();
				clist.add(new Double(defValue));
				addNewMeasure(clist);
				stopTest();
				return;				
            }
            // Both readers are created together, only when neither exists, and are then reused on
            // later runs.
            if (egPerfUtilWin == null && egPerfUtilWeb == null)
            {
			
				EgJNIUtil.isHostAvailable(nbtName);
			
				egPerfUtilWin = new EgJNIUtil();     
				egPerfUtilWeb = new EgJNIUtil();
            }
			// The result is indexed [instance][counter]; only [0][0] is read below, which is the
			// single instance and the single counter.
			valsWin = egPerfUtilWin.getCounterValue(realobjWin,ins,countersarr,nbtName,"perfmon");
			// versioned object not found: fall back to the default object names
			if (valsWin == null && !discovered && !(ssrsVersion.equalsIgnoreCase("default")||ssrsVersion.equalsIgnoreCase("none")))
            {																 
            	// The old reader is stopped before being replaced, so the retry with the default
            	// name starts on a fresh EgJNIUtil.
            	egPerfUtilWin.stop();
					egPerfUtilWin = new EgJNIUtil();
            	realobjWin=objWin;									 								 
            	valsWin = egPerfUtilWin.getCounterValue(realobjWin,ins, countersarr,nbtName,"perfmon");	
				if(valsWin ==null)
				{
					stopTest();
					return;
				}
            	// The Web name switches to its default as well, so both objects follow the same
            	// naming after a fallback.
            	realobjWeb=objWeb;
			}
				
			if(valsWin!=null)
            	discovered=true;
			
			valsWeb = egPerfUtilWeb.getCounterValue(realobjWeb,ins,countersarr,nbtName,"perfmon");
			
			if(valsWin ==null)
				System.out.println("valsWin is null");
			
			if(valsWeb ==null)
				System.out.println("valsWeb is null");				
		}
		else if(!meAgentless){
			
			if (egPerfUtilWin == null && egPerfUtilWeb == null)
            {
				egPerfUtilWin = new EgJNIUtil();			
				egPerfUtilWeb = new EgJNIUtil();
			}
			valsWin = egPerfUtilWin.getCounterValue(realobjWin,ins,countersarr);	
			// versioned object not found: fall back to the default object names
			if (valsWin == null && !discovered && !(ssrsVersion.equalsIgnoreCase("default")||ssrsVersion.equalsIgnoreCase("none")))
            {
            	egPerfUtilWin.stop();
            	egPerfUtilWin = new EgJNIUtil();
            	realobjWin=objWin;
            	valsWin = egPerfUtilWin.getCounterValue(realobjWin,ins,countersarr);
            	if(valsWin ==null)
				{
					stopTest();
					return;
				}
            	realobjWeb=objWeb;			
            }
            if(valsWin!=null)
            	discovered=true;			
			// When meAgentless is set and isPerfmon is not, neither branch runs, both arrays stay
			// null, and the check below reports defValue.
			valsWeb = egPerfUtilWeb.getCounterValue(realobjWeb,ins,countersarr);		}
		
		ArrayList vector = new ArrayList();
		double val1 =-5, val2=-5;		
		System.out.println(entity+"valsWin"+valsWin+reportingName);
		
		// The Windows value is required: without it, only defValue is recorded, and prevList is
		// left unchanged for the next run.
		if(valsWin==null || valsWin.length<1)
		{
					
			vector.add(new Double(defValue));
			addNewMeasure(vector);
			stopTest();
			return;
		}		
		val1= valsWin[0][0];
		
		// A missing Web value only costs that one measure, which is set to -5 while the Windows
		// measure is still computed.
		if (valsWeb == null || valsWeb.length<1)
            val2 =-5.0;
		else  
            val2 = valsWeb[0][0];
		
		// Any negative raw value becomes -5, and getDiff treats -5 as not computable.
		val1 = val1 < 0 ? -5.0 : val1;
        val2 = val2 < 0 ? -5.0 : val2;
        ArrayList list = new ArrayList();
		list.add(new Double(val1));
		list.add(new Double(val2));
        
		ArrayList listReturn1 = new ArrayList();
        ArrayList listReturn2 = new ArrayList();
		if(list==null || list.size()<=0)
		{
			listReturn1.add(new Double(-5)); 
			listReturn2.add(new Double(-5));		
		} 
		else
		{
			// prevList is empty on the first successful run, so both measures start at -5 until a
			// baseline exists.
			if(prevList!=null && prevList.size()>0)
			{
				double prevVal1 =0.0;
				double prevVal2 =0.0;
				double curVal1 =0.0;
				double curVal2  =0.0;
				
				
				
				prevVal1  = ((Double) prevList.get(0)).doubleValue();
				prevVal2  = ((Double) prevList.get(1)).doubleValue();
		
				curVal1 = val1;
				curVal2 = val2;
				double value1 = getDiff(curVal1, prevVal1) ;
				double value2 = getDiff(curVal2, prevVal2) ;
                
				listReturn1.add(new Double(value1)); 
				listReturn2.add(new Double(value2));						
			}
			else
			{
				listReturn1.add(new Double(-5)); 
				listReturn2.add(new Double(-5));				
			}
		}
		
		System.out.println(entity+" :: winThreadMeasureList:"+listReturn1);
		System.out.println(entity+" :: webThreadMeasureList:"+listReturn2);
		// The two rate lists are added under the "Windows Service" and "Web Service" names, each
		// holding one value.
		addNewMeasure(restobjWin,listReturn1);
		addNewMeasure(restobjWeb,listReturn2);
		
		// A copy is kept as the baseline for the next run's rate; it holds the normalised values,
		// so a -5 baseline makes the next rate fall through to -5.
		prevList = (ArrayList) list.clone();
		
	}
		
	// rate of change per unit of time since the last run, -5 when not computable
	private double getDiff(double cur,double prev)
	{
		double diff=-5.0;
		// A counter that went down, for example after a service restart, gives cur < prev, and the
		// result stays -5 rather than turning negative. Worked case: cur 30, prev 10 and
		// timeSinceLastTest 5 give (30 - 10) / 5 = 4.
		if(cur>=0 && prev>=0 && cur >= prev)
		{
			if(timeSinceLastTest>0)
				diff=(cur-prev)/timeSinceLastTest;
		}				
		return diff;
	}
		
	public static void main(String[] param)
	{
		// Runs one collection cycle with an empty Hashtable, so it can only produce the first-run
		// -5 rates or an error value.
		SSRSThreadTest test=new SSRSThreadTest(param);
		test.computeMeasures(new Hashtable());		
	}
}
