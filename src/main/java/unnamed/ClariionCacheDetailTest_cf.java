/*
 * Runs naviseccli getcache against one storage array and reports eleven cache values as one
 * measure row. The constructor reads the connection parameters and timeout, declares the measure
 * count, and rewrites the CLI folder to the host's path separator. computeMeasures builds the
 * command and runs it through executeCommand, which starts a thread and waits for it to finish. It
 * then picks values out of known output lines with getString; a value whose line never appears
 * stays "-".
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionCacheDetailTest_cf extends GenericTest
{
	EgUtilities egu;
	String sanIP							= "";
	String rptName							= "";
	String procName							= "";
	String tmpCmd							= "";
	String sys_OS							= null;
	String arrayName						= "";
	String 	userName						= "";
	String 	passWord						= "";
	String 	str_timeout						= "";
	String cliPath = "";
	
	/**
	 * Timeout in seconds from the "timeout" parameter; it stays 300 when the parameter is blank or
	 * not a number.
	 */
	long tmp_timeout						= 300;
	long timeout							= 0;
	//==========================================================================================================================
	// Constructor
	//==========================================================================================================================
	public ClariionCacheDetailTest_cf (String args[])
	{							
		super(args);
		setConfigInfoTestFlag(false);
		// Must equal the eleven values added to tmpList_measures before addNewMeasure.
		setMeasureCount(11);
		egu		= 	EgUtilities.createInstance();
		sanIP	=	getValueForParam("Clariion_IP");
		userName=	getValueForParam("username");
		passWord=	getValueForParam("password");
		str_timeout=getValueForParam("timeout");
		cliPath = getValueForParam("NavisecCLIPath");
		if(cliPath == null) cliPath = "";
		
		// A blank or missing value keeps the 300 second default; an unparsable one is logged below
		// and also falls back to 300.
		if(str_timeout==null||str_timeout.trim().length()==0) tmp_timeout=300;
		else
		{
			try
			{
				tmp_timeout		= Long.parseLong(str_timeout);
										
			}
			catch(Exception e)
			{
				logToErrorFile ("Error", "ClariionCacheDetailTest_cf.constructor===>timeout", e.toString());
				tmp_timeout		= 300;
			}
		}
		
		// reportingName is an inherited field copied here.
		rptName			=	reportingName;
		if(arrayName		== null) arrayName		= "";
		if(sanIP		== null) sanIP		= "";
				
		//Lets get the OS of the system since the command formation is different for Unix,Windows,Linux as well different shell types
		sys_OS	=  System.getProperty("os.name");
		
		// If os.name is absent the constructor stops here, so cliPath keeps its raw form and
		// sys_OS stays null.
		if(sys_OS == null) 
		{
			logToErrorFile ("Error", "ClariionCacheDetailTest_cf.constructor", "Operating System Name not Found");
			return;
		}
		
		// Upper-casing lets the prefix and substring tests ignore case; on Windows "C:/Navi"
		// becomes "C:\Navi\", elsewhere backslashes become "/" and a trailing "/" is added.
		sys_OS 	= sys_OS.trim().toUpperCase();
		if(sys_OS.startsWith("WIN")) { cliPath = cliPath.replace('/','\\'); if(!cliPath.endsWith("\\")) cliPath=cliPath +"\\";} 
		else { cliPath = cliPath.replace('\\','/');if(!cliPath.endsWith("/")) cliPath=cliPath +"/";}
	}

	public void computeMeasures(Hashtable htCriticalThreshold)
	{
		// The CLI's -t value is clamped to 3..600 seconds, while the thread waits the unclamped
		// value plus 10; a timeout of 1 gives -t 3 and an 11 second wait.
		long lcltimeout = tmp_timeout;
		if(lcltimeout < 3) lcltimeout = 3;
		if(lcltimeout > 600) lcltimeout = 600;
		
		// Path and program name are quoted together so a folder containing spaces stays one
		// argument.
		String tmp_command =  "\"" +cliPath+"naviseccli"+"\""+" -h "+ sanIP+ " -User "+ userName+ " -Password "+passWord+" -scope 0 -t "+lcltimeout +" getcache";
		
		timeout = tmp_timeout + 10;
		
		ArrayList	al_Command_Output	= executeCommand (tmp_command, timeout, tmp_command, debug);
		ArrayList	tmpList_StdOut		= null;
		ArrayList	tmpList_StdErr		= null;
		if(al_Command_Output		!= null)
		{
			// Element 0 holds standard output lines and element 1 error lines; a shorter list,
			// including the empty one returned when the thread did not finish, means no data.
			if(al_Command_Output.size() >= 2)
			{	
				tmpList_StdOut		= (ArrayList) al_Command_Output.get(0);
				tmpList_StdErr		= (ArrayList) al_Command_Output.get(1);
			}
			else
			{
				logToErrorFile ("Error:","ClariionCacheDetailTest_cf.computeMeasures", "Cache measures not available");
				return;
			}
		}
		else
		{
			logToErrorFile ("Error:","ClariionCacheDetailTest_cf.computeMeasures", "Cache measures not available");
			return;
		}
		
					//==================================================
					// =is tmpList_StdErr-size>0 then get error Message from it, no nead to go ahead further
					//==================================================
				if(tmpList_StdErr	!= null && tmpList_StdErr.size() > 0) 
				{
					// Any error output stops the run, even when standard output also has lines.
					logToErrorFile ("Error:", "ClariionCacheDetailTest_cf.computeMeasures:", "Command Execution error" + tmpList_StdErr);
					return;
				}
				
				if(tmpList_StdOut	== null) 
				{
					logToErrorFile ("Error:", "ClariionCacheDetailTest_cf.computeMeasures", "Cache measures not available");
					return;
				}
				if(tmpList_StdOut.size() == 0)
				{
					logToErrorFile ("Error:", "ClariionCacheDetailTest_cf.computeMeasures", "Cache measures not available");
					return;
				}
				
				ArrayList tmpList_measures	= new ArrayList();
			
				
				//==================================================
				//Collect Cache Informations =========================
				//==================================================
				String sparead				="-";
				String spawrite				="-";
				String wmirror				="-";
				String spa_read_cache 		= "-";
				String spb_read_cache 		= "-";
				String spa_write_cache 		= "-";
				String spb_write_cache 		= "-";
				String tpmsize_fe 			= "-";
				String tpmsize_be 			= "-";
				String tfmsize_fe 			= "-";
				String tfmsize_be 			= "-";
				
				
				// Each line is matched on an upper-cased copy while values come from tmpData, the
				// trimmed original, so they keep their case. "SPA ..." and "SPB ..." lines never
				// match the "SP READ" or "SP WRITE" tests, because the letter after "SP" differs.
				for(int i = 0; i<tmpList_StdOut.size(); i++)
				{					
					String buffer			="";
					buffer					= (String) tmpList_StdOut.get(i);
					String tmpData				= buffer.trim();
					String tmpData_trim			=	"";
					if(buffer == null || buffer.trim().length() ==0) continue;							
					tmpData_trim 			= buffer.toUpperCase().trim();
					
					if(tmpData_trim.startsWith("SP READ CACHE STATE"))
					{
						// With a space delimiter the last word is the state: "SP Read Cache State
						// Enabled" gives "Enabled".
						sparead = getString(tmpData," ");
					}
					else if(tmpData_trim.startsWith("SP WRITE CACHE STATE"))
					{
						spawrite = getString(tmpData," ");
					}
					else if(tmpData_trim.startsWith("WRITE CACHE MIRRORED"))
					{
						// Takes the text after the last colon, trimmed: "Write Cache Mirrored:
						// YES" gives "YES".
						wmirror = getString(tmpData,":");
					}
					else if(tmpData_trim.startsWith("SPA READ CACHE STATE"))
					{
						spa_read_cache 	= getString(tmpData," ");
					}
					else if(tmpData_trim.startsWith("SPB READ CACHE STATE"))
					{
						spb_read_cache 	= getString(tmpData," ");
					}
					else if(tmpData_trim.startsWith("SPA WRITE CACHE STATE"))
					{
						spa_write_cache = getString(tmpData," ");
					}
					else if(tmpData_trim.startsWith("SPB WRITE CACHE STATE"))
					{
						spb_write_cache = getString(tmpData," ");
					}
					else if(tmpData_trim.startsWith("PHYSICAL MEMORY SIZE OF FRONT-END"))
					{
						// Takes the text after the last "="; the phrase "Switch not supported" is
						// stored as "-", the same as a missing line.
						tpmsize_fe = getString(tmpData,"=");
						if(tpmsize_fe.equalsIgnoreCase("Switch not supported")) tpmsize_fe = "-";
					}
					else if(tmpData_trim.startsWith("PHYSICAL MEMORY SIZE OF BACK-END"))
					{
						tpmsize_be = getString(tmpData,"=");
						if(tpmsize_be.equalsIgnoreCase("Switch not supported")) tpmsize_be = "-";
						
					}
					else if(tmpData_trim.startsWith("FREE MEMORY SIZE OF FRONT-END"))
					{
						tfmsize_fe = getString(tmpData,"=");
						if(tfmsize_fe.equalsIgnoreCase("Switch not supported")) tfmsize_fe = "-";
					}
					else if(tmpData_trim.startsWith("FREE MEMORY SIZE OF BACK-END"))
					{
						tfmsize_be = getString(tmpData,"=");
						if(tfmsize_be.equalsIgnoreCase("Switch not supported")) tfmsize_be = "-";
					}
				}
				
				// The order is fixed: SP read, SP write, mirrored, SPA read, SPA write, SPB read,
				// SPB write, then front-end and back-end physical size, then front-end and
				// back-end free size. It differs from the field declaration order, so keep it in
				// step with the measure definitions.
				tmpList_measures.add(sparead);
				tmpList_measures.add(spawrite);
				tmpList_measures.add(wmirror);
				tmpList_measures.add(spa_read_cache);
				tmpList_measures.add(spa_write_cache);
				tmpList_measures.add(spb_read_cache);
				tmpList_measures.add(spb_write_cache);
				tmpList_measures.add(tpmsize_fe);
				tmpList_measures.add(tpmsize_be);
				tmpList_measures.add(tfmsize_fe);
				tmpList_measures.add(tfmsize_be);
				
				// In debug mode the list goes both to the error log and to standard output.
				if(debug){ logToErrorFile ("Error:", "ClariionCacheDetailTest_cf.computeMeasures==>spa", tmpList_measures.toString()); System.out.println("[ClariionCacheDetailTest_cf]=FINAL=>........" +tmpList_measures);}
				addNewMeasure(tmpList_measures);
	}
	/**
	 * Starts the HitachiUSPThread's thread t and joins it, blocking until it ends. Unix-like hosts
	 * pass sys_OS and true; others pick a constructor by the debug flag. Output is returned only
	 * when done is set, otherwise an empty list; an exception yields null.
	 */
	private ArrayList executeCommand(String executable_command, long theTimeOut, String errMessage, boolean isDebug)
	{
		HitachiUSPThread	usp_thread		= null;
		ArrayList			tmpList			= new ArrayList();
		try
		{
			if(isDebug) System.out.println("[ClariionCacheDetailTest_cf]"+ ".executeCommand() ===> Executable Command===>"+ maskPassword(executable_command) );
			
			if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 ||sys_OS.indexOf("SOLARIS") >= 0||sys_OS.indexOf("SUNOS") >= 0 )
					usp_thread		= new HitachiUSPThread(executable_command, theTimeOut, errMessage, sys_OS, true);
			else
			{
				if(isDebug)
						usp_thread		= new HitachiUSPThread(executable_command, theTimeOut, errMessage, isDebug);
				else
						usp_thread		= new HitachiUSPThread(executable_command, theTimeOut, errMessage);
			}
			
			if(isDebug) System.out.println("[ClariionCacheDetailTest_cf]"+ ".executeCommand() ===> Going to invoke the Execution Thread " + new java.util.Date());
			
			usp_thread.t.start();
			usp_thread.t.join();
		}
		catch(Exception e)
		{
			logToErrorFile ("Error", "ClariionCacheDetailTest_cf.executeCommand", e.toString());
			return null;
		}
		if(usp_thread.done) tmpList	= usp_thread.output;
		return tmpList;		
	}

	// Hides the password before the command is printed
	private String maskPassword(String command)
	{
		// An empty password is left alone because String.replace with an empty target would insert
		// the mask between every character.
		if(passWord == null || passWord.length() == 0) return command;
		return command.replace(passWord, "********");
	}

	/**
	 * Returns the last token, trimmed, after splitting on any of the delimiter characters; a line
	 * with no tokens gives "", and only an exception gives null.
	 */
	private String getString(String enclosure_str,String delimiter)
	{
	    String 	server    = "";	
	    String 	DELIMITER = "";	
	    String 	tmpstr = "";	
	    
	    DELIMITER  				= delimiter;
	    server    				= enclosure_str;
	    try
	    {
		    StringTokenizer st 	= new StringTokenizer(server, DELIMITER);
		    while(st.hasMoreTokens())
		    {
		        tmpstr = st.nextToken();		        
		    }
	        tmpstr = tmpstr.trim();
	    }
	    catch(Exception e)
	    {
	    		logToErrorFile ("Error:","ClariionCacheDetailTest_cf.getString",e.toString());
	    		return null;
	    }
	    return tmpstr;
	}
	
	
	/**
	 * Runs one collection from the command line with an empty threshold table.
	 */
	public static void main(String args[])
	{
		ClariionCacheDetailTest_cf lic = new ClariionCacheDetailTest_cf(args);
		lic.computeMeasures(new Hashtable());
	}
}
