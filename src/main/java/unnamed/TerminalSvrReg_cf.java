/*
 * Collects terminal-server registry settings as configuration measures. An agent-based run
 * computes values locally and adds them to the TERMINAL_SERVER table. An agentless perfmon run
 * copies TerminalSvrReg.vbs to the remote host when needed, runs it through cscript and reads its
 * key=value output. Each key is translated through the TERMINAL_SERVER section of eg_registry.ini.
 * Each line becomes a measure holding an instance string and a translated value. An agentless run
 * without perfmon adds nothing.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TerminalSvrReg_cf  extends EgRegBase{
	private int measureCount = 3;
	/**
	 * Counts runs since the last check for the remote script. The script's presence is rechecked
	 * when this is 0.
	 */
	private int checkCt1=0;
	private static int maxCheckCt=8;
	public TerminalSvrReg_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	@Override
	public void computeMeasures(Hashtable values){
		if(meAgentless==false)
		{
			if(!computeValues())
				return;
			addMeasuresToTable("TERMINAL_SERVER");
		}else if(isPerfmon){	{
			checkNbt() ;	// Check and set the Nbt name for a remote system access.
			if( nbtName == null || nbtName.length()==0 ) {
				System.out.println("[TerminalSvrReg_cf] Could not connect for " + reportingName);
				configError =true;
				return;
			}
			ArrayList vec = null;
			String cmdStr = null;

			// Run the script to read the registry values.
			XCmdGeneric xRemote = new XCmdGeneric(nbtName);
			String sPath = EgInstallInfo.getInstallDir() + "/lib/TerminalSvrReg.vbs";
			try
			{
				// The script is copied only when it is missing at a check. Checks happen on the
				// first run and then every maxCheckCt runs, for example after 8 runs the counter
				// wraps to 0.
				if (checkCt1 == 0 && !xRemote.checkForExeOnRemote("TerminalSvrReg.vbs"))
					xRemote.copyExeToRemote(sPath,true);
				checkCt1++;
				if (checkCt1 >=maxCheckCt) checkCt1=0;		// recheck for the script every maxCheckCt runs
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			vec = xRemote.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "TerminalSvrReg.vbs //Nologo");
			// The result is expected as [output lines, error lines]. Any error line marks a
			// configuration error and discards the output.
			if( vec!=null && vec.size()==2 )
			{		
				ArrayList outLines = (ArrayList)vec.get(0);
				ArrayList errLines = (ArrayList)vec.get(1);

				if( errLines != null && errLines.size()>0 )
				{			
					vec=null;
					configError = true;
				}
				else	// return the output and go on. 
				{
					vec = outLines;
				}
			} else {
				// A missing or malformed result forces a script check on the next run.
				checkCt1=0;		// Got no values. Reset the check at next time around.
			}

			if( vec==null || vec.size()<=0 ) {
				configError = true;
				return;
			}
			IniFile egRegIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_registry.ini");
			if( egRegIni == null )
				return;
			////////////////////////// Start loop here.//////////////////////////////////////
			int maxSize = vec.size();
			for( int j=0; j<maxSize; j++ )
			{	
				cmdStr = (String)vec.get(j);
				cmdStr=cmdStr.trim();
				// Weed out lines that start with the following headers.
				if( cmdStr == null || cmdStr.startsWith("Microsoft (R)") || cmdStr.startsWith("Copyright (C)") || 
						cmdStr.length()==0 || cmdStr == (null) ||cmdStr.equalsIgnoreCase("Ok") || cmdStr.startsWith("EgDone")) continue;
				// Only key=value lines are measures. The banner lines, blanks, "Ok" and "EgDone"
				// are skipped above.
				if(cmdStr.indexOf("=")<0)
				{	continue;
				}
				StringTokenizer st = new StringTokenizer(cmdStr,"=");
				int stCount=st.countTokens();

				if(!st.hasMoreTokens())
				{	continue;
				}
				ArrayList tempList=new ArrayList();
				String keyOrg="";
				String instanceOrg="";
				String keyModOrg="";
				String tempIns="";
				String keyName=st.nextToken();	
				keyName=keyName.trim();
				if (stCount>=2)
				{	instanceOrg=st.nextToken();
				instanceOrg=instanceOrg.trim();
				}	  
				// The ini value for the key replaces the key as the reported value. The raw
				// instance text after '=' is kept in instanceOrg.
				keyOrg=egRegIni.getValue("TERMINAL_SERVER",keyName);
				keyOrg=keyOrg.trim();
				// A "$" value has the form "A:x$B:y". keyOrg becomes "A:x", and an instance of "B"
				// becomes "B:y". An instance naming neither A nor B, or an empty instance, becomes
				// "-".
				if(keyOrg.indexOf("$")>-1)
				{
					Hashtable tempInsForKeyName=new Hashtable();
					String keyName1="";
					String value="";
					String keyName2="";
					String value2="";	
					int keyLength=keyOrg.indexOf("$");
					keyModOrg=keyOrg.substring(0,keyLength).trim();
					tempIns=keyOrg.substring(keyLength+1).trim();
					StringTokenizer st1=new StringTokenizer(keyModOrg,":");
					if(st1.countTokens()>=2)
					{
						keyName1=st1.nextToken();
						keyName1=keyName1.trim();
						value=st1.nextToken();
						value=value.trim();
						tempInsForKeyName.put(keyName1,value);
						keyOrg=keyName1+":"+value;
					}
					StringTokenizer st2=new StringTokenizer(tempIns,":");
					if(st2.countTokens()>=2)
					{
						keyName2=st2.nextToken();
						keyName2=keyName2.trim();
						value2=st2.nextToken();
						value2=value2.trim();
						tempInsForKeyName.put(keyName2,value2);
					} 
					if(instanceOrg!= null && instanceOrg.length()!=0)
					{
						if(tempInsForKeyName.containsKey(instanceOrg))
						{
							String temp1=(String)tempInsForKeyName.get(instanceOrg);
							instanceOrg=instanceOrg+":"+temp1;	
						}
						else
						{
							instanceOrg="-";
						}
					}
					else
					{
						instanceOrg="-";
					}
				}
				if(instanceOrg==null || instanceOrg.length()==0)
				{
					instanceOrg="-";
				}
				// An empty value or a value of two double quotes is reported as "-".
				if(keyOrg==null || keyOrg.length()==0 || keyOrg.equalsIgnoreCase("\"\""))
				{
					keyOrg="-";
				}		
				// Each measure holds the instance first and the value second.
				tempList.add(instanceOrg);
				tempList.add(keyOrg);
				addNewMeasure(keyName, tempList);
			}
			return;
		}
		}
	}
	public static void main(String arg[]){
		Hashtable values = new Hashtable();
		TerminalSvrReg_cf reg = new TerminalSvrReg_cf(arg);
		reg.computeMeasures(values);
	}
}
