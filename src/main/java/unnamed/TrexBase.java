/*
 * Serves as a base for tests that run helper scripts from a configured directory. The constructor
 * reads a timeout in seconds and builds a command prefix that changes to that directory, runs the
 * settings script and points at the exe/python_support folder. execScript prepends that prefix and
 * runs the command on a worker thread through executeCommand. It accepts the result only when
 * stdout has lines and stderr is empty; errorInOutput then checks the last stdout line for a zero
 * return code. The field separator is static, loaded once and shared by every instance.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TrexBase extends GenericTest
{
	static String sync0 = new String("x");
	public static String fieldSep = "";
	
	static Double			NaDbl = new Double(-5.0);
	EgUtilities egu;
	/**
	 * hh with a gives a 12-hour clock with an AM/PM marker; printOut stamps every line with it.
	 */
	SimpleDateFormat mySDF = new SimpleDateFormat("dd/MM/yy hh:mm:ss a");
	String trexDir = null;
	String str_timeout = "";
	String sys_OS = null;
	String scriptPrefix = "";
	/**
	 * Seconds; falls back to 300 when the parameter is empty or not a whole number, so "5m" gives
	 * 300.
	 */
	long tmp_timeout = 300;
	long timeout = 0;

	public TrexBase(String args[])
	{
	    super(args);
	    printOut("TrexBase constructor");

		egu = EgUtilities.createInstance();
		trexDir = getValueForParam("Trex_directory");

		str_timeout = getValueForParam("timeout");
		if (str_timeout == null || str_timeout.trim().length() == 0)
		{
			tmp_timeout = 300;
		}
		else
		{
			try
			{
				tmp_timeout = Long.parseLong(str_timeout);
			}
			catch (Exception e)
			{
				// default to a timeout of 300 seconds
				tmp_timeout = 300;
				printOut("Error parsing timeout value " + str_timeout + ": " + e.toString() + "Defaulting to " + tmp_timeout);
				logToErrorFile("Error", entity + ":" + reportingName, 
							   "Error parsing timeout value " + str_timeout + ": " + e.toString() + 
							   "Defaulting to " + tmp_timeout);
			}
		}

		printOut("Got trex directory " + trexDir + " and parsed timeout " + tmp_timeout);

	    sys_OS = System.getProperty("os.name");
		if (sys_OS == null )
		{
			printOut("Error: Operating System Name not Found");
			logToErrorFile("Error", entity, " Operating System Name not Found");
			return;
		}
		sys_OS = sys_OS.trim().toUpperCase();

		if (sys_OS.startsWith("WIN"))
		{
			scriptPrefix = "cd /d " + trexDir + " && TrexSettings.bat && "
		            + " exe\\Python\\python exe\\python_support\\";
			scriptPrefix.replace('/','\\');
			if (!scriptPrefix.endsWith("\\"))
				scriptPrefix+= "\\"; 
		}
		else
		{
			scriptPrefix = "cd " + trexDir + " && ./TrexSettings.sh && "
			    + " exe\\Python\\python exe\\python_support\\";
			// The shared tail is written with backslashes, so here each one becomes a slash,
			// giving exe/Python/python exe/python_support/.
			scriptPrefix = scriptPrefix.replace('\\','/');
			if (!scriptPrefix.endsWith("/"))
				scriptPrefix += "/"; 
		}

		printOut("Script prefix is " + scriptPrefix);

		// Double-checked under sync0 so that concurrent constructors load the separator from the
		// agent settings only once.
		if (fieldSep.length() == 0)
		{
			synchronized (sync0)
			{
				if (fieldSep.length() == 0)
				{
					EgTesterInfo eti = new EgTesterInfo("agent");
					fieldSep = eti.getDDSeparator1();
				}
			}
		}
    }

	public ArrayList execScript(String cmd)
	{
		return execScript(cmd, debug);
	}

	/**
	 * Returns the whole result of executeCommand (index 0 stdout lines, index 1 stderr lines), or
	 * null when it has fewer than two parts, any stderr line, or empty stdout.
	 */
	public ArrayList execScript(String cmd, boolean printOutput)
	{
		long tmp_tmout = tmp_timeout;

		// Clamps the wait to 3..600 seconds: 1 becomes 3, 1000 becomes 600, 300 stays 300.
		if (tmp_tmout < 3)
			tmp_tmout = 3;
		if (tmp_tmout > 600)	// if greater than 10 minutes
			tmp_tmout = 600;

		cmd = scriptPrefix + cmd;
		printOut("Trying to execute script command " + cmd);
		
		ArrayList fullCmdAL = null;
		
		long startTime = System.currentTimeMillis();
		fullCmdAL = this.executeCommand(cmd, tmp_tmout, cmd, printOutput);
		long elapsedTime = System.currentTimeMillis() - startTime;
		printOut("executeCommand took " + elapsedTime + " ms.");
		
		if (fullCmdAL == null || fullCmdAL.size() < 2)
		{
			printOut("Error : No output while executing script : " + fullCmdAL);
			logToErrorFile("Error:", entity + ": execScript",
						   "Error : No output while executing script " + cmd + " : " + fullCmdAL);
			return null;
		}
		
		ArrayList outputAL = (ArrayList)fullCmdAL.get(0);
		ArrayList errbuf_43 = (ArrayList)fullCmdAL.get(1);
		
		if (errbuf_43 != null && errbuf_43.size() > 0)
		{
			printOut("Error while executing script : " + errbuf_43 );
			logToErrorFile("Error:", entity + " - execScript",
						   "Error while executing script : " + cmd + " : " + errbuf_43);
			return null;
		}
		
		if (outputAL == null || outputAL.size() == 0)
		{
			printOut("Warning : Did not get any output while executing script");
			logToErrorFile("Error:", entity + ": execScript",
						   "Warning : Did not get any output while executing script " + cmd);
			return null;
		}
		
		return fullCmdAL;
	}

	// Runs the command on a worker thread and waits for it to finish
	private ArrayList executeCommand(String cmd, long timeout, String cmdStr, boolean doPrintOutput)
	{
		HitachiUSPThread uspThr = null;
		try
		{
			// Unix-like names pick the constructor that takes the OS name; on other systems the
			// print flag picks between two constructors.
			if (sys_OS.indexOf("UNIX")>=0 || sys_OS.indexOf("LINUX")>=0
							|| sys_OS.indexOf("SOLARIS")>=0 || sys_OS.indexOf("SUNOS") >= 0)
			    uspThr = new HitachiUSPThread(cmd, timeout, cmd, sys_OS, true );
			else
			{
				if(doPrintOutput)
					uspThr = new HitachiUSPThread(cmd, timeout, cmd, doPrintOutput );
				else
					uspThr = new HitachiUSPThread(cmd, timeout, cmd );
			}

			// join blocks until the worker ends, so the call is synchronous; the timeout is handed
			// to the worker rather than enforced here.
			uspThr.t.start();
			uspThr.t.join();
		}
		catch(Exception e)
		{
		    printOut("Exception in executeCommand at " + (new Date()) + " : " + e.toString());
		    logToErrorFile("Error", entity + " executeCommand", "Exception in executeCommand " + (new Date()) + " : " + e.toString());
		    return null;
		}

		ArrayList buf = new ArrayList();

		// If the worker did not set done, an empty list comes back, which execScript rejects as
		// having fewer than two parts.
		if (uspThr.done)
		{
			buf = uspThr.output;
		}

		printOut("executeCommand() ===> Completed executeCommand for Execution Thread " + (new Date()));
		return buf;
	}

	public boolean errorInOutput(ArrayList output, String testcmd)
	{
		// output must be non-empty. A last line containing "rc = 0" passes; one reading "rc = 2"
		// is logged and returns true.
		String lastout = (String) output.get(output.size()-1);	// do not trim line before checking last line
		if (lastout.indexOf("rc = 0") == -1)
		{
			printOut("Error : non-zero return code while executing script " + testcmd + ". Return code line : " + lastout);
			logToErrorFile("ERROR", entity + ":" + reportingName, 
						   "Error : non-zero return code while executing script " + testcmd + ". Return code line : " + lastout);
			return true;
		}
		return false;
	}

	/**
	 * Trims str, then returns "-" or "" when it is just the wrapper twice, as "''" with "'".
	 * Otherwise it drops one leading and one trailing character where the string starts or ends
	 * with the wrapper: "'someString'" gives someString, and "aa*" with "*" gives aa.
	 */
	public String removePrefixSuffix(String str, String prefixsuffix, boolean retDashForNull)
	{
		String tmpstr = str.trim();
		if (tmpstr.length() == (2*prefixsuffix.length()) && tmpstr.startsWith(prefixsuffix) && tmpstr.endsWith(prefixsuffix))
		{ 
			if (retDashForNull)
				return "-";
		    else
				return "";
		}

		if (tmpstr.startsWith(prefixsuffix))
		{
			tmpstr = tmpstr.substring(1);
		}
		if (tmpstr.endsWith(prefixsuffix))
		{
			tmpstr = tmpstr.substring(0, (tmpstr.length() - 1));
		}
		return tmpstr;
	}

	public Hashtable parseWildcardTestParam(String paramsStr)
	{
		Hashtable outTbl = new Hashtable();

		if (paramsStr == null || paramsStr.length() == 0)
		{
			printOut("Error : parseWildcardTestParam : paramsStr is null or empty : " + paramsStr);
			return outTbl;
		}
		
		if (paramsStr.equalsIgnoreCase("none"))
		{
			return outTbl;
		}
		
		ArrayList booksAL = new ArrayList();
		// Entries are comma-separated: "a=x*y,b" maps a to [x, y] and b to [b], since a bare entry
		// uses itself as value. StringTokenizer skips empty pieces, and a repeated key keeps its
		// last list.
		StringTokenizer	tkns	=	new StringTokenizer(paramsStr, ",");
		String booksStr = null;
		String key = null;
		String value = null;
		String tmpStr = null;
		StringTokenizer stkns = null;

		while (tkns.hasMoreTokens())
		{                                                                                                                                         
			value = null;
			booksStr = tkns.nextToken();
			booksAL = new ArrayList();
			stkns = new StringTokenizer(booksStr, "=");
			// Only the first two "=" pieces are used, so "k=v=w" maps k to [v].
			if (stkns.countTokens() == 1)
			{
				key = stkns.nextToken();
				value = key;
			}
			else
			{
				key = stkns.nextToken();
			    value = stkns.nextToken();
			}

			stkns = new StringTokenizer(value, "*");
			while (stkns.hasMoreElements())
			{                                                                                                                                         
				tmpStr = (String) stkns.nextElement();
				booksAL.add(tmpStr);
			}

		    outTbl.put(key, booksAL);
		}

		printOut("outTbl is " + outTbl);
		return outTbl;
	}

	public static void main(String args[])
	{
		TrexBase terBase = new TrexBase(args);
		terBase.printOut("removePrefixSuffix(aa*) ==> " + terBase.removePrefixSuffix("aa*", "*", false));
		terBase.printOut("removePrefixSuffix('someString') ==> " + terBase.removePrefixSuffix("'someString'", "'", false));
		terBase.printOut("removePrefixSuffix('') ==> " + terBase.removePrefixSuffix("''", "'", true));
	}

	public void printOut(String line)
	{
		System.out.println(reportingName + " : "+entity + " : [ " + mySDF.format(new Date()) + " ] : "+line);
	}
}
