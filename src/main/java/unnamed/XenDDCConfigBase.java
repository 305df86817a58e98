/*
 * Runs a PowerShell configuration script and splits its output into named sections, stored per
 * reportingName in the static XenDDCConfigBaseHash. Instances with the same reportingName share
 * one lock object and one last-run time through the static maps. As a result, the script runs at
 * most once per roughly 0.9 of a measure period for that name. collectMetrics reads the shared
 * time, decides whether to run, parses the output, and writes the time back.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenDDCConfigBase extends GenericTest {
	private long lastTime = 0;
	/**
	 * Replaced in the constructor by a String shared by all instances of one reportingName, so it
	 * serves as their common lock.
	 */
	private String vm =new String("Xen_DDC");
	/**
	 * Static lock that guards registration in the shared maps.
	 */
	private static String sync = new String("trr");
	public static int ddcCount = 0;
	private boolean isCollectDataStatus = false;
	public static Hashtable syncStringHash = new Hashtable();
	public static Hashtable vmHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();
	public static Hashtable XenDDCConfigBaseHash = new Hashtable();
	/**
	 * Static, so every constructor overwrites the one script path used by all instances.
	 */
	private static String cmd = null;

	public XenDDCConfigBase(String argv[]) {
		super(argv);
		cmd = EgInstallInfo.getInstallDir()+"/lib/XD56Config.ps1";
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/XD56Config.ps1";
		}
		synchronized(sync) {
			// Only the first instance for a reportingName registers a lock name "Xen_DDC_n" and a
			// start time of 0; ddcCount makes n distinct.
			String tmp =(String)syncStringHash.get(reportingName);
			if(tmp == null){
				tmp = new String(reportingName);
				syncStringHash.put(reportingName, tmp);
				tmp = new String("Xen_DDC_" + ddcCount);
				ddcCount++;
				vmHash.put(reportingName, tmp);
				lastTimeHash.put(reportingName, new Long(0));
			}
			// Every instance for this reportingName gets the same String object, so
			// synchronized(vm) serializes their runs.
			vm = (String)vmHash.get(reportingName);
		}
		// Writes this instance's lastTime (0 when new) into the shared map, so the next
		// collectMetrics for this name runs the script.
		fillObjects();
	}

	public void collectMetrics() {
		synchronized(vm) {
			getObjects();
			long currTime = System.currentTimeMillis();
			// E.g. with measurePeriod 300000, the script runs once 270000 or more have passed
			// since the last run; otherwise the previous stored output is kept.
			if ( (currTime - lastTime) >= .9 * measurePeriod) {
				isCollectDataStatus = true;
				lastTime = currTime;
			}
			else {
				isCollectDataStatus = false;
			}
			if (isCollectDataStatus) {
				executePSScript();
				fillObjects();
			}
		}
	}

	private void fillObjects(){
		lastTimeHash.put(reportingName,new Long(lastTime));
	}

	private void getObjects(){
		lastTime = (Long)lastTimeHash.get(reportingName);
	}
	
	private void executePSScript() {
		ArrayList list = null;
		ArrayList outputList = null;
		Hashtable outputHash = null;
		
		EgUtilities utils = EgUtilities.createInstance();
		ArrayList csOutput = utils.getExecOutputLinesForPSCommand(cmd);
		// Output is expected as [stdout lines, stderr lines]; stderr is only printed, and stdout
		// is still parsed.
		if ( csOutput != null && csOutput.size() == 2 ) {
			outputList = (ArrayList)csOutput.get(0);
			ArrayList err = (ArrayList)csOutput.get(1);
			if(err != null && err.size() > 0) {
				String errMsg = err.toString();
				System.out.println("Error Message [XenDDCConfigBase] " + reportingName + " Could not Run "+cmd+" Command :" + errMsg);
			}
		}

		// Any other shape or empty stdout stores an empty map, so readers see no sections instead
		// of old data.
		if ( outputList == null || outputList.size() == 0){
			clearObjects();
			return;
		}
		else{
			String line = "";
			int size = outputList.size();
			String key = "";
			outputHash = new Hashtable();
			for ( int i = 0; i < size; i++ ) {
				line = (String) outputList.get(i);
				if ( line == null || line.length() == 0 || line.startsWith("-----"))
					continue;
				line = line.trim();
				// A header line switches the current section, and later lines are appended to it;
				// lines before the first header are dropped because key is still empty.
				if(line.startsWith("Configuration - Site Wide Settings"))
					key = "Site Wide Settings";
				else if(line.startsWith("Configuration\\Administrators"))
					key = "Administrators";
				else if(line.startsWith("Configuration\\Controllers"))
					key = "Controllers";
				else if(line.startsWith("Configuration\\Hosts"))
					key = "Hosts";
				else if(line.startsWith("Configuaration\\Licensing"))
					key = "Licensing";
				else if(line.startsWith("XenDesktop Licenses"))
					key = "XenDesktop Licenses";
				else if(line.startsWith("Catalogs configuration"))
					key = "Catalogs configuration";
				else if(line.startsWith("Desktop groups configuration"))
					key = "Desktop groups configuration";
				else if(line.startsWith("VDI machines"))
					key = "VDI machines";
				else if(line.startsWith("HDX Policy\\Machine policies"))
					key = "Machine policies";
				else if(line.startsWith("HDX Policy\\User policies"))
					key = "User policies";
				else if(line.startsWith("Registry keys"))
					key = "Registry keys";
				else if(key != null && key.length() > 0){
					if(outputHash.containsKey(key)){
						list = (ArrayList)outputHash.get(key);
						if(list == null || list.size() == 0)
							list = new ArrayList();
						list.add(line);
						outputHash.put(key, list);
					}else{
						list = new ArrayList();
						list.add(line);
						outputHash.put(key, list);
					}
				}
			}
			
			if(outputHash == null){
				outputHash = new Hashtable();
			}
			// The whole section map for this reportingName is replaced on each run.
			XenDDCConfigBaseHash.put(reportingName, outputHash);
		}
	}

	private void clearObjects(){
		XenDDCConfigBaseHash.put(reportingName, new Hashtable());
	}

	public static void main(String args[]) {
		XenDDCConfigBase xdb = new XenDDCConfigBase(args);
		xdb.collectMetrics();
	}
}
