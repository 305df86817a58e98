/*
 * Collects network adapter details for one monitored host and records each adapter as a measure of
 * three values through addNewMeasure. computeMeasures picks the source from the inherited mode
 * flags: a local net-adapter.vbs run when not agentless, the same script run remotely for Perfmon,
 * two SNMP interface-table columns for SNMP, or NwAdapterTestGeneric's per-OS command parsing for
 * SSH or rexec. Each path sets the inherited configError flag when it gets no usable data. checkCt
 * persists across calls, so the remote script's presence is checked only periodically.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class NwAdapterTest_cf extends EgSnmpGenericTest
{
	/**
	 * Counts Perfmon runs. The remote script is checked only when this is 0, which is on the first
	 * run and then every maxCheckCt (5) runs. It is reset to 0 after a remote call that does not
	 * return two lists.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 5;
	private String encodingFormat = null;
	
	public NwAdapterTest_cf(String[] args)
	{
		super(args);
		
		setMeasureCount(4);
		setConfigInfoTestFlag(true);
		
		if(! EgLanguageHelper.isDone)
		{
			EgLanguageHelper.getEncodingFormat();
		}
		// When non-empty, getMeasures passes this to the process runner to decode the script
		// output.
		this.encodingFormat = EgLanguageHelper.encoding;
	}
	
	
	/*
	 * Executes the windows exe and gets the o/p 
	 * in the form of arraylist with size 2; 
	 * which has output and error results
	 */
	
	private ArrayList getMeasures(String nwAdapExeCmd)
	{
		EgUtilities util = EgUtilities.createInstance();
		ArrayList arr = null;
		if(this.encodingFormat != null && this.encodingFormat.length() > 0)
		{
			arr = util.getExecOutputLines(nwAdapExeCmd, this.encodingFormat);
		}
		else
		{
			arr = util.getExecOutputLines(nwAdapExeCmd);
		}

		// getExecOutputLines gives output lines at index 0 and error lines at index 1. Any error
		// line discards the output and marks a configuration error.
		if(arr != null && arr.size() >= 2)
		{
			ArrayList results = (ArrayList)arr.get(0);
			ArrayList errors = (ArrayList)arr.get(1);
			
			if(errors != null && errors.size() != 0)
			{
				//something went wrong
				configError = true;
				return null;
			}
			
			//return only results
			return results;
		}
		else
		{
			System.out.println("Cannot run the executable : "+nwAdapExeCmd);
			configError = true;			
		}
		
		return null;
	}


	/*
	 * getMeasuresByScript - The following code to use the net-adapter.vbs script 
	 * to get the nw-adapter details of remote windows servers
	 */	
	private void getMeasuresByScript(ArrayList results)
	{
		
		if(results == null || results.size() == 0)
		{
			//Looks like something went wrong 
			String errorMsg = "["+entity+"] "+"net-adapter.vbs script output is empty";			
			logToErrorFile("ERROR",entity,errorMsg);
			configError = true;
			return;
		}else if(results.contains("#Error#")){
			String errorMsg = "["+entity+"] "+"net-adapter.vbs script output with ERRORS!";			
			logToErrorFile("ERROR",entity,errorMsg);
			
			configError = true;
			return;
		}
		results.remove("#EG_SCRIPT_DONE#");

		String eachLine = null;
		int size = results.size();
		if(size == 0){
			String errorMsg = "["+entity+"] "+"net-adapter.vbs script output size is ZERO!";			
			logToErrorFile("ERROR",entity,errorMsg);
			
			configError = true;
			return;
		}
		for(int i=0; i<size; i++){
			try{
				eachLine = (String)results.get(i);
				if(eachLine == null || eachLine.length() <= 0)
				{
					continue;
				}			
				// Each line is name^index^flags^status: the name becomes the measure key and the
				// other three fields become its values. StringTokenizer merges adjacent carets, so
				// a line with an empty field yields fewer than four tokens and is skipped.
				StringTokenizer st = new StringTokenizer(eachLine,"^");
				if(st.countTokens() != 4)
				{
					continue;
				}
				
				String netAdap = st.nextToken();
				String index = st.nextToken();
				String netFlags = st.nextToken();
				String status = st.nextToken();
				
				ArrayList result = new ArrayList();
				result.add(index);
				result.add(netFlags);
				result.add(status);
				
				// Upper-casing makes the check case-insensitive. A space is required on both sides
				// of ISATAP for the adapter to be left out.
				if(!netAdap.toUpperCase().contains(" ISATAP "))
					addNewMeasure(netAdap, result);
				
			}	
			catch(Exception exp) {
				//skip error
				exp.printStackTrace();
			}
		}
		
	}

	/*
	 * The following method uses the SNMP MIB for
	 * getting the windows servers nw adapter details
	 */
	private void getMeasuresBySNMP()
	{
		String index = "-";
		String netFlags = "-";//macaddrerss
		String status = "-";
		
		ArrayList results = null;
		
		//ifDescr
		results = this.getMeasure(".1.3.6.1.2.1.2.2.1.2");
		
		if(results == null || results.size() == 0)
		{
			return;
		}
		
		if(results.size() < 2)
		{
			//only the entry at index 1 is used
			return;
		}
		
		// Only the second value of the ifDescr column is read, so at most one adapter is reported
		// here, and its index and status stay "-".
		String adapterNamesStr = (String)results.get(1);
		
		//get the adapter name from the text after the first space
		
		int pos = adapterNamesStr.indexOf(" ");
		
		if(pos < 0)
		{
			return;
		}
		
		// Drops everything up to the first space, so "abc Def Ghi" gives "Def Ghi". A description
		// with no space produces no measure.
		String netAdapter = adapterNamesStr.substring(pos).trim();
		
		//Now get the Hw MAC address (ifPhysAddress) for netflags
		results = this.getMeasure(".1.3.6.1.2.1.2.2.1.6");
		
		if(results == null || results.size() == 0 || results.size() < 2)
		{
			//no HW MAC address available
			netFlags = "-";
		}
		else
		{
			String macAddr = (String)results.get(1);
			macAddr = getMacAddress(macAddr);
			netFlags = macAddr;
		}
		
		
		ArrayList netAdapDetails = new ArrayList();
		
		netAdapDetails.add(index);
		netAdapDetails.add(netFlags);
		netAdapDetails.add(status);
		
		if(!netAdapter.toUpperCase().contains(" ISATAP "))
			this.addNewMeasure(netAdapter,netAdapDetails);
		
	}
	
	/**
	 * Turns spaces into colons, then removes every "0x" while keeping the text between them. For
	 * example, "0x00 0x1A 0x2B" becomes "0x00:0x1A:0x2B" and then "00:1A:2B".
	 */
	private String getMacAddress(String macAddress)
	{
		StringBuffer refinedMacAddress = new StringBuffer();
		
		macAddress = macAddress.trim();
		
		macAddress = macAddress.replace(' ', ':');
		
		while(macAddress.indexOf("0x") > -1)
		{
			refinedMacAddress.append(macAddress.substring(0,macAddress.indexOf("0x")));
			macAddress = macAddress.substring(macAddress.indexOf("0x") + "0x".length(),macAddress.length());
		}
		if(macAddress.length() > 0)
		{
			refinedMacAddress.append(macAddress);
		}
		
		return refinedMacAddress.toString();
	}
	
	
	/**This method uses the method 'run snmp command' 
	 * from its super class EgSnmpGenericTest to get the 
	 * measure for the given oid into the arraylist format.
	 * */
	private ArrayList getMeasure(String oid)
	{
		// Returns an empty list rather than null when the SNMP call fails. On success it copies
		// one rhs value for each lhs entry, both as filled by runSnmpCmdForOid.
		ArrayList results = new ArrayList();
		
		if(this.runSnmpCmdForOid(oid))
		{
			for(int i = 0; i < lhs.length; i++)
			{
				results.add(rhs[i]);
			}
		}
		return results;
	}
	
	
	@Override
	public void computeMeasures(Hashtable paramHashtables)
	{
		ArrayList results = null;
		
		if(!meAgentless)
		{
			String scriptCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/net-adapter.vbs //Nologo";
			results = getMeasures(scriptCommand);
			getMeasuresByScript(results);
		}
		else if(isPerfmon)
		{
			checkNbt();
			if(nbtName == null || nbtName.length() == 0)
			{				
				this.configError = true;
				return;
			}			
				XCmdGeneric cmd = null;
				cmd = new XCmdGeneric(nbtName);
				
				String exePath = EgInstallInfo.getInstallDir() + "/lib/net-adapter.vbs";

				try
				{
					//Checking if the script exists or not on Remote
					if(checkCt == 0)
					{
						if(!cmd.checkForExeOnRemote("net-adapter.vbs"))
						{
							//Copying net-adapter.vbs to the remote .. 
							//setting the flag to true to copy the script always
							cmd.copyExeToRemote(exePath, true);
						}
					}
					
					checkCt++;
					if(checkCt >= maxCheckCt)
					{
						checkCt = 0;
					}
				}catch(Exception exp) 
				{
					exp.printStackTrace();
				}

				String scriptCommand = "cscript.exe " +EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory() + "net-adapter.vbs //Nologo";				
				results = cmd.executeRemoteCommand(scriptCommand);
				
				// A two-element result holds output lines and error lines. Any error line turns it
				// into null, which getMeasuresByScript logs as empty output. A result of any other
				// shape is passed on unchanged and resets checkCt, so the next run checks the
				// remote script again.
				if(results != null && results.size() == 2)
				{
					ArrayList tempResults = (ArrayList)results.get(0);
					ArrayList err = (ArrayList)results.get(1);
					if(err != null && err.size() > 0)
					{
						results = null;
					}
					else
					{
						results = tempResults;
					}
				}
				else
				{
					checkCt = 0;
				}
				getMeasuresByScript(results);


		}
		else if(isSNMP)
		{
			getMeasuresBySNMP();
		}
		else if(isSSH || isRexec)
		{
			//Check if the login details are set and call the OS specific APIs
			if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
			{
				// A user of "NONE" or a password of "none", in any case, stops the run before any
				// connection is made.
				errorMsg = "NwAdapterTest_cf is configured in Agentless and os/aluser " +
						"can't be NONE for "+targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				configError = true;
				return;
			}
			else
			{
				Hashtable actualResults = null;

				String protocol = "";

				if(isSSH)
				{
					protocol = "ssh";
				}
				else if(isRexec)
				{
					protocol = "rexec";
				}

				// sshPort is passed as the port for rexec as well as for SSH.
				NwAdapterTestGeneric nwAdapterTestGeneric = new NwAdapterTestGeneric(protocol, targetHost, sshPort, aluser, alpassword);

				try
				{
					if(alos.equalsIgnoreCase("solaris"))
					{
						actualResults = nwAdapterTestGeneric.getActualResultsOnSolaris();
					}
					else if(alos.equalsIgnoreCase("linux"))
					{
						actualResults = nwAdapterTestGeneric.getActualResultsOnLinux();
					}
					else if(alos.equalsIgnoreCase("aix"))
					{
						actualResults = nwAdapterTestGeneric.getActualResultsOnAix();
					}
					else if(alos.equalsIgnoreCase("hpux"))
					{
						actualResults = nwAdapterTestGeneric.getActualResultsOnHPUnix();
					}
					else if(alos.equalsIgnoreCase("tru64"))
					{
						actualResults = nwAdapterTestGeneric.getActualResultsOnTru64();
					}

					// An alos value matching none of the names leaves actualResults null, and the
					// Tru64 call always returns null. Both cases end as configuration errors.
					if(actualResults == null || actualResults.size() == 0)
					{
					configError = true;
					return;
					}

					Enumeration adapters = actualResults.keys();
					
					while(adapters.hasMoreElements())
					{
						String adapter = (String)adapters.nextElement();
						if(!adapter.toUpperCase().contains(" ISATAP "))
						{
							ArrayList line = (ArrayList)actualResults.get(adapter);
							addNewMeasure(adapter,line);
						}
					}				
				}
				catch(Exception e)
				{
					e.printStackTrace();
					configError = true;
				}				
			}			
		}
	}

	public static void main(String args[])
	{
		// Runs one SNMP v1 collection against a fixed host with the public community, with an
		// empty parameter table.
		String[] str = new String[]{"-host","192.168.10.73","-port","161","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
		NwAdapterTest_cf etc = new NwAdapterTest_cf(str);
		Hashtable disktest = new Hashtable();
		etc.computeMeasures(disktest);
	}
}
