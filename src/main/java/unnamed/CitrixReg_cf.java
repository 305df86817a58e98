/*
 * Collects Citrix registry measures in one of two ways. With an agent, computeValues fills the
 * values and they are added under "CITRIX". Agentless with perfmon, it makes sure CitrixReg.vbs is
 * on the remote host and runs it through cscript. Each "name=value" output line is then paired
 * with that name's entry in the CITRIX section of eg_registry.ini and added as a measure. checkCt
 * limits how often the remote copy of the script is checked for.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CitrixReg_cf extends EgRegBase 
{
	/**
	 * Passed to setMeasureCount in the constructor, so each measure added here is expected to
	 * carry this many values.
	 */
	private int measureCount = 3;
	/**
	 * Poll counter: the remote script check runs only while it is 0, and it wraps at maxCheckCt,
	 * so the check happens once every 8 polls.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 8;

	public CitrixReg_cf(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);	
	}


	public void computeMeasures(Hashtable results)
	{
		if (!meAgentless)
		{
			if( !computeValues() )
			{
				return;
			}
			addMeasuresToTable("CITRIX");	
		}
		else if (isPerfmon)
		{
			checkNbt();
			// A null or empty nbtName after checkNbt is flagged as a configuration error, and no
			// remote work is attempted.
			if (nbtName == null || nbtName.length() == 0)
			{
				configError = true;
				return;
			}
			IniFile iniTable = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_registry.ini");	
			if(iniTable == null)
			{
				return;
			}
			ArrayList list = null;
			XCmdGeneric dt = new XCmdGeneric(nbtName);
			ArrayList aCert = null;
			String vbsExe = EgInstallInfo.getInstallDir() + "/lib/CitrixReg.vbs";

			try
			{
				if (checkCt == 0)
				{
					if (!dt.checkForExeOnRemote("CitrixReg.vbs"))
					{
						dt.copyExeToRemote(vbsExe,true);
					}
				}	
				checkCt++;
				if (checkCt >= maxCheckCt)
				{
					checkCt = 0;
				}
			}
			catch(Exception e){e.printStackTrace();}
						
			list = dt.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " +
						EgInstallInfo.getXCmdRemoteDirectory() + 
						"CitrixReg.vbs //Nologo");
			ArrayList xstdout = null;
			ArrayList xstderr = null;
			// The remote call is expected to return [stdout, stderr]. Any stderr output discards
			// the run. Any other shape resets checkCt so that the next poll checks for the script
			// again.
			if ((list != null) && (list.size() == 2))
			{
				xstdout = (ArrayList)list.get(0);
				xstderr = (ArrayList)list.get(1);
				if ( (xstderr != null) && (xstderr.size() > 0) )
				{
					list = null;
				}
				else
				{
					list = xstdout;
				}
			}
			else
			{
				checkCt = 0;
			}
		 	if ((list == null) || (list.size() == 0))
			{
				configError = true;
				return;	
			}
			String line = null;
			int localLen = list.size();
			for (int z=0; z<localLen; ++z)
			{
				line = (String)list.get(z);			
				line = line.trim();
				// Skips the cscript banner lines, blank lines, any line without "=" containing "ok",
				// and any line containing "egdone"; the match is case-insensitive and anywhere in the line.
				if(!line.startsWith("Microsoft (R)") && !line.startsWith("Copyright (C)") && line.length() !=0 && line != null && (line.indexOf("=")>-1 || line.toLowerCase().indexOf("ok")<=-1) && (line.toLowerCase().indexOf("egdone") <=-1))
				{					
					// Splits on "=": token1 is the measure name and token2 is the reported value,
					// left empty when the line has no "=" part.
					StringTokenizer st = new StringTokenizer(line, "=");
					int tokenCount = st.countTokens();
					if(st.hasMoreTokens())
					{						
						ArrayList values = new ArrayList();
						String token1 = "";
						String token2 = "";
						String token1_value ="";
						token1 = st.nextToken().trim();
						if(tokenCount >=2)
							token2 = st.nextToken().trim();
						// An ini entry with "$" holds two "key:val" pairs, e.g. "0:Off $ 1:On".
						// For output "X=1", token1_value becomes "0:Off" and token2 becomes
						// "1:On". A token2 that matches neither key becomes "-".
						token1_value = iniTable.getValue("CITRIX",token1).trim();
						if(token1_value.indexOf("$")>-1)
						{
							Hashtable h = new Hashtable();
							String temp1 = token1_value.substring(0,token1_value.indexOf("$")).trim();														
							String temp2 = token1_value.substring(token1_value.indexOf("$")+1).trim();
							StringTokenizer st1 = new StringTokenizer(temp1,":");
							if(st1.countTokens()>=2)
							{
								String key = st1.nextToken().trim();
								String val = st1.nextToken().trim();
								h.put(key,val);
								token1_value = key+":"+val;
							}
							StringTokenizer st2 = new StringTokenizer(temp2,":");
							if(st2.countTokens()>=2)
							{
								String key = st2.nextToken().trim();
								String val = st2.nextToken().trim();
								h.put(key,val);
							}
							if(token2!=null && token2.length()!=0)
							{
								if(h.containsKey(token2))								
									token2 = token2+":"+(String)h.get(token2);
								else
									token2="-";
							}
							else
								token2="-";
						}
						if(token2==null || token2.length()==0)
							token2="-";
						// Empty values, and an ini entry that is literally two double quotes, are
						// reported as "-".
						if(token1_value==null|| token1_value.length()==0 || token1_value.equalsIgnoreCase("\"\""))
							token1_value="-";
						// The order of values is fixed: the reported value first, then the ini
						// text.
						values.add(token2);
						values.add(token1_value);
						addNewMeasure(token1,values);
					}						
				}
			}
		}	
	}
	/**
	 * Runs one collection cycle with the command-line arguments.
	 */
	public static void main(String args[])
	{
		Hashtable results = new Hashtable();
		CitrixReg_cf ee = new CitrixReg_cf(args);
		ee.computeMeasures(results);
	}
}
