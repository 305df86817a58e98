/*
 * Runs the ADComputers.vbs script through cscript, either on the local host or on a remote host,
 * and parses its output into four lists of computer entries. The printed output has section
 * headers, and each header is followed by "Value=" lines. computeMeasures starts each run with
 * fresh lists, fills them from the entries found between headers, and then reports four measures
 * in this order: the never-logged-on count, the inactive count, the disabled count, and the total
 * read from the script's summary line. The lists are public so that ADComputersTest_DD can turn
 * the same run's entries into detail lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADComputersTest extends GenericTest
{
	/**
	 * Each entry is a trimmed line from its section with the "Value=" prefix removed. Each run
	 * replaces all four lists, so they only hold the latest run's data.
	 */
	public ArrayList	neverLoggedon		=	new ArrayList();
	public ArrayList 	inactiveComputer	= 	new ArrayList();
	public ArrayList 	disabledComputer	= 	new ArrayList();
	public ArrayList 	totalComputer	= 	new ArrayList();
	/**
	 * Passed to the script as its first argument. The constructor falls back to 90 when the
	 * parameter is blank, "none", "null" or not a valid long; for example, "abc" makes parseLong
	 * throw and gives 90.
	 */
	private long inactive_days		=	90;	// Defaulted to 90 days
	/**
	 * Counts agentless runs. The remote copy of the script is checked only when this counter is 0,
	 * which with maxCheckCt 24 means runs 1, 25, 49 and so on.
	 */
	private int			checkCt 			= 	0;
	private static int	maxCheckCt 			= 	24;
	/**
	 * True only when Show_computers is "true" or "yes" in any case. It chooses "yes" or "no" as
	 * the script's second argument.
	 */
	private boolean isShowTotalComputers	=	false;

	public ADComputersTest(String[] paramsArray)
	{
		super(paramsArray);
        setMeasureCount(measureCount);
		isNewDynamicInfoTest	=	true;
		String strInactivedays	=	getValueForParam("inactive_days");
		if (strInactivedays == null || strInactivedays.trim().length() <= 0 || strInactivedays.trim().equalsIgnoreCase("none") || strInactivedays.trim().equalsIgnoreCase("null"))
		{
			inactive_days	=	90;
		}
		else
		{
			try
			{
				inactive_days	=	Long.parseLong(strInactivedays.trim());
			}
			catch( Exception ex )
			{
				inactive_days	=	90;
			}
		}
		
		String strShowComputers = getValueForParam("Show_computers");
		  if(strShowComputers != null && (strShowComputers.trim().equalsIgnoreCase("true") || strShowComputers.trim().equalsIgnoreCase("yes")) ) 
		  {
			  isShowTotalComputers	=	true; 				
		  }
		  else 
		  {
			  isShowTotalComputers	=	false;
		  }

		
	}

	public void freeTest()
	{
		
		neverLoggedon		=	new ArrayList();
		inactiveComputer	=	new ArrayList();
		disabledComputer	=	new ArrayList(); 
		totalComputer	=	new ArrayList();
	}
	
 	/**
 	 * Builds the command, runs it, keeps only header and value lines, splits them by section and
 	 * adds a single measure row. If there is no output, it returns without adding a measure.
 	 */
 	public void computeMeasures(Hashtable dynamicTestHashTable)
	{
		ArrayList	outputList	=	new ArrayList();
		neverLoggedon		= 	new ArrayList();
		inactiveComputer	= 	new ArrayList();
		disabledComputer	= 	new ArrayList();
		totalComputer	= 	new ArrayList();
		if (!meAgentless)
		{
			// On the local agent the script runs from the install's lib directory. The argument
			// order is the inactive days, then the yes/no flag.
			String	commandLine		=	"cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "/lib/ADComputers.vbs " + inactive_days + " no";
			  if(isShowTotalComputers) {
			  
				    commandLine		=	"cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "/lib/ADComputers.vbs " + inactive_days + " yes";
			  	}
			util 		= 	EgUtilities.createInstance();
			outputList	=	util.getExecOutputLines(commandLine);
		}
		else
		{
			String commandLine		=	null;
			// In agentless mode the script is copied to the target when it is missing, and then
			// run from the remote directory.
			XCmdGeneric util		=	new XCmdGeneric(targetHost);
			String install_dir			=	EgInstallInfo.getInstallDir();
			String fileName			=	install_dir + "/lib/ADComputers.vbs";
			
			try
			{
				// Copy the script to the remote host if it is not there yet; checked once every maxCheckCt runs
				if (checkCt == 0)
				{
					boolean exeAvailable	=	util.checkForExeOnRemote("ADComputers.vbs");
					if (!exeAvailable)
					{
						util.copyExeToRemote(fileName, true);
					}
				}
				// After the 24th run the counter wraps back to 0, so the next run checks for the
				// script again.
				checkCt++;
				if (checkCt >= maxCheckCt)
				{
					checkCt	=	0;
				}
			}
			catch (Exception ex )
			{
				
			}
			  if(isShowTotalComputers) {
				  
				    commandLine		=	"cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "ADComputers.vbs " + inactive_days + " yes";
				    outputList	=	util.executeRemoteCommand(commandLine); 
			  	}
			  else 
			  {
				    commandLine		=	"cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "ADComputers.vbs " + inactive_days + " no";
				    outputList	=	util.executeRemoteCommand(commandLine);				    
			  } 
			 
			
		}
		
		// A two-element result is taken as a wrapper whose first element is the list of output
		// lines.
		if (outputList != null && outputList.size() == 2)
		{
			outputList	=	(ArrayList)outputList.get(0);
		}
		
		if (outputList == null || outputList.size() == 0)
		{
			return;
		}
		ArrayList	tempOutput		=	null;
		ArrayList	finalOutput		=	null;

		tempOutput	=	new ArrayList();

		int			outSize	=	outputList.size();

		for ( int i = 0; i < outSize; i++ )
		{
			String	line	=	(String)outputList.get(i);
			if (line == null)
			{
				continue;
			}
			line	=	line.trim();

			if (line.length() == 0)
			{
				continue;
			}

			// Only section headers and value lines are kept. A value line loses its first six
			// characters, so "Value=PC1;x" becomes "PC1;x".
			if (line.startsWith("Value=") || line.startsWith("Never Logged On List") || line.startsWith("Inactive Computer List") || line.startsWith("Disabled Computer List") || line.startsWith("Total Computer in AD") || line.startsWith("Total number of computers are :"))
			{
				if (line.startsWith("Value="))
				{
					line	=	line.substring(line.indexOf("Value=") + 6);
				}
				tempOutput.add(line);
			}

		}
		finalOutput=	tempOutput;

		int	size	=	finalOutput.size();
		// Each loop below collects the entries strictly between one header and the next. They rely
		// on the headers appearing in the order Never, Inactive, Disabled, Total.
		int neverLoggedOnIndex 	= 	finalOutput.indexOf("Never Logged On List");
		int inactiveCompInex   	= 	finalOutput.indexOf("Inactive Computer List");
		int disabledCompInex   	= 	finalOutput.indexOf("Disabled Computer List");
		int totalComputerInex   = 	finalOutput.indexOf("Total Computer in AD");

		while (neverLoggedOnIndex + 1 < inactiveCompInex )
		{
			String never_line	=	(String)finalOutput.get(neverLoggedOnIndex + 1);
			if (never_line != null && never_line.trim().length() != 0)
			{
				never_line	=	never_line.trim();
				neverLoggedon.add(never_line);
			}
			neverLoggedOnIndex++;
		}

		while (inactiveCompInex + 1 < disabledCompInex )
		{
			String never_line	=	(String)finalOutput.get(inactiveCompInex + 1);
			if (never_line != null && never_line.trim().length() != 0)
			{
				never_line	=	never_line.trim();
				inactiveComputer.add(never_line);
			}
			inactiveCompInex++;
		}

		while (disabledCompInex + 1 < totalComputerInex )
		{
			String never_line	=	(String)finalOutput.get(disabledCompInex + 1);
			if (never_line != null && never_line.trim().length() != 0)
			{
				never_line	=	never_line.trim();
				disabledComputer.add(never_line);
			}
			disabledCompInex++;
		}

		// -5 is kept when no summary line follows the Total header or when its number fails to
		// parse.
		double totalNumComputer       	=	-5;
		while (totalComputerInex + 1 < size )
		{
			String never_line	=	(String)finalOutput.get(totalComputerInex + 1);
			if (never_line != null && never_line.trim().length() != 0)
			{
				never_line	=	never_line.trim();

				// For example, "Total number of computers are : 42" takes the text after the
				// colon, "42", giving 42.0. Any other line in this section is a computer entry.
				if (never_line.startsWith("Total number of computers are :"))
				{
					int ix		=	never_line.indexOf(":");
					if (ix > 0)
					{
						ix++;
						String	totalNumstring	=	never_line.substring(ix).trim();
						try
						{
							totalNumComputer	=	Double.parseDouble(totalNumstring);
						}
						catch (Exception ex)
						{
							totalNumComputer	=	-5;
						}
					}
				}
				else
				{
					totalComputer.add(never_line);
				}
			}
			totalComputerInex++;

		}


		// The lists were created at the start of this call, so each of these takes its list's
		// size.
		double neverLoggedon_Int		=	-5;
		double inactiveComputer_Int		=	-5;
		double disabledComputer_Int		=	-5;

		if (neverLoggedon != null)
		{
			neverLoggedon_Int	=	neverLoggedon.size();
		}
		if (inactiveComputer != null)
		{
			inactiveComputer_Int	=	inactiveComputer.size();
		}
		if (disabledComputer != null)
		{
			disabledComputer_Int	=	disabledComputer.size();
		}
		ArrayList	res	=	new ArrayList();
		res.add(new Double(neverLoggedon_Int));
		res.add(new Double(inactiveComputer_Int));
		res.add(new Double(disabledComputer_Int));
		res.add(new Double(totalNumComputer));

		
		addNewMeasure(res);
	}
	

}
