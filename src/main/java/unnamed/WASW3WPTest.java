/*
 * Reads four performance counters for each worker-process instance and reports them per
 * application pool, but only when the detected server version starts with "7". Counters come from
 * the local machine through EgJNIUtil, or from a remote host through perfmon when the test runs
 * agentless. Instance names are reduced to pool names, optionally filtered to the pools of the
 * configured websites, grouped, and then summed per pool with latency averaged. On any failure to
 * read, the counter utility is stopped and cleared so the next call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WASW3WPTest extends GenericTest {
	EgJNIUtil egPerfUtil = null;
	/**
	 * Performance object whose instances and counters are read; counter order fixes the index of
	 * each value in every row.
	 */
	private static final String obj = "WAS_W3WP";
	private static final String[] counters = {
		("Active Listener Channels"),
		("Active Protocol Handlers"),
		("Health Ping Reply Latency"),
		("Total Requests Served")
	};

	/**
	 * Must equal the length of counters, since it sets the measure count for each pool row.
	 */
	private static final int numMeasures = 4;
	String version = null;
	private boolean isWebsiteConfigured = false;
	private ArrayList appPoolNameList = new ArrayList();
	public Hashtable siteAppPoolHash = new Hashtable();
	private String website = "";
	private boolean isFirstTime = true;
	//Websites excluded from monitoring
	private String excludedWebsites = "";
	private ArrayList websiteList = new ArrayList();

	/**
	 * Website filtering is on only for a name other than blank or "none", and the name is
	 * lowercased to match the pool list.
	 */
	public WASW3WPTest(String args[]) {
		super(args);
		setMeasureCount(numMeasures);
		isNewDynamicInfoTest = true;
		isFirstTime = true;
		//Website level monitoring
		String site = getValueForParam("website_name");

		if(site != null && site.length() != 0 && !site.equalsIgnoreCase("none")){
			isWebsiteConfigured = true;
			website = site.toLowerCase();
		}else{
			isWebsiteConfigured = false;
			website = "";
		}
		//Websites to exclude from monitoring
		String exclude_sites = getValueForParam("exclude_websites");
		if(exclude_sites != null && exclude_sites.length() != 0 && !exclude_sites.equalsIgnoreCase("none")){
			excludedWebsites = exclude_sites.trim();
		}else{
			excludedWebsites = "none";
		}
	}

	public void freeTest(){
		siteAppPoolHash = new Hashtable();
	}

	/**
	 * The version is looked up again while it is unknown or "-", so a failed lookup is retried on
	 * the next call.
	 */
	public void computeMeasures(Hashtable global) {
		double[][] instanceData = null;
		double[][] ret = null;
		String[] instances = null;
		if(version == null || version.length() == 0 || version.equals("-")){
			version = getIISVersion();
		}
		// A version that does not start with "7", including "-", ends the call and releases the
		// counter utility.
		if(!version.startsWith("7")){
			if(egPerfUtil != null){
				egPerfUtil.stop();
			}
			egPerfUtil = null;
			return;
		}
		if(isWebsiteConfigured){
			IISHelper helper = new IISHelper(reportingName);
			// The website list is resolved once, but the pools for those sites are looked up again
			// on every call.
			if(isFirstTime){
				websiteList = helper.getWebsiteList(website, excludedWebsites);
				isFirstTime = false;
			}
			this.appPoolNameList = helper.getAppPoolNameList(websiteList);
			if(this.appPoolNameList == null){
				this.appPoolNameList = new ArrayList();
			}
		}
		if (!meAgentless) {
			if(egPerfUtil == null){
				egPerfUtil = new EgJNIUtil();
			}

			// A null result is retried once after a short pause before the call gives up.
			instances = EgJNIUtil.discoverInstancesLocally(obj);
			// try once more
			try {
				if (instances == null) {
					Thread.sleep(5);
					instances = EgJNIUtil.discoverInstancesLocally(obj);
				}
			} catch (Exception e){
				System.out.println ("Excpetion in getting Instance values for obj" + obj);
			}
			// With no instances there is nothing to read, so the utility is released and no
			// measures are added.
			if (instances == null || instances.length == 0 ) {
				if(egPerfUtil != null){
					egPerfUtil.stop();
				}
				egPerfUtil = null;
				return;
			}
			ret = egPerfUtil.getCounterValue(obj, instances, counters);

			// try once more
			try {
				if (ret == null) {
					Thread.sleep(10);
					ret = egPerfUtil.getCounterValue(obj, instances, counters);
				}
			}catch (Exception e) {
				System.out.println ("Excpetion in getting counter values for obj" + obj);
			}

		} else if (isPerfmon) {
			// checkNbt resolves nbtName; without it the remote counters cannot be addressed, so an
			// error message is set.
			checkNbt();
			if (nbtName == null) {
				errorMsg = "can not get remote box host name";
				setErrorMessage(errorMsg);
				if(egPerfUtil != null){
					egPerfUtil.stop();
				}
				egPerfUtil = null;
				return;
			}
			if(egPerfUtil == null){
				// Ping remote host
				boolean isConnected = EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			// Remote discovery can include the "_Total" instance, which the grouping loop below
			// skips.
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj, nbtName);
			if (instances == null || instances.length <= 0) {
				if(egPerfUtil != null){
					egPerfUtil.stop();
				}
				egPerfUtil = null;
				return;
			}
			ret = egPerfUtil.getCounterValue(obj, instances, counters,
				nbtName, "perfmon");

		} else {
			return;
		}
		// Missing counter values release the utility, so the next call builds it again.
		if (ret == null ) {
			if(egPerfUtil != null){
				egPerfUtil.stop();
			}
			egPerfUtil = null;
			return;
		}
		String appPoolName = "";
		ArrayList siteValues = null;
		//this hashtable contains appPoolName as keys and ArrayList of counter values of all sites for a perticular appPoolPool as values.
		Hashtable siteAppPoolHash = new Hashtable();

		// Row j of ret holds the four counter values of instances[j], in the order of counters.
		for (int j = 0; j < instances.length; j++) {
			if(instances[j].equals("_Total")){
				continue;
			}
			ArrayList eachOpcodeVal = new ArrayList();
			for (int i = 0; i < counters.length; i++) {
				eachOpcodeVal.add(new Double(ret[j][i]));
			}

			appPoolName = instances[j];
			//Get the appPoolName
			int idx = appPoolName.indexOf("_");
			// The text after the first underscore is taken as the pool name, so
			// "1234_DefaultAppPool" becomes "DefaultAppPool"; a name without an underscore is kept
			// whole.
			if(idx > -1){
				appPoolName = appPoolName.substring(idx+1);
			}
			//Only the app pools of the configured websites

			if(!isWebsiteConfigured || appPoolNameList.indexOf(appPoolName.toLowerCase()) != -1){

				//Group all sites(represented by numbers) for a perticular AppPoolPool.
				if(siteAppPoolHash.containsKey(appPoolName)){
					siteValues = (ArrayList)siteAppPoolHash.get(appPoolName);
					siteValues.add(eachOpcodeVal);
					siteAppPoolHash.put(appPoolName,siteValues);
				}else{
					siteValues = new ArrayList();
					siteValues.add(eachOpcodeVal);
					siteAppPoolHash.put(appPoolName,siteValues);
				}
			}
		}
		ArrayList values = null;
		// -5.0 marks a value not yet computed; each pool resets all four totals to zero before
		// summing.
		double latency = -5.0;
                double activeListeners = -5.0;
                double activeProtocols = -5.0;
                double totalRequests = -5.0;
		//Accumulate values each sitewise for each appPoolPool and calculate averageage of latency.
		if(siteAppPoolHash != null && siteAppPoolHash.size() > 0){
			Enumeration keys = siteAppPoolHash.keys();
			while(keys.hasMoreElements()){
				appPoolName = (String)keys.nextElement();
				if(appPoolName == null || appPoolName.length() == 0){
					continue;
				}
				siteValues = (ArrayList)siteAppPoolHash.get(appPoolName);
				if(siteValues == null || siteValues.size() == 0){
					continue;
				}
				activeListeners = 0.0;
				activeProtocols = 0.0;
				latency = 0.0;
				totalRequests = 0.0;
				// The average divides by all grouped entries, including any skipped as too short.
				int size= siteValues.size();
				for(int i=0;i<size;i++){
					values = (ArrayList)siteValues.get(i);
					if(values == null || values.size() < counters.length){
						continue;
					}
					activeListeners = activeListeners + getDoubleValue((Double)values.get(0));
					activeProtocols += getDoubleValue((Double)values.get(1));
					latency += getDoubleValue((Double)values.get(2));
					totalRequests += getDoubleValue((Double)values.get(3));
				}
				// Latency is summed, scaled by 0.000001 and averaged, so entries of 2,000,000 and
				// 4,000,000 give 6,000,000 × 0.000001 / 2 = 3.0; the other three counters stay
				// plain sums.
				if(latency > 0){
					latency =(latency*0.000001)/size;
				}
				double[] outputValues = {activeListeners, activeProtocols , latency, totalRequests};
				ArrayList al = new ArrayList();
				for(int i =0;i<outputValues.length; i++){
					al.add(new Double(outputValues[i]));
				}
				// Each pool becomes one measure row keyed by its pool name, holding the four
				// values in counter order.
				addNewMeasure(appPoolName,al);
			}
		}
	}

	/**
	 * A null or -5.0 value counts as 0, so a missing counter does not pull a sum down by 5.
	 */
	private double getDoubleValue(Double obj){
		double ret = 0.0;
		if(obj == null){
			return ret;
		}
		ret = obj.doubleValue();
		return (ret == -5.0) ? 0.0:ret;
	}

	// Releases the performance counter utility
	public void stopTest() {
		if(egPerfUtil != null){
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	/**
	 * Runs a version script either on the remote host, copying it there first if it is absent, or
	 * locally, and returns "-" when nothing usable comes back.
	 */
	private String getIISVersion(){
		String ret =  "-";
		ArrayList res = new ArrayList();
		if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
			errorMsg = "can not get remote box host name";
			setErrorMessage(errorMsg);
			return ret;
			}
			XCmdGeneric xCmd = null;
			if(xCmd == null)
				xCmd = new XCmdGeneric(nbtName);
			String ver = EgInstallInfo.getInstallDir()+"/lib/iisversion.vbs";
			if(!xCmd.checkForExeOnRemote("iisversion.vbs"))
				xCmd.copyExeToRemote(ver,true);
			res = xCmd.executeRemoteCommand("cscript.exe "+EgInstallInfo.getXCmdRemoteDirectory()+"iisversion.vbs //Nologo");

		} else if (!meAgentless) {
			String cmd = "cscript.exe " + EgInstallInfo.getInstallDir()+
				"/lib/iisversion.vbs //Nologo";
			EgUtilities egUtil = EgUtilities.createInstance(); 
			res = egUtil.getExecOutputLines(cmd);
		}
		// The result is expected to hold at least two entries, the first being the list of output
		// lines; anything shorter counts as no version.
		if(res == null || res.size() < 2){
			return ret;
		}
		ArrayList list = (ArrayList)res.get(0);
		if(list == null){
			return ret;
		}
		String temp;
		for(int i=0,n=list.size();i<n;i++){
			temp = (String)list.get(i);
			// A line such as "IIS Version Number : 7.5" yields "7.5", the trimmed text after the
			// first colon.
			if(temp.startsWith("IIS Version Number")){
				ret = temp.substring(temp.indexOf(":")+1).trim();
				break;
			}
		}
		return ret;
	}

	public static void main(String[] args) {
		WASW3WPTest obj = new WASW3WPTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
