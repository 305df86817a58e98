/*
 * Shared base for the configuration tests. It runs a PowerShell collection script, reads the text
 * file found in the install directory, and splits its lines into named sections in a static table
 * keyed by reportingName. Tests with the same reportingName share a single lock object and one
 * last-run time. Because of that, the first caller in each measure period runs the script and
 * later callers reuse its parsed sections. Subclasses call collectMetrics and then read their own
 * section from outputHash.
 */
package unnamed;

import com.eg.EgInstallInfo;
import unnamed.EgMainAgent;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFConfigTestBase extends GenericTest {


	/**
	 * This instance's copy of the shared last-run time; it is reloaded from lastTimeHash before
	 * each interval check.
	 */
	private  long lastTime = 0;
	private boolean isCollectDataStatus = false;
	/**
	 * A static lock that guards creating the per-reportingName entries in the constructor.
	 */
	private static String syncString = new String("gk");
	public String lockstr = new String("SF");
	/**
	 * The four static tables are shared by all instances and keyed by reportingName. outputHash
	 * uses reportingName plus ":" plus a section name.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	public  static Hashtable syncStringHash = new Hashtable();
	public static Hashtable scriptErrorHash = new Hashtable();
	public static Hashtable outputHash = new Hashtable();
	
	
	public CtxSFConfigTestBase(String args[]) {
		super(args);
	
			synchronized(syncString)
			{
				// Only the first instance for a reportingName stores a new String. Every later
				// instance with that name takes the same object, so synchronized(lockstr)
				// serializes them all.
				if( syncStringHash.get(reportingName) == null)
				{
					String lockString = new String(reportingName);
					syncStringHash.put(reportingName,lockString);	
					lastTimeHash.put(reportingName,new Long(0));
				}
				lockstr = (String)syncStringHash.get(reportingName);
			}
			
			// Publishes this instance's lastTime, which is still 0. The next collectMetrics for
			// this reportingName therefore finds the interval elapsed and runs the script.
			setLastExectionTime();
	}
	
	
	public  void collectMetrics(){
	
		synchronized(lockstr)
		{
			// In agentless mode the sections are only emptied, so subclasses find empty lists and
			// report nothing.
			if(meAgentless)
			{
				clearObjects();
				return;
			}
				
			isCollectDataStatus = false;
			getLastExectionTime();
			long currentTime = System.currentTimeMillis();
			long dTime = currentTime - lastTime;
			// The script runs once 90% of the period has passed since the shared last run. For
			// example, with measurePeriod 300000 it runs after 270000 ms, so a run that starts
			// slightly early is not skipped. The new time is published before the script runs, so
			// a waiting test with the same name sees it and reuses the sections instead.
			if( dTime >= 0.9 * measurePeriod)
			{
				isCollectDataStatus = true;
				lastTime = currentTime;
				setLastExectionTime();
			}
			if(isCollectDataStatus)
			{
				executePSScript();
				lastTime = System.currentTimeMillis();
		    }
		}
	}
	
	private void setLastExectionTime()
	{
		lastTimeHash.put(reportingName,new Long(lastTime));
	}
	
	private void getLastExectionTime()
	{
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}
	private void executePSScript() {
		
		try
		{
			String binDir = EgInstallInfo.getInstallDir();
			String scriptDir = binDir + "/lib/";  		
			String psCommand = scriptDir + "StoreFrontConfig.ps1";
			
			if(EgMainAgent.isPSSignedScriptEnabled) {
		  		psCommand = com.eg.EgInstallInfo.getInstallDir() + '/' + "bin/PSSignedScripts/" + "lib/" + "StoreFrontConfig.ps1";
		  	} 		
			EgUtilities utils = EgUtilities.createInstance();
			ArrayList script_output = utils.getExecOutputLinesForPSCommand(psCommand);
			
	  		// Element 1 of the output holds error lines. They are logged, but the file is still
	  		// read afterwards.
	  		if(script_output != null && script_output.size() > 1) {
	  			
	  			ArrayList script_errorOutput = (ArrayList)script_output.get(1);
	  			
	  			if(script_errorOutput != null && script_errorOutput.size() > 0) {
	  				String exePSErr = script_errorOutput.toString();
	  				logToErrorFile("ERROR","CtxSFConfigTestBase", "Could not execute powershell command.");
	  				logToErrorFile("ERROR","CtxSFConfigTestBase", exePSErr);
	  			}
	  		}
	  		
	  		try
	  		{
	  			ArrayList vector = new ArrayList();
	  			String filePath = EgInstallInfo.getInstallDir() + "/lib/sfconfig.txt";
	  			boolean isscriptdone = false;
	  			File fs = new File(filePath);
	  			
	  			if(fs.exists())
	  			{
	  				FileInputStream fstream = new FileInputStream(filePath);

	  				// The "Unicode" charset decodes UTF-16 and uses the byte-order mark to pick
	  				// the byte order.
	  				BufferedReader br = new BufferedReader(new InputStreamReader(fstream, "Unicode"));

	  				String strLine;
	  				String section = "";
	  				while ((strLine = br.readLine()) != null) 
	  				{
	  					if((strLine != null) && (strLine.trim().length() != 0))
	  					{
	  						strLine = strLine.trim();
	  						// Separator lines and section-start markers are dropped. The start
	  						// markers only open a section that a later end marker closes.
	  						if((strLine.startsWith("#---")) || (strLine.indexOf("Processing authentication starts") > -1)
	  								
	  								|| (strLine.indexOf("Processing stores starts") > -1) || (strLine.indexOf("Processing Receiver for Web sites starts") > -1)
	  								|| (strLine.indexOf("Processing NetScaler Gateways starts") > -1) || (strLine.indexOf("Processing Beacons starts") > -1))
	  						{
	  							continue;
	  						}
	  						else if(strLine.indexOf("Processing server group starts") > -1)
	  						{
	  							outputHash.put(reportingName +  ":ServerInfo",vector);
	  							vector = new ArrayList();
	  							continue;
	  						}
	  						else if(strLine.indexOf("Processing server group end") > -1)
	  						{
	  							outputHash.put(reportingName + ":ServerGroups",vector);
	  							vector = new ArrayList();
	  							continue;
	  						}
	  						else if(strLine.indexOf("Authentication Service") > -1)
	  						{
	  							outputHash.put(reportingName +  ":AuthenticationMethods",vector);
	  							vector = new ArrayList();
	  							continue;
	  						}
	  						else if(strLine.indexOf("Configure Trusted Domains") > -1)
	  						{
	  							outputHash.put(reportingName +  ":AuthenticationService",vector);
	  							vector = new ArrayList();
	  							continue;
	  						}
	  						else if(strLine.indexOf("Processing authentication end") > -1)
	  						{
	  							outputHash.put(reportingName + ":AuthenticationConfig",vector);
	  							vector = new ArrayList();
	  							continue;
	  						}
	  						else if(strLine.indexOf("Processing stores end") > -1)
	  						{
	  							outputHash.put(reportingName + ":Stores",vector);
	  							vector = new ArrayList();
	  							continue;
	  						}
	  						else if(strLine.indexOf("Processing Receiver for Web sites ends") > -1)
	  						{
	  							outputHash.put(reportingName + ":ReceiverForWeb",vector);
	  							vector = new ArrayList();
	  							continue;
	  						}
	  						else if(strLine.indexOf("Processing NetScaler Gateways ends") > -1)
	  						{
	  							outputHash.put(reportingName + ":NetScalerGateways",vector);
	  							vector = new ArrayList();
	  							continue;
	  						}
	  						else if(strLine.indexOf("Processing Beacons ends") > -1)
	  						{
	  							outputHash.put(reportingName +  ":Beacons",vector); 
	  							vector = new ArrayList();
	  							continue;
	  						}
	  						else if(strLine.indexOf("#EG_SCRIPT_DONE#") > -1)
	  						{
	  							isscriptdone = true;
	  							continue;
	  						}
	  						else
	  						{
	  							vector.add(strLine);
	  						}
	  					}
	  				}
	  				
	  				// Without the done marker, all sections are emptied and an error flag is
	  				// recorded for this reportingName. With the marker, the flag is cleared.
	  				if(isscriptdone)
	  				{	
	  					scriptErrorHash.put(reportingName,new Boolean(false));
	  				}
	  				else
	  				{	
	  						clearObjects();
	  						scriptErrorHash.put(reportingName,new Boolean(true));
	  				}
	  				
	  				if(br != null)
	  				{
	  					br.close();
	  					br = null;
	  				}
	  				
	  			}//filecheckend
	  			else
	    		{
	  				// A missing file empties every section, so each dependent test reports nothing
	  				// this run.
	  				logToErrorFile("ERROR","CtxSFConfigTestBase", "File does not exists - " + filePath);
	  				clearObjects();
	  				return;
	    		}

	  		}//try
	  		catch(IOException e)
	  		{
	  			clearObjects();
	  			e.printStackTrace();
	  			return;
	  		}
		
		}catch(Exception e){
			String message = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity, message);
			return;
				
		}
		
	}
	
	/**
	 * Replaces all nine section lists with new empty lists. Later reads then return an empty list
	 * rather than null.
	 */
	private void clearObjects()
	{
		 outputHash.put(reportingName + ":ServerInfo",new ArrayList());
		 outputHash.put(reportingName +  ":ServerGroups",new ArrayList());
		 outputHash.put(reportingName + ":AuthenticationMethods",new ArrayList());
		 outputHash.put(reportingName + ":AuthenticationService",new ArrayList());
		 outputHash.put(reportingName + ":AuthenticationConfig",new ArrayList());
		 outputHash.put(reportingName + ":Stores",new ArrayList());
		 outputHash.put(reportingName + ":ReceiverForWeb",new ArrayList());
		 outputHash.put(reportingName +":NetScalerGateways",new ArrayList());
		 outputHash.put(reportingName + ":Beacons",new ArrayList());
	}
	/**
	 * Runs one pass with the command-line arguments and an empty shared-object table.
	 */
	public static void main(String[] args) {
		Hashtable<String,Object> htSharedObjects = new Hashtable<String,Object>();
		CtxSFConfigTestBase configtestObj = new CtxSFConfigTestBase(args);
		configtestObj.computeMeasures(htSharedObjects);
		
	}

}
