/*
 * Reads three SSRS session perfmon counters for one instance from two objects, a Windows Service
 * one and a Web Service one, and adds a three-value measure list under each of those names. The
 * constructor takes the instance and the object names from the instance and SSRS_Version
 * parameters. computeMeasures then queries the counters remotely by NetBIOS name or locally,
 * creating its two EgJNIUtil handles on the first cycle. Until the Windows object returns data, a
 * versioned object name that yields nothing is replaced by the default name. The first value is
 * the change in active sessions since the last reading, held in per-object fields, and missing
 * data is reported as -5.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the SSRS session counters (active sessions, first and next session
 * requests) of the Windows Service and Web Service perfmon objects.
 */
public class SSRSSessionTest extends GenericTest {
	
	/**
	 * Separate counter handles for the Windows Service and Web Service objects; both are created
	 * together on the first cycle and reused afterwards.
	 */
	EgJNIUtil egPerfUtilWin;
	EgJNIUtil egPerfUtilWeb; 
	{
		egPerfUtilWeb =null;
	}	
	/**
	 * Default object names, used when no explicit version is given and as the fallback when a
	 * versioned name returns no data; realobjWin and realobjWeb hold the names actually queried.
	 */
	private static String objWin = "MSRS 2011 Windows Service"; 
	private String realobjWin = objWin;
	private static String objWeb = "MSRS 2011 Web Service"; 
	private String realobjWeb = objWeb;
	
	/**
	 * Parts of a versioned object name: each is passed through EgLangInfo.getPerfmonObject and
	 * joined around ssrsVersion, so version 2012 gives the prefix, then " 2012 ", then the suffix.
	 */
	private static final String firstobj = "MSRS";
	private static final String restobjWeb = "Web Service";
	private static final String restobjWin = "Windows Service";
		
	/**
	 * Set once the Windows object returns values; after that the names are no longer rebuilt and
	 * the default-name fallback is skipped.
	 */
	private boolean discovered = false;	
	/**
	 * The order fixes the columns of each result row: [0] active sessions, [1] first session
	 * requests, [2] next session requests.
	 */
	private static final String  counters[] = {"Active Sessions", "First Session Requests/Sec", "Next Session Requests/Sec"};
	private String instance = "";
	/**
	 * Filler for all three measures when the NetBIOS name cannot be found: -1, or -5 for a passive
	 * test.
	 */
	private int defValue = -1;
	/**
	 * Kept padded with a space on each side so it can be placed directly between the name parts.
	 */
	private String ssrsVersion = " 2008 R2 ";
	/**
	 * One-element instance array passed to every counter query; only row 0 of a result is read.
	 */
	private String[] ins = new String[1];
	private double defaultMinusFive = -5.0;
	/**
	 * Last non-empty active-session reading per object; it is -5.0 until the first reading, so the
	 * first reported change is -5.
	 */
	private double prevActSesWin = -5.0;
	private double prevActSesWeb = -5.0;
	
    public SSRSSessionTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
		String instanceAsString = getValueForParam("instance");
		String ssrsVrsn = getValueForParam("SSRS_Version");
		// A missing or "none" version keeps " 2008 R2 "; any other value, "default" included, is
		// padded with spaces.
		if(ssrsVrsn==null||ssrsVrsn.equalsIgnoreCase("none")){			
		}else{
		ssrsVersion = " "+ssrsVrsn+" ";
		}
		System.out.println(entity+"::ssrsVersion::"+ssrsVersion);
		// Only an explicit version, not "default" or "none", rebuilds the object names here;
		// otherwise the defaults stay.
		if(ssrsVrsn!=null && !ssrsVrsn.equalsIgnoreCase("default")&& !ssrsVrsn.equalsIgnoreCase("none")){
			realobjWin = (EgLangInfo.getPerfmonObject(firstobj)) + ssrsVersion + (EgLangInfo.getPerfmonObject(restobjWin));
			realobjWeb = (EgLangInfo.getPerfmonObject(firstobj)) + ssrsVersion + (EgLangInfo.getPerfmonObject(restobjWeb));
		}
		// "default" or "none" selects the mssqlserver instance.
		if (!instanceAsString.equalsIgnoreCase("default")&& !instanceAsString.equalsIgnoreCase("none")) {
			instance = instanceAsString;
		}else{
			instance = "mssqlserver";
		}
		ins[0]=instance;
		if(isPassive) defValue = -5;
    }
    
    
	
	/**
	 * This method should compute all of the measures and add them as
	 * "Windows Service" and "Web Service" measures.
	 */
	@Override
	public void computeMeasures(Hashtable parmHash) {	
		double[][] valsWin =null;
		double[][] valsWeb =null; 
		// Until discovery succeeds, the names are recomputed from ssrsVersion on each cycle, and
		// the else branch restores the defaults.
		if(!discovered){
			if(!ssrsVersion.equalsIgnoreCase("default") && !ssrsVersion.equalsIgnoreCase("none")){
				realobjWin = (EgLangInfo.getPerfmonObject(firstobj)) + ssrsVersion + (EgLangInfo.getPerfmonObject(restobjWin));
				realobjWeb = (EgLangInfo.getPerfmonObject(firstobj)) + ssrsVersion + (EgLangInfo.getPerfmonObject(restobjWeb));
			}else{
				realobjWin = objWin ;
				realobjWeb = objWeb ;
			}
		}
		System.out.println("realobjWin "+ realobjWin);
		System.out.println("realobjWeb" + realobjWeb);
		// Remote perfmon path: counters are read from the host by its NetBIOS name.
		if (isPerfmon) {
			checkNbt();
			// Without a NetBIOS name the cycle adds three defValue measures with an error message
			// and stops the test before any query.
			if (nbtName == null) {
		          errorMsg = entity + ": Failed to get the NETBios name for  " + targetHost;
		          setErrorMessage(errorMsg);
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				addNewMeasure(measureList);
				stopTest();
				return;
			}
			if (egPerfUtilWin == null && egPerfUtilWeb == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtilWin = new EgJNIUtil();
				egPerfUtilWeb = new EgJNIUtil();
			}
			valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins, counters,nbtName, "perfmon");
			// Fallback for an explicit version that yields nothing before discovery. The Windows
			// handle is stopped and replaced and the default Windows name is retried. The test
			// stops if that also fails, and the Web name is switched to its default as well.
			if (valsWin == null && discovered == false && !ssrsVersion.equalsIgnoreCase("default") && !ssrsVersion.equalsIgnoreCase("none")) {
				egPerfUtilWin.stop();
				egPerfUtilWin = new EgJNIUtil();
				realobjWin = objWin;
				valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins, counters,nbtName, "perfmon");
				if(valsWin==null){
					stopTest();
					return;
				}
				realobjWeb = objWeb;
			}
			if(valsWin!=null) discovered = true;
			
			valsWeb = egPerfUtilWeb.getCounterValue(realobjWeb, ins, counters,nbtName, "perfmon");
			if(valsWin==null) System.out.println("valsWin is null");
			if(valsWeb==null) System.out.println("valsWeb is null");
			
		} else if (!meAgentless) {
			if (egPerfUtilWin == null && egPerfUtilWeb == null) {
				egPerfUtilWin = new EgJNIUtil();
				egPerfUtilWeb = new EgJNIUtil();
			}						
			valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins, counters);
			if (valsWin == null && discovered == false && !ssrsVersion.equalsIgnoreCase("default") && !ssrsVersion.equalsIgnoreCase("none")) {
				egPerfUtilWin.stop();
				egPerfUtilWin = new EgJNIUtil();
				realobjWin = objWin;
				valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins, counters);
				if(valsWin==null){
					stopTest();
					return;
				}				
				realobjWeb = objWeb;
			}
			if(valsWin!=null) discovered = true;
			valsWeb = egPerfUtilWeb.getCounterValue(realobjWeb, ins, counters);
		}
		
		
		boolean isWindowsempty = false;
		boolean isWebEmpty = false;
		ArrayList winMeasureList = new ArrayList();
		ArrayList webMeasureList = new ArrayList();
		
		System.out.println(entity+"::valsWin::"+valsWin);
		System.out.println(entity+"::valsWeb::"+valsWeb);
		
		// An object with no rows reports -5 for all three measures and leaves its previous reading
		// unchanged.
		if(valsWin==null||valsWin.length<1) {
			isWindowsempty = true;
		}if(valsWeb==null||valsWeb.length<1){
			isWebEmpty = true;
		}
		
		
		System.out.println(entity+"::isWindowsempty::"+isWindowsempty );
		System.out.println(entity+"::isWebEmpty::"+isWebEmpty);
		
		if(isWindowsempty){
			winMeasureList.add(new Double(defaultMinusFive));
			winMeasureList.add(new Double(defaultMinusFive));
			winMeasureList.add(new Double(defaultMinusFive));
		}else {
			double firstRequestWin = defaultMinusFive;
			double nextRequestWin = defaultMinusFive;
			double activeSesWin = defaultMinusFive;
			double firstRequestWindow = defaultMinusFive;
			double nextRequestWindow  = defaultMinusFive;
			double activeSeswindow= defaultMinusFive;
			// Row 0 belongs to the single instance; the columns follow the counters order.
			double activeSessionsWin = valsWin[0][0];
			double firstRequestWinTotal = valsWin[0][1]; 
			double nextRequestWinTotal = valsWin[0][2];
			
			// Negative counter values are normalised to -5.
			activeSesWin = activeSessionsWin < 0 ? -5 : activeSessionsWin;
			firstRequestWin = firstRequestWinTotal < 0 ? -5 : firstRequestWinTotal;
			nextRequestWin = nextRequestWinTotal < 0 ? -5 : nextRequestWinTotal;
			// The first measure is the change in active sessions: a current 12 and a previous 9
			// give 3, and a previous -5 on the first cycle gives -5. The request rates are
			// reported as read.
			activeSeswindow = getDiff(activeSesWin,prevActSesWin);
			winMeasureList.add(new Double(activeSeswindow));
			winMeasureList.add(new Double(firstRequestWin));
			winMeasureList.add(new Double(nextRequestWin));
			// Stored only after a non-empty read, so the next difference is taken against the last
			// reading that was present.
			prevActSesWin = activeSesWin;
		}
		
		
		if(isWebEmpty){
			webMeasureList.add(new Double(defaultMinusFive));
			webMeasureList.add(new Double(defaultMinusFive));
			webMeasureList.add(new Double(defaultMinusFive));
		}else {
			double firstRequestWp = defaultMinusFive;
			double nextRequestWp = defaultMinusFive;
			double activeSesWp = defaultMinusFive;
			double firstRequestWpWindow = defaultMinusFive;
			double nextRequestWpWindow  = defaultMinusFive;
			double activeSeswindowWp= defaultMinusFive;
			// Same steps as the Windows block, using prevActSesWeb.
			double activeSessionsWp = valsWeb[0][0];
			double firstRequestWpTotal = valsWeb[0][1];
			double nextRequestWpTotal = valsWeb[0][2];
			activeSesWp = activeSessionsWp < 0 ? -5 : activeSessionsWp;
			firstRequestWp = firstRequestWpTotal < 0 ? -5 : firstRequestWpTotal;
			nextRequestWp = nextRequestWpTotal < 0 ? -5 : nextRequestWpTotal;
			activeSeswindowWp = getDiff(activeSesWp,prevActSesWeb);
			webMeasureList.add(new Double(activeSeswindowWp));
			webMeasureList.add(new Double(firstRequestWp));
			webMeasureList.add(new Double(nextRequestWp));
			prevActSesWeb = activeSesWp;
		}
			
		
		System.out.println(entity + " :: winMeasureList:" + winMeasureList);
		System.out.println(entity + " :: webMeasureList:" + webMeasureList);
		// Each list holds the active-session change, then first requests, then next requests.
		addNewMeasure("Windows Service",winMeasureList);
		addNewMeasure("Web Service",webMeasureList);
	}
	
	/**
	 * Returns the first argument minus the second when both are non-negative, and -5.0 otherwise.
	 * Callers pass the current reading first, so (7, 4) gives 3 and (7, -5) gives -5.
	 */
	private double getDiff(double prev,double present){
		double diff = -5.0;
		if(prev >= 0 && present >= 0){
			diff = prev - present;
		}
		return diff;
	}
	
	/**
	 * Builds the test from the command-line arguments and runs one measurement cycle with an empty
	 * parameter table.
	 */
	public static void main(String args[]) {
        SSRSSessionTest ss = new SSRSSessionTest(args);
        Hashtable ht = new Hashtable();
        ss.computeMeasures(ht);
    }
}
