/*
 * Runs shell commands to gather Oracle process listings and host facts on Unix-like platforms. The
 * getActualResultsOn methods set the inherited cmdToExec to a platform-specific ps command piped
 * through "grep oracle" and return the output of execCommand, or null if it throws. The other
 * three methods run one command, parse its first output line as an int, and return -5 when the
 * output is empty or is not an integer.
 */
package unnamed;

import java.util.ArrayList;

public class OraResourceGeneric extends TestGeneric
{
	
	public OraResourceGeneric(String host, String sName, int maxRetries, String testIName ,String testType	) {
		super(host, sName, maxRetries, testIName ,testType);
	}
	
	public ArrayList getActualResultsOnLinux()
	{
		ArrayList results = null;
		try
		{
			String[] args = null; 
			cmdToExec = "ps -e -o pid,user,pcpu,pmem,args | grep oracle";
			results = execCommand(cmdToExec);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return results;
	}
	
	
    public ArrayList getActualResultsOnSolaris() {
		ArrayList results = null;
		try
		{
			String[] args = null; 
			cmdToExec = "ps -e -o pid,user,pcpu,pmem,args | grep oracle";
			results = execCommand(cmdToExec);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return results;

    }

    public ArrayList getActualResultsOnAix() {
		ArrayList results = null;
		try
		{
			String[] args = null; 
			// The AIX variant adds -a and -f to -e; the columns requested are the same.
			cmdToExec = "ps -aef -o pid,user,pcpu,pmem,args | grep oracle";
			results = execCommand(cmdToExec);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return results;
    }

	public ArrayList getActualResultsOnHPUnix() {
		ArrayList results = null;
		try
		{
			String[] args = null; 
			// Sets UNIX95 in the environment of ps so the -o format is accepted; sz is reported in
			// place of pmem.
			cmdToExec = "UNIX95=ps ps -e -o pid,user,pcpu,sz,args | grep oracle";
			results = execCommand(cmdToExec);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return results;
    }	
	public int findRamSizeOnHpux() {
		String cmd = "/opt/egurkha/bin/memstat";
		int ramSize = -5;
		String strRamSize = "";
		ArrayList results = null;
		try
		{
			results = execCommand(cmd);
			if(results == null || results.size() == 0)
				return ramSize;
			strRamSize = (String)results.get(0);
			// The first line must be a bare integer; surrounding spaces or other text make
			// parseInt throw, and the catch returns -5.
			if(strRamSize != null && strRamSize.length() > 0)
				ramSize = Integer.parseInt(strRamSize);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			ramSize = -5;
		}
		return ramSize;
	}

	public int findPageSizeOnHpux() {
		String cmd = "getconf SC_PAGE_SIZE";
		int pageSize = -5;
		String strPageSize = "";
		ArrayList results = null;
		try
		{
			results = execCommand(cmd);
			if(results == null || results.size() == 0)
				return pageSize;
			strPageSize = (String)results.get(0);
			if(strPageSize != null && strPageSize.length() > 0)
				pageSize = Integer.parseInt(strPageSize);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			pageSize = -5;
		}
		return pageSize;
	}
	
	public int getNumProcessors()
	{
		// Counts the lines of /proc/cpuinfo that contain "processor"; for example, four logical
		// CPUs give "4". Output that is not an integer gives -5.
		String cmd = "cat /proc/cpuinfo | grep processor | wc -l";
		int numProcessors = -5; 
		String strNumProcessors = "";
		
		ArrayList results = null;
		try
		{
			results = execCommand(cmd);
			if(results == null || results.size() == 0)
				return numProcessors;
			strNumProcessors = (String)results.get(0);
			if(strNumProcessors != null && strNumProcessors.length() > 0)
				numProcessors = Integer.parseInt(strNumProcessors);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			numProcessors = -5;
		}
		return numProcessors;
	}

}
