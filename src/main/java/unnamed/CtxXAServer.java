package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses one PowerShell run per reporting name and shares the parsed server lines and hotfixes
 * with every subclass test through the static tables below.
 */
public class CtxXAServer extends GenericTest
{

	// Per reporting name: server detail lines, and a Hashtable of hotfix name -> ";"-joined hotfix details
	static Hashtable serverPropHash = new Hashtable();
	static Hashtable hotfixPropHash = new Hashtable();
	Hashtable hotfixhash = null;
	ArrayList serverList = null;

	//Constructor
	public CtxXAServer(String[] args)
	{
		super(args);

		String domain_user = "";
		String domain_password = "";
		String domain_name = "";
		String tempUsrNam = null;
		String tempPass = null;
		String tempDomNam = null;

		// Empty, "NONE" or "NULL" (any case) leave each domain setting as an empty string, so the
		// runAs command line still has its three argument slots.
		tempUsrNam = this.getValueForParam("domain_user");
		if(tempUsrNam != null && tempUsrNam.length() > 0 && !tempUsrNam.equalsIgnoreCase("NONE") && !tempUsrNam.equalsIgnoreCase("NULL"))
		{
			domain_user = tempUsrNam;
		}

		tempPass = this.getValueForParam("domain_password");
		if(tempPass != null && tempPass.length() > 0 && !tempPass.equalsIgnoreCase("NONE") && !tempPass.equalsIgnoreCase("NULL"))
		{
			domain_password = tempPass;
		}

		tempDomNam = this.getValueForParam("domain_name");
		if(tempDomNam != null && tempDomNam.length() > 0 && !tempDomNam.equalsIgnoreCase("NONE") && !tempDomNam.equalsIgnoreCase("NULL"))
		{
			domain_name = tempDomNam;
		}

		// The password goes onto the command line only in its encrypted form.
		String sgzOldCipher = EgCrypt.oldencrypt(domain_password);

		// The script path is appended in quotes after this prefix when the agent runs as a worker.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domain_user+" "+sgzOldCipher+" "+domain_name+" powershell.exe -command ";
	}

	/**
	 * Time of the last PowerShell run per reporting name, used to throttle reruns.
	 */
	private static Hashtable htLastTime = new Hashtable();
	/**
	 * One lock Vector per reporting name, so tests for different names run their scripts in
	 * parallel while tests for the same name wait on each other.
	 */
	private static Hashtable syncHash = new Hashtable();
	private static String syncFlag = new String("syncFlag");
	private boolean isXenApp6 = false;

	private String runAs = "";

	private boolean isWorker = false;


	/**
	 * Runs the server script and rebuilds the hotfix table and server list for this reporting
	 * name; returns false when agentless or when the script gives no output.
	 */
	public boolean getValues()
	{
		if(meAgentless){
			return false;
		}
		EgUtilities egUtil = EgUtilities.createInstance();
		ArrayList outputList = null; // For Powershell execution
		String psPath = EgInstallInfo.getInstallDir()+"/lib/CtxServer.ps1";

		if(EgMainAgent.isPSSignedScriptEnabled){
			psPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxServer.ps1";
		}

		isWorker = new CtxXenAppHelper(reportingName,meAgentless).isWorker();
		// In case of Worker running as SGZ User
		if(isWorker)
		{
			outputList = egUtil.getExecOutputLinesFromeGRunas(runAs+"\"" +psPath+"\"");
		}else{
			outputList = egUtil.getExecOutputLinesForPSCommand(psPath);	
		}

		// The output holds stdout lines at index 0 and error lines at index 1; error lines are
		// only logged, and parsing still goes on with whatever stdout holds.
		if(outputList != null && outputList.size() >=2){
			ArrayList errList = (ArrayList)outputList.get(1);
			if(errList != null && errList.size() > 0) {
				logToErrorFile("ERROR", entity, " [CtxXAServer] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.");
			}
			outputList = (ArrayList)outputList.get(0);
		}
		
		if(outputList == null || outputList.size() == 0)
		{
			return false;
		}

		int tempListSize = outputList.size();

		String tempLine = "";
		String hotfixName = "";

		String tempStr = "";
		String value = "";
		int ind = 0;

		// Fresh objects are built each run, so other instances still holding the previous run's
		// objects are not changed while this one is parsed.
		hotfixhash = new Hashtable();
		serverList = new ArrayList();

		//For each entry of the list
		for(int i=0; i<tempListSize; i++)
		{
			tempLine = (String)outputList.get(i);
			if((tempLine == null) || ((tempLine != null) && (tempLine.length() <=0)))
				continue;
			// Section markers carry no values and are skipped, except the two end markers handled
			// at the bottom of the loop.
			if((tempLine.indexOf("#Server - start")) > -1)
				continue;
			if((tempLine.indexOf("#Server - end")) > -1)
				continue;
			if((tempLine.indexOf("#Server details - start")) > -1)
				continue;
			if((tempLine.indexOf("#Hot fixes - start")) > -1)
				continue;
			//Stripping and seperating the colon seperated values.
			//Using value property of the Attribute.
			tempLine = tempLine.trim();

			ind = tempLine.indexOf(":");
			if(ind > -1)
			{
				// A "Name" line starts a new server's details.
				// A "Hotfix Name" line completes the previous hotfix and starts collecting another one.
				if(tempLine.startsWith("Name"))
				{
					// The "Name" value is still appended below, so each server line begins with
					// its name.
					tempStr = new String();
				}
				else
				{
					if(tempLine.startsWith("Hotfix Name"))
					{
						// The first "Hotfix Name" has nothing before it to store; later ones close
						// the previous hotfix.
						if(!(hotfixName.equalsIgnoreCase("") || (hotfixName.length() == 0)))
						{
							hotfixhash.put(hotfixName,tempStr);
						}
						tempStr = new String();

						hotfixName = tempLine.substring(ind+1, tempLine.length());
						hotfixName = hotfixName.trim();
						continue;
					}
				}

				// The text after the first colon is the value, so a value may itself hold colons;
				// an empty value becomes "-" to keep field positions when split on ";".
				value = tempLine.substring(ind+1, tempLine.length());
				if(value != null)
					value = value.trim();
				if((value == null) || (value.length() == 0))
					value = "-";

				if((tempStr == null) || (tempStr.length() == 0))
				{
					tempStr = value;
				}
				else
				{
					tempStr = tempStr + ";" + value;
				}

			}
			else
			{
				if(tempLine.startsWith("#Server details - end"))
				{
					// The worker flag is added as the last field of each server line, e.g.
					// "srv1;6.5;Enabled".
					if (isWorker)
						tempStr = tempStr+";"+"Enabled";
					else
						tempStr = tempStr+";"+"Disabled";
					serverList.add(tempStr);
				}
				else if(tempLine.startsWith("#Hot fixes - end"))
				{
					// Stores the last hotfix, whose details follow no further "Hotfix Name" line.
					if(hotfixName.length() > 0)
						hotfixhash.put(hotfixName, tempStr);	
					hotfixName = "";
				}
			}
		}
		// Published only after parsing ends, so readers see a whole result.
		hotfixPropHash.put(this.reportingName, hotfixhash);
		serverPropHash.put(this.reportingName, serverList);
		return true;
	}


	/**
	 * Since all the measures of this class need the powershell execution, computeValues
	 * will be called by all the config info tests. When this function is invoked for the
	 * first time, it will execute the powerscript and store the measures in the hash.
	 *
	 * When it is invoked the next time, it will take the measures out of the hash and populate
	 * the object members. This will be used in the computeMeasures methods
	 */
	public boolean computeValues()
	{
		boolean success = true;
		Vector syncV = null;

		try 
		{
			// Double-checked creation under syncFlag, so two tests cannot each put their own lock
			// Vector for the same name.
			syncV = (Vector)syncHash.get(this.reportingName); 
			if(syncV == null)
			{
				synchronized(syncFlag)
				{
					syncV = (Vector)syncHash.get(this.reportingName);
					if(syncV == null)
					{
						syncV = new Vector();
						syncHash.put(this.reportingName, syncV);
					}
				}
			}


			if(syncV == null)
			{
				errorMsg = "Failed to get syncV for  "+this.reportingName;
				setErrorMessage(errorMsg);
				return false;
			}

			synchronized(syncV)
			{
				long crtTime = System.currentTimeMillis();
				long lastT = 0;
				Long oldT = null;
				try{
					oldT = (Long)htLastTime.get(this.reportingName);
				}catch(Exception ex){
					ex.printStackTrace();
				}

				if(oldT != null)
					lastT = oldT.longValue();


				// Run powershell again only when most of the measure period has passed
				if((crtTime - lastT) >= (0.9 * measurePeriod))
				{
					// The time is recorded before the run, so a failed run is not retried until
					// the next period.
					htLastTime.put(this.reportingName, new Long(crtTime));

					//Update this always if new objects are added to the class
					success = this.getValues();
				}

				// Read even when no rerun happened, so later tests in the period reuse the cached
				// result; missing entries become empty collections instead of null.
				this.hotfixhash = (Hashtable)hotfixPropHash.get(this.reportingName);
				if(this.hotfixhash == null)
					this.hotfixhash = new Hashtable();

				this.serverList = (ArrayList)serverPropHash.get(this.reportingName);
				if(this.serverList == null)
					this.serverList = new ArrayList();
			}
		}
		catch(Exception ex)
		{
			String msg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, msg);
		}
		syncV = null;

		return success;
	}

}
