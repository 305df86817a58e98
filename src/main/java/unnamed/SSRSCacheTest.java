/*
 * Collects report-server cache counters for two Windows performance objects, the Windows Service
 * and the Web Service, and turns each cumulative counter into a per-cycle difference and a rate.
 * The constructor builds the version-specific object names and the single instance name. Each
 * computeMeasures call reads both objects, either remotely by NetBIOS name through perfmon or
 * locally, and falls back once to the unversioned names if the Windows object returns nothing
 * before discovery. Both services report ten values in the same order: diff and rate for hits,
 * misses, flushes, memory hits and memory misses. The previous cycle's raw readings are kept in
 * prevWinList and prevWebList, so the first cycle, and any cycle after a failed read, emits only
 * -5 values.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSCacheTest extends GenericTest{
	/**
	 * Reader for the Windows Service object. It is created together with egPerfUtilWeb on the
	 * first call that needs them, and is replaced by a fresh instance when falling back to the
	 * unversioned name.
	 */
	EgJNIUtil egPerfUtilWin;
	EgJNIUtil egPerfUtilWeb = null;
	/**
	 * Unversioned object name used as the fallback; realobjWin holds the name actually queried,
	 * which may be the versioned one built in the constructor.
	 */
	private static String objWin = "MSRS 2011 Windows Service";
	private String realobjWin = objWin;
	private static String objWeb = "MSRS 2011 Web Service";
	private String realobjWeb = objWeb;
	/**
	 * These pieces are passed through EgLangInfo.getPerfmonObject and joined around ssrsVersion,
	 * giving a name of the form first piece, then version, then rest.
	 */
	private static final String firstobj = "MSRS";
	private static final String restobjWeb = "Web Service";
	private static final String restobjWin = "Windows Service";


	/**
	 * Set once the Windows object returns values; after that, computeMeasures keeps the current
	 * object names and no longer tries the fallback.
	 */
	private boolean discovered = false;
	/**
	 * Order matters: computeMeasures reads row 0 by position, so index 0 is hits, 1 misses, 2
	 * flushes, 3 memory hits and 4 memory misses.
	 */
	private static final String[] countersWindows = {
		"Total Cache Hits",
		"Total Cache Misses",
		  "Total Cache Flushes",
		  "Total Memory Cache Hits",
		  "Total Memory Cache Misses"
	};
	/**
	 * There is no flush counter here, so positions shift: 0 hits, 1 misses, 2 memory hits, 3
	 * memory misses; the flush slots in the web measures are padded with -5.
	 */
	private static final String[] countersWeb = {
		  "Total Cache Hits",
		  "Total Cache Misses",
		   "Total Memory Cache Hits",
		  "Total Memory Cache Misses"
	};
	private String instanceName = "default";
	private String[] instances = null;
	private String instance = "";
	private double bytesToMb = 1024 * 1024;
	/**
	 * Value reported when the NetBIOS name cannot be resolved; the constructor changes it to -5
	 * for passive tests.
	 */
	private int defValue = -1;
	/**
	 * Kept with a space on each side so it can sit directly between the two name pieces without
	 * extra separators.
	 */
	private String ssrsVersion=" 2008 R2 ";
	/**
	 * Single-element instance list passed to every counter read, so row 0 of each result belongs
	 * to this one instance.
	 */
	private String ins[]=new String[1];
	/**
	 * Marker for values that cannot be computed: no data, the first cycle, or negative readings.
	 */
	private double defaultMinusFive=-5;
	/**
	 * Raw counter readings from the previous call, in counter order; empty until a read succeeds,
	 * and replaced at the end of every call.
	 */
	private ArrayList prevWinList= new ArrayList();
	private ArrayList prevWebList= new ArrayList();


	public SSRSCacheTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		String tempInstanceName = getValueForParam("instance");
		String tempInstanceversion = getValueForParam("SSRS_Version");
		// Any version other than none replaces the default, wrapped in spaces to fit the name
		// format.
		if (tempInstanceversion != null
				&& !tempInstanceversion.equalsIgnoreCase("none")) {
			ssrsVersion = " " + tempInstanceversion + " ";
		}
		System.out.println(entity+"::ssrsVersion::"+ssrsVersion);
		if (tempInstanceversion != null && !tempInstanceversion.equalsIgnoreCase("default")
				&& !tempInstanceversion.equalsIgnoreCase("none")) {
			realobjWin = EgLangInfo.getPerfmonObject(firstobj) + ssrsVersion
					+ EgLangInfo.getPerfmonObject(restobjWin);
			realobjWeb = EgLangInfo.getPerfmonObject(firstobj) + ssrsVersion
					+ EgLangInfo.getPerfmonObject(restobjWeb);
		}
		
		// Both default and none map to the mssqlserver instance name.
		if (!tempInstanceName.equalsIgnoreCase("default") && (!tempInstanceName.equalsIgnoreCase("none")) ) {
			instance = tempInstanceName;
		}
		else{
			instance="mssqlserver";
		}
		ins[0] = instance;

		portNo = getValueForParam("port");
		if (isPassive) {
			defValue = -5;
		}
	}


	@Override
	public void computeMeasures(Hashtable fastTable) {
		double valsWin[][] = null;
		double valsWeb[][] = null;
		
		// Before discovery the names are rebuilt on each call, so an earlier fallback that failed
		// is retried with the versioned names.
		if (!discovered) {
			if (!ssrsVersion.equalsIgnoreCase("default")
					&& !ssrsVersion.equalsIgnoreCase("none")) {
					realobjWin =  EgLangInfo.getPerfmonObject(firstobj) + ssrsVersion + EgLangInfo.getPerfmonObject(restobjWin);
					realobjWeb =  EgLangInfo.getPerfmonObject(firstobj) + ssrsVersion + EgLangInfo.getPerfmonObject(restobjWeb);
			} else {
				realobjWin = objWin;
				realobjWeb = objWeb;
			}
		}
		System.out.println("realobjWin "+realobjWin);
		System.out.println("realobjWeb"+realobjWeb);
		if (isPerfmon) {

			// Resolves nbtName for targetHost. Without it no remote perfmon read can be made, so
			// the call reports measureCount copies of defValue and stops the test.
			checkNbt();
			if (nbtName == null) {
				errorMsg = entity + ": Failed to get the NETBios name for  "
						+ targetHost;
				setErrorMessage(errorMsg);
				ArrayList x = new ArrayList();
				for (int count = 0; count < measureCount; count++) {
					x.add(new Double(defValue));
				}
				addNewMeasure(x);
				stopTest();
				return;
			}
			// Both readers are created together, so this block runs only when no reader exists
			// yet.
			if(egPerfUtilWin == null && egPerfUtilWeb == null){
				// Call static method to see if we can talk to host
				// If some one else already did this this will not have
				// any effect.
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtilWin = new EgJNIUtil();
				egPerfUtilWeb = new EgJNIUtil();
			}
		
			// The result is indexed below as [instance][counter]; a null result is treated as the
			// object not being found.
			valsWin = egPerfUtilWin.getCounterValue(realobjWin,ins,countersWindows, nbtName, "perfmon");

			if (valsWin == null) {
				// fall back to the default object names if the versioned ones were not found
				if ((valsWin == null) && (!discovered)
						&& (!ssrsVersion.equalsIgnoreCase("default"))
						&& (!ssrsVersion.equalsIgnoreCase("none"))) {
					egPerfUtilWin.stop();
					egPerfUtilWin = new EgJNIUtil();
					realobjWin = objWin;
					valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins,countersWindows, nbtName, "perfmon");
					if (valsWin == null) {
						stopTest();
						return;
					}
					// The Web object switches to its unversioned name too, so both services follow
					// the Windows result; the web read has no fallback of its own.
					realobjWeb = objWeb;

				}
			}
			if (valsWin != null)
				discovered = true;
			
			
			valsWeb = egPerfUtilWeb.getCounterValue(realobjWeb,ins,countersWeb, nbtName, "perfmon");

			if (valsWin == null)
				System.out.println("valsWin is null");
			if (valsWeb == null)
				System.out.println("valsWeb is null");

		} else
			if (!meAgentless) {
				if (egPerfUtilWin == null && egPerfUtilWeb == null) {
					egPerfUtilWin = new EgJNIUtil();
					egPerfUtilWeb = new EgJNIUtil();
				}
				valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins,countersWindows);

				if (valsWin == null) {
					// fall back to the default object names if the versioned ones were not found
					if ((valsWin == null) && (!discovered)
							&& (!ssrsVersion.equalsIgnoreCase("default"))
							&& (!ssrsVersion.equalsIgnoreCase("none"))) {
						egPerfUtilWin.stop();
						egPerfUtilWin = new EgJNIUtil();
						realobjWin = objWin;
						valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins,countersWindows);
						if (valsWin == null) {
							stopTest();
							return;
						}
						realobjWeb = objWeb;

					}
				}
				if (valsWin != null)
					discovered = true;
		
				valsWeb = egPerfUtilWeb.getCounterValue(realobjWeb, ins,countersWeb);
			}

		// A null or empty result counts as a failed read, and that service reports -5 for all ten
		// values.
		boolean isWindowsempty = false;
		boolean isWebEmpty = false;
		ArrayList	cacheWinMeasList=new ArrayList();
		if(valsWin==null || valsWin.length<1){
			isWindowsempty=true;
		}
		if(valsWeb==null || valsWeb.length<1){
			isWebEmpty=true;
		}
		double currCacheWinhit=0;
		double currCacheWinmiss=0;
		double currCacheWinflush=0;
		double currCacheWinMhit=0;
		double currCacheWinMmiss=0;
		
		double currCacheWebhit=0;
		double currCacheWebmiss=0;
		double currCacheWebMhit=0;
		double currCacheWebMmiss=0;
		ArrayList	currCacheWinList=new ArrayList();
		ArrayList	currCacheWebList=new ArrayList();
		ArrayList	cacheWebMeasList=new ArrayList();
		System.out.println(entity+"::isWindowsempty::"+isWindowsempty);
		System.out.println(entity+"::isWebEmpty::"+isWebEmpty);
		
		if(isWindowsempty){
			cacheWinMeasList.add(new Double(defaultMinusFive));
			cacheWinMeasList.add(new Double(defaultMinusFive));
			cacheWinMeasList.add(new Double(defaultMinusFive));
			cacheWinMeasList.add(new Double(defaultMinusFive));
			cacheWinMeasList.add(new Double(defaultMinusFive));
			cacheWinMeasList.add(new Double(defaultMinusFive));
			cacheWinMeasList.add(new Double(defaultMinusFive));
			cacheWinMeasList.add(new Double(defaultMinusFive));
			cacheWinMeasList.add(new Double(defaultMinusFive));
			cacheWinMeasList.add(new Double(defaultMinusFive));
		}else{
			double cacheCurWinhit =defaultMinusFive;
			double cacheDiffWinhit=defaultMinusFive;
			double cacheRateWinhit=defaultMinusFive;

			double cacheCurWinmiss =defaultMinusFive;
			double cacheDiffWinmiss=defaultMinusFive;
			double cacheRateWinmiss=defaultMinusFive;

			double cacheCurWinflush =defaultMinusFive;
			double cacheDiffWinflush=defaultMinusFive;
			double cacheRateWinflush=defaultMinusFive;

			double cacheCurWinMhit =defaultMinusFive;
			double cacheDiffWinMhit=defaultMinusFive;
			double cacheRateWinMhit=defaultMinusFive;

			double cacheCurWinMmiss =defaultMinusFive;
			double cacheDiffWinMmiss=defaultMinusFive;
			double cacheRateWinMmiss=defaultMinusFive;
			// Only row 0 is read, which is the single instance requested through ins.
			currCacheWinhit=valsWin[0][0];
			currCacheWinmiss=valsWin[0][1];
			currCacheWinflush=valsWin[0][2];
			currCacheWinMhit=valsWin[0][3];
			currCacheWinMmiss=valsWin[0][4];
			
			currCacheWinList.add(new Double(currCacheWinhit));
			currCacheWinList.add(new Double(currCacheWinmiss));
			currCacheWinList.add(new Double(currCacheWinflush));
			currCacheWinList.add(new Double(currCacheWinMhit));
			currCacheWinList.add(new Double(currCacheWinMmiss));
			System.out.println(entity+" :: currWinList:"+currCacheWinList);
		
			if(currCacheWinList!=null && currCacheWinList.size()>0 ){
				// The first successful cycle has no previous readings, so it reports -5 and only
				// stores the baseline.
				if(prevWinList!=null && prevWinList.size()>0) {
					
					cacheCurWinhit   =currCacheWinhit;
					cacheCurWinmiss  =currCacheWinmiss;
					cacheCurWinflush =currCacheWinflush;
					cacheCurWinMhit  =currCacheWinMhit;
					cacheCurWinMmiss =currCacheWinMmiss;
					
					cacheDiffWinhit  =0;
					cacheDiffWinmiss =0;
					cacheDiffWinflush=0;
					cacheDiffWinMhit =0;
					cacheDiffWinMmiss=0;
					
					cacheRateWinhit  =0;
					cacheRateWinmiss =0;
					cacheRateWinflush=0;
					cacheRateWinMhit =0;
					cacheRateWinMmiss=0;

					double prevCacheWinhit  =((Double)prevWinList.get(0)).doubleValue();
					double prevCacheWinmiss =((Double)prevWinList.get(1)).doubleValue();
					double prevCacheWinflush=((Double)prevWinList.get(2)).doubleValue();
					double prevCacheWinMhit =((Double)prevWinList.get(3)).doubleValue();
					double prevCacheWinMmiss=((Double)prevWinList.get(4)).doubleValue();
					
					// For example, a previous reading of 100 and a current one of 160 give 60. If
					// the counter went down, the negative difference is reported as the diff
					// value.
					cacheDiffWinhit   =getDiff(cacheCurWinhit,prevCacheWinhit);
					cacheDiffWinmiss  =getDiff(cacheCurWinmiss,prevCacheWinmiss);
					cacheDiffWinflush =getDiff(cacheCurWinflush,prevCacheWinflush);
					cacheDiffWinMhit  =getDiff(cacheCurWinMhit,prevCacheWinMhit);
					cacheDiffWinMmiss =getDiff(cacheCurWinMmiss,prevCacheWinMmiss);
					 
					
					// A diff of 60 with timeSinceLastTest 30 gives a rate of 2; a negative diff
					// gives -5.
					cacheRateWinhit   =getRateMeasure(cacheDiffWinhit);	
					cacheRateWinmiss  =getRateMeasure(cacheDiffWinmiss);	
					cacheRateWinflush =getRateMeasure(cacheDiffWinflush);	
					cacheRateWinMhit  =getRateMeasure(cacheDiffWinMhit);	
					cacheRateWinMmiss =getRateMeasure(cacheDiffWinMmiss);	
				
				
					// Values go in pairs, diff then rate, in counter order; the Web list uses the
					// same ten positions.
					cacheWinMeasList.add(new Double(cacheDiffWinhit));
					cacheWinMeasList.add(new Double(cacheRateWinhit));
					cacheWinMeasList.add(new Double(cacheDiffWinmiss));
					cacheWinMeasList.add(new Double(cacheRateWinmiss));
					cacheWinMeasList.add(new Double(cacheDiffWinflush));
					cacheWinMeasList.add(new Double(cacheRateWinflush));
					cacheWinMeasList.add(new Double(cacheDiffWinMhit));
					cacheWinMeasList.add(new Double(cacheRateWinMhit));
					cacheWinMeasList.add(new Double(cacheDiffWinMmiss));
					cacheWinMeasList.add(new Double(cacheRateWinMmiss));
	
				}else{
					cacheWinMeasList.add(new Double(defaultMinusFive));
					cacheWinMeasList.add(new Double(defaultMinusFive));
					cacheWinMeasList.add(new Double(defaultMinusFive));
					cacheWinMeasList.add(new Double(defaultMinusFive));
					cacheWinMeasList.add(new Double(defaultMinusFive));
					cacheWinMeasList.add(new Double(defaultMinusFive));
					cacheWinMeasList.add(new Double(defaultMinusFive));
					cacheWinMeasList.add(new Double(defaultMinusFive));
					cacheWinMeasList.add(new Double(defaultMinusFive));
					cacheWinMeasList.add(new Double(defaultMinusFive));
					
				}
			}else{
				cacheWinMeasList.add(new Double(defaultMinusFive));
				cacheWinMeasList.add(new Double(defaultMinusFive));
				cacheWinMeasList.add(new Double(defaultMinusFive));
				cacheWinMeasList.add(new Double(defaultMinusFive));
				cacheWinMeasList.add(new Double(defaultMinusFive));
				cacheWinMeasList.add(new Double(defaultMinusFive));
				cacheWinMeasList.add(new Double(defaultMinusFive));
				cacheWinMeasList.add(new Double(defaultMinusFive));
				cacheWinMeasList.add(new Double(defaultMinusFive));
				cacheWinMeasList.add(new Double(defaultMinusFive));
			}
		}
		
		if(isWebEmpty){
			cacheWebMeasList.add(new Double(defaultMinusFive));
			cacheWebMeasList.add(new Double(defaultMinusFive));
			cacheWebMeasList.add(new Double(defaultMinusFive));
			cacheWebMeasList.add(new Double(defaultMinusFive));
			cacheWebMeasList.add(new Double(defaultMinusFive));
			cacheWebMeasList.add(new Double(defaultMinusFive));
			cacheWebMeasList.add(new Double(defaultMinusFive));
			cacheWebMeasList.add(new Double(defaultMinusFive));
			cacheWebMeasList.add(new Double(defaultMinusFive));
			cacheWebMeasList.add(new Double(defaultMinusFive));
		}else{

			double cacheCurWebhit =defaultMinusFive;
			double cacheDiffWebhit=defaultMinusFive;
			double cacheRateWebhit=defaultMinusFive;

			double cacheCurWebmiss =defaultMinusFive;
			double cacheDiffWebmiss=defaultMinusFive;
			double cacheRateWebmiss=defaultMinusFive;

			double cacheCurWebMhit =defaultMinusFive;
			double cacheDiffWebMhit=defaultMinusFive;
			double cacheRateWebMhit=defaultMinusFive;

			double cacheCurWebMmiss =defaultMinusFive;
			double cacheDiffWebMmiss=defaultMinusFive;
			double cacheRateWebMmiss=defaultMinusFive;
			
			
			// Column positions follow countersWeb, which lacks the flush counter, so memory hits
			// are at 2 and memory misses at 3.
			currCacheWebhit  =valsWeb[0][0];
			currCacheWebmiss =valsWeb[0][1];
			currCacheWebMhit =valsWeb[0][2];
			currCacheWebMmiss=valsWeb[0][3];
		
			currCacheWebList.add(new Double(currCacheWebhit));
			currCacheWebList.add(new Double(currCacheWebmiss));
			currCacheWebList.add(new Double(currCacheWebMhit));
			currCacheWebList.add(new Double(currCacheWebMmiss));
		
			System.out.println(entity+" :: currWebList:"+currCacheWebList);
	
			if(currCacheWebList!=null && currCacheWebList.size()>0){
				if(prevWebList!=null && prevWebList.size()>0){
					cacheCurWebhit   =currCacheWebhit;
					cacheCurWebmiss  =currCacheWebmiss;
					cacheCurWebMhit  =currCacheWebMhit;
					cacheCurWebMmiss =currCacheWebMmiss;
					
					cacheDiffWebhit  =0;
					cacheDiffWebmiss =0;
					cacheDiffWebMhit =0;
					cacheDiffWebMmiss=0;
					
					cacheRateWebhit  =0;
					cacheRateWebmiss =0;
					cacheRateWebMhit =0;
					cacheRateWebMmiss=0;

					double prevCacheWebhit  =((Double)prevWebList.get(0)).doubleValue();
					double prevCacheWebmiss =((Double)prevWebList.get(1)).doubleValue();
					double prevCacheWebMhit =((Double)prevWebList.get(2)).doubleValue();
					double prevCacheWebMmiss=((Double)prevWebList.get(3)).doubleValue();
					
					
					
					cacheDiffWebhit  =getDiff(cacheCurWebhit,prevCacheWebhit);
					cacheDiffWebmiss =getDiff(cacheCurWebmiss,prevCacheWebmiss);
					cacheDiffWebMhit =getDiff(cacheCurWebMhit,prevCacheWebMhit);
					cacheDiffWebMmiss=getDiff(cacheCurWebMmiss,prevCacheWebMmiss);
					
					
					cacheRateWebhit  =getRateMeasure(cacheDiffWebhit);
					cacheRateWebmiss =getRateMeasure(cacheDiffWebmiss);
					cacheRateWebMhit =getRateMeasure(cacheDiffWebMhit);
					cacheRateWebMmiss=getRateMeasure(cacheDiffWebMmiss);
			

					cacheWebMeasList.add(new Double(cacheDiffWebhit));
					cacheWebMeasList.add(new Double(cacheRateWebhit));
					cacheWebMeasList.add(new Double(cacheDiffWebmiss));
					cacheWebMeasList.add(new Double(cacheRateWebmiss));
					cacheWebMeasList.add(new Double(defaultMinusFive));// the web service has no cache flush counter
					cacheWebMeasList.add(new Double(defaultMinusFive));// the web service has no cache flush counter
					cacheWebMeasList.add(new Double(cacheDiffWebMhit));
					cacheWebMeasList.add(new Double(cacheRateWebMhit));
					cacheWebMeasList.add(new Double(cacheDiffWebMmiss));
					cacheWebMeasList.add(new Double(cacheRateWebMmiss));
	
				}else{
					cacheWebMeasList.add(new Double(defaultMinusFive));
					cacheWebMeasList.add(new Double(defaultMinusFive));
					cacheWebMeasList.add(new Double(defaultMinusFive));
					cacheWebMeasList.add(new Double(defaultMinusFive));
					cacheWebMeasList.add(new Double(defaultMinusFive));
					cacheWebMeasList.add(new Double(defaultMinusFive));
					cacheWebMeasList.add(new Double(defaultMinusFive));
					cacheWebMeasList.add(new Double(defaultMinusFive));
					cacheWebMeasList.add(new Double(defaultMinusFive));
					cacheWebMeasList.add(new Double(defaultMinusFive));
				}
			}else{
				cacheWebMeasList.add(new Double(defaultMinusFive));
				cacheWebMeasList.add(new Double(defaultMinusFive));
				cacheWebMeasList.add(new Double(defaultMinusFive));
				cacheWebMeasList.add(new Double(defaultMinusFive));
				cacheWebMeasList.add(new Double(defaultMinusFive));
				cacheWebMeasList.add(new Double(defaultMinusFive));
				cacheWebMeasList.add(new Double(defaultMinusFive));
				cacheWebMeasList.add(new Double(defaultMinusFive));
				cacheWebMeasList.add(new Double(defaultMinusFive));
				cacheWebMeasList.add(new Double(defaultMinusFive));
			}
		}
				
	
		System.out.println(entity+" :: cacheWinMeasList:"+cacheWinMeasList);
		System.out.println(entity+" :: cacheWebMeasList:"+cacheWebMeasList);
		// Each service is reported under its own descriptor name with its ten values.
		addNewMeasure("Windows Service",cacheWinMeasList);
		addNewMeasure("Web Service",cacheWebMeasList);
		// Copies of this cycle's readings become the baseline. After a failed read the copy is
		// empty, so the next cycle reports -5 again for that service.
		prevWinList=(ArrayList)currCacheWinList.clone();
		prevWebList=(ArrayList)currCacheWebList.clone(); 
	}


	/**
	 * Raw change between two cumulative readings; a negative reading on either side marks missing
	 * data and yields -5.
	 */
	private double getDiff(double hitCur, double hitPrev) {
		double minimum = -5;
		return (hitCur < 0 || hitPrev < 0 ? minimum : (hitCur - hitPrev));
	}
	
	/**
	 * A zero diff is returned as 0 without dividing; any negative diff, including the -5 from
	 * getDiff, becomes -5.
	 */
	private double getRateMeasure(double diff){
		double minimum = -5;
		if(diff > 0){
			diff = (diff / timeSinceLastTest) ;
		}else if (diff < 0){
			diff = minimum;
		}
		return diff;
	}
	

	/**
	 * Runs one measurement cycle from command-line arguments with an empty table.
	 */
	public static void main(String args[]) {
		SSRSCacheTest se = new SSRSCacheTest(args);
		Hashtable ht = new Hashtable();
		se.computeMeasures(ht);

	}
}
