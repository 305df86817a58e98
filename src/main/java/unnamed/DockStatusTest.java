/*
 * Reports three numeric measures for the Docker service, in the order installed, loaded and
 * running: 1 for yes, 0 for no, or -5 when no check set the value. Installation is checked with
 * `which docker` on an agentless host, or locally by the presence of the file /usr/bin/docker. The
 * `service docker status` output is then scanned. Systemd-style "Loaded"/"Active" lines are judged
 * by getstatus, and upstart-style "docker start/running" or "docker stop/waiting" lines set both
 * loaded and running at once.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DockStatusTest extends DockerBase {

	public DockStatusTest(String[] args) {
		super(args);
		needAgentlessDD = true;
		setMeasureCount(measureCount);
	}
	
	public void computeMeasures(Hashtable oh) {

		ArrayList al_Measrues = new ArrayList();
		// -5 stays in any measure that the status output never sets.
		double isInstalled = -5D ,isLoaded = -5D ,isRunning = -5D;
		
		if ( info.isItAgentLessComp() ) {
			
			ArrayList whichResult = executeCommand("which docker");
			
			String rawdata = "";
			
			if ( whichResult == null || whichResult.size() == 0 ) {
				
				System.out.println("[DockStatusTest] status command return null, so return");
				// Returns without adding any measures at all.
				return ;
				
			}  else if( whichResult != null && whichResult.size() >= 2 ) {
				
				rawdata = (String)whichResult.get(0);
				
			}
			
			if (rawdata != null) {
			
				isInstalled = 1D;
				
			} else {
				
				isInstalled = 0D;
				
			}
			
		} else {
			
			File statusFile = new File("/usr/bin/docker");
			boolean isfileExistence =  statusFile.exists() && statusFile.isFile()	;	
			
			if ( isfileExistence ) {
				
				isInstalled = 1D;
				
			} else {
				
				isInstalled = 0D;
				
			}
					
		}
			
		ArrayList statusresults = null;
		// Every path that reaches this point has set isInstalled to 0 or 1.
		if( isInstalled >= 0D ) {
			
			statusresults = executeCommand("/usr/sbin/service docker status");
			
		}
		
		String rawdata = null;
		if(statusresults != null && statusresults.size()>0) {
		int count = 0;

			for(int x=0; x<statusresults.size(); x++) {
				
				String StatusConfig = (String) statusresults.get(x);				
				rawdata = StatusConfig.trim();
				
				if ( rawdata == null )
				continue;
				
				// Later matching lines overwrite earlier values; an upstart-style line sets both
				// values and ends the scan.
				if (rawdata.indexOf("Loaded") >= 0 ) {
					
					boolean flag = getstatus(rawdata);
					if (flag)
						isLoaded = 1;
					else
						isLoaded = 0;

				} else if ( rawdata.indexOf("Active") >= 0 ) {
					
					boolean flag = getstatus(rawdata);
					if (flag)
						isRunning = 1;
					else
						isRunning = 0;

				} else if ( rawdata.toLowerCase().indexOf("docker start/running") >= 0 ) {
					isRunning = 1D;
					isLoaded = 1D;
					break;
				} else if ( rawdata.toLowerCase().indexOf("docker stop/waiting") >= 0 ) {
					isRunning = 0D;
					isLoaded = 0D;
					break;
				}
				count++;
			}	
			
		}	
			
		al_Measrues.add(new Double(isInstalled));
		al_Measrues.add(new Double(isLoaded));
		al_Measrues.add(new Double(isRunning));	
				
		addNewMeasure(al_Measrues);
	}

	/**
	 * Reads only the text between the first and second colon, lower-cased. "inactive" is tested
	 * before "active" because it contains "active". Examples: "Active: inactive (dead)" gives
	 * false, "Active: active (running)" gives true, and "Loaded: loaded (...)" gives true. A line
	 * with no colon returns false.
	 */
	public boolean getstatus(String rawdata) {
			
			boolean flag = false;
			
			StringTokenizer st = new StringTokenizer(rawdata,":");
			int count =1;
			while( st.hasMoreTokens() ) {
				
				String value = st.nextToken().trim();
				
				if( value == null )
					continue;
				
				value = value.toLowerCase();
				
				switch(count) {
					
					case 2:
						if(value.indexOf("loaded") >= 0) {
							flag = true;
						}
						if(value.indexOf("inactive") >= 0) {
							flag = false;
						}else if(value.indexOf("active") >= 0) {
							flag = true;
						} 
						break;
					default:
						break;
				}
				count ++;
			}
			
			return flag;
		}
}
