/*
 * Runs Query2X.exe with its 2xinformation option, either locally or on a remote host through
 * XCmdGeneric, and checks whether the command reports that its data was saved to
 * 2xGatewayInfo.xml. collectMetrics throttles runs per reportingName. Static tables keyed by that
 * name hold a lock object and the last run time, and every instance with the same name shares
 * them. setRealCmd picks the executable's directory from the Query2X_path parameter or, when that
 * is blank, from a registry lookup cached in CitrixHomeHelper.pathHash. The constructor must store
 * an initial time, because collectMetrics reads it back before comparing.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class Query2XData extends GenericTest{

	private EgUtilities egutil = null;
	XCmdGeneric xcmdG			= null;
	private static String cmd   = "Query2X.exe";
	private String 	realCmd      = "";
	private String path2X = "";

	/**
	 * One Vector per reportingName, used only as a lock so that instances for the same name never
	 * run the command at the same time.
	 */
	private static Hashtable	syncHash			= new Hashtable();
	/**
	 * Last run start time in milliseconds per reportingName, shared by all instances.
	 */
	private static Hashtable	lastTimeHash		= new Hashtable();
	/**
	 * A distinct String object from new String, so locking on it does not share a monitor with an
	 * interned literal.
	 */
	private static String syncFlag = new String("2X!");
	private long lastTime = 0;


	public Query2XData(String[] args){
		super(args);
		path2X = getValueForParam("Query2X_path");
		// Stores 0 for this reportingName, replacing any time another instance saved, so the next
		// collectMetrics call finds an entry and runs.
		setLastExectionTime();

	}

	public void collectMetrics()
	{

		// Double-checked creation: the unlocked lookup skips the global lock once a Vector exists,
		// and the second lookup inside the lock stops two threads from creating different Vectors
		// for one name.
		Vector syncVector =(Vector) syncHash.get(reportingName);
		if (syncVector == null) {
			synchronized (syncFlag) {
		        syncVector =(Vector) syncHash.get(reportingName);
		        if (syncVector == null)
		        {
		        	syncVector = new Vector();
		        	syncHash.put(reportingName,syncVector);
		        }

			}
		}
		if (syncVector == null)
		{
			return;
		}
		synchronized (syncVector) {
			getLastExectionTime();
			long curTime = System.currentTimeMillis();
			// With measurePeriod 300000 the threshold is 270000 ms, so a call 280000 ms after the
			// last start runs and a call 250000 ms after it does not.
			long timeDiff = curTime - lastTime;
			boolean runTest = false;

			// run at most once per measure period (with a 10% tolerance)
			if (timeDiff >= measurePeriod*0.90){
				runTest = true;
				// The start time is saved to the shared table before the command runs, so the slot
				// counts as used even if the run fails.
				lastTime =curTime;
				setLastExectionTime();
			}
		if (runTest)
		{
			collectXMLFile();
			// Only the local field gets the finish time; the shared table keeps the start time,
			// which the next call reloads.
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
		lastTime =(Long)lastTimeHash.get(reportingName);
	}
	private void collectXMLFile() {


		ArrayList fileOut = null;
		int status = 1;
		String xmlFile				= "/lib/2xGatewayInfo.xml";
		String installXmlPath			= EgInstallInfo.getInstallDir() + xmlFile;
		String stackTrace			= "";

		try {
			setRealCmd();
			// Agent-based run, e.g. "<path>\Query2X.exe 2xinformation
			// <installdir>/lib/2xGatewayInfo.xml" executed on this host.
			if(!meAgentless ){
				if (realCmd == null || realCmd.length() <= 0 || realCmd.equalsIgnoreCase("none") || realCmd.equalsIgnoreCase("null") ) {
					System.err.println("[GateWayInfoTest] you are not giving proper 2x path");
					return ;
				}
				String cmdFinal = realCmd+"\\"+cmd+" 2xinformation"+" "+installXmlPath;
				if(egutil == null){
					egutil = EgUtilities.createInstance();
				}
				fileOut = egutil.getExecOutputLines(cmdFinal);
			}
			else if (isPerfmon){
				checkNbt();
				if(nbtName == null ){
					errorMsg = "Failed to get the NETBios name for  "+targetHost;
					setErrorMessage(errorMsg);
					// Cleared so that a later call, once a name is found, builds a new
					// XCmdGeneric.
					xcmdG = null;
					return;
				}
				else {
					if(xcmdG == null){
						xcmdG = new XCmdGeneric(nbtName);
					}
					if (realCmd == null || realCmd.length() <= 0 || realCmd.equalsIgnoreCase("none") || realCmd.equalsIgnoreCase("null") ) {
						System.err.println("[GateWayInfoTest] you are not giving proper 2x path");
						return ;
					}
					String cmdFinal = realCmd+"\\"+cmd+" 2xinformation"+" "+EgInstallInfo.getXCmdRemoteDirectory()+"\\2xGatewayInfo.xml";
					fileOut = xcmdG.executeRemoteCommand(cmdFinal);
				}
			};
			// Output with fewer than two elements, or none at all, is logged as a failed run.
			if(fileOut==null || fileOut.size() < 2) {
				String msgA = "Failed to run the command Query2X.exe 2xinformation in host "+reportingName;
				logToErrorFile("Error", entity, msgA);
				return ;
			}
			else 
			{
				// The first element is itself a list of lines; its first line must start with
				// "data saved in file" for status to become 0.
				ArrayList singleThread =(ArrayList) fileOut.get(0);
				if(singleThread != null && singleThread.size() > 0)
				{
					String onlyDetails = (String)singleThread.get(0);
					if(onlyDetails!= null && onlyDetails.trim().startsWith("data saved in file")){
						status = 0;
					}

				}
				
			}
			
			if(status == 0){
				
				
				String xmlPath="";
				
				if(!meAgentless )
				{
					String gatewayxml = xmlFile;
					xmlPath = EgInstallInfo.getInstallDir() + gatewayxml;
					
				}
				
				else if (isPerfmon)
				{
					String gatewayxml = "/2xGatewayInfo.xml";
					xmlPath = EgInstallInfo.getXCmdRemoteDirectory() +gatewayxml;
					
					
				}
				
			}
		}


		catch(Exception e){
			stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stackTrace);


		}
		}
	
	/**
	 * A Query2X_path other than blank, "none" or "null" is used as is. Otherwise the 2xpath.vbs
	 * registry lookup runs only while CitrixHomeHelper.pathHash has no entry for this
	 * reportingName, and the cached entry is reused afterwards.
	 */
	private void setRealCmd() {
		String pathToCmd = "";
		if (!(path2X == null || path2X.length() <= 0 || path2X.equalsIgnoreCase("none") || path2X.equalsIgnoreCase("null")))
		{
			realCmd = path2X;
		}
		else{
			if(!meAgentless ){
				String cachedPath	= (String)CitrixHomeHelper.pathHash.get(reportingName);
				if (cachedPath == null) {
					CitrixHomeHelper citrixHome = new CitrixHomeHelper(reportingName, meAgentless);
					citrixHome.getPathFromRegistry("2xpath.vbs");
					cachedPath	= (String)CitrixHomeHelper.pathHash.get(reportingName);
					if (cachedPath != null )
					{
						pathToCmd = cachedPath;
					}
				} else {
					pathToCmd = cachedPath;
				}

			}
			else if (isPerfmon){
				checkNbt();
				if(nbtName == null ){
					errorMsg = "Failed to get the NETBios name for  "+reportingName;
					setErrorMessage(errorMsg);
					// Returns without touching realCmd, so the value from an earlier call stays.
					return;
				}
				else{
					String cachedPath	= (String)CitrixHomeHelper.pathHash.get(reportingName);
					if (cachedPath == null) {
						CitrixHomeHelper citrixHome = new CitrixHomeHelper(nbtName,reportingName, true);
						citrixHome.getPathFromRegistry("2xpath.vbs");
						cachedPath	= (String)CitrixHomeHelper.pathHash.get(reportingName);
						if (cachedPath != null )
						{
							pathToCmd = cachedPath;
						}
					} else {
						pathToCmd = cachedPath;
					}
				}
			}
			// Empty when the lookup cached nothing; collectXMLFile then prints an error and skips
			// the command.
			realCmd = pathToCmd;
		}

	}


	public static void main(String[] args){
		System.out.println("Hello World!");
	}

}
