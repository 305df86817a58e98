/*
 * Builds command lines for collecting data from virtual-machine guests and from the local host, as
 * plain strings or as CommandInfo objects, and runs none of them itself. The string builders wrap
 * a guest command in a remote-execution line: getCommand picks the Windows, Linux or AIX wrapper
 * from the guest's operating-system code. The Windows wrapper also depends on isWindows, which
 * describes the machine running this code rather than the guest. Many CommandInfo builders branch
 * on the same OS code and on the guest's inside-view string: the "exe" view gets an eg\ or ..\eg\
 * relative path plus extra CommandInfo flags, other views get the bare file name, and the
 * ForLocalhost variants give full paths under VmConstants.EG_LIB_DIR. Shared state is limited to
 * the static fields set at class load and VmInfo.strVmGuestsScriptFile, which getVmInfo may
 * overwrite.
 */
package unnamed;

import java.io.File;

/**
 * All members are static, so callers use the class directly; its only state is the three static
 * fields set when the class loads.
 */
public class VmCommands
{
	/**
	 * Read from the JVM's own system properties, so it names the operating system of the host
	 * running this agent, never that of a guest.
	 */
	public static String os = System.getProperty("os.name");
	/**
	 * Case-insensitive substring test on os.name; for example "Windows Server" lower-cases to
	 * "windows server", which contains "win" at index 0. executeCommandRemotelyOnWindows reads
	 * this flag to choose between its two wrapper styles.
	 */
	public static boolean isWindows = os.toLowerCase().indexOf("win") >= 0;
	/**
	 * Resolved once, at class load, from EgInstallInfo.getInstallDir(), so later changes to the
	 * install directory are not seen here. Only getVmInfo reads it; the other builders use
	 * VmConstants paths instead.
	 */
	private static String strLibDirectory = EgInstallInfo.getInstallDir() + "/lib";

	/**
	 * Demo entry point that builds two command strings and prints them; nothing is executed.
	 * getVmNameAndIp returns a command line rather than a name, so the first printed value is that
	 * command text.
	 */
	public static void main(String[] args)
	{
		String vmName = "";
		String esxHostName="203.0.113.10";
		String esxHostLogin="root";
		String esxHostPassword="<password>";
		
		vmName = getVmNameAndIp(esxHostName, esxHostLogin, esxHostPassword);
		
		System.out.println("getVmNameAndIp=" + vmName);
		// Passes "exe" as the agent type, so on a Windows host this takes the launcher branch with
		// the encrypted password, and on any other host the branch with shell-escaped credentials.
		String cmd1 = executeCommandRemotelyOnWindows("DOMAIN", "testuser", "<password>", "192.168.10.43", "ipconfig /all", "exe");
		System.out.println("getVmNameAndIp=" + cmd1);
		
	}

	/**
	 * This function is to get VM Guest information of ESX <br>
	 * information includes Name, IpAddresses, if (VM Host is Windows) Domain
	 * List, else User List
	 * @return VM Command
	 */
	public static String getVmInfo()
	{

		// if strVmGuestsScriptFile is blank, make default file to pick getinfo
		// of ESX
		if ( ( VmInfo.strVmGuestsScriptFile.length() == 0))
		{
			// A blank setting is written back to the shared VmInfo field, so the default sticks
			// for every later caller. This call then falls through to the final return and yields
			// the sudo-prefixed path to getinfo.sh. The field must be non-null, since length() is
			// called on it first.
			VmInfo.strVmGuestsScriptFile = "getinfo.sh" ;
		}
		else if( (VmInfo.strVmGuestsScriptFile.equalsIgnoreCase("getinfo.class")) || (VmInfo.strVmGuestsScriptFile.equalsIgnoreCase("getinfo.java")))
		{
			// Either name, compared case-insensitively, short-circuits to the literal
			// "getinfo.class" with no sudo prefix and no directory; for example "GETINFO.JAVA"
			// also returns "getinfo.class".
			return "getinfo.class";
		}
		// The result is the output of ESXInfo.getSudoCmd(), a space, then the script under the lib
		// directory captured at class load, e.g. "<sudo> <install>/lib/vmgfiles/getinfo.sh" after
		// a blank setting.
		return ESXInfo.getSudoCmd() + " " + strLibDirectory + "/vmgfiles" + "/" + VmInfo.strVmGuestsScriptFile;

	}

	/**
	 * This function is to get VM Name and IP Addresses <br>
	 * information from VDI
	 * @param strServerIp Server IP
	 * @param username Login Name
	 * @param password password
	 * @return VM Command
	 */
	public static String getVmNameAndIp(String strServerIp, String username,
			String password)
	{

		// Pure concatenation; the password is placed between double quotes without any escaping.
		// Of the builders here, only executeCommandRemotelyOnWindows escapes credentials, through
		// checkSpecialCharacters or findAndReplaceString.
		return "/usr/sbin/vcbVmName -h " + strServerIp + " -u " + username + " -p \""
				+ password + "\" -s Any";
	}

	/**
	 * This function escapes special characters with a backslash
	 *
	 * @param str String to be escaped
	 *
	 * */
	private static String checkSpecialCharacters(String str)
	{

		// Works on a mutable copy so each backslash can be inserted in place. The loop condition
		// re-reads the length on every pass because each insert makes the buffer one character
		// longer.
		StringBuffer spChars = new StringBuffer(str);
		int strLength = spChars.length();

		for (int i = 0; i < spChars.length(); i++)
		{
			char ch = spChars.charAt(i);
			if ((ch == '$') || (ch == '\\') || (ch == '`') || (ch == '"'))
			{
				// Inserting at i pushes the special character to i+1. The extra increment plus the
				// loop's own then move past it, so it is not escaped again. Example: input a$b"c
				// becomes a\$b\"c. These four characters keep a special meaning inside POSIX
				// double quotes.
				spChars = spChars.insert(i,'\\');
				i = i + 1;
			}
		}
		return spChars.toString();
	}

	/**
	 * This function will return command to execute on remote Windows machine
	 * @param strDomain Name of Domain
	 * @param strUser UserName
	 * @param strPassword Password
	 * @param strIpAddresses VM IP
	 * @param strCommand OS command
	 * @param strAgentType Inside view type of the VM Guest
	 * @return OS Commands
	 */
	public static String executeCommandRemotelyOnWindows(String strDomain,
			String strUser, String strPassword, String strIpAddresses,
			String strCommand, String strAgentType)
	{

		String strReturn = "";
		if (strIpAddresses != null && !strIpAddresses.equals("0.0.0.0"))
		{
			// isWindows refers to the host running this code, not to the guest. A non-Windows host
			// builds a Unix-side remote-execution line; a Windows host uses the launcher in the
			// install's bin directory, or returns the bare command.
			if (!isWindows)
			{
				// Only user and password are escaped for the shell. Domain, address and strCommand
				// are inserted as given, so strCommand must not contain an unescaped double quote
				// of its own.
				strUser = checkSpecialCharacters(strUser);
				strPassword = checkSpecialCharacters(strPassword);
				if (strDomain != null && strDomain.length() != 0)
				{
					// The credentials appear twice, after -U and after --runas, both in
					// domain/user%password form. Example: domain D, user u, password p and command
					// ipconfig give <vmgfiles>/winexe -U "D/u%p" --runas "D/u%p" //<ip>
					// "ipconfig".
					strReturn = VmConstants.EG_VMGFILES_DIR_PATH + "/winexe -U \"" + strDomain
					+ "/" + strUser + "%" + strPassword
					+ "\" --runas \"" + strDomain + "/" + strUser +"%"+ strPassword +"\" //"
					+ strIpAddresses + " \"" + strCommand + "\"";
				}
				else
				{
					// Without a domain the same two credential blocks carry just user%password.
					strReturn = VmConstants.EG_VMGFILES_DIR_PATH + "/winexe -U \"" + strUser + "%"
					+ strPassword + "\" --runas \"" + strUser +"%"+ strPassword+ "\" //"
					+ strIpAddresses + " \"" + strCommand + "\"";
				}
			}

			else
			{
				// Escapes embedded double quotes as \" before encryption, so pa"ss becomes pa\"ss.
				// User and domain are not escaped on this branch.
				strPassword = findAndReplaceString(strPassword, "\"", "\\\"");
				// Only the "exe" agent type, compared case-insensitively, gets a launcher line.
				// Every other type falls to the final else, which returns strCommand unchanged
				// with no address or credentials attached.
				if (strAgentType.equalsIgnoreCase("exe"))
				{
					String strEgInstallDir = EgInstallInfo.getInstallDir();
					// Normalises slashes and then makes sure the path ends with a backslash. For
					// example C:/app becomes C:\app\, which gives the bin directory C:\app\bin.
					strEgInstallDir = strEgInstallDir.replace('/', '\\');
					if ( !strEgInstallDir.endsWith("\\") && !strEgInstallDir.endsWith("/") )
					{
						strEgInstallDir += "\\";
					}
					String strEgInstallBinDir = strEgInstallDir + "bin";
					String strWinCmd = strCommand;
					// Commands under eg are re-rooted one level above bin. Example: "eg/tool -x"
					// becomes "..\eg/tool -x" here, and the next step turns it into "..\eg\tool
					// -x".
					if (strWinCmd.startsWith("eg/") || strWinCmd.startsWith("eg\\"))
					{
						strWinCmd = "..\\" + strCommand;
					}
					// Only the part before the first space has its slashes turned into
					// backslashes, so arguments such as Unix-style paths stay as they are. A
					// command with no space is left untouched, forward slashes included; for
					// instance "eg/tool" stays "..\eg/tool".
					int pos = strWinCmd.indexOf(' ');
					if (pos >= 0)
					{
						String strCmdPart = strWinCmd.substring(0, pos);
						String strArgumentsPart = strWinCmd.substring(pos + 1);
						strCmdPart = strCmdPart.replace('/', '\\');
						strWinCmd = strCmdPart + " " + strArgumentsPart;
					}
					// The quote-escaped password is passed through EgCrypt.oldencrypt, and that
					// result goes into /pwd. The /T value comes from EgMainAgent.eGRemoteTimeout,
					// which is read at the moment of the call.
					String strTempPassword = com.eg.EgCrypt.oldencrypt(strPassword);
					if (strDomain != null && strDomain.length() != 0)
					{
						strReturn = "cmd /c " + strEgInstallBinDir + "\\eGRemote \\\\" + strIpAddresses + " /user:\"" + strDomain + "\\" + strUser + "\" /pwd:" + "\"" + strTempPassword + "\" /R /T:" + EgMainAgent.eGRemoteTimeout + " \"" + strWinCmd + "\"";
					}
					else
					{
						// Without a domain, the user name is prefixed with the literal none\.
						strReturn = "cmd /c " + strEgInstallBinDir + "\\eGRemote \\\\" + strIpAddresses + " /user:\"none\\" + strUser + "\" /pwd:" + "\"" + strTempPassword + "\" /R /T:" + EgMainAgent.eGRemoteTimeout + " \"" + strWinCmd + "\"";
					}
				}
				else
				{
					// Views other than "exe" get the command text back as is; any remote transport
					// has to come from the caller.
					strReturn = strCommand;
				}

			}
		}
		return strReturn;
	}

	/**
	 * Generate command to execute remote commands on Linux VM
	 * @param iPort Port to connect to VM
	 * @param strDomain Name of Domain
	 * @param strUser UserName
	 * @param strPassword Password
	 * @param strIpAddresses VM IP
	 * @param strCommand OS command
	 * @return OS commands
	 */
	public static String executeCommandRemotelyOnLinux(int iPort,
			String strDomain, String strUser, String strPassword,
			String strIpAddresses, String strCommand)
	{

		String strReturn = "";
		// strDomain is accepted but not used. Example: port 22, user u, password p and command
		// uptime give <vmgfiles>/plink -ssh -P 22 -pw "p" u@<ip> "uptime". Nothing is escaped, so
		// a double quote in the password or the command changes how the line is quoted.
		strReturn = VmConstants.EG_VMGFILES_DIR_PATH + "/plink -ssh -P " + iPort
				+ " -pw \"" + strPassword + "\" " + strUser + "@"
				+ strIpAddresses + " \"" + strCommand + "\"";

		return strReturn;
	}

	/**
	 * Generate command to execute remote commands on AIX LPAR
	 * @param iPort Port to connect to VM
	 * @param strDomain Name of Domain
	 * @param strUser UserName
	 * @param strPassword Password
	 * @param strIpAddresses LPAR IP
	 * @param strCommand OS command
	 * @return OS commands
	 */
	public static String executeCommandRemotelyOnAix(int iPort,
			String strDomain, String strUser, String strPassword,
			String strIpAddresses, String strCommand)
	{

		String strReturn = "";
		// For the same arguments this produces text identical to executeCommandRemotelyOnLinux,
		// and strDomain is likewise ignored.
		strReturn = VmConstants.EG_VMGFILES_DIR_PATH + "/plink -ssh -P " + iPort
				+ " -pw \"" + strPassword + "\" " + strUser + "@"
				+ strIpAddresses + " \"" + strCommand + "\"";

		return strReturn;
	}

	/**
	 * Generate OS command based on OS of VM Guest
	 * (operating system codes: 0 = Windows, 1 = Linux, 2 = Solaris, 4 = AIX)
	 * @param obj VmGuest object
	 * @param strCommand OS command
	 * @return OS commands
	 */
	public static String getCommand(VmGuest obj, String strCommand)
	{

		String strReturn = "";
		// Debug output goes to stdout. It includes the guest name, its addresses and the raw
		// command, but no credentials.
		if (VmConstants.isDebugEnabled())
		{
			System.out.println("[VmCommands][" + obj.getVmName()
					+ "][IpAddresses=" + obj.getIpAddresses() + "][command="
					+ strCommand + "]");
		}
		if (obj.isOperatingSystem(0))
		{
			// The guest's inside-view string is passed as the agent type, so only an "exe" view
			// yields a launcher line on a Windows host. The address comes from getIpAddress,
			// whereas the debug line above prints getIpAddresses.
			strReturn = executeCommandRemotelyOnWindows(obj.getDomain(), obj
					.getUser(), obj.getPassword(), obj.getIpAddress(), strCommand, obj.getInsideView());
			// When the guest asks for the 32-bit variant, the launcher name is rewritten to
			// eGRemote32 through VmHelper.replaceAll. The indexOf guard skips the call when the
			// line holds no launcher, for example on a non-Windows host or for a non-exe view.
			if (obj.getUseWin32())
			{
				if (strReturn.indexOf("eGRemote") >= 0)
				{
					strReturn = VmHelper.replaceAll(strReturn,"eGRemote" , "eGRemote32");
				}
			}
		} else if (obj.isOperatingSystem(1))
		{
			// The Linux and AIX wrappers take the guest's own SSH port; domain, user and password
			// are handed on unchanged.
			strReturn = executeCommandRemotelyOnLinux(obj.getSSHPort(), obj
					.getDomain(), obj.getUser(), obj.getPassword(), obj
					.getIpAddress(), strCommand);
		} else if (obj.isOperatingSystem(4))
		{
			strReturn = executeCommandRemotelyOnAix(obj.getSSHPort(), obj
					.getDomain(), obj.getUser(), obj.getPassword(), obj
					.getIpAddress(), strCommand);
		} else
		{
			// Default expected operating system is Linux
			strReturn = executeCommandRemotelyOnLinux(obj.getSSHPort(), obj
					.getDomain(), obj.getUser(), obj.getPassword(), obj
					.getIpAddress(), strCommand);
		}
		// Code 2 has no branch of its own, so like any other unmatched code its result came from
		// the final else, through the Linux SSH wrapper.
		return strReturn;
	}

	/**
	 * Get command to copy local file to remote server
	 * @param obj VM Guest information
	 * @param strGuestEgInstallDir Local directory containing the file
	 * @param strFileName Name of the file
	 * @return OS command
	 */
	public static String getCopyCommand(VmGuest obj,
			String strGuestEgInstallDir, String strFileName)
	{

		String strReturn = "";
		// A null or empty domain selects the user%password form; otherwise domain/user%password is
		// used. Both forms target the ADMIN$ share at the guest's address.
		if (obj.getDomain()!=null && obj.getDomain().length()!=0)
		{
		    // The client script runs in order: change the local directory to strGuestEgInstallDir,
		    // create eg on the share, enter it, upload strFileName and quit. For example lcd
		    // /opt/x; mkdir eg; cd eg;put a.exe; quit. The lcd argument is a directory on this
		    // host, not on the guest.
		    strReturn = "smbclient //" + obj.getIpAddress()
		    		+ "/ADMIN$ -U \"" + obj.getDomain() + "/"
		    		+ obj.getUser() + "%" + obj.getPassword()
		    		+ "\" -c \"lcd " + strGuestEgInstallDir
		    		+ "; mkdir " + "eg" + "; cd " + "eg"
		    		+ ";put " + strFileName + "; quit\"";

		}
		else
		{
			strReturn = "smbclient //" + obj.getIpAddress()
					+ "/ADMIN$ -U \"" + obj.getUser() + "%"
					+ obj.getPassword() + "\" -c \"lcd "
					+ strGuestEgInstallDir + "; mkdir " + "eg"
					+ "; cd " + "eg"+ ";put " + strFileName + "; quit\"";
		}
		return strReturn;
	}

	/**
	 * Get command to copy EG files to VM Guest
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static String getCopyAllFilesCommand(VmGuest obj)
	{
		String strReturn = "";
		// The upload source is the local win folder under EG_VMGFILES_DIR_PATH.
		String strSourceDir = VmConstants.EG_VMGFILES_DIR_PATH + "/" + "win";
		if (obj.getDomain()!=null && obj.getDomain().length()!=0)
		{
			// prompt comes before mput so the multi-file upload runs without per-file
			// confirmation. Files land in the share root rather than in the eg subfolder that
			// getCopyCommand creates.
			strReturn = "smbclient //" + obj.getIpAddress()
					+ "/ADMIN$ -U \"" + obj.getDomain() + "/"
					+ obj.getUser() + "%" + obj.getPassword()
					+ "\" -c \"lcd " + strSourceDir
					+ "; prompt; mput *.*; quit;\"";
		}
		else
		{	strReturn = "smbclient //" + obj.getIpAddress()
			+ "/ADMIN$ -U \"" + obj.getUser() + "%" + obj.getPassword()
					+ "\" -c \"lcd " + strSourceDir
					+ "; prompt; mput *.*; quit;\"";
		}
		return strReturn;
	}

	/**
	 * Get command to check File exists on VM Guest
	 * @param obj VM Guest information
	 * @param strGuestEgInstallDir Eg Installation directory of VM Guest
	 * @return OS command
	 */
	public static String getFileCheckCommand(VmGuest obj,
			String strGuestEgInstallDir)
	{

		String strReturn = "";

		// Only lists strGuestEgInstallDir on the ADMIN$ share with dir. Whether the file exists
		// has to be judged from that listing or from the exit status.
		if (obj.getDomain()!=null && obj.getDomain().length()!=0)
		{
		    strReturn = "smbclient //" + obj.getIpAddress()
				+ "/ADMIN$ -U \"" + obj.getDomain() + "/"
				+ obj.getUser() + "%" + obj.getPassword()
				+ "\" -c \"dir " + strGuestEgInstallDir + "; quit\"";
		}
		else
		{
			strReturn = "smbclient //" + obj.getIpAddress()
			+ "/ADMIN$ -U \"" + obj.getUser() + "%" + obj.getPassword()
			+ "\" -c \"dir " + strGuestEgInstallDir + "; quit\"";
		}

		return strReturn;
	}

	/**
	 * Get command to check Operating systems of remote windows server
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static String getOsName(VmGuest obj)
	{

		String strReturn = "";
		if (obj.getDomain()!=null && obj.getDomain().length()!=0)
		{
			// The client script contains only quit, so the output holds nothing beyond what the
			// client prints while connecting and authenticating. No separate OS query is sent.
			strReturn = "smbclient //" + obj.getIpAddress()
					+ "/ADMIN$ -U \"" + obj.getDomain() + "/"
					+ obj.getUser() + "%" + obj.getPassword()
					+ "\" -c \"quit;\"";
		}
		else
		{
			strReturn = "smbclient //" + obj.getIpAddress()
					+ "/ADMIN$ -U \"" + obj.getUser() + "%" + obj.getPassword()
					+ "\" -c \"quit;\"";
		}
		return strReturn;
	}

	/**
	 * Get command to get disk activity information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgDiskActivityTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// For code 0, the exe view gets the eg\ path without .exe, plus the .exe file name and the
		// availability flag. Other views get only the bare .exe name. Codes with no branch, code 0
		// aside, return an empty CommandInfo.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "VmgDiskActivityTest");
				cmdInfo.setCommandFileName("VmgDiskActivityTest.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgDiskActivityTest.exe");
			}
		}else if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				// Two reports three seconds apart. The exe and non-exe views share the same text
				// and differ only in useShell.
				cmdInfo.setCommand("iostat -x -d 3 2");
				cmdInfo.useShell(true);
			}else
			{
				cmdInfo.setCommand("iostat -x -d 3 2");
			}
		}else if (obj.isOperatingSystem(2))
		{
			// Codes 2 and 4 always set useShell; code 4 calls iostat by its absolute path.
			cmdInfo.setCommand("iostat -xdn 5 2");
			cmdInfo.useShell(true);
		}else if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/iostat -d 1 2");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	
	/**
	 * Get command to get disk activity information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgDiskActivityTestExtraCommand(VmGuest obj)
	{
		// Prints to stdout on every call, whatever the OS code.
		System.out.println("vmcommands getVmgDiskActivityTestExtraCommand begin....");
		
		CommandInfo cmdInfo = new CommandInfo();
		// Only code 4 gets a command; every other guest receives an empty CommandInfo.
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/iostat -D 1 2");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}	
	
	/**
	 * Get command to to get number of processors.
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getLinuxNumProcessors(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// The pipeline counts the lines of /proc/cpuinfo that contain "processor", so a guest with
		// four logical CPUs yields 4. Both views set the same pipeline; only the exe view also
		// sets useShell.
		if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cat /proc/cpuinfo | grep processor | wc -l");
				cmdInfo.useShell(true);
			}else
			{
				cmdInfo.setCommand("cat /proc/cpuinfo | grep processor | wc -l");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get disk space information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgDiskSpaceTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// Code 0 with the exe view runs the script through cscript from ..\eg\, sets its file
		// name, and sets both the availability and the shell flags. Other views just name the .vbs
		// file.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "eg_diskspace.vbs");
				
				cmdInfo.setCommandFileName("eg_diskspace.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("eg_diskspace.vbs");
			}
		}else if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				// -P keeps each filesystem on one line in POSIX format, -l restricts output to
				// local filesystems, and -k reports sizes in kilobytes.
				cmdInfo.setCommand("df -k -P -l");
				cmdInfo.useShell(true);
			}else
			{
				cmdInfo.setCommand("df -k -P -l");
			}
		}else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("df -k -l");
			cmdInfo.useShell(true);
		}else if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/df -k");
			cmdInfo.useShell(true);
		}else {
			// Because this final else exists, every OS code receives some df command, unlike most
			// builders in this class.
			cmdInfo.setCommand("df -k -l");
			cmdInfo.useShell(true);			
		}
		return cmdInfo;
	}

	/**
	 * Get command to get disk partition information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgDiskAlignTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Only code 0 gets a command, and the exe view follows the same cscript pattern as the
		// disk-space script.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "eg_diskalign.vbs");
				cmdInfo.setCommandFileName("eg_diskalign.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("eg_diskalign.vbs");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get vmg system test information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgSystemTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// Only code 0 gets a command. The exe view names the binary without .exe and passes the
		// .exe name separately for the availability flag.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "VmgSystemTest");
				cmdInfo.setCommandFileName("VmgSystemTest.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgSystemTest.exe");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to check whether mpstat is available
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgSystemTestCommand_Which_mpstat(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// Every code, 0 included, gets the same which mpstat text; the branches differ only in
		// whether useShell is set.
		if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("which mpstat");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("which mpstat");
			}
		}else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("which mpstat");
			cmdInfo.useShell(true);
		}else {

			cmdInfo.setCommand("which mpstat");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get system test information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgSystemTestLinuxCommand(VmGuest obj,
			int iInterval, int iCount)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// Ignores obj, checks no OS code and sets no flags. For example 5 and 3 give
		// "VmgSystemTest 5 3".
		cmdInfo.setCommand("VmgSystemTest " + iInterval + " " + iCount);
		return cmdInfo;
	}

	/**
	 * Get command to get system activity
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgSystemTestCommand_vmstat(VmGuest obj,
			int iInterval, int iCount)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// The trailing + "" adds nothing. Interval 10 and count 2 give "vmstat 10 2". Any code
		// other than 1, 2 and 4, code 0 included, reaches the final else.
		String strCommand = "vmstat "+iInterval + " " + iCount+"";

		if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand(strCommand);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand(strCommand);
			}
		}else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand(strCommand);
			cmdInfo.useShell(true);
		}else if (obj.isOperatingSystem(4))
		{
			// Code 4 builds the same arguments but uses the absolute path /usr/bin/vmstat.
			cmdInfo.setCommand("/usr/bin/vmstat "+iInterval + " " + iCount+"");
			cmdInfo.useShell(true);
		}else
		{
			cmdInfo.setCommand(strCommand);
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}


	/**
	 * Get command to get mpstat information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgSystemTestCommand_mpstat(VmGuest obj,
			int iInterval, int iCount)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// Code 1 asks for per-CPU lines with -P ALL, code 2 uses the plain form, and all other
		// codes get an empty CommandInfo. Example for code 1 with 5 and 2: "mpstat -P ALL 5 2".
		String strCommand = "mpstat -P ALL " + iInterval + " " + iCount;

		if (obj.isOperatingSystem(1))
		{
			cmdInfo.setCommand(strCommand);
			cmdInfo.useShell(true);
		}else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("mpstat " + iInterval + " " + iCount);
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}
	/**
	 * Get command to get swap information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgSystemTestCommand_swap(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// Only code 2 has its own command; every other code, 0 and 4 included, gets the
		// /proc/meminfo grep.
		String strCommand = "cat /proc/meminfo | grep Swap";

		if (obj.isOperatingSystem(1))
		{
			cmdInfo.setCommand(strCommand);
			cmdInfo.useShell(true);

		}else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("/usr/sbin/swap -s");
			cmdInfo.useShell(true);
		}else
		{
			cmdInfo.setCommand(strCommand);
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get free memory information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgSystemTestCommand_free(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Both branches set identical values, so every OS code gets free -m with useShell set.
		String strCommand = "free -m";

		if (obj.isOperatingSystem(1))
		{
			cmdInfo.setCommand(strCommand);
			cmdInfo.useShell(true);
		}else
		{
			cmdInfo.setCommand(strCommand);
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get TCP Test information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgTcpTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Each OS has its own TCP statistics syntax. Unmatched codes get an empty CommandInfo, and
		// the Windows views differ only in useShell.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("netstat /s");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("netstat /s");
			}
		}else if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("netstat -s -t");
				cmdInfo.useShell(true);
			}else
			{
				cmdInfo.setCommand("netstat -s -t");
			}

		}else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("netstat -s -P tcp");
			cmdInfo.useShell(true);
		}else if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/netstat -s -p tcp");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get TCP connection information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgTcpTestDDCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Lists connections numerically. Code 0 limits output to TCP, while the Unix forms list
		// every protocol and leave filtering to the reader of the output.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("netstat -an -p TCP");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("netstat -an -p TCP");
			}
		} else if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("netstat -n");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("netstat -n");
			}
		} else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("netstat -n");
			cmdInfo.useShell(true);
		}else if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/netstat -n");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get win-memory Test information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgWinMemoryTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// Windows only. The exe view points at eg\ and names the .exe separately so availability
		// can be checked before running it.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "VmgWinMemoryTest");
				cmdInfo.setCommandFileName("VmgWinMemoryTest.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgWinMemoryTest.exe");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get vmgWinNetworkTrafficTest Test information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgWinNetworkTrafficTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Windows only, with the same exe and non-exe split as the memory test.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "VmgWinNetworkTrafficTest");
				cmdInfo.setCommandFileName("VmgWinNetworkTrafficTest.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgWinNetworkTrafficTest.exe");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get TCP traffic Test information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgTcpTrafficTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Codes 0, 1 and 2 are covered; code 4 and any other code get an empty CommandInfo.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "VmgTCPTrafficTest");
				cmdInfo.setCommandFileName("VmgTCPTrafficTest.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgTCPTrafficTest.exe");
			}
		}else if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("netstat -s -t");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("netstat -s -t");
			}
		}else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("netstat -s -P tcp");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get get-cpu information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getGetCpuCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Windows only; other codes get an empty CommandInfo.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "VmgGetCpu");
				cmdInfo.setCommandFileName("VmgGetCpu.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgGetCpu.exe");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get memory list information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getMemListCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Code 4 omits the rss column, so output for that code has only pid and args. Every other
		// code, 0 included, gets pid,rss,args.
		if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("ps -e -o pid,rss,args");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("ps -e -o pid,rss,args");
			}
		} else if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/ps -e -o pid,args");
			cmdInfo.useShell(true);
		}
		else
		{
			cmdInfo.setCommand("ps -e -o pid,rss,args");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get memory list information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getMemListCommandForAix(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Only code 4 gets a command. Its output is BSD-style ps output rather than the -o column
		// list used by getMemListCommand.
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/ps avg");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get cpu details of all processes
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getCpuListCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Same structure as getMemListCommand, but with the pcpu column. Code 4 keeps all three
		// columns here.
		if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("ps -e -o pid,pcpu,args");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("ps -e -o pid,pcpu,args");
			}
		} else if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/ps -e -o pid,pcpu,args");
			cmdInfo.useShell(true);
		}
		else
		{
			cmdInfo.setCommand("ps -e -o pid,pcpu,args");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get TOP command output
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgSystemTestCommand_top(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// -b runs in batch mode and -n 1 stops after a single iteration, so the command ends on
		// its own. Only code 1 gets a command.
		if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("top -b -n 1");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("top -b -n 1");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get OsInfo information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getOsInfoCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Code 0 runs a helper program, while the Unix codes use uname.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "eg_osinfo");
				cmdInfo.setCommandFileName("eg_osinfo.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("eg_osinfo.exe");
			}
		} else if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("uname");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("uname");
			}
		} else if (obj.isOperatingSystem(4))
		{
			// For code 4, getLparEnvi must return a non-null value, because it is trimmed here
			// before the command is set.
			String platform=obj.getLparEnvi();
			platform=platform.trim().toLowerCase();
			cmdInfo.setCommand("/usr/bin/uname");
			cmdInfo.useShell(true);
		} else
		{
			cmdInfo.setCommand("uname");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get logged on users information
	 * @param vmGuest VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getLoggedOnUsersCommand(VmGuest vmGuest)
	{
		CommandInfo objCommandInfo = new CommandInfo();

		// The getQVDVm check comes before any OS check, so such guests get the process listing
		// whatever their OS code.
		if(vmGuest.getQVDVm()){
			   objCommandInfo.setCommand("ps -eo comm,euser | grep nxagent");
			   objCommandInfo.useShell(true);
		}else if (vmGuest.isOperatingSystem(0))
		{
			// get broker type.
			String brokerType="Unknown";
			// The broker type stays "Unknown" when no OS info is attached. A null returned by
			// getBrokeredBy is handled by the null check that follows.
			if(vmGuest.getOsInfo()!=null)
				brokerType=vmGuest.getOsInfo().getBrokeredBy();
			// Only the broker literal checked here, compared case-insensitively, selects the
			// client-details tool. Any other broker, null or Unknown falls to the ts_users query
			// with the rdp argument.
			if(brokerType != null && brokerType.equalsIgnoreCase("vmware"))
			{
				if (vmGuest.getInsideView().equalsIgnoreCase("exe"))
				{
					objCommandInfo.setCommand("eg\\" + "HorizonViewClientDetails.exe");
					objCommandInfo.setCommandFileName("HorizonViewClientDetails.exe");
					objCommandInfo.useShell(true);
					objCommandInfo.checkAvailability(true);
				} else
				{
					objCommandInfo.setCommand("HorizonViewClientDetails.exe");
				}
			}
			else
			{
				if (vmGuest.getInsideView().equalsIgnoreCase("exe"))
				{
					objCommandInfo.setCommand("eg\\" + "ts_users.exe rdp");
					objCommandInfo.setCommandFileName("ts_users.exe");
					objCommandInfo.useShell(true);
					objCommandInfo.checkAvailability(true);
				} else
				{
					objCommandInfo.setCommand("ts_users.exe rdp");
				}
			}
		} else if (vmGuest.isOperatingSystem(1))
		{
			// Code 1 and every other non-Windows code get the same /usr/bin/users command.
			objCommandInfo.setCommand("/usr/bin/users");
			objCommandInfo.useShell(true);
		}
		else
		{
			objCommandInfo.setCommand("/usr/bin/users");
			objCommandInfo.useShell(true);
		}

		return objCommandInfo;
	}

	/**
	 * Get command to get Disk Activity of a process
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgDiskActivityTest_DDCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Code 1 uses iotop in batch mode for two iterations. Every code other than 0 and 1 falls
		// to the final else, which sets a Windows-style eg\ path with useShell.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "VmgDiskActivityTest_DD");
				cmdInfo.setCommandFileName("VmgDiskActivityTest_DD.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgDiskActivityTest_DD.exe");
			}
		}else if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("/usr/bin/iotop --batch -n 2");
				cmdInfo.useShell(true);
			}else
			{
				cmdInfo.setCommand("/usr/bin/iotop --batch -n 2");
			}
		}
		else
		{
			cmdInfo.setCommand("eg\\" + "VmgDiskActivityTest");
				cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get Ip Addresses information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getIpAddressesCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();


		// Code 0 deliberately leaves the CommandInfo empty. Code 1 uses /sbin/ifconfig, codes 2
		// and 4 use /usr/sbin/ifconfig -a, and other codes get nothing.
		if (obj.isOperatingSystem(0))
		{
		}
		else
		{
			if (obj.isOperatingSystem(1))
			{
				cmdInfo.setCommand("/sbin/ifconfig");
				cmdInfo.useShell(true);
			} else if (obj.isOperatingSystem(4)
					|| obj.isOperatingSystem(2))
			{
				cmdInfo.setCommand("/usr/sbin/ifconfig -a");
				cmdInfo.useShell(true);
			}
		}

		return cmdInfo;
	}

	/**
	 * Returns a plain string rather than a CommandInfo. iType 0 lists processes whose arguments
	 * contain the Windows-wrapper path, and any other value lists those containing the SSH-wrapper
	 * path.
	 */
	public static String getPidsOfRunningProcesses(int iType)
	{
		String strReturn = "";
		if (iType == 0)
		{
			strReturn = "ps -e -o pid,args | grep \"/vmgfiles/winexe\"";
		}else
		{
			strReturn = "ps -e -o pid,args | grep \"/vmgfiles/plink\"";
		}
		return strReturn;

	}

	/**
	 * Get command to get RDP session information
	 * @param obj VM Guest information
	 * @param strQuery query
	 * @return OS command
	 */
	public static CommandInfo get_ts_users_Command(VmGuest obj, String strQuery)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// strQuery is appended after a space without escaping. For example "rdp" gives
		// eg\ts_users.exe rdp for the exe view.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "ts_users.exe " + strQuery);
				cmdInfo.setCommandFileName("ts_users.exe");
				cmdInfo.useShell(true);
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("ts_users.exe " + strQuery);
			}
		}
		return cmdInfo;
	}

	/**
	 * Get the connected client session info on Horizon View Server
	 * @param obj VM Guest information
	 * @param strQuery unused
	 * @return OS command
	 */
	public static CommandInfo getHrznViewClientCommand(VmGuest obj, String strQuery)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// strQuery is not used; both views run the client-details tool with no arguments.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "HorizonViewClientDetails.exe");
				cmdInfo.setCommandFileName("HorizonViewClientDetails.exe");
				cmdInfo.useShell(true);
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("HorizonViewClientDetails.exe");			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get ping information
	 * @param obj VM Guest information
	 * @param strAddress server address
	 * @param iTTL Time to live
	 * @param iBufferSize Buffer size
	 * @param iNumberOfPackets Number of packets
	 * @param iTimeOutOfPackets Time out of packets
	 * @return OS command
	 */
	public static CommandInfo get_ping_Command(VmGuest obj, String strAddress, int iTTL, int iBufferSize, int iNumberOfPackets,int iTimeOutOfPackets)
	{

		CommandInfo cmdInfo = new CommandInfo();

			// for Linux

			if (obj.isOperatingSystem(1))
			{

				cmdInfo.setCommand("ping " + strAddress  + " -t "+iTTL +" -s "+iBufferSize +" -c "+iNumberOfPackets +" -W "+iTimeOutOfPackets);
			}

		return cmdInfo;
	}


	/**
	 * Get command to get nfping information
	 * @param obj VM Guest information
	 * @param strAddress server address
	 * @param iTTL Time to live
	 * @param iBufferSize Buffer size
	 * @param iNumberOfPackets Number of packets
	 * @param iTimeOutOfPackets Time out of packets
	 * @return OS command
	 */
	public static CommandInfo get_nfping_Command(VmGuest obj, String strAddress, int iTTL, int iBufferSize, int iNumberOfPackets,int iTimeOutOfPackets)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// for Windows
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "nfping.exe "+ strAddress  + " -t "+iTTL +" -s "+iBufferSize +" -n "+iNumberOfPackets +" -w "+iTimeOutOfPackets +" -i");
				cmdInfo.setCommandFileName("nfping.exe");
				cmdInfo.useShell(true);
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("nfping.exe "+ strAddress  + " -t "+iTTL +" -s "+iBufferSize +" -n "+iNumberOfPackets +" -w "+iTimeOutOfPackets +" -i");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to check uptime of VM Guest
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgUptimeTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Every Unix code calls /usr/bin/uptime by its absolute path; only code 0 uses a helper
		// program.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "VmgUptimeTest");
				cmdInfo.setCommandFileName("VmgUptimeTest.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgUptimeTest.exe");
			}
		} else if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("/usr/bin/uptime");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("/usr/bin/uptime");
			}
		} else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("/usr/bin/uptime");
			cmdInfo.useShell(true);
		}else if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/uptime");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * This function is to get the cpu information of Solaris VM <br>
	 * using command psrinfo
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgSystemTestCommand_psrinfo(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Only code 2 gets a command.
		if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("/usr/sbin/psrinfo");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get vmg network status information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgNetworkTrafficTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Code 0 gets no command here. The three OS checks are separate ifs, and each one sets the
		// command only for its own code.
		if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("/sbin/ifconfig");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("/sbin/ifconfig");
			}
		}if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("netstat -in -f inet");
			cmdInfo.useShell(true);
		}
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/netstat -in -f inet");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get service test information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgWinServiceTestCommand(VmGuest obj){

		CommandInfo cmdInfo = new CommandInfo();

		// Windows only; the script runs through cscript from ..\eg\ in the exe view.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "VmgWinServiceTest.vbs");
				cmdInfo.setCommandFileName("VmgWinServiceTest.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("VmgWinServiceTest.vbs");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get  windows DD server services information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getWinServiceTestDD(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// Builds the same CommandInfo as getVmgWinServiceTestCommand for every guest.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "VmgWinServiceTest.vbs");

				cmdInfo.setCommandFileName("VmgWinServiceTest.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);

			} else
			{
				cmdInfo.setCommand("VmgWinServiceTest.vbs");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get open handle information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgOsHandleTestCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();

		// Windows only, with the usual eg\ prefix and .exe file name in the exe view.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "VmgOsHandleTest");
				cmdInfo.setCommandFileName("VmgOsHandleTest.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgOsHandleTest.exe");
			}
		}
		return cmdInfo;
	}


	/**
	 * Get command to get HDX session information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgICASessionTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Both views pass the fixed arguments "1 1".
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\"+ "VmgICASessionTest.exe 1 1");
				cmdInfo.setCommandFileName("VmgICASessionTest.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgICASessionTest.exe 1 1");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get PcoIP session information
	 * @param obj VM Guest information
	 * @return PcoIP session information
	 */
	public static CommandInfo getVmgPcoIPSessionCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Windows only; the exe view sets the file name and the availability flag but not
		// useShell.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" +"VmgPCoIPSession.exe");

				cmdInfo.setCommandFileName("VmgPCoIPSession.exe");
				cmdInfo.checkAvailability(true);

			} else
			{
				cmdInfo.setCommand("VmgPCoIPSession.exe");

			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get PvDisk information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgPervDiskTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// //Nologo is passed to cscript only in the exe view; the non-exe view names just the
		// script.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "VmgPvDiskTest.vbs //Nologo");
				cmdInfo.setCommandFileName("VmgPvDiskTest.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("VmgPvDiskTest.vbs");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to check the status of Citrix Profile Management service
	 * @param obj VM Guest information
	 * @return Citrix PMS status
	 */
	public static CommandInfo getVmgCtxPrfMgmtTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Both views pass the fixed arguments "1 1", as in the session test above.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\"+ "VmgCtxProfileMgmt.exe 1 1");
				cmdInfo.setCommandFileName("VmgCtxProfileMgmt.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgCtxProfileMgmt.exe 1 1");
			}
		}
		return cmdInfo;
	}
	/**
	 * Get command to check the page file information and it's usage(size) from VM Guest
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgPageFileTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Windows only, with the usual exe-view prefix and availability flag.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\"+ "VmgPageFileTest.exe");
				cmdInfo.setCommandFileName("VmgPageFileTest.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgPageFileTest.exe");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to monitor and synchronize server time
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgTimeSyncCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// The exe view monitors the guest's own domain. A null domain becomes the text "null"
		// through string concatenation. The non-exe view uses /computers with no list.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("w32tm /monitor /domain:"+obj.getDomain()+"");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("w32tm /monitor /computers");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to run the browser utility
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getVmgBrowserUtilCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// The exe view launches the utility through ProcessStarter. The file name set for the
		// availability check is the utility itself, not the starter.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\"+ "ProcessStarter.exe ..\\eg\\BrowserUtil.exe");
				cmdInfo.setCommandFileName("BrowserUtil.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("ProcessStarter.exe BrowserUtil.exe");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to check Total memorySize in VM Guest
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getTotalMemorySize(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// The exe view runs the script through cscript with //Nologo and sets all three flags.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "FindMemory.vbs //Nologo");
				cmdInfo.setCommandFileName("FindMemory.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("FindMemory.vbs");
			}
		}
		return cmdInfo;
	}

	/**
	 * Get command to get browser activity information
	 * @param obj VM Guest information
	 * @return OS command
	 */

	public static CommandInfo getVmgBrowsActTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Windows only; the exe view omits the .exe suffix in the command and keeps it in the file
		// name.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\"+ "VmgBrowserAct");
				cmdInfo.setCommandFileName("VmgBrowserAct.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgBrowserAct.exe");
			}
		}
		return cmdInfo;
	}


	/**
	 * Get command to get application activity information
	 * @param obj VM Guest information
	 * @return OS command
	 */

	public static CommandInfo getVmgApplicationTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Here the exe view keeps the .exe suffix in the command as well.
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\"+ "VmgApplicationTest.exe");
				cmdInfo.setCommandFileName("VmgApplicationTest.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("VmgApplicationTest.exe");
			}
		}
		return cmdInfo;
	}


	/**
	 * Get command to get AIX LPAR information
	 * @param obj VM Guest information
	 * @return OS command
	 */

	public static CommandInfo getLparInfoCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Only code 4 gets a command.
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/lparstat -i");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}


	/**
	 * Get command to get AIX LPAR information
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getLparStatsCommandForLpar(VmGuest obj, boolean isHMC, String managedLpar, String iInterval, String iCount)
	{
		CommandInfo cmdInfo = new CommandInfo();
		String strCommand = "";
		// With isHMC the managed LPAR name is placed in front of the command. Example: "lp1", "5"
		// and "3" give "lp1 /usr/bin/lparstat -h 5 3"; without isHMC the result is
		// "/usr/bin/lparstat 5 3". The interval and count are strings inserted as given.
		if (obj.isOperatingSystem(4))
		{
			if(isHMC)
			{
				strCommand = managedLpar+" "+"/usr/bin/lparstat"+" "+"-h"+" "+iInterval+" "+iCount;
			}
			else
			{
				strCommand = "/usr/bin/lparstat"+" "+iInterval+" "+iCount;
			}
			cmdInfo.setCommand(strCommand);
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

    /**
     * Get command to list volume groups in AIX VM Guest
     * @param obj VM Guest information
     * @return OS command
     */
	public static CommandInfo getPhysicalVolumeCommand(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		// Only code 4 gets a command, and lsvg is called without an absolute path.
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("lsvg");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
     * Get CPU Info of AIX VM Guest
     * @param obj VM Guest information
     * @return OS command
     */
	public static CommandInfo getTotalCpuUtilizationCommandForLpar(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		// Two samples one second apart; lparstat is called without a path here, unlike
		// getLparStatsCommandForLpar.
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("lparstat 1 2");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}


	/**
     * Get storage adapter partitions in AIX VM Guest
     * @param obj VM Guest information
     * @return OS command
     */
	public static CommandInfo getVioStorageAdapterCommand(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		// Only code 4 gets a command: adapter statistics, two samples one second apart.
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/iostat -a 1 2");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * get command to check disk space of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgDiskSpaceTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			// Unlike the guest builders, the exe, wmi and tcp views all qualify; any other view
			// gets no command. EgMainAgent.strCScriptOptionalParamters is inserted between
			// cscript.exe and the full local script path, and is read at the moment of the call.
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/eg_diskspace.vbs //Nologo";
				cmdInfo.setCommand(strCmd);

			}
		}
		return cmdInfo;
	}
	/**
	 * get command to check windows update status of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgWinUpdteStatTestCmd(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			// Only the tcp and wmi views qualify here; the exe view gets an empty CommandInfo.
			if (obj.getInsideView().equalsIgnoreCase("tcp") || obj.getInsideView().equalsIgnoreCase("wmi"))
			{
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgWinUpdateTest.vbs //Nologo";
				cmdInfo.setCommand(strCmd);

			}
		}
		return cmdInfo;
	}
	/**
	 * Has no inside-view check, so every code-0 guest gets the bare script name.
	 */
	public static CommandInfo getVmgWinUpdteStatTest(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
		    cmdInfo.setCommand("VmgWinUpdateTest.vbs");
		}
		return cmdInfo;
	}
	/**
	 * get command to check  Disk partition of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgDiskAlignTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			// The same cscript wrapper as the local disk-space command, with the alignment script
			// instead.
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/eg_diskalign.vbs //Nologo";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * get command to check TCP statistics of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgTcpTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			// Only the command is set here; the local builders set none of the extra CommandInfo
			// flags.
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				cmdInfo.setCommand("netstat /s");
			}
		}
		return cmdInfo;
	}
	/**
	 * get command to check TCP connections of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgTcpTestDDCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			// Same connection listing as the code-0 branch of getVmgTcpTestDDCommand, but without
			// useShell.
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				cmdInfo.setCommand("netstat -an -p TCP");
			}
		}
		return cmdInfo;
	}

	/**
	 * get command to check TCP traffic of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgTcpTrafficTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{

				// Executables run by full path under EG_LIB_DIR, without the cmd /c wrapper that
				// the .vbs variants use.
				String strCmd1  = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgTCPTrafficTest.exe";
				cmdInfo.setCommand(strCmd1);
			}
		}
		return cmdInfo;
	}
	/**
	 * get command to check memory usage of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */

	public static CommandInfo getVmgWinMemoryTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{

				// Full local path to the memory helper, for the exe, wmi and tcp views.
				String strCmd1  = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgWinMemoryTest.exe";
				cmdInfo.setCommand(strCmd1);
			}
		}
		return cmdInfo;
	}

	/**
	 *  get command to check network status of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgWinNetworkTrafficTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				// Full local path to the network-traffic helper.
				String strCmd1 = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgWinNetworkTrafficTest.exe";
				cmdInfo.setCommand(strCmd1);
			}
		}
		return cmdInfo;
	}
	/**
	 * get command to check process activity of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgOSHandleTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				// Full local path to the handle helper.
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgOsHandleTest.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * get command to check uptime of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgUptimeTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				// Full local path to the uptime helper.
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgUptimeTest.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 *  get command to check application services of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgWinServiceTestCmdForLocalhost(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();

		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				// The service script runs through the shared cscript wrapper with //Nologo.
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgWinServiceTest.vbs //Nologo";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * get command to check disk activity of local host
	 * @param obj VM Guest information
	 * @return OS command for local host
	 */
	public static CommandInfo getVmgDiskActivityTestCmdForLocalhost(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				// Full local path to the disk-activity helper.
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgDiskActivityTest.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * Local counterpart of the code-0 branch of getVmgDiskActivityTest_DDCommand, using the full
	 * path.
	 */
	public static CommandInfo getVmgDiskActivityTestDDCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgDiskActivityTest_DD.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * Local counterpart of getVmgSystemTestCommand.
	 */
	public static CommandInfo getVmgSystemTestCmdForLocalhost(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();

		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgSystemTest.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Despite the DD in its name, it runs the CPU helper, the same binary getGetCpuCommand names.
	 */
	public static CommandInfo getVmgSystemTestDDCmdForLocalhost(VmGuest obj){

		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgGetCpu.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Passes the fixed "1 1" arguments, as the guest version does.
	 */
	public static CommandInfo getVmgICASessionTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{

				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgICASessionTest.exe 1 1";
				cmdInfo.setCommand(strCmd);

			}
		}
		return cmdInfo;
	}
	/**
	 * Local counterpart of getVmgPcoIPSessionCommand.
	 */
	public static CommandInfo getVmgPcoIPSessionCmdForLocalhost(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgPCoIPSession.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Local counterpart of getVmgPervDiskTestCommand, run through the cscript wrapper.
	 */
	public static CommandInfo getVmgPervDiskTestCmdForLocalhost(VmGuest obj){

		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgPvDiskTest.vbs //Nologo";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Passes the fixed "1 1" arguments.
	 */
	public static CommandInfo getVmgCtxPrfMgmtTestCmdForLocalhost(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgCtxProfileMgmt.exe 1 1";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * strPort becomes the single argument of ts_users; for example "rdp" gives
	 * <lib>/vmgfiles/win/ts_users.exe rdp. The trailing + "" adds nothing.
	 */
	public static CommandInfo getVmgRdpClientTestCmdForLocalhost(VmGuest obj,String strPort) {
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/ts_users.exe "+strPort+"";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * strPort is not used in the command.
	 */
	public static CommandInfo getVmgHrznViewClientTestCmdForLocalhost(VmGuest obj,String strPort){
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/HorizonViewClientDetails.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Local counterpart of getVmgPageFileTestCommand.
	 */
	public static CommandInfo getVmgPageFileTestCmdForLocalhost(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgPageFileTest.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Always uses the /domain form, with the same null-to-"null" behaviour as the guest exe view.
	 */
	public static CommandInfo getVmgTimeSyncCmdForLocalhost(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				cmdInfo.setCommand("w32tm /monitor /domain:"+obj.getDomain()+"");
			}
		}
		return cmdInfo;
	}
	/**
	 * Both the starter and the utility are addressed by full path under the same local win
	 * directory.
	 */
	public static CommandInfo getVmgBrowserUtilCmdForLocalhost(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/ProcessStarter.exe "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/BrowserUtil.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Runs the memory script through the cscript wrapper with //Nologo.
	 */
	public static CommandInfo getTotalMemorySizeForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/FindMemory.vbs //Nologo";
				cmdInfo.setCommand(strCmd);

			}
		}
			return cmdInfo;
	}
	/**
	 * Local counterpart of getVmgBrowsActTestCommand.
	 */
	public static CommandInfo getVmgBrowsActTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgBrowserAct.exe";
				cmdInfo.setCommand(strCmd);

			}
		}
			return cmdInfo;
	}

	/**
	 * Local counterpart of getVmgApplicationTestCommand.
	 */
	public static CommandInfo getVmgApplicationTestCmdForLocalhost(VmGuest obj){

		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgApplicationTest.exe";
				cmdInfo.setCommand(strCmd);

			}
		}
		return cmdInfo;
	}
	/**
	 * Runs the OS memory script through the cscript wrapper with //Nologo.
	 */
	public static CommandInfo getOSMemoryTestCommandForLocalhost(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{

				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgOSMemoryTest.vbs //Nologo";
				cmdInfo.setCommand(strCmd);

			}
		}
		return cmdInfo;
	}
	/**
	 * Only code 4 gets a command.
	 */
	public static CommandInfo getVmgTunnablePermForAix(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/vmstat -v");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}


	/**
	 * This function is to get Memory information of VM
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getOSMemoryCommand(VmGuest obj)
	{

		CommandInfo cmdInfo = new CommandInfo();
		// Code 0 runs the memory script, code 4 gets uname -v, code 1 gets free -m, and code 2
		// pipes prtconf through grep for lines containing "Mem".
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "VmgOSMemoryTest.vbs");
				cmdInfo.setCommandFileName("VmgOSMemoryTest.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("VmgOSMemoryTest.vbs");
			}
		}
		else if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/uname -v");
			cmdInfo.useShell(true);
		}
		else if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("free -m");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("free -m");
			}
		}
		else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("/usr/sbin/prtconf | grep \"Mem\"");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get fiber channel information from VM (Only applicable for AIX)
	 *
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getFiberChannelBandwidthCmd(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Only code 4 gets a command, which lists devices.
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/sbin/lsdev");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to get AIX process and threads information
	 *
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getTprofCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Profiles the system while sleep 1 runs. viewTprofOut reads sleep.prof relative to the
		// working directory, so it has to run after this command and in the same directory.
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/tprof -P all -x sleep 1");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to read AIX output file
	 *
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo viewTprofOut(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		// Reads the report left behind by getTprofCommand's run.
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("cat sleep.prof");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}
	/**
	 * Copies the text before each match plus the replacement into strFinal, then continues with
	 * the remainder after the match. Example: pa"ss with find " and replace \" gives pa\"ss. An
	 * empty strOriginal returns "".
	 */
	private static String findAndReplaceString(String strOriginal , String strFind , String strReplace)
	{
		StringBuffer strFinal = new StringBuffer();
		while ( strOriginal.indexOf(strFind) > -1 )
		{
			strFinal.append(strOriginal.substring(0,strOriginal.indexOf(strFind))+strReplace);
			strOriginal = strOriginal.substring(strOriginal.indexOf(strFind) + (strFind.length()) , strOriginal.length());
		}
		if ( strOriginal.length() > 0 )
		{
			strFinal.append(strOriginal);
		}
		return strFinal.toString();
	}

	/**
	 * Get command to get Shared Ethernet Adapter information
	 *
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getSharedEthernetAdapterCmd(VmGuest obj)
	{
		// Only code 4 gets a command, which lists virtual devices.
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/sbin/lsdev -virtual");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * /c:1 together with /rd:true returns only the newest event, in XML. Its EventRecordID can
	 * serve as the lower bound for getUserEnvCommandForGP.
	 */
	public static CommandInfo getUserEnvCommandForGroupPolicy(VmGuest obj)
	{
		String strLogFile = "Microsoft-Windows-GroupPolicy/Operational";
		String strQuery = "wevtutil.exe qe "+strLogFile+" /c:1 /rd:true /f:xml";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
				cmdInfo.setCommand(strQuery);
				cmdInfo.useShell(true);
		}
		return cmdInfo;
	}
	/**
	 * The log name contains a space, so it is wrapped in escaped double quotes.
	 */
	public static CommandInfo getUserEnvCommandForUserProfile(VmGuest obj)
	{
		String strLogFile = "\"Microsoft-Windows-User Profile Service/Operational\"";
		String strQuery = "wevtutil.exe qe "+strLogFile+" /c:1 /rd:true /f:xml";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
				cmdInfo.setCommand(strQuery);
				cmdInfo.useShell(true);
		}
		return cmdInfo;
	}
	/**
	 * Returns every event whose EventRecordID is greater than strRecId, newest first. strRecId is
	 * inserted without validation.
	 */
	public static CommandInfo getUserEnvCommandForGP(VmGuest obj,String strRecId)
	{
		String strLogFile = "Microsoft-Windows-GroupPolicy/Operational";
		String strQuery = "wevtutil.exe qe  "+strLogFile+" /rd:true /f:xml /q:"+"\"*[System[(EventRecordID >"+strRecId+")]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
				cmdInfo.setCommand(strQuery);
				cmdInfo.useShell(true);
		}
		return cmdInfo;
	}
	/**
	 * Same record-ID filter as getUserEnvCommandForGP, applied to the quoted user-profile log.
	 */
	public static CommandInfo getUserEnvCommandForUP(VmGuest obj,String strRecId)
	{
		String strLogFile = "\"Microsoft-Windows-User Profile Service/Operational\"";
		String strQuery = "wevtutil.exe qe  "+strLogFile+" /rd:true /f:xml /q:"+"\"*[System[(EventRecordID >"+strRecId+")]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
				cmdInfo.setCommand(strQuery);
				cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Get command to query logged on users
	 * @param obj VM Guest information
	 * @return OS command
	 */
	public static CommandInfo getQueryUserCommand(VmGuest obj)
	{
		// Windows only, with useShell set.
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			cmdInfo.setCommand("query user");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}
	/**
	 * Despite the Localhost name, the exe view uses the eg\ relative path of the guest builders.
	 * The file name set for the availability check includes the " localhost" argument.
	 */
	public static CommandInfo getTSClientNamesForLocalhost(VmGuest obj) {
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)) {
			String strCmd1;
			if (obj.getInsideView().equalsIgnoreCase("exe") ) {


				strCmd1  = "eg\\TSClientUserNames.exe localhost";
				cmdInfo.setCommand(strCmd1);
				cmdInfo.setCommandFileName("TSClientUserNames.exe localhost");
				cmdInfo.checkAvailability(true);

			} else {
				strCmd1 = "TSClientUserNames.exe localhost";
				cmdInfo.setCommand(strCmd1);
			}
		}
		return cmdInfo;
	}

	//to get gpu details
	public static CommandInfo getVmgGPUTestCmdForLocalhost(VmGuest obj) {

		// Uses a fixed 8.3 short path under Program Files, so the space-free path needs no
		// quoting. The -q flag asks for the full query output.
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)) {
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp")) {
				String strCmd1 = "C:/Progra~1/NVIDIA~1/NVSMI/nvidia-smi.exe -q";
				cmdInfo.setCommand(strCmd1);
			}
		}
		return cmdInfo;
	}
	/**
	 * Covers codes 0, 1, 2 and 4. The code-0 exe view sets the availability flag but no file name.
	 */
	public static CommandInfo getVmgGPUTestCommand(VmGuest obj){

		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("C:/Progra~1/NVIDIA~1/NVSMI/nvidia-smi.exe -q");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("C:/Progra~1/NVIDIA~1/NVSMI/nvidia-smi.exe -q");
			}
		}
		else if (obj.isOperatingSystem(1))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("/usr/bin/nvidia-smi -q");
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("/usr/bin/nvidia-smi -q");
			}
		}
		else if (obj.isOperatingSystem(2))
		{
			cmdInfo.setCommand("/usr/bin/nvidia-smi -q");
			cmdInfo.useShell(true);
		}
		else if (obj.isOperatingSystem(4))
		{
			cmdInfo.setCommand("/usr/bin/nvidia-smi -q");
			cmdInfo.useShell(true);
		}
		return cmdInfo;
	}
	/**
	 * The non-exe view keeps //Nologo in the command text, unlike the other non-exe script
	 * builders.
	 */
	public static CommandInfo getVmgGPUTestScriptCommand(VmGuest obj){

		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) ) {
			if (obj.getInsideView().equalsIgnoreCase("exe")) {
				cmdInfo.setCommand("cscript.exe ..\\eg\\" + "GpuFrameRate.vbs //Nologo");

				cmdInfo.setCommandFileName("GpuFrameRate.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else {
				cmdInfo.setCommand("GpuFrameRate.vbs //Nologo");
			}
		}
			return cmdInfo;
	}
	/**
	 * Runs the frame-rate script through the cscript wrapper with //Nologo.
	 */
	public static CommandInfo getVmgGPUTestScriptCmdForLocalhost(VmGuest obj) {
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)) {
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp")) {
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/GpuFrameRate.vbs //Nologo";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Windows only; the script runs through cscript from ..\eg\ in the exe view.
	 */
	public static CommandInfo getVmgCtxEuemTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "VmgCtxXcXAEuem.vbs");
				cmdInfo.setCommandFileName("VmgCtxXcXAEuem.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("VmgCtxXcXAEuem.vbs");
			}
		}
		return cmdInfo;
	}
	/**
	 * This wrapper omits //Nologo, unlike the other local cscript commands.
	 */
	public static CommandInfo getVmgCtxEuemTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgCtxXcXAEuem.vbs";
				cmdInfo.setCommand(strCmd);

			}
		}
		return cmdInfo;
	}
	/**
	 * Same cscript pattern as getVmgCtxEuemTestCommand, with the frame script.
	 */
	public static CommandInfo getVmgCtxXcXAFrameTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "VmgCtxXcXAFrame.vbs");
				cmdInfo.setCommandFileName("VmgCtxXcXAFrame.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("VmgCtxXcXAFrame.vbs");
			}
		}
		return cmdInfo;
	}
	/**
	 * Also run without //Nologo.
	 */
	public static CommandInfo getVmgCtxXcXAFrameTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgCtxXcXAFrame.vbs";
				cmdInfo.setCommand(strCmd);

			}
		}
		return cmdInfo;
	}
	/**
	 * Same cscript pattern, with the session-details script.
	 */
	public static CommandInfo getVmgCtxXcXASessionInfoCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "VmgCtxXcXASessionDetails.vbs");
				cmdInfo.setCommandFileName("VmgCtxXcXASessionDetails.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("VmgCtxXcXASessionDetails.vbs");
			}
		}
		return cmdInfo;
	}
	/**
	 * Also run without //Nologo.
	 */
	public static CommandInfo getVmgCtxXcXASessionInfoCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgCtxXcXASessionDetails.vbs";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * Only the wmi and tcp views qualify. Returns just the newest Application event, whose
	 * EventRecordID can bound getVmgAppCrashEventCmd2.
	 */
	public static CommandInfo getVmgAppCrashEventCmd1(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strQuery = "wevtutil.exe qe Application /c:1 /rd:true /f:xml";
				cmdInfo.setCommand(strQuery);
			}
		}
		return cmdInfo;
	}

	/**
	 * Selects the two listed event IDs whose EventRecordID is above strRecId, newest first.
	 */
	public static CommandInfo getVmgAppCrashEventCmd2(VmGuest obj, String strRecId)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strQuery = "wevtutil.exe qe Application /rd:true /f:xml /q:\"*[System[(EventID=1000 or EventID=1002) and EventRecordID>"+strRecId+"]]\"";
				cmdInfo.setCommand(strQuery);
			}
		}
		return cmdInfo;
	}

	/**
	 * Same newest-event query as getVmgAppCrashEventCmd1, applied to the System log.
	 */
	public static CommandInfo getVmgSysCrashEventCmd1(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strQuery = "wevtutil.exe qe System /c:1 /rd:true /f:xml";
				cmdInfo.setCommand(strQuery);
			}
		}
		return cmdInfo;
	}

	/**
	 * Filters the System log by the listed service event IDs above strRecId.
	 */
	public static CommandInfo getVmgSysCrashEventCmd2(VmGuest obj, String strRecId)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strQuery = "wevtutil.exe qe System /rd:true /f:xml /q:\"*[System[(EventID=7031 or EventID=7022 or EventID=7023 or EventID=7024 or EventID=7026) and EventRecordID>"+strRecId+"]]\"";
				cmdInfo.setCommand(strQuery);
			}
		}
		return cmdInfo;
	}

	/**
	 * Example: session 2 gives <lib>/vmgfiles/win/RunCmdInSession.exe 1 2
	 * <lib>/vmgfiles/win/GpuPerProcess.exe <info>. The session ID and the process info are
	 * inserted as given.
	 */
	public static CommandInfo getVmgGPUTestDDCommandForLocalhost(VmGuest obj, String strSessionId, String strGPUInfoForProcess)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/RunCmdInSession.exe 1 "+strSessionId+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/GpuPerProcess.exe"+" "+strGPUInfoForProcess;
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * Applies to every code-0 view with bare names, since no inside-view check is made.
	 */
	public static CommandInfo getVmgGPUTestDDCommand(VmGuest obj, String strSessionId, String strGPUInfoForProcess)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			String strCmd = "RunCmdInSession.exe 1 "+strSessionId+" GpuPerProcess.exe"+" "+strGPUInfoForProcess;
			cmdInfo.setCommand(strCmd);
		}
		return cmdInfo;
	}

	/**
	 * Every qualifying view gets plain tasklist with no flags set.
	 */
	public static CommandInfo getTaskListCommandForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "tasklist";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * Only the exe view sets the availability and shell flags, and it sets no file name.
	 */
	public static CommandInfo getTaskListCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("tasklist");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			}
			else
			{
				cmdInfo.setCommand("tasklist");
			}
		}
		return cmdInfo;
	}

	/**
	 * The exe view starts the runner from eg\ and addresses the inner program through ..\eg\. The
	 * file name set for the availability check is the inner program.
	 */
	public static CommandInfo getVmgSessionActTestCommand(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" + "RunCmdInSession.exe 0 ..\\eg\\UserIdleTime.exe");
				cmdInfo.setCommandFileName("UserIdleTime.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("RunCmdInSession.exe 0 UserIdleTime.exe");
			}
		}
		return cmdInfo;
	}
	/**
	 * Both the runner and the inner program are addressed by full local path, with the first
	 * argument 0.
	 */
	public static CommandInfo getVmgSessionActTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/RunCmdInSession.exe 0 "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/UserIdleTime.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * The exe view sets all three flags and passes the fixed "1 1" arguments.
	 */
	public static CommandInfo getVmgBlastCommand(VmGuest obj){

		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\" +"VmgBlastTest.exe 1 1");
				cmdInfo.setCommandFileName("VmgBlastTest.exe");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("VmgBlastTest.exe 1 1");
			}
		}
		return cmdInfo;
	}
	/**
	 * Passes the same fixed "1 1" arguments by full local path.
	 */
	public static CommandInfo getVmgBlastCmdForLocalhost(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{

				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/VmgBlastTest.exe 1 1";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Produces the same text and flags as getUserEnvCommandForGroupPolicy.
	 */
	public static CommandInfo getVmgEuemGPCmdForFirstTime(VmGuest obj)
	{
		String strLogFile = "Microsoft-Windows-GroupPolicy/Operational";
		String strQuery = "wevtutil.exe qe "+strLogFile+" /c:1 /rd:true /f:xml";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
				cmdInfo.setCommand(strQuery);
				cmdInfo.useShell(true);
		}
		return cmdInfo;
	}
	/**
	 * Produces the same text and flags as getUserEnvCommandForGP.
	 */
	public static CommandInfo getVmgEuemGPCmdForNextTime(VmGuest obj,String strRecId)
	{
		String strLogFile = "Microsoft-Windows-GroupPolicy/Operational";
		String strQuery = "wevtutil.exe qe  "+strLogFile+" /rd:true /f:xml /q:"+"\"*[System[(EventRecordID >"+strRecId+")]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
				cmdInfo.setCommand(strQuery);
				cmdInfo.useShell(true);
		}
		return cmdInfo;
	}

	/**
	 * Runs Applaunch.exe by full path, a different binary name from the one getVmgApplaunchCommand
	 * uses.
	 */
	public static CommandInfo getVmgApplaunchCmdForLocalhost(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{

				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/Applaunch.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Applies to every code-0 view, since no inside-view check is made.
	 */
	public static CommandInfo getVmgApplaunchCommand(VmGuest obj) {

		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
				String strCmd = "VmgApplaunch.exe";
				cmdInfo.setCommand(strCmd);
		}
			return cmdInfo;
	}


	/**
	 * Lists each process ID with its command line as CSV, for every code-0 view.
	 */
	public static CommandInfo getVmgSystemTestDDCmdToGetProcessPath(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if ( obj.isOperatingSystem(0) )
		{
			String strCmd = "wmic path win32_process get processid,commandline /format:csv";
			cmdInfo.setCommand(strCmd);
		}
		return cmdInfo;
	}
	/**
	 * Every view except exe gets the audit-policy listing.
	 */
	public static CommandInfo checkLogsEnabledCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		String strCmd  = "Auditpol /get /category:*";
		if (obj.isOperatingSystem(0)){
			if (!obj.getInsideView().equalsIgnoreCase("exe")){
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Only the non-exe views of code 0 get a command. The first four qryType checks are
	 * case-sensitive substring matches and are tried in order, so "xgpfirsttime" still selects the
	 * first query. The last three require the whole string, ignoring case. Any unmatched qryType
	 * leaves the CommandInfo empty.
	 */
	public static CommandInfo policyQueryCommand(VmGuest obj, String qryType, String arg)
	{
		String strGPQueryFT = "wevtutil.exe qe Microsoft-Windows-GroupPolicy/Operational /c:1  /rd:true /f:xml";
		String strSecQueryFT ="wevtutil.exe qe Security /c:1  /rd:true /f:xml";
		String strGPQuery = "wevtutil.exe qe  Microsoft-Windows-GroupPolicy/Operational  /rd:true /f:xml /q:"+"\"*[System[(EventRecordID >"+arg+")]]\"";
		// Used for "secNxttime": arg becomes the lower EventRecordID bound, and the query also
		// filters on a LogonType set and on the logon process path. The Java escapes give single
		// backslashes in that path.
		String strSecurityQuery = "wevtutil.exe qe Security /rd:true /f:xml /q:" + "\"*[System[(EventID=4624) and EventRecordID>" +arg+ "]] and *[EventData[Data[@Name='LogonType'] and (Data='2' or Data='7' or Data='10' or Data='11')]] and *[EventData[Data[@Name='ProcessName'] and (Data='"+"c:\\windows\\system32\\winlogon.exe"+"')]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (!obj.getInsideView().equalsIgnoreCase("exe"))
			{
				if (qryType.indexOf("gpfirsttime") > -1)
				{
					cmdInfo.setCommand(strGPQueryFT);
				}
				else if (qryType.indexOf("secfirsttime") > -1)
				{
					cmdInfo.setCommand(strSecQueryFT);
				}
				else if (qryType.indexOf("gpNxttime") > -1)
				{
					cmdInfo.setCommand(strGPQuery);
				}
				else if (qryType.indexOf("secNxttime") > -1)
				{
					cmdInfo.setCommand(strSecurityQuery);
				}
				else if (qryType.equalsIgnoreCase("UserProfileSize"))
				{
					// For these keyword commands, arg is simply appended after a space.
					cmdInfo.setCommand("UserProfileSize "+arg);
				}
				else if (qryType.equalsIgnoreCase("UserLogOnFromLog"))
				{
					cmdInfo.setCommand("UserLogOnFromLog "+arg);
				}
				else if (qryType.equalsIgnoreCase("ExcludeDirectory"))
				{
					cmdInfo.setCommand("ExcludeDirectory "+arg);
				}
			}
		}
		return cmdInfo;
	}

	/**
	 * Returns the newest event ID 1 created at or after strTime for the given security UserID.
	 * strTime is compared with SystemTime as text, so it has to use the same format as that
	 * attribute.
	 */
	public static CommandInfo callUPQuery(VmGuest obj,String strTime,String strUserId) {
		String strLogFile = "\"Microsoft-Windows-User Profile Service/Operational\"";
		String strCmd = "wevtutil.exe qe "+strLogFile+" /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID=1) and TimeCreated[@SystemTime>='"+strTime+"']]] and *[System[Security[@UserID='"+strUserId+"']]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (!obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
    /**
     * Same query as callUPQuery, for event ID 2.
     */
    public static CommandInfo callUPQuery1(VmGuest obj,String strTime,String strUserId) {
    	 String strLogFile = "\"Microsoft-Windows-User Profile Service/Operational\"";
         String strCmd = "wevtutil.exe qe "+strLogFile+" /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID=2) and TimeCreated[@SystemTime>='"+strTime+"']]] and *[System[Security[@UserID='"+strUserId+"']]]\"";
         CommandInfo cmdInfo = new CommandInfo();
         if (obj.isOperatingSystem(0))
         {
             if (!obj.getInsideView().equalsIgnoreCase("exe"))
             {
                     cmdInfo.setCommand(strCmd);
             }
         }
         return cmdInfo;
	}
	/**
	 * Returns the newest process-creation event above strRecId whose ProcessId equals strProcessId
	 * as text and whose new-process path matches the given one.
	 */
	public static CommandInfo callNPQuery(VmGuest obj,String strRecId,String strProcessId) {
		String strCmd = "wevtutil.exe qe Security /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID=4688) and (EventRecordID>"+strRecId+")]]"+" and *[EventData[Data[@Name='ProcessId'] and (Data='"+strProcessId+"')]] and *[EventData[Data[@Name='NewProcessName'] and (Data='"+"c:\\windows\\system32\\mpnotify.exe"+"')]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (!obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Counterpart query for ID 4689, matching the process name and process ID in the same way.
	 */
	public static CommandInfo callNPQuery1(VmGuest obj,String strRecId,String strProcessId) {
		String strCmd = "wevtutil.exe qe Security /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID=4689) and (EventRecordID>"+strRecId+")]]"+" and *[EventData[Data[@Name='ProcessName'] and (Data='"+"c:\\windows\\system32\\mpnotify.exe"+"')]] and *[EventData[Data[@Name='ProcessId'] and (Data='"+strProcessId+"')]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (!obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Returns the newest 4018 event at or after strTime for the given principal, with ScriptType
	 * 1.
	 */
	public static CommandInfo callGPQuery(VmGuest obj,String strTime,String strPrincipalSamName) {
		String strLogFile = "Microsoft-Windows-GroupPolicy/Operational";
		String strCmd = "wevtutil.exe qe "+strLogFile+" /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID='4018') and TimeCreated[@SystemTime>='"+strTime+"']]] and *[EventData[Data[@Name='PrincipalSamName'] and (Data='"+strPrincipalSamName+"')]] and *[EventData[Data[@Name='ScriptType'] and (Data='1')]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (!obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Same filter as callGPQuery, for event ID 5018.
	 */
	public static CommandInfo callGPQuery1(VmGuest obj,String strTime,String strPrincipalSamName) {
		String strLogFile = "Microsoft-Windows-GroupPolicy/Operational";
		String strCmd = "wevtutil.exe qe "+strLogFile+" /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID='5018') and TimeCreated[@SystemTime>='"+strTime+"']]] and *[EventData[Data[@Name='PrincipalSamName'] and (Data='"+strPrincipalSamName+"')]] and *[EventData[Data[@Name='ScriptType'] and (Data='1')]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (!obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * There is no record or time bound, so the query returns the newest matching event anywhere in
	 * the Security log.
	 */
	public static CommandInfo callUserInitQuery(VmGuest obj,String strProcessId) {
		String strCmd = "wevtutil.exe qe Security /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID='4688')]] and *[EventData[Data[@Name='ProcessId'] and (Data='"+strProcessId+"')]] and *[EventData[Data[@Name='NewProcessName'] and (Data='"+"C:\\Windows\\System32\\userinit.exe"+"')]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (!obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Accepts either of two new-process paths for the given logon ID and process ID.
	 */
	public static CommandInfo callUserInitQuery1(VmGuest obj,String strLogonId,String strProcessId) {
		String strCmd = "wevtutil.exe qe Security /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID='4688')]] and *[EventData[Data[@Name='SubjectLogonId'] and (Data='"+strLogonId+"')]] and *[EventData[Data[@Name='NewProcessName'] and (Data='"+"C:\\Program Files (x86)\\Citrix\\system32\\icast.exe"+"' or Data='"+"C:\\Windows\\explorer.exe"+"')]] and *[EventData[Data[@Name='ProcessId'] and (Data='"+strProcessId+"')]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (!obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Matches on logon ID and the explorer path only, with no process ID.
	 */
	public static CommandInfo callUserInitQuery2(VmGuest obj,String strLogonId) {
		String strCmd = "wevtutil.exe qe Security /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID='4688')]] and *[EventData[Data[@Name='SubjectLogonId'] and (Data='"+strLogonId+"')]] and *[EventData[Data[@Name='NewProcessName'] and (Data='"+"C:\\Windows\\explorer.exe"+"')]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (!obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * Windows only; the exe view runs the script through cscript from ..\eg\.
	 */
	public static CommandInfo getVmgRdpRemoteFxTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "remotefxusers.vbs");
				cmdInfo.setCommandFileName("remotefxusers.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("remotefxusers.vbs");
			}
		}
		return cmdInfo;
	}
	/**
	 * Runs the script through the cscript wrapper without //Nologo.
	 */
	public static CommandInfo getVmgRdpRemoteFxTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/remotefxusers.vbs";
				cmdInfo.setCommand(strCmd);

			}
		}
		return cmdInfo;
	}

	/**
	 * Example: FR 5 and LR 9 select records in (5, 9]. FR 0, or FR greater than LR, selects every
	 * record above LR. Both forms keep only event 45 from the named provider, newest first.
	 */
	public static CommandInfo getVmgOutlookAddinTestCommand(VmGuest obj,int iXml_Rec_ID_FR,int iXml_Rec_ID_LR)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			String strCmd = "";
			if((iXml_Rec_ID_FR <= iXml_Rec_ID_LR) && iXml_Rec_ID_FR != 0 )
			{
				strCmd = "wevtutil.exe qe application /rd:true \"/q:*[System[Provider[@Name='Outlook'] and (EventRecordID >'"+iXml_Rec_ID_FR+"' and EventRecordID <='"+iXml_Rec_ID_LR+"') and (EventID=45)]]\" /f:xml";
			}
			else
			{
				strCmd = "wevtutil.exe qe application /rd:true \"/q:*[System[Provider[@Name='Outlook'] and (EventRecordID >'"+iXml_Rec_ID_LR+"') and (EventID=45)]]\" /f:xml";
			}
			cmdInfo.setCommand(strCmd);
			cmdInfo.useShell(true);
		}

		return cmdInfo;
	}
	/**
	 * The newest Application event; its record ID can seed the range used by
	 * getVmgOutlookAddinTestCommand.
	 */
	public static CommandInfo getVmgOutlookAddinTestCommandForLastEvent(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			String strCmd  = "wevtutil.exe qe application /c:1 /rd:true /f:xml";
			cmdInfo.setCommand(strCmd);
			cmdInfo.useShell(true);
		}

		return cmdInfo;
	}
	/**
	 * Returns the newest matching logon event as text. callSecurityXMLForTime uses the same filter
	 * with XML output.
	 */
	public static CommandInfo callSecurityFirstTime(VmGuest obj){
		String strCmd = "wevtutil.exe qe Security /c:1 /rd:true /f:text /q:"+"\"*[System[(EventID=4624)]] and *[EventData[Data[@Name='LogonType'] and (Data='2' or Data='7' or Data='10' or Data='11')]] and *[EventData[Data[@Name='ProcessName'] and (Data='c:\\windows\\system32\\winlogon.exe')]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)){
			if (!obj.getInsideView().equalsIgnoreCase("exe")){
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Returns the newest 4001 event at or after strTime. The space before the closing quote is
	 * part of the query text.
	 */
	public static CommandInfo callGPQueryFirstTime(VmGuest obj, String strTime){
		String strLogFile = "Microsoft-Windows-GroupPolicy/Operational";
		String strCmd = "wevtutil.exe qe "+strLogFile+" /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID='4001') and TimeCreated[@SystemTime>='"+strTime+"']]] \"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)){
			if (!obj.getInsideView().equalsIgnoreCase("exe")){
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * XML form of the query in callSecurityFirstTime.
	 */
	public static CommandInfo callSecurityXMLForTime(VmGuest obj){
		String strCmd = "wevtutil.exe qe Security /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID=4624)]] and *[EventData[Data[@Name='LogonType'] and (Data='2' or Data='7' or Data='10' or Data='11')]] and *[EventData[Data[@Name='ProcessName'] and (Data='c:\\windows\\system32\\winlogon.exe')]]\"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)){
			if (!obj.getInsideView().equalsIgnoreCase("exe")){
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Produces a keyword line rather than a shell command. "~!~" separates the keyword from
	 * strDateSend, as in SystemTime~!~<date>.
	 */
	public static CommandInfo getVMSystemTime(VmGuest obj, String strDateSend){
		String strCmd = "SystemTime~!~"+strDateSend;
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)){
			if (!obj.getInsideView().equalsIgnoreCase("exe")){
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Unlike the other local builders, this one uses the bare executable name rather than a path
	 * under EG_LIB_DIR.
	 */
	public static CommandInfo getVmgGpuProcessCommandForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd =  "GpuPerProcessV1.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Only the exe view sets the availability and shell flags.
	 */
	public static CommandInfo getVmgGpuProcessCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("GpuPerProcessV1.exe");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			}
			else
			{
				cmdInfo.setCommand("GpuPerProcessV1.exe");
			}
		}
		return cmdInfo;
	}
	/**
	 * Text form of the newest 4001 event, with no time bound.
	 */
	public static CommandInfo callGPQueryTime(VmGuest obj){
		String strLogFile = "Microsoft-Windows-GroupPolicy/Operational";
		String strCmd = "wevtutil.exe qe "+strLogFile+" /c:1 /rd:true /f:text /q:"+"\"*[System[(EventID='4001')]] \"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)){
			if (!obj.getInsideView().equalsIgnoreCase("exe")){
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * XML form of callGPQueryTime.
	 */
	public static CommandInfo callGPQueryFirstTimeForEuem(VmGuest obj){
		String strLogFile = "Microsoft-Windows-GroupPolicy/Operational";
		String strCmd = "wevtutil.exe qe "+strLogFile+" /c:1 /rd:true /f:xml /q:"+"\"*[System[(EventID='4001')]] \"";
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)){
			if (!obj.getInsideView().equalsIgnoreCase("exe")){
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * The exe view uses strCitrixDir when it is non-blank, otherwise a fixed short path under
	 * Program Files, and appends -v. The non-exe view quotes strCitrixDir without checking it and
	 * adds no -v.
	 */
	public static CommandInfo getVmgEDTTestCommand(VmGuest obj,String strCitrixDir)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				String strCmdTemp = "";
				if ( strCitrixDir != null && strCitrixDir.trim().length() != 0)
				{
					strCmdTemp = "\""+strCitrixDir+ "/System32/CtxSession.exe\"";
				}
				else
				{
					strCmdTemp = "\"C:/Progra~1/Citrix/System32/CtxSession.exe\"";
				}
				cmdInfo.setCommand(strCmdTemp+" -v");
			} else
			{
				cmdInfo.setCommand("\""+strCitrixDir+ "/System32/CtxSession.exe\"");
			}
		}
		return cmdInfo;
	}

	/**
	 * Checks the file system of this host while building the command. strCitrixDir must be
	 * non-null, since File's constructor throws on null. SystemDrive comes from the environment,
	 * for example "C:".
	 */
	public static CommandInfo getVmgEDTTestCmdForLocalhost(VmGuest obj,String strCitrixDir)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				File fileCitrixDir = new File(strCitrixDir);
				String strCmdTemp = "";
				String strSystemDrive = System.getenv("SystemDrive");
				// Candidates are probed in order; the first one that exists wins. If none exists,
				// the last assignment returns to the first candidate, so the result still names a
				// concrete path.
				if(!fileCitrixDir.exists()){
					strCmdTemp = strSystemDrive+"/Progra~2/Citrix/System32/CtxSession.exe";
					if (!(new File(strCmdTemp)).exists()) {
						strCmdTemp = strSystemDrive+"/Progra~1/Citrix/System32/CtxSession.exe";
						if (!(new File(strCmdTemp)).exists()) {
							strCmdTemp = strSystemDrive+"/Program Files(x86)/Citrix/System32/CtxSession.exe";
							if (!(new File(strCmdTemp)).exists()) {
								strCmdTemp = strSystemDrive+"/Program Files/Citrix/System32/CtxSession.exe";
								if (!(new File(strCmdTemp)).exists()) {
									strCmdTemp = strSystemDrive+"/Progra~2/Citrix/System32/CtxSession.exe";
								}
							}
						}
					}
				}else{
					strCmdTemp = strCitrixDir+"/System32/CtxSession.exe";
				}

				// The whole path is quoted because some candidates contain spaces.
				cmdInfo.setCommand("\""+strCmdTemp+ "\" -v");
			}
		}
		return cmdInfo;
	}

	/**
	 * Only the non-exe views get the script name; the exe view gets an empty CommandInfo.
	 */
	public static CommandInfo getHorizonServerVersion(VmGuest obj){

		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (!obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("HrznVersion.vbs");
			} 
		}
		return cmdInfo;
	}
	/**
	 * Windows only; the exe view runs the antivirus-status script through cscript from ..\eg\.
	 */
	public static CommandInfo getVmgWinSecurityTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "GetAntiVirusStatus.vbs");
				cmdInfo.setCommandFileName("GetAntiVirusStatus.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("GetAntiVirusStatus.vbs");
			}
		}
		return cmdInfo;
	}
	/**
	 * Runs the script through the cscript wrapper without //Nologo.
	 */
	public static CommandInfo getVmgWinSecurityTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/GetAntiVirusStatus.vbs";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Windows only; the exe view keeps the .exe suffix in both the command and the file name.
	 */
	public static CommandInfo getVmgCtxVDAStatusTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("eg\\"+ "XdPing.exe");
				cmdInfo.setCommandFileName("XdPing.exe");
				cmdInfo.checkAvailability(true);
			} else
			{
				cmdInfo.setCommand("XdPing.exe");
			}
		}
		return cmdInfo;
	}
	/**
	 * Full local path to the same executable.
	 */
	public static CommandInfo getVmgCtxVDAStatusTestCmdForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/XdPing.exe";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Windows only; the exe view runs the info script through cscript from ..\eg\.
	 */
	public static CommandInfo getVmgCtxVDAStatusTestCommand2(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe"))
			{
				cmdInfo.setCommand("cscript.exe ..\\eg\\"+ "CtxXcXAInfo.vbs");
				cmdInfo.setCommandFileName("CtxXcXAInfo.vbs");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else
			{
				cmdInfo.setCommand("CtxXcXAInfo.vbs");
			}
		}
		return cmdInfo;
	}
	/**
	 * Runs the info script through the cscript wrapper.
	 */
	public static CommandInfo getVmgCtxVDAStatusTestCmd2ForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd  ="cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+VmConstants.EG_LIB_DIR+"/vmgfiles/win"+"/CtxXcXAInfo.vbs";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}
	/**
	 * Sets a keyword rather than an executable path, and only for the wmi and tcp views.
	 */
	public static CommandInfo getVmgAppVolumeTestCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

			if (obj.isOperatingSystem(0))
			{
				if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
				{
					String strCmd = "AppVolBroker";
					cmdInfo.setCommand(strCmd);
				}
			}
			return cmdInfo;
	}

	/**
	 * Keyword command for the wmi and tcp views only.
	 */
	public static CommandInfo getVmgVolumeDetailsCmd(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "AppVolumeDetail";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * Keyword command for the wmi and tcp views only.
	 */
	public static CommandInfo getVmgAppVolumeAttachTimeCmd(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "VolumeAttachDetail";
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}


	/**
	 * Applies to every code-0 view; the numeric ID is appended after a space.
	 */
	public static CommandInfo getVmgCtxAppLayerTestCommand(VmGuest obj,long appLayerTestId)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			String strCmd = "VmgCtxAppLayerTest "+appLayerTestId;
			cmdInfo.setCommand(strCmd);
		}
		return cmdInfo;
	}
	/**
	 * Keyword command for the wmi and tcp views only.
	 */
	public static CommandInfo getVmgUserlogonEventCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

			if (obj.isOperatingSystem(0))
			{
				if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
				{
					String strCmd = "vmglogonevent";
					cmdInfo.setCommand(strCmd);
				}
			}
			return cmdInfo;
	}
	/**
	 * Keyword command for the wmi and tcp views only.
	 */
	public static CommandInfo getVmgUserlogonLogCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

			if (obj.isOperatingSystem(0))
			{
				if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
				{
					String strCmd = "vmghrznlog";
					cmdInfo.setCommand(strCmd);
				}
			}
			return cmdInfo;
	}

	/**
	 * Keyword command for the wmi and tcp views only.
	 */
	public static CommandInfo getVmgUserprofileCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

			if (obj.isOperatingSystem(0))
			{
				if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
				{
					String strCmd = "vmguserprofile";
					cmdInfo.setCommand(strCmd);
				}
			}
			return cmdInfo;
	}


	/**
	 * "@" separates the keyword from strLog, which is appended as given.
	 */
	public static CommandInfo getVmgCtxXcXAWemTestCommand(VmGuest obj,String strLog)
	{
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0))
		{
			if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
			{
				String strCmd = "WemLogRead@"+strLog;
				cmdInfo.setCommand(strCmd);
			}
		}
		return cmdInfo;
	}

	/**
	 * Matches getTSClientNamesForLocalhost, except that the exe view here also sets useShell.
	 */
	public static CommandInfo getTSClientNames(VmGuest obj) {
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)) {
			String strCmd1;
			if (obj.getInsideView().equalsIgnoreCase("exe") ) {


				strCmd1  = "eg\\TSClientUserNames.exe localhost";
				cmdInfo.setCommand(strCmd1);
				cmdInfo.setCommandFileName("TSClientUserNames.exe localhost");
				cmdInfo.checkAvailability(true);
				cmdInfo.useShell(true);
			} else {
				strCmd1 = "TSClientUserNames.exe localhost";
				cmdInfo.setCommand(strCmd1);
			}

		}
		return cmdInfo;
	}

	/**
	 * "#~#" separates the keyword from the session ID.
	 */
	public static CommandInfo getReconnectSessCommand(VmGuest obj,String strReconnSessId)
	{
		CommandInfo cmdInfo = new CommandInfo();

			if (obj.isOperatingSystem(0))
			{
				if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
				{
					String strCmd = "ReconnectedSession#~#"+strReconnSessId;
					cmdInfo.setCommand(strCmd);
				}
			}
			return cmdInfo;
	}

	/**
	 * Keyword command for the wmi and tcp views only.
	 */
	public static CommandInfo getVmgGPULicenseCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

			if (obj.isOperatingSystem(0))
			{
				if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
				{
					String strCmd = "vmggpulicenseDD";
					cmdInfo.setCommand(strCmd);
				}
			}
			return cmdInfo;
	}

	/**
	 * Keyword command for the wmi and tcp views only.
	 */
	public static CommandInfo getUserSessionInputDelay(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

			if (obj.isOperatingSystem(0))
			{
				if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
				{
					String strCmd = "UserSessionInputDelay";
					cmdInfo.setCommand(strCmd);
				}
			}
			return cmdInfo;
	}
	/**
	 * Keyword command for the wmi and tcp views only.
	 */
	public static CommandInfo getUserProcessInputDelay(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

			if (obj.isOperatingSystem(0))
			{
				if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
				{
					String strCmd = "UserProcessInputDelay";
					cmdInfo.setCommand(strCmd);
				}
			}
			return cmdInfo;
	}

	/**
	 * Only the non-exe views get the script name.
	 */
	public static CommandInfo getLogonFrmRegistryCmd(VmGuest obj){
		CommandInfo cmdInfo = new CommandInfo();
		if (obj.isOperatingSystem(0)){
			if (!obj.getInsideView().equalsIgnoreCase("exe")){
				cmdInfo.setCommand("HorizonLogonMonitor.vbs");
			}
		}
		return cmdInfo;
	}

	/**
	 * Keyword command for the wmi and tcp views only.
	 */
	public static CommandInfo getHorizonClientDetailsDDCommand(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

			if (obj.isOperatingSystem(0))
			{
				if (obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
				{
					String strCmd = "HorizonClientDetails";
					cmdInfo.setCommand(strCmd);
				}
			}
			return cmdInfo;
	}
	/**
	 * The exe, wmi and tcp views all get a registry query. /S recurses through every subkey of the
	 * quoted key.
	 */
	public static CommandInfo getHorizonClientDetailsDDCommandForLocalhost(VmGuest obj)
	{
		CommandInfo cmdInfo = new CommandInfo();

			if (obj.isOperatingSystem(0))
			{
				if (obj.getInsideView().equalsIgnoreCase("exe") || obj.getInsideView().equalsIgnoreCase("wmi") || obj.getInsideView().equalsIgnoreCase("tcp"))
				{
					String strCmd = "Reg query  \"HKLM\\SOFTWARE\\VMWARE, INC.\\VMWARE VDM\\SESSIONDATA\" /S";
					cmdInfo.setCommand(strCmd);
				}
			}
			return cmdInfo;
	}
}
