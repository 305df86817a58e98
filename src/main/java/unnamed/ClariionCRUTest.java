/*
 * Runs the naviseccli getcrus command against one storage array and turns each component "state"
 * line of its output into a numeric measure. The constructor reads the connection parameters and
 * the timeout, and rewrites the CLI folder to use the host's path separator. computeMeasures
 * builds the command and passes it to executeCommand, which runs it on a thread and waits for it
 * to finish. Each state line then goes to getvalue, which maps a component name to a status code,
 * and every name and code pair is reported through addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ClariionCRUTest extends GenericTest
{
	EgUtilities egu;
	String sanIP							= "";
	String 	userName						= "";
	String 	passWord						= "";
	String 	str_timeout						= "";
	String 	sys_OS							= null;
	
	/**
	 * Timeout in seconds from the "timeout" parameter; it stays 300 when the parameter is blank or
	 * not a number.
	 */
	long tmp_timeout						= 300;
	long timeout							= 0;
	String cliPath = "";
	//==========================================================================================================================
	// Constructor
	//==========================================================================================================================
	public ClariionCRUTest (String args[])
	{							
		super(args);
		egu		= 	EgUtilities.createInstance();
		sanIP	=	getValueForParam("Clariion_IP");
		userName=	getValueForParam("username");
		passWord=	getValueForParam("password");
		str_timeout=getValueForParam("timeout");
		cliPath = getValueForParam("NavisecCLIPath");
		if(cliPath == null) cliPath = "";
		
		// A blank or missing value keeps the 300 second default; an unparsable one such as "abc"
		// is logged below and also falls back to 300.
		if(str_timeout==null||str_timeout.trim().length()==0) tmp_timeout=300;
		else
		{
			try
			{
				tmp_timeout		= Long.parseLong(str_timeout);
										
			}
			catch(Exception e)
			{
				logToErrorFile ("Error", "ClariionCRUTest.constructor===>timeout", e.toString());
				tmp_timeout		= 300;
			}
		}
		if(sanIP		== null) sanIP		= "";
				
		//Lets get the OS of the system since the command formation is different for Unix,Windows,Linux as well different shell types
		sys_OS	=  System.getProperty("os.name");
		
		// If os.name is absent the constructor stops here, so cliPath keeps its raw form and
		// sys_OS stays null.
		if(sys_OS == null) 
		{
			logToErrorFile ("Error", "ClariionCRUTest.constructor", "Operating System Name not Found");
			return;
		}
		
		// Upper-casing lets the prefix and substring tests here and in executeCommand ignore case;
		// on Windows "C:/Navi" becomes "C:\Navi\", so appending "naviseccli" gives a full path.
		sys_OS 	= sys_OS.trim().toUpperCase();
		if(sys_OS.startsWith("WIN")) { cliPath = cliPath.replace('/','\\'); if(!cliPath.endsWith("\\")) cliPath=cliPath +"\\";} 
		else { cliPath = cliPath.replace('\\','/');if(!cliPath.endsWith("/")) cliPath=cliPath +"/";}
	}

	public void computeMeasures(Hashtable htCriticalThreshold)
	{
		// The CLI's -t value is clamped to 3..600 seconds, while the thread wait uses the
		// unclamped value plus 10; a timeout of 1000 gives -t 600 and a 1010 wait.
		long lcltimeout = tmp_timeout;
		if(lcltimeout < 3) lcltimeout = 3;
		if(lcltimeout > 600) lcltimeout = 600;
		
		// Path and program name are quoted together so a folder containing spaces stays one
		// argument.
		String tmp_command =  "\"" +cliPath+"naviseccli"+"\""+" -h "+ sanIP+ " -User "+ userName+ " -Password "+passWord+" -scope 0 -t "+lcltimeout +" getcrus";
		
		timeout = tmp_timeout + 10;
		
		ArrayList	al_Command_Output	= executeCommand (tmp_command, timeout, tmp_command, debug);
		ArrayList	tmpList_StdOut		= null;
		ArrayList	tmpList_StdErr		= null;
		if(al_Command_Output		!= null)
		{
			// Element 0 holds standard output lines and element 1 error lines; a shorter list,
			// such as the empty one returned when the thread did not finish, means no data.
			if(al_Command_Output.size() >= 2)
			{	
				tmpList_StdOut		= (ArrayList) al_Command_Output.get(0);
				tmpList_StdErr		= (ArrayList) al_Command_Output.get(1);
			}
			else
			{
				logToErrorFile ("Error:","ClariionCRUTest.computeMeasures", "DAE measures not available");
				return;
			}
		}
		else
		{
			logToErrorFile ("Error:","ClariionCRUTest.computeMeasures", "DAE measures not available");
			return;
		}
		
		//==================================================
				// =is tmpList_StdErr-size>0 then get error Message from it, no nead to go ahead further
				//==================================================
			if(tmpList_StdErr	!= null && tmpList_StdErr.size() > 0) 
			{
				// Any error output stops the run, even when standard output also has lines.
				logToErrorFile ("Error:", "ClariionCRUTest.computeMeasures", "Command execution error " + tmpList_StdErr);
				return;
			}
			
			if(tmpList_StdOut	== null) 
			{
				logToErrorFile ("Error:", "ClariionCRUTest.computeMeasures", "CRU measures not available");
				return;
			}
			if(tmpList_StdOut.size() == 0)
			{
				logToErrorFile ("Error:", "ClariionCRUTest.computeMeasures", "CRU measures not available");
				return;
			}
			
			String 	master_enclosure_obj			= "";
			String 	master_enclosure_object_name	= "";
			String 	value							= "";
			ArrayList tempList						= null;
			Hashtable 	ht_crulines					= new Hashtable();
			Hashtable ht_crulines_temp					= new Hashtable();
			
			String 	tempbuffer						= "";
			String 	finalbuffer						= "";
			Hashtable	ht_linetemp						= null;
			Hashtable	ht_linetemp_validate			= null;
		for(int i = 0; i<tmpList_StdOut.size(); i++)
		{
			String tmpStr = "";
			String org_tmpStr = "";
			
			org_tmpStr = (String)tmpList_StdOut.get(i);
			tmpStr = (org_tmpStr.toUpperCase()).trim();
			if(tmpStr.length()==0) continue;

			// The match uses the upper-cased copy, but getvalue gets the original line so the
			// component name keeps its case.
			if(tmpStr.indexOf("STATE:")  > -1)
			{
				ht_linetemp_validate		= getvalue(org_tmpStr,":");
				if(ht_linetemp_validate!=null && ht_linetemp_validate.size()>0)
				{
					// Keyed by the upper-cased trimmed line, so identical lines are counted once.
					ht_crulines_temp.put(tmpStr,ht_linetemp_validate);
				}											
			}			
		}
		if(ht_crulines_temp!=null && ht_crulines_temp.size()>0)
		{
			// Hashtable iteration order is not fixed, so measures are added in no set order.
			for(Iterator  itr=ht_crulines_temp.keySet().iterator();itr.hasNext();)
			{
				tempbuffer		= (String) itr.next();
				ht_linetemp		= (Hashtable) ht_crulines_temp.get(tempbuffer);
				for(Iterator   itr_ht_linetemp=ht_linetemp.keySet().iterator();itr_ht_linetemp.hasNext();)
				{
					master_enclosure_obj		= (String) itr_ht_linetemp.next();
					value							= (String) ht_linetemp.get(master_enclosure_obj);
					tempList				= new ArrayList(); 
					tempList.add(new Double(value));
					if(debug)	System.out.println("ClariionCRUTest===>----Info---->"+master_enclosure_obj+"===tempList==>"+tempList);
					addNewMeasure (master_enclosure_obj, tempList);
					
				}
			}
		}
		
		
	}
	/**
	 * Splits the line on delimiter and returns a one-entry table mapping the first token, cut
	 * before its last space, to a code from the last token: "PRESENT" or "VALID" give "1", "N/A"
	 * "2", "EMPTY" "3", anything else "0", ignoring case. Example: "Bus 0 Enclosure 0 Fan A State:
	 * Present" gives {"Bus 0 Enclosure 0 Fan A" -> "1"}. A first token without a space makes
	 * substring throw, so the error is logged and null returned, which the caller skips.
	 */
	private Hashtable getvalue(String enclosure_str,String delimiter)
	{
	    String 	server    = "";	
	    String 	DELIMITER = "";	
	    String 	tmpstr = "";	
	    String 	master_enclosure_str 	= "";
	    Hashtable  ht_line		= new Hashtable();
	    DELIMITER  				= delimiter;
	    server    				= enclosure_str;
	    try
	    {
		    StringTokenizer st 	= new StringTokenizer(server, DELIMITER);
		    if(st.countTokens()>1)
		    {
		    	master_enclosure_str=st.nextToken();
		    	master_enclosure_str=master_enclosure_str.substring(0,master_enclosure_str.lastIndexOf(" "));
		    }
		    while(st.hasMoreTokens())
		    {
		        tmpstr = st.nextToken();
		    }
	        tmpstr = tmpstr.trim();
	        if(tmpstr.equalsIgnoreCase("PRESENT") || tmpstr.equalsIgnoreCase("VALID")){
	        	tmpstr="1";
	        }
	        else if(tmpstr.equalsIgnoreCase("N/A")){
	        	tmpstr="2";
	        }
	        else if(tmpstr.equalsIgnoreCase("EMPTY")){
	        	tmpstr="3";
	        }
	        else
	        {
	        	tmpstr="0";
	        }

		    
		    ht_line.put(master_enclosure_str,tmpstr);
	    }
	    catch(Exception e)
	    {
	    		logToErrorFile ("Error:","ClariionCRUTest.getString",e.toString());
	    		return null;
	    }
	    return ht_line;
	}
	/**
	 * Starts the HitachiUSPThread's thread t and joins it, so the call blocks until it ends. Unix,
	 * Linux, Solaris and SunOS hosts use the constructor taking sys_OS and true; others pick one
	 * by the debug flag. Output is returned only when done is set, otherwise an empty list; an
	 * exception yields null.
	 */
	private ArrayList executeCommand(String executable_command, long theTimeOut, String errMessage, boolean isDebug)
	{
		HitachiUSPThread	usp_thread		= null;
		ArrayList			tmpList			= new ArrayList();
		try
		{
			if(isDebug) System.out.println("[ClariionCRUTest]"+ ".executeCommand() ===> Executable Command===>"+ maskPassword(executable_command) );
			
			if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 ||sys_OS.indexOf("SOLARIS") >= 0||sys_OS.indexOf("SUNOS") >= 0 )
					usp_thread		= new HitachiUSPThread(executable_command, theTimeOut, errMessage, sys_OS, true);
			else
			{
				if(isDebug)
						usp_thread		= new HitachiUSPThread(executable_command, theTimeOut, errMessage, isDebug);
				else
						usp_thread		= new HitachiUSPThread(executable_command, theTimeOut, errMessage);
			}	
			
			if(isDebug) System.out.println("[ClariionCRUTest]"+ ".executeCommand() ===> Going to invoke the Execution Thread " + new java.util.Date());
			
			usp_thread.t.start();
			usp_thread.t.join();
		}
		catch(Exception e)
		{
			logToErrorFile ("Error", "ClariionCRUTest.executeCommand", e.toString());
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


	public static void main(String args[])
	{
		ClariionCRUTest lic = new ClariionCRUTest(args);
		lic.computeMeasures(new Hashtable());
	}
}
