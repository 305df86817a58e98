/*
 * Collects Active Directory user figures by running the ADUsers.vbs script with cscript, either on
 * this host or on a remote target, and parsing its text output. The constructor fixes the
 * inactivity threshold and whether the full user list is requested. computeMeasures then refills
 * four public lists and reports four counts through addNewMeasure. Other code reads those lists
 * directly after a run, and freeTest replaces them with empty lists.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADUsersTest extends GenericTest {
	
	/**
	 * Each list holds one trimmed script line per user, in script order, and is replaced with a
	 * new list at the start of every computeMeasures call.
	 */
	public ArrayList neverLoggedon=new ArrayList();
	public ArrayList inactiveUser=new ArrayList();
	public ArrayList disabledUser=new ArrayList();
	public ArrayList totalUser=new ArrayList();
	/**
	 * Days passed as the script's first argument; stays 90 unless the inactive_days parameter
	 * parses as a whole number.
	 */
	private long inactive_days=90;

	/**
	 * Counts remote runs since the last script presence check, cycling from 0 to maxCheckCt-1.
	 */
	private int checkCt=0;
	private static int maxCheckCt=24; // the remote script check runs once every maxCheckCt cycles

	/**
	 * Chooses the script's second argument, "yes" or "no".
	 */
	private boolean isShowTotalUsers=false;
				
	/** Constructor for specific parameters*/	
	public ADUsersTest(String[] params)
	{
		super(params);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest=true;			

		// Blank, "none" and "null" keep the default, and a value such as "abc" fails to parse and
		// also falls back to 90.
		String inactive_daysStr=getValueForParam("inactive_days");
		if(inactive_daysStr!=null && inactive_daysStr.trim().length() > 0  && 
				!inactive_daysStr.trim().equalsIgnoreCase("none") && !inactive_daysStr.trim().equalsIgnoreCase("null"))
		{
			try
			{
				inactive_days=Long.parseLong(inactive_daysStr.trim());
			}
			catch(Exception e){ inactive_days=90; }
		}	
		
		String showUsersStr=getValueForParam("Show_users");
		// Only "true" or "yes", in any case, turn the flag on; anything else, including a missing
		// parameter, leaves it off.
		if(showUsersStr!=null && (showUsersStr.trim().equalsIgnoreCase("true") || showUsersStr.trim().equalsIgnoreCase("yes")))
			isShowTotalUsers=true;
		else
			isShowTotalUsers=false;			
	}

	public void freeTest() {
		neverLoggedon=new ArrayList();
		inactiveUser=new ArrayList();
		disabledUser=new ArrayList();
		totalUser=new ArrayList();
	}

	//Collect the Active Directory user lists and counts here
	public void computeMeasures( Hashtable threadHash)
	{		
		ArrayList outputLines=new ArrayList();	
		
		// Resetting before the run means an empty run leaves the lists empty instead of holding
		// the previous cycle's users.
		neverLoggedon=new ArrayList();
		inactiveUser=new ArrayList();
		disabledUser=new ArrayList();
		totalUser=new ArrayList();

		// Agent mode runs the script locally; agentless mode runs it on targetHost through
		// XCmdGeneric.
		if(!meAgentless)
		{
			String exeString="cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/ADUsers.vbs "+inactive_days+" no";
			//Do Total users flag
			if(isShowTotalUsers)
				exeString="cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/ADUsers.vbs "+inactive_days+" yes";			

			util=EgUtilities.createInstance();
			outputLines=util.getExecOutputLines(exeString);
		}
		else
		{
			XCmdGeneric cmdGeneric=null;

			cmdGeneric=new XCmdGeneric(targetHost);

			String xcmdExePath=EgInstallInfo.getInstallDir()+"/lib/"+"ADUsers.vbs";

			//Copy the script onto the remote host if it is missing
			try
			{
				// The presence check runs on the first call and then once every 24 calls: checkCt
				// goes 0 to 23 and resets on reaching 24, so calls 1, 25, 49 check. If the check
				// or copy throws, the increment is skipped and the next call checks again.
				if (checkCt == 0)
				{
					if(!cmdGeneric.checkForExeOnRemote("ADUsers.vbs"))
					{
						cmdGeneric.copyExeToRemote(xcmdExePath, true);

					}
				}
				checkCt++;
				if (checkCt >= maxCheckCt){
					checkCt = 0;
				}
			}catch(Exception e){
				//copy failures are ignored
			}		

			if(isShowTotalUsers)
				outputLines=cmdGeneric.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"ADUsers.vbs "+inactive_days+" yes");
			else
				outputLines=cmdGeneric.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"ADUsers.vbs "+inactive_days+" no");
		}

		// A two-element result is taken to wrap the real output lines in its first element.
		if(outputLines!=null && outputLines.size()==2)// The first entry holds the output lines
			outputLines=(ArrayList)outputLines.get(0);

		// With no output, the method returns before addNewMeasure, so no measure is reported this
		// cycle.
		if(outputLines==null || outputLines.size()==0)
			return;
		
		String lineVal=null;		
		int size=outputLines.size();
	
		// Collect the relevant lines, stripping the Value= prefix
		ArrayList valuesList=new ArrayList();
		for (int i=0;i<size;i++)
		{
			lineVal=(String)outputLines.get(i);
			if (lineVal == null)
				continue;
			lineVal=lineVal.trim();
			if (lineVal.length() == 0)
				continue;
			
			// Only section headers and Value= lines are kept, so any other script text cannot land
			// in a list.
			if(lineVal.startsWith("Value=") || lineVal.startsWith("Never Logged On List") || 
					lineVal.startsWith("Inactive User List") || lineVal.startsWith("Disabled User List") ||
					lineVal.startsWith("Total Users in AD") || lineVal.startsWith("Total number of users are :"))
			{
				// Six characters are removed, the length of the prefix, so "Value=jdoe;x" becomes
				// "jdoe;x".
				if(lineVal.startsWith("Value="))
					lineVal=lineVal.substring(lineVal.indexOf("Value=")+6);	
				valuesList.add(lineVal);
			}		
		}
		
		int totalLines=valuesList.size();
		// Each list takes the entries strictly between its header and the next one, so the output
		// must give the headers in the order never logged on, inactive, disabled, total.
		int neverIndex=valuesList.indexOf("Never Logged On List");
		int inactiveIndex=valuesList.indexOf("Inactive User List");
		int disableIndex=valuesList.indexOf("Disabled User List");	
		int totalIndex=valuesList.indexOf("Total Users in AD");		
		
		int i,j,k;
		
		for(i=neverIndex+1;i<inactiveIndex;i++)
		{
			lineVal=(String)valuesList.get(i);
			if(lineVal==null || lineVal.trim().length()==0)
				continue;
			
			lineVal=lineVal.trim();
			neverLoggedon.add(lineVal);
		}
		
		for(j=inactiveIndex+1;j<disableIndex;j++)
		{
			lineVal=(String)valuesList.get(j);
			if(lineVal==null || lineVal.trim().length()==0)
				continue;
			
			lineVal=lineVal.trim();
			inactiveUser.add(lineVal);
		}
		
		for(k=disableIndex+1;k<totalIndex;k++)
		{
			lineVal=(String)valuesList.get(k);
			if(lineVal==null || lineVal.trim().length()==0)
				continue;
			
			lineVal=lineVal.trim();	
			disabledUser.add(lineVal);
		}
		
		double totalUsers=-5;
		String totalUsersStr="";
		int indexVal=0;
		
		// After the total header, the count line is parsed and every other entry is a user name
		// for totalUser.
		for(int x=totalIndex+1;x<totalLines;x++)
		{
			lineVal=(String)valuesList.get(x);
			if(lineVal==null || lineVal.trim().length()==0)
				continue;
			
			lineVal=lineVal.trim();
			if(lineVal.startsWith("Total number of users are :"))
			{				
				indexVal=lineVal.indexOf(":");
				if(indexVal > 0)
				{
					// For "Total number of users are : 42" the text after the colon gives 42.0;
					// unparseable text leaves -5, as does a missing count line.
					totalUsersStr=lineVal.substring(indexVal+1).trim();
					try
					{
						totalUsers=Double.parseDouble(totalUsersStr);	
					}
					catch(Exception e) { totalUsers=-5; }					
				}
			}
			else
				totalUser.add(lineVal);
		}					
		
		// -5 is the value reported when a figure is unavailable; the lists are created above, so
		// these three become their sizes.
		double neverLog=-5;
		double inactiveCount=-5;
		double disableCount=-5;
		if(neverLoggedon!=null)
			neverLog=(double)neverLoggedon.size();
		if(inactiveUser!=null)
			inactiveCount=(double)inactiveUser.size();
		if(disabledUser!=null)
			disableCount=(double)disabledUser.size();
		
		// Measure values are passed in a fixed order: never logged on, inactive, disabled, total.
		ArrayList measureValues=new ArrayList();
		measureValues.add(new Double(neverLog));
		measureValues.add(new Double(inactiveCount));
		measureValues.add(new Double(disableCount));
		measureValues.add(new Double(totalUsers));
		
		addNewMeasure(measureValues);	
	}
}
