package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Finds the Citrix install paths and keeps them per reporting name.
 *
 * If no path information can be read, setCitrixHome removes the entry of the reporting name
 * from the hashtable.
 */
public class CitrixHomeHelper
{
	//Key will be reporting name and the value will be citrixHome value.
	public static Hashtable citrixHomeHash = new Hashtable();

	/**
	 * Command whose output is scanned for the folder name; the %path% line is expected in it.
	 */
	private static String realCmd = "set";
	private String nbtName = null;
	private String reportingName = null;
	private boolean meAgentless = false;
	/**
	 * Created lazily on first agentless call and reused by later calls on the same instance.
	 */
	private XCmdGeneric xcmdG = null;

	/**
	 * Suffix appended after the folder to form the stored home; empty unless a constructor sets
	 * it.
	 */
	private String realPath =  "";

	//HAshtable to keep the real path same as we get from the Registry
	public static Hashtable pathHash = new Hashtable();
	//HAshtable to keep the osArch info for each reporting name
	public static Hashtable osArchHash = new Hashtable();


	public CitrixHomeHelper ()
	{
	}

	public CitrixHomeHelper (String reportingName, boolean meAgentless)
	{
		this.reportingName = reportingName;
		this.meAgentless = meAgentless;
	}

	public CitrixHomeHelper (String nbtName, String reportingName, boolean meAgentless)
	{
		this.nbtName = nbtName;
		this.reportingName = reportingName;
		this.meAgentless = meAgentless;
	}

	public CitrixHomeHelper (String reportingName, boolean meAgentless, String realPath)
	{
		this.reportingName = reportingName;
		this.meAgentless = meAgentless;

		this.realPath = realPath;
	}

	public CitrixHomeHelper (String nbtName, String reportingName, boolean meAgentless, String realPath)
	{
		this.nbtName = nbtName;
		this.reportingName = reportingName;
		this.meAgentless = meAgentless;

		this.realPath = realPath;
	}

	/**
	 * Looks up the folder in the %path% variable and stores the Citrix home for the reporting name.
	 *
	 */
	public void setCitrixHome ( String folderName )
	{
		ArrayList paths = new ArrayList();
		ArrayList input = null;
				
		if (!meAgentless)
			input = EgUtilities.createInstance().getExecOutputLines(realCmd);
		else 
		{
			try
			{
				if(xcmdG == null)
					xcmdG = new XCmdGeneric(nbtName);
				
				input = xcmdG.executeRemoteCommand(realCmd);					
			}
			catch (Exception e)
			{
				System.out.println("[CitrixHomeHelper] Could not find the CitrixHome : " +e);
				input = null;
			}
			
		}
		
		// The output list holds the error stream at index 0 and the input stream at index 1, so
		// fewer than two entries means no usable result and any stale home is dropped.
		if (input == null || input.size() < 2)
		{		
			if (citrixHomeHash != null && citrixHomeHash.containsKey(reportingName))
				citrixHomeHash.remove(reportingName);
			
			return;
		}

		// Lines are read from the first list only; the second list is taken but never scanned.
		ArrayList errStream = (ArrayList) input.get(0);
		ArrayList inpStream = (ArrayList) input.get(1);

		int errSize = errStream.size();

		for (int i = 0; i < errSize; i++)
		{
			String eachLine = (String) errStream.get(i);

			// A match at position 0 is skipped, so only lines with text before the folder name are
			// split.
			if (eachLine.indexOf(folderName) > 0)
			{
				// Splits a %path% style value on ";" so each entry is checked on its own.
				StringTokenizer tokens = new StringTokenizer (eachLine, ";");
				int count = tokens.countTokens();

				for (int j = 0; j < count; j++)
				{
					String each = tokens.nextToken();

					int index = each.indexOf(folderName);

					if (index > 0)
					{
						//Now add to the arraylist
						paths.add (each.substring(0, index + folderName.length())); //This is to get the whole path till the folder name
					}

				}
			}
		}

		//Now check for the Citrix Home or CHome by looping through the paths arraylist.
		int pSize = paths.size();

		// An empty result returns without removing the old entry, unlike the empty command output
		// case above.
		if (pSize  <= 0)
		{
			System.out.println ("[CitrixHomeHelper] No information found regarding to citrix in the %path% variable");
			return;
		}

		for (int i = 0; i < pSize; i++)
		{			
			String each = (String) paths.get(i);
			
			if (each == null || each.length() == 0)
				continue;
			
			// The x86 case must be tested before plain "Program Files", which is a prefix of it
			// and would also match.
			if (each.indexOf("Program Files (x86)") > -1)
			{
				int index = each.indexOf("Program Files (x86)");
				
				String startPath = each.substring(0, index);

				// Local disk checks only make sense on this machine; agentless paths belong to a
				// remote host and are taken without checking.
				if (!meAgentless)
				{
				String path2Validate = startPath + "Program Files (x86)" + "\\" + folderName + "" + realPath;
				
				File temp = new File (path2Validate);
				if (!temp.isDirectory())
					continue;
				}
				
				// The offset 5 is the length of "(x86)", so endPath starts right after it.
				String endPath = each.substring(each.indexOf("(x86)") + 5);

				// Replaces the folder with its short name, so the path holds no spaces or
				// parentheses.
				each = startPath + "Progra~2" + endPath;
				
				System.out.println("[CitrixHomeHelper] Path is = " +each);
			}
			else if (each.indexOf("Program Files") > -1)
			{
				int index = each.indexOf("Program Files");
				
				String startPath = each.substring(0, index);
				
				if (!meAgentless)
				{
				String path2Validate = startPath + "Program Files" +"\\" + folderName + "" + realPath;

				File temp = new File (path2Validate);
				if (!temp.isDirectory())
					continue;
				}

				// The offset 13 is the length of "Program Files".
				String endPath = each.substring(index + 13);

				// Entries under Program Files\Common Files are skipped.
				if (endPath.toLowerCase().startsWith("\\common"))
					continue;
				
				each = startPath + "Progra~1" + endPath;
				
				System.out.println("[CitrixHomeHelper] Path is = " +each);
			}

			// Entries with neither folder name are stored unchanged; the first entry that survives
			// the checks wins.
			String citrixHome = each + realPath;

			citrixHomeHash.put (reportingName, citrixHome);
			break;			
		}
	}//end of setCitrixHome

	/**
	 * Runs the given script with cscript (locally or on the remote machine) to read the
	 * product path from the registry and stores the parsed path for the reporting name.
	 *
	 * @param scriptName name of the vbs script in the lib directory.
	 *
	 */
	public void getPathFromRegistry (String scriptName)
	{
		ArrayList paths = null;

		try
		{
			// Output comes back in the same two-list form as setCitrixHome, error stream first.
			if (!meAgentless)
				paths = EgUtilities.createInstance().getExecOutputLines("cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/"  + scriptName + " //Nologo");
			else 
			{
				try
				{					
					if(xcmdG == null)
						xcmdG = new XCmdGeneric(nbtName);
					//First check if the script is there on the remote machine or not.
					//If it is missing, copy it to the remote machine before executing it.
					
					String filePath = EgInstallInfo.getInstallDir() + "/lib/"  + scriptName;

					// Agentless runs need the script on the remote host, so it is copied there
					// once if absent.
					if (!xcmdG.checkForExeOnRemote (scriptName))
						xcmdG.copyExeToRemote (filePath, true);

					paths = xcmdG.executeRemoteCommand ("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + scriptName + " //Nologo");					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (paths == null || paths.size() < 2)
			return;
		
		// The PVS script stores into citrixHomeHash; every other script stores into pathHash.
		if (scriptName.equalsIgnoreCase("PvsMcliPath.vbs"))
			parsePvs (paths);
		else
			parse2x (paths);
	}//end of getPathFromRegistry


	private void parse2x ( ArrayList paths )
	{
		try
		{
			String citrixHome = "";

			if (paths != null && paths.size() >= 2)
			{
				ArrayList errStream = (ArrayList) paths.get (0);

				if (errStream != null && errStream.size() > 0)
				{
					int size = errStream.size();

					for (int i = 0; i < size; i++)
					{
						String eachLine = (String) errStream.get (i);

						if (eachLine == null || eachLine.trim().length() == 0)
							continue;
						
						eachLine = eachLine.trim();

						// The second test matches any line with "=", so the first key=value line
						// is used even when its key is not ProductDir.
						if (eachLine.indexOf("ProductDir=") > -1 || eachLine.indexOf ("=") > -1)
						{
							int index = eachLine.indexOf ("=");

							if (index > -1)
							{
								String temp = eachLine.substring (index + 1);
								
								// An empty value is stored as "none" but the loop goes on, so a
								// later line can still overwrite it.
								if (temp == null || temp.length() == 0)
								{
									pathHash.put(reportingName, "none");
									System.err.println("You are not giving proper 2x path. This is the older veriosn of 2x server. So Dont have 2x path from registry !..");
									continue;
								}
								
								temp = temp.trim();
								
								if (temp.indexOf("Program Files (x86)") > -1)
								{

									String startPath = temp.substring (0, temp.indexOf("Program Files (x86)"));
									// Cuts after "(x86)" (5 characters); e.g. "C:\Program Files
									// (x86)\X\" gives startPath "C:\" and endPath "\X\".
									String endPath = temp.substring (temp.indexOf("(x86)") + 5);

									if (!meAgentless)
									{
									String path2Validate = startPath + "Program Files (x86)" + endPath;
									File temp2 = new File (path2Validate);
									if (!temp2.isDirectory())
										continue;
									}

									citrixHome = startPath + "Progra~2" + endPath;
								}
								else if (temp.indexOf("Program Files") > -1)
								{
									int index2 = temp.indexOf("Program Files");

									String startPath = temp.substring(0, index2);
									String endPath = temp.substring(index2 + 13);

									if (!meAgentless)
									{
									String path2Validate = startPath + "Program Files" + endPath;
									File temp2 = new File (path2Validate);
									if (!temp2.isDirectory())
										continue;
									}
									citrixHome = startPath + "Progra~1" + endPath;
								}
								else
								{
									citrixHome = temp;
								}

								// A trailing backslash is dropped, so "C:\Progra~2\X\" is stored
								// as "C:\Progra~2\X".
								if (citrixHome.endsWith("\\"))
									citrixHome = citrixHome.substring(0, citrixHome.length() - 1);
								
								pathHash.put(reportingName, citrixHome);
								break;
							}
						}
					}//End of for loop
				}//End of if.
			}//End of if
		}//End of try
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}//end of parse2x

	/**
	 * Checks each reported target directory for the MCLI.exe and stores the
	 * short path of the one that contains it.
	 */
	private void parsePvs (ArrayList paths)
	{
		try
		{
			String mCliPath = "";

			if (paths != null && paths.size() >= 2)
			{
				ArrayList errStream = (ArrayList) paths.get (0);

				if (errStream != null && errStream.size() > 0)
				{
					int size = errStream.size();

					for (int i = 0; i < size; i++)
					{
						String eachLine = (String) errStream.get (i);

						if (eachLine == null || eachLine.trim().length() == 0)
							continue;

						eachLine = eachLine.trim();

						if (eachLine.indexOf("TargetDir=") > -1 || eachLine.indexOf ("=") > -1)
						{
							int index = eachLine.indexOf ("=");

							if (index > -1)
							{
								String temp = eachLine.substring (index + 1);
								
								if (temp == null || temp.length() == 0)
								{
									// An empty value stores an empty path; a later valid line can
									// replace it.
									citrixHomeHash.put(reportingName, mCliPath);
									System.err.println("Could not get MCLI path from registry !..");
									continue;
								}
								
								temp = temp.trim();
								
								if (temp.indexOf("Program Files (x86)") > -1)
								{

									String startPath = temp.substring (0, temp.indexOf("Program Files (x86)"));

									if (!meAgentless)
									{
									// The console folder is fixed; only the drive prefix comes
									// from the registry value.
									String path2Validate = startPath + "Program Files (x86)" + "\\Citrix\\Provisioning Services Console\\MCLI.exe";
									File temp2 = new File (path2Validate);
									if (!temp2.isFile())
										continue;
									}

									// The stored path is a fixed short-name form and does not
									// include MCLI.exe.
									temp = startPath + "Progra~2\\Citrix\\Provis~2";
								}
								else if (temp.indexOf("Program Files") > -1)
								{
									String startPath = temp.substring(0, temp.indexOf("Program Files"));

									if (!meAgentless)
									{
									String path2Validate = startPath + "Program Files" + "\\Citrix\\Provisioning Services Console\\MCLI.exe";

									File temp2 = new File (path2Validate);
									if (!temp2.isFile())
										continue;
									}

									temp = startPath + "Progra~1\\Citrix\\Provis~2";
								}
								
								// A value naming neither Program Files folder is stored as read.
								citrixHomeHash.put(reportingName, temp);
								break;
							}
						}
					}//End of for loop
				}//End of if.
			}//End of if
		}//End of outer try
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}//end of parsePvs()
	
	
	
	/**
	 * This method will set the os Architecture whether it is 64 or 32 bit
	 */
	public void setOsArch()
	{
		String key = "checkOsArch";
		
		ArrayList allLines = null;
		
		// Output lines come back as two lists; only the first is scanned for the "osArch:" line.
		if (!meAgentless)
			allLines = EgUtilities.createInstance().getExecOutputLines("cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/"  + key +".vbs //Nologo");
		else 
		{
			try
			{
				if(xcmdG == null)
					xcmdG = new XCmdGeneric(nbtName);
				
				String filePath = EgInstallInfo.getInstallDir() + "/lib/"  + key +".vbs";
				
				if (!xcmdG.checkForExeOnRemote (key+".vbs"))
					xcmdG.copyExeToRemote (filePath, true);
				
				allLines = xcmdG.executeRemoteCommand ("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + key + ".vbs //Nologo");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}//End of else

		if (allLines == null || allLines.size() < 2)
			return;

		ArrayList errStream = (ArrayList) allLines.get (0);

		if (errStream == null || errStream.size() <= 0)
			return;

		int errSize = errStream.size();
		for (int i = 0; i < errSize; i ++)
		{
			String eachLine = (String) errStream.get (i);

			if (eachLine == null)
				continue;
			
			eachLine = eachLine.trim();

			if (eachLine.startsWith("osArch:"))
			{
				int index = eachLine.indexOf (":");
				
				if (index > 0)
				{
					eachLine = eachLine.substring (index + 1).trim();
					
					// Only an exact "32 bit" stores false; any other value, including empty,
					// stores true.
					if (eachLine.equalsIgnoreCase("32 bit"))
					{
						osArchHash.put(reportingName, new Boolean(false));
					}
					else
					{
						osArchHash.put(reportingName, new Boolean(true));
					}
				}
				
				// Stops at the first "osArch:" line even if its value was not usable.
				break;
			}
		}
	}
}
