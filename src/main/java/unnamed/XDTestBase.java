/*
 * Runs a PowerShell script against the desktop site and turns its text output into tables that
 * other code reads from static hashtables. collectMetrics is the entry point: on its first call it
 * resolves this host's FQDN with nslookup. After that it runs the script only if about 90% of the
 * measurement period has passed since the last run recorded for the same reportingName. The script
 * output is split into named sections, each row is split on ';' into a padded list, and the rows
 * are published under keys of the form "reportingName:Section". Rows whose host field equals the
 * resolved FQDN are also copied into controllerOutputHash.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XDTestBase extends GenericTest {

	/**
	 * Start time of the last run for this reportingName. Each collectMetrics call reloads it from
	 * lastTimeHash, so instances that share a reportingName also share one throttle.
	 */
	private long lastTime = 0;
	/**
	 * A separate String object for each instance, so the lock in collectMetrics only serializes
	 * calls on this one instance.
	 */
	private String vm = new String("XenDesktop");
	/**
	 * Static lock that makes the first registration of a reportingName happen once across all
	 * instances.
	 */
	private static String sync = new String("gk");
	public static int xdCount = 0;
	private boolean isCollectDataStatus = false;
	public String lockstr  = new String("XD");
	public static Hashtable syncStringHash = new Hashtable();
	public static Hashtable vmHash = new Hashtable();
	/**
	 * Keyed by reportingName and holding a Long time in milliseconds; this table, not the field,
	 * is what gates runs.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Maps "reportingName:Section" to a list of rows, where each row is an ArrayList of trimmed
	 * string fields.
	 */
	public static Hashtable outputHash = new Hashtable();
	/**
	 * Holds the same keys for three sections only, with just the rows whose host field matches
	 * hostFQDN.
	 */
	public static Hashtable controllerOutputHash = new Hashtable();
	protected String hostFQDN = "";
	private boolean isFirstTime = true;
	public static boolean isOnlyMaster = false;
	private String cmd = null;

	/**
	 * The first instance built for a reportingName creates its entries in the static tables. Later
	 * instances with the same name reuse them and don't overwrite them.
	 */
	public XDTestBase(String args[]) {
		super(args);
		// The script path is chosen once here: the plain lib copy, or the signed copy when signed
		// scripts are enabled.
		cmd = EgInstallInfo.getInstallDir()+"/lib/XenDesktop.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled)
			cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/XenDesktop.ps1";

		synchronized (sync) {
			if(syncStringHash.get(reportingName) == null){
				String temp = new String(reportingName);
				syncStringHash.put(reportingName, temp);

                // Sequential labels: the first new reportingName gets "XenDesktop_0", the next
                // gets "XenDesktop_1", and so on.
                String vmName = new String("XenDesktop_"+xdCount);
                xdCount++;
                vmHash.put(reportingName, vmName);   

                lastTimeHash.put(reportingName, new Long(0));
			} 
			lockstr = (String)syncStringHash.get(reportingName);
		}
		// Stores this instance's lastTime, which is still 0, in the shared table. So the next
		// collectMetrics call for this reportingName runs the script.
		setLastExectionTime();
	}

	public void collectMetrics() {
		synchronized (vm) {

			// Resolves the FQDN once per instance, before the first parse, so row matching has a
			// value to compare against.
			if(isFirstTime){
				isFirstTime = false;
				setFQDName();
			}
			//We have to check the 90% of Measurement Period
			getLastExectionTime();
			long current = System.currentTimeMillis();
			// With measurePeriod 300000 ms the threshold is 270000 ms. A call 280 s after the
			// stored start runs the script; a call after 200 s does nothing. The run's start time
			// is stored before the script runs.
			if ((current-lastTime) >= measurePeriod*0.9){
				isCollectDataStatus = true;
				lastTime = current;
				setLastExectionTime();
			}else{
				isCollectDataStatus = false;
			}
			if(isCollectDataStatus){
				executePSScript();
				// This later time stays local and is replaced by the stored start time on the next
				// call.
				lastTime = System.currentTimeMillis();
			}
		}
	}

	private void setLastExectionTime(){
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getLastExectionTime(){
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}
	private void setFQDName(){

		  // Output is scanned for lines containing "name:". If more than one line matches, the
		  // last one wins.
		  String cmd2 = "nslookup " + targetHost;
	      
		   // The result's first element holds the command's output lines, so it is unwrapped
		   // before the scan.
		   ArrayList results2 = EgUtilities.createInstance().getExecOutputLines(cmd2);
        	  if(results2 != null && results2.size() > 0){
        		  results2 = (ArrayList)results2.get(0);
        	  }
	    if(results2 != null && results2.size() > 0){
	    	int count = results2.size();
	      for(int i=0; i< count; i++){
	    	  String msg = (String)results2.get(i);
	    	  if(msg != null && msg.trim().length() != 0){
	    		  msg = msg.trim().toLowerCase();
	    		  // A line such as "Name:    host1.example.com" is lowercased, and everything
	    		  // after the first ':' is trimmed into "host1.example.com".
	    		  if(msg.startsWith("name:") || msg.indexOf("name:") >-1){
	    			  int index = -1; 
	    			  if(msg.indexOf(":") > 0){
	    				  // hostFQDN is kept per instance.
	    				  hostFQDN = msg.substring(msg.indexOf(":")+1).trim();
	    			  }	    			  
	    		  }
	    	  }
	      }
	    }
		// If no line matched, hostFQDN stays "" and no row will ever match in the controller
		// filters.
		if(hostFQDN == null || hostFQDN.trim().length() == 0)
		{
			logToErrorFile("ERROR", "XDTestBase", "Target Host FQDN is not set. Please make sure that 'nslookup <TargetHost>' command giving valid output");
		}
	}

	/**
	 * Runs the script, splits its output into sections, and publishes every section for this
	 * reportingName. On empty output it publishes empty lists instead, so readers never see the
	 * previous run's data.
	 */
	private void executePSScript(){

		ArrayList opList = null;

		String cmd1 = cmd;

		// Element 0 holds the output lines and element 1 holds the error lines; any error lines
		// are logged but don't stop parsing.
		ArrayList results = EgUtilities.createInstance().getExecOutputLinesForPSCommand(cmd1);
		if(results != null && results.size() > 0){
			opList = (ArrayList)results.get(0);
		}
		if(results != null && results.size() > 1)
		{
			ArrayList descrList = (ArrayList)results.get(1);
			if(descrList != null && descrList.size() > 0){
				String desc = descrList.toString();
				logToErrorFile("ERROR", "XDTestBase", "Could not execute powershell command. " +
						"Please ensure that Citrix XenDesktop Powershell SDK is installed. "+
						"Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
				logToErrorFile("ERROR", "XDTestBase", desc);
			}
		}
		// Nothing to parse, so every key is reset to an empty list rather than left holding the
		// previous run's rows.
		if(opList == null || opList.size() == 0){ 
			clearObjects();
			return;
		}
		int count2 = opList.size();

		// Headers are found by exact line match. Each section's rows run from two lines after its
		// header up to the next header, so for each slice to hold only its own rows the headers
		// must appear in this order.
		int siteIndex = opList.indexOf("Site");
		int hyperVisorIndex = opList.indexOf("Hypervisor Details");
		int controllerIndex = opList.indexOf("Controllers");
		int catalogIndex = opList.indexOf("Catalogs");
		int bMIndex = opList.indexOf("Broker Machines");
		int dgIndex = opList.indexOf("Desktop Groups");
		int vdIndex = opList.indexOf("Virtual Desktops");
		int sessionIndex = opList.indexOf("Sessions");
		int aiIndex = opList.indexOf("Application Instances");
		int uavdIndex = opList.indexOf("Unavailable Virtual Desktops");

		ArrayList site 							= new ArrayList();
		ArrayList hypervisor 					= new ArrayList();
		ArrayList controllers 					= new ArrayList();
		ArrayList catalogs 						= new ArrayList();
		ArrayList brokerMachines 				= new ArrayList();
		ArrayList desktopGroups 				= new ArrayList();
		ArrayList virtualDesktops 				= new ArrayList();
		ArrayList controllerVirtualDesktops		= new ArrayList();
		ArrayList sessions 						= new ArrayList();
		ArrayList controllerSessions 			= new ArrayList();
		ArrayList applicationInstances 			= new ArrayList();
		ArrayList unavailableVirtualDesktops 	= new ArrayList();
		ArrayList controllerUnavailableVirtualDesktops = new ArrayList();


		//Site
		for(int i=(siteIndex+2); i<hyperVisorIndex; i++)
		{
			String str = (String)opList.get(i);
			if(str == null || str.length() == 0)
				continue;
			str = str.trim();
			// Each section passes its own column count. Short rows are padded with "-" up to that
			// count, so the fixed index reads below stay in range.
			ArrayList ls = getValueOfString(str,9);
			if(ls == null || ls.size() ==0)
				continue;
			site.add(ls);
		}

		for(int i=(hyperVisorIndex+2); i<controllerIndex; i++)
		{
			String str = (String)opList.get(i);
			if(str == null || str.length() == 0)
				continue;
			str = str.trim();
			ArrayList ls = getValueOfString(str,3);
			if(ls == null || ls.size() ==0)
				continue;
			hypervisor.add(ls);
		}

		for(int i=(controllerIndex+2); i<catalogIndex; i++)
		{
			String str = (String)opList.get(i);
			if(str == null || str.length() == 0)
				continue;
			str = str.trim();
			ArrayList ls = getValueOfString(str,6);
			if(ls == null || ls.size() ==0)
				continue;
			// Because the row is padded to at least six fields, indices 0 to 5 always exist.
			String hpervisor = (String)ls.get(0);
			String controller = (String)ls.get(1);
			String state = (String)ls.get(2);
			String installedVersion = (String)ls.get(3);
			String operationStatus = (String)ls.get(4);
			// the remaining fields are joined with '#'
			String other ="";
			// Fields from index 5 onward are joined. For example, fields "x" and "y" become "x#y",
			// and the trailing '#' is then removed.
			if(ls.size() > 5){
				for(int j=5; j<ls.size(); j++){
					other = other + (String)ls.get(j) + "#";
				}
				if(other.lastIndexOf("#") > 0){
					other = other.substring(0, other.length()-1);
				}
			}
			if(other == null || other.length() == 0){
				other = "-";
			}
			ArrayList temp = new ArrayList();
			temp.add(hpervisor);
			temp.add(controller);
			temp.add(state);
			temp.add(installedVersion);
			temp.add(operationStatus);
			temp.add(other);
			controllers.add(temp);
		}

		for(int i=(catalogIndex+2); i<bMIndex; i++)
		{
			String str = (String)opList.get(i);
			if(str == null || str.length() == 0)
				continue;
			str = str.trim();
			ArrayList ls = getValueOfString(str,12);
			if(ls == null || ls.size() ==0)
				continue;
			catalogs.add(ls);
		}

		for(int i=(bMIndex+2); i<dgIndex; i++)
		{
			String str = (String)opList.get(i);
			if(str == null || str.length() == 0)
				continue;
			str = str.trim();
			ArrayList ls = getValueOfString(str,8);
			if(ls == null || ls.size() ==0)
				continue;
			brokerMachines.add(ls);
		}

		for(int i=(dgIndex+2); i<vdIndex; i++)
		{
			String str = (String)opList.get(i);
			if(str == null || str.length() == 0)
				continue;
			str = str.trim();
			ArrayList ls = getValueOfString(str,9);
			if(ls == null || ls.size() ==0)
				continue;
			desktopGroups.add(ls);
		}

		for(int i=(vdIndex+2); i<sessionIndex; i++)
		{
			String str = (String)opList.get(i);
			if(str == null || str.length() == 0)
				continue;
			str = str.trim();
			ArrayList ls = getValueOfString(str,22);
			if(ls == null || ls.size() ==0)
				continue;
			virtualDesktops.add(ls);
			int lssize = ls.size();
			String method = "";
			// Index 15 is the host field of a desktop row. The comparison ignores case, and "-" (a
			// padded or empty value) never matches.
			if(lssize >= 16){
				method = (String)ls.get(15);
				if(method != null && !method.equalsIgnoreCase("-") && method.length() > 0 && hostFQDN != null && hostFQDN.equalsIgnoreCase(method)){
					controllerVirtualDesktops.add(ls);
				}
			}
			
		}

		for(int i=(sessionIndex+2); i<aiIndex; i++)
		{
			String str = (String)opList.get(i);
			if(str == null || str.length() == 0)
				continue;
			str = str.trim();
			ArrayList ls = getValueOfString(str,15);
			if(ls == null || ls.size() ==0)
				continue;
			sessions.add(ls);
			int lssize = ls.size();
			String method = "";
			// Index 14 is the host field of a session row.
			if(lssize >= 15){
				method = (String)ls.get(14);
				if(method != null && !method.equalsIgnoreCase("-") && method.length() > 0 && hostFQDN != null && hostFQDN.equalsIgnoreCase(method)){
					controllerSessions.add(ls);
				}
			}
		}

		for(int i=(aiIndex+2); i<uavdIndex; i++)
		{
			String str = (String)opList.get(i);
			if(str == null || str.length() == 0)
				continue;
			str = str.trim();
			ArrayList ls = getValueOfString(str,11);
			if(ls == null || ls.size() ==0)
				continue;
			applicationInstances.add(ls);
		}

		for(int i=(uavdIndex+2); i<count2; i++)
		{
			String str = (String)opList.get(i);
			if(str == null || str.length() == 0)
				continue;
			str = str.trim();
			ArrayList ls = getValueOfString(str,11);
			if(ls == null || ls.size() ==0)
				continue;
			unavailableVirtualDesktops.add(ls);
			// Index 10 is the host field of an unavailable-desktop row.
			if(ls.size() >= 11){
				String method = (String)ls.get(10);
				if(method != null && !method.equalsIgnoreCase("-") && method.length() > 0 && hostFQDN != null && hostFQDN.equalsIgnoreCase(method)){
					controllerUnavailableVirtualDesktops.add(ls);
				}
			}
		}
		
		if(controllers != null && controllers.size() == 1){
			isOnlyMaster = false;
		}else{
			isOnlyMaster = false;
		}

		// Each key is replaced with fresh lists from this run. Note that the "Hypervisor Details"
		// section is stored under "Hypervisor".
		outputHash.put(reportingName+":"+"Site", site);
		outputHash.put(reportingName+":"+"Hypervisor", hypervisor);
		outputHash.put(reportingName+":"+"Controllers", controllers);
		outputHash.put(reportingName+":"+"Catalogs", catalogs);
		outputHash.put(reportingName+":"+"BrokerMachines", brokerMachines);
		outputHash.put(reportingName+":"+"DesktopGroups", desktopGroups);
		outputHash.put(reportingName+":"+"VirtualDesktops", virtualDesktops);
		outputHash.put(reportingName+":"+"Sessions", sessions);
		outputHash.put(reportingName+":"+"ApplicationInstances", applicationInstances);
		outputHash.put(reportingName+":"+"UnavailableVirtualDesktops", unavailableVirtualDesktops);
		controllerOutputHash.put(reportingName+":"+"VirtualDesktops", controllerVirtualDesktops);
		controllerOutputHash.put(reportingName+":"+"Sessions", controllerSessions);
		controllerOutputHash.put(reportingName+":"+"UnavailableVirtualDesktops", controllerUnavailableVirtualDesktops);

	}
	/**
	 * Uses the same keys as the publish step in executePSScript, so readers find an empty list
	 * rather than a missing entry.
	 */
	private void clearObjects(){

		outputHash.put(reportingName+":"+"Site", new ArrayList());
		outputHash.put(reportingName+":"+"Hypervisor", new ArrayList());
		outputHash.put(reportingName+":"+"Controllers", new ArrayList());
		outputHash.put(reportingName+":"+"Catalogs", new ArrayList());
		outputHash.put(reportingName+":"+"BrokerMachines", new ArrayList());
		outputHash.put(reportingName+":"+"DesktopGroups", new ArrayList());
		outputHash.put(reportingName+":"+"VirtualDesktops", new ArrayList());
		outputHash.put(reportingName+":"+"Sessions", new ArrayList());
		outputHash.put(reportingName+":"+"ApplicationInstances", new ArrayList());
		outputHash.put(reportingName+":"+"UnavailableVirtualDesktops", new ArrayList());

		controllerOutputHash.put(reportingName+":"+"VirtualDesktops", new ArrayList());
		controllerOutputHash.put(reportingName+":"+"Sessions", new ArrayList());
		controllerOutputHash.put(reportingName+":"+"UnavailableVirtualDesktops", new ArrayList());

	}
	/**
	 * Splits line on ';', trims each token, and pads with "-" up to count. For example, "a;b" with
	 * count 3 gives [a, b, -], and a line with more tokens than count is kept whole. Returns null
	 * when there are no tokens, for example ";;".
	 */
	private ArrayList getValueOfString(String line, int count){
		ArrayList list = new ArrayList();
		StringTokenizer st = null;
		int count1 = 0;
		try{
			// StringTokenizer skips empty tokens, so "a;;b" gives [a, b]. Any later fields shift
			// left by one position.
			st = new StringTokenizer(line,";");
			count1 = st.countTokens();
			if(count1 == 0){
				return null;
			}
			if(count1 >= count){
				for(int i=0; i<count1; i++)
					list.add(st.nextToken().trim());
			}else{
				for(int i=0; i<count1; i++)
					list.add(st.nextToken().trim());
				for(int i=0; i<(count-count1); i++)
					list.add("-");
			}
		}catch(Exception ex){
			// After an exception the partial list built so far is returned.
			logToErrorFile("ERROR", "XDTestBase", EgInstallInfo.getStackTraceAsString(ex));
		}
		return list;
	}
}
