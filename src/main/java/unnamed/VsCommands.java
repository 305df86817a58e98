/*
 * Builds the command strings the monitor runs. These are cscript lines for VBScript files in the
 * install's lib directory, an nslookup line, a ps/grep line, and per-guest VsCommandInfo objects
 * whose command and file are filled in only for Windows guests. getCommand wraps such a
 * VsCommandInfo into an eGRemote call that reaches the guest by IP, user, escaped password and
 * timeout. The static paths are fixed from EgInstallInfo.getInstallDir() when the class loads.
 * Each script getter writes its result into one shared static field before returning it.
 */
package unnamed;

public class VsCommands 
{

	/**
	 * Resolved once at class load, so a later change of the install dir is not seen; e.g. an
	 * install dir of C:\eg gives C:\eg\lib.
	 */
	public static String strLibDirectory = EgInstallInfo.getInstallDir() + "\\lib";
	
	//Note : '\\' is used as a escape character in java
	private static  String locPath       = strLibDirectory + "\\vsgfiles\\";
	/**
	 * Overwritten by every script getter below and returned right after, so it holds only the last
	 * command built.
	 */
	private static  String Script_file_path = null;
	private static  String delimit = VsConstants.IP_DELIMITER;
	
	/**
	 * Constructor.
	 */
	public VsCommands() 
	{
		super();
	}

	/**
	 * Method to get the command that lists all the virtual guest servers.
	 * 
	 * Commmand :
	 * cscript GuestInfo.vbs
	 */
	public static String getVsInfo()
	{
		return "cscript.exe  "+strLibDirectory+"\\GuestInfo.vbs";
	}
	
	
	/**
	 * Builds the eGRemote command line that runs the given command on a running
	 * Windows guest; returns null when the guest cannot be reached.
	 */
	public static String getCommand(VsGuest vmGuest, VsCommandInfo vmCommand){
		String command = null;
		String ipAddress = vmGuest.getIpAddress();
		
		String state = vmGuest.getState(); 
		// The separator check avoids a doubled or missing backslash: C:\eg and C:\eg\ both become
		// C:\eg\bin.
		String _commandFileDir = EgInstallInfo.getInstallDir();
		
		if(!_commandFileDir.endsWith("\\") && !_commandFileDir.endsWith("/"))
			_commandFileDir = _commandFileDir + "\\";
		
		_commandFileDir = _commandFileDir+"bin";
		
		String strPwd = vmGuest.getGuestUsrPassword();
		// Each double quote in the password becomes \" so it stays inside the quoted /PWD:"..."
		// argument; e.g. ab"c becomes ab\"c. A null password throws NullPointerException inside
		// findAndReplaceString.
		strPwd = findAndReplaceString(strPwd,"\"","\\\"");

		// A command is built only for a Windows guest with an IP other than "-" (the marker for an
		// unknown IP) and a state that parses to 5; otherwise null is returned. An empty or
		// non-numeric state, such as the "" that VsGuest starts with, makes Integer.parseInt throw
		// NumberFormatException.
		if(ipAddress != null && !ipAddress.trim().equals("-") && 
				(Integer.parseInt(state) == 5) && vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			// Gives <install>\bin\eGRemote \\<ip> /USER:"<user>" /PWD:"<pwd>" /R /T:<timeout>
			// <command>, with the guest command appended last and unquoted.
			command = _commandFileDir+"\\eGRemote "+"\\\\"+vmGuest.getIpAddress()+ " /USER:\""+vmGuest.getGuestUser() + "\" /PWD:\"" +strPwd  + "\" /R /T:" + vmCommand.getCommandTimeOut() + " "+ vmCommand.getCommand();
		}
		
		return command;	
	}
		
	/**
	 * method that returns the command listing the process ids of the
	 * running winexe (Windows) or plink (other OS) processes.
	 * @return
	 */
	public static String getPidsOfRunningProcesses(int osType)
	{
		String  command = "";
		
		// Any OS code other than OS_WINDOWS, OS_OTHERS included, selects the plink pattern.
		if(osType == VsConstants.OS_WINDOWS)
		{
			command = "ps -e -o pid,args | grep \"/vmgfiles/winexe\"";
		}else{
			command = "ps -e -o pid,args | grep \"/vmgfiles/plink\"";
		}
	
		return command;
	}
	
	/**
	 * Like every VsCommandInfo builder below, this returns a new, empty VsCommandInfo for a guest
	 * that is not Windows, never null, so callers must inspect its fields. Here the script is run
	 * through a path relative to the parent of the working directory, while the file name points
	 * into locPath.
	 */
	public static VsCommandInfo getVsgDiskSpaceTestCommand(VsGuest vmGuest)
	{
		VsCommandInfo vmCommand = new VsCommandInfo();
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			vmCommand.setCommand("cscript.exe ..\\eg_diskspace.vbs");
			vmCommand.setCommandFileName(locPath + "eg_diskspace.vbs");
			vmCommand.checkAvailability(true);
		}		
		return vmCommand;
	}
	
	public static VsCommandInfo getVsgSystemTestCommand(VsGuest vmGuest)
	{
		VsCommandInfo vmCommand = new VsCommandInfo();
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			vmCommand.setCommand("VsgSystemTest.exe");
			vmCommand.setCommandFileName(locPath + "VsgSystemTest.exe");
			vmCommand.checkAvailability(true);
		}		
		return vmCommand;
	}

	public static VsCommandInfo getTcpCurrentConns(VsGuest vmGuest)
	{
		VsCommandInfo vmCommand = new VsCommandInfo();
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			// Sets only the command and no file name, unlike the builders that ship an executable
			// from locPath.
			vmCommand.setCommand("netstat -pn tcp");
			vmCommand.checkAvailability(true);
		}
		return vmCommand;
	}
	
	public static VsCommandInfo getVsgTcpTestCommand(VsGuest vmGuest)
	{
		VsCommandInfo vmCommand = new VsCommandInfo();
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			vmCommand.setCommand("netstat/s");
			vmCommand.checkAvailability(true);
		}
		return vmCommand;
	}

	public static VsCommandInfo getVsgDiskActivityCommand(VsGuest vmGuest)
	{
		VsCommandInfo vmCommand = new VsCommandInfo();
		
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			vmCommand.setCommand("VsgDiskActivityTest.exe");
			vmCommand.setCommandFileName(locPath + "VsgDiskActivityTest.exe");
			vmCommand.checkAvailability(true);
		}		
		return vmCommand;
	}

	public static VsCommandInfo getVsgTcpTrafficCommand(VsGuest vmGuest)
	{
		VsCommandInfo vmCommand = new VsCommandInfo();
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			vmCommand.setCommand("VsgTCPTrafficTest.exe");
			vmCommand.setCommandFileName(locPath + "VsgTCPTrafficTest.exe");
			vmCommand.checkAvailability(true);
		}
		return vmCommand;
	}

	public static VsCommandInfo getVsgWinMemoryCommand(VsGuest vmGuest)
	{
		VsCommandInfo vmCommand = new VsCommandInfo();
		
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			vmCommand.setCommand("VsgWinMemoryTest.exe");
			vmCommand.setCommandFileName(locPath + "VsgWinMemoryTest.exe");
			vmCommand.checkAvailability(true);
		}		
		return vmCommand;
	}

	public static VsCommandInfo getVsgWinNtTrafficCommand(VsGuest vmGuest)
	{
		VsCommandInfo vmCommand = new VsCommandInfo();
		
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			vmCommand.setCommand("VsgWinNetworkTrafficTest.exe");
			vmCommand.setCommandFileName(locPath + "VsgWinNetworkTrafficTest.exe");
			vmCommand.checkAvailability(true);
		}		
		return vmCommand;
	}
	
	public static VsCommandInfo getGetCpuCommand(VsGuest vmGuest)
	{
		VsCommandInfo vmCommand = new VsCommandInfo();
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			vmCommand.setCommand("VsgGetCpu.exe");
			vmCommand.setCommandFileName(locPath + "VsgGetCpu.exe");
			vmCommand.checkAvailability(true);
		}
		return vmCommand;
	}

	public static VsCommandInfo getVsgDiskActivityTest_DDCommand(VsGuest vmGuest)
	{
			
		VsCommandInfo vmCommand = new VsCommandInfo();
		
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			vmCommand.setCommand("VsgDiskActivityTest_DD.exe");
			vmCommand.setCommandFileName(locPath + "VsgDiskActivityTest_DD.exe");
			vmCommand.checkAvailability(true);
		}		
		return vmCommand;
	}

	/*
	 * Method return the command to delete the monitoring files from the destination VM.
	 */
	public static VsCommandInfo getCommandToDeleteVMFiles(VsGuest vmGuest)
	{
		VsCommandInfo vmCommand = new VsCommandInfo();
		if(vmGuest.isOperatingSystem(VsConstants.OS_WINDOWS))
		{
			// No file name is set; the directory name is the same text as
			// VsConstants.EG_REMOTE_DIRECTORY.
			vmCommand.setCommand("rd eg");
			vmCommand.checkAvailability(true);
		}
		
		return vmCommand;
	}
		
	public static String getVsHostNetworkCommand()
	{
		// The command has two spaces after cscript.exe; the result is stored in Script_file_path
		// and then returned.
		Script_file_path= "cscript.exe  "+strLibDirectory+"\\VSHostNetwork.vbs";
		return Script_file_path;
	}
	
	public static String getVshMemoryCommand()
	{
		Script_file_path= "cscript.exe  "+strLibDirectory+"\\VshMemoryTest.vbs";
		return Script_file_path;
	}
	
	public static String getVshGuestInfoCommand()
	{
		
		Script_file_path = "cscript.exe  "+strLibDirectory+"\\VsGuestTest.vbs";
		return Script_file_path;
		
	}
	
	public static String getIpaddressParserCmd()
	{
		Script_file_path= "cscript.exe  "+strLibDirectory+"\\IPAddress.vbs";
		return Script_file_path;
	}
	
	public static String getIpaddressCmd(String host)
	{
		// The host is appended as given, with no quoting or trimming.
		Script_file_path = "nslookup "+host;
		return Script_file_path;
	}
	
	/**
	 * Copies the text before each match plus the replacement, then continues after the match and
	 * appends the rest at the end. E.g. replacing "," with ";" in "a,b,c" appends "a;", then "b;",
	 * then "c", giving "a;b;c". An empty input gives "".
	 */
	private static String findAndReplaceString(String from ,String replace, String with){
		StringBuffer outNew = new StringBuffer();
		
		while(from.indexOf(replace) > -1){
			
			outNew.append(from.substring(0,from.indexOf(replace)) + with);
			from = from.substring(from.indexOf(replace) + replace.length(),from.length());
		}
		if(from.length() > 0)
			outNew.append(from);
		
		return outNew.toString();
	}
	
	
	
	
}
