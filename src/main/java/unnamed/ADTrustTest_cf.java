/*
 * Runs a bundled PowerShell script and turns each delimited line of its output into one measure
 * row keyed by a descriptor. The constructor builds the command once, passing the header marker,
 * end marker and delimiter as script arguments. computeMeasures calls executePSScript and checks
 * that the output opens with the header marker and closes with the end marker. It then hands each
 * delimited line to extractMsrsIncldngDscrptr and reports the result through addNewMeasure. Any
 * exception along that path is caught in computeMeasures, which sets configError and writes the
 * stack trace to the error file. The two debug flags are private and static, so one setting covers
 * every instance, and only main assigns them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * This is AD Trust Test
 * 
 */

public class ADTrustTest_cf  extends GenericTest {


	private static final String				currntClassName				= "ADTrustTest_cf";
	/**
	 * Static, so turning it on affects every instance of the class, not just the one main creates.
	 */
	private static boolean isDebug = false;
	private static boolean	isDebug_methodEntryExit							=	false;
	private static final String				CONST_EXCEPTION					= "EXCEPTION";
	private static final String				CONST_DEBUG						= "DEBUG";
	private static final String				CONST_PS_FILENAME	= "ADConfig_Trust.ps1";
	/**
	 * Both script paths are built once when the class loads, from the install directory, and stay
	 * fixed for the life of the process.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\lib\\"+ CONST_PS_FILENAME;
	private static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\"+ CONST_PS_FILENAME;
	/**
	 * Splits the descriptor from the measure values on each output line; the same string is also
	 * passed to the script as its last argument.
	 */
	private static final String				delimiter						= "~#~";
	private static final String				CONST_TEST_HDR					= "List_of_trusts";
	private static final String				CONST_TEST_END					= "EG_SCRIPT_DONE";
	/**
	 * Command line fixed in the constructor; executePSScript runs it unchanged on every call.
	 */
	private String								cmd								= "";
	
	
	public ADTrustTest_cf(String th[])
	{
		super(th);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		// After the script path come, in order, the header marker, the end marker and the
		// delimiter; computeMeasures later checks the first and last output lines against those
		// same two markers.
		cmd	= CONST_PS_SCRIPT_LOCATION+" "+CONST_TEST_HDR+" "+CONST_TEST_END+" "+delimiter;
		//Powershell signed scripts execution changes -- Start
		if(EgMainAgent.isPSSignedScriptEnabled)
		{
			// With signed scripts enabled, the same arguments go to the copy under
			// bin\PSSignedScripts\lib instead of the one under lib.
			cmd	= CONST_SIGNED_PS_SCRIPT_LOCATION+" "+CONST_TEST_HDR+" "+CONST_TEST_END+" "+delimiter;
		}
		//Powershell signed scripts execution changes -- End
	}//End : public ()
	
	

	
	/* 
	 * This is main method of the instance creatin.
	 */
	public static void main(String[] args) {
		System.out.println(" Invoke the main method as below.");
		System.out.println("\tjava ADTrustTest_cf \"-isDebug\" \"<true/false>\" \"-isDebug_methodEntryExit\" \"<true/false>\"");

		ADTrustTest_cf	obj1	= new ADTrustTest_cf(args);

		// The flags are read only after the constructor has run, from the same argument array, and
		// stay set for the later computeMeasures call.
		isDebug		= Boolean.valueOf(obj1.getValueForParam("isDebug"));
		isDebug_methodEntryExit							= Boolean.valueOf(obj1.getValueForParam("isDebug_methodEntryExit"));

		// An empty table is enough here, because computeMeasures only writes it to the debug log.
		Hashtable	mp1	= new Hashtable();

		obj1.computeMeasures(mp1);

	}//End : main()

	
	/**
	 *	Compute measures 
	 *
	 */
	public void computeMeasures(Hashtable hmParam)
	{
		String		currntMethodName	= "computeMeasures";

		try{
			// In agentless mode the whole body is skipped: no script runs, no row is added and
			// configError is left as it was.
			if (!meAgentless)	{

			if (isDebug_methodEntryExit)
			{
				logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"Entered", null);
			}
			
			if (isDebug)
				logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"paramlist: "+hmParam,null);


				
				ArrayList	outStreamData			= executePSScript();
				
				if (isDebug)
					logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"outStreamData: "+outStreamData,null);
				
				// A null or empty result adds no rows and raises no error.
				if(outStreamData!=null && outStreamData.size()!=0)
				{
				// Output must open with the header marker and close with the end marker; otherwise
				// the thrown exception lands in the catch below and sets configError.
				if (!CONST_TEST_HDR.equalsIgnoreCase(((String)outStreamData.get(0)).trim()) || 
						!CONST_TEST_END.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size()-1)).trim()))
				{
					throw new Exception(" Exception occured in ADConfig_Group.ps1 file ");
				}


				String	curLine				= null;
				HashMap	HM_curMsrs			= null;
				String	curDescriptor		= null;
				ArrayList	curMsrs			= null;

				// Starting at index 2 skips the header at 0 and also the line right after it;
				// stopping before the last index leaves out the end marker.
				for(int i=2; i<outStreamData.size()-1; i++)
				{
					curLine				= ((String)outStreamData.get(i)).trim();
					if (isDebug)
						logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"curLine: "+curLine,null);
					
					// Lines without the delimiter are skipped, which also ensures
					// extractMsrsIncldngDscrptr finds a delimiter when it cuts out the descriptor.
					if(curLine==null || curLine.length()==0 || curLine.indexOf(delimiter)==-1)
					{
						continue;
					}
				
					HM_curMsrs	= extractMsrsIncldngDscrptr(curLine);
					curDescriptor	= (String)HM_curMsrs.get("dscrptr");
					curMsrs			= (ArrayList)HM_curMsrs.get("msrs");
					
					if (isDebug)
						logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"curDescriptor: "+curDescriptor+", curMsrs: "+curMsrs,null);

					// Each kept line becomes its own row under its descriptor.
					addNewMeasure(curDescriptor,curMsrs);
				}
				}

			}

		}
		catch(Exception e)
		{
			// An exception stops processing of the remaining lines, but rows added before it
			// remain added.
			configError = true;
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, err);
			
			if (isDebug)
				logForDebug(CONST_EXCEPTION,currntClassName,currntMethodName,e.getMessage(),e);
		}
		
		
		
		// Placed after the catch, so the exit is logged on both the success and the failure path.
		if (isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"Exited", null);
		}
	}//End : public computeMeasures()
	
	
	/**
	 * Runs cmd and returns its output lines, or null when the runner returns nothing. The runner's
	 * result is read as a list whose element 0 holds output lines and element 1 holds error lines.
	 * Any error line makes this method throw instead of returning.
	 */
	private ArrayList  executePSScript() throws Exception{
		String		currntMethodName			= "executePSScript";
		
		if (isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"Entered", null);
		}
		
		if (isDebug)
			logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"cmd: "+cmd,null);
		
		
		ArrayList	outStreamData		= null;
		ArrayList	errStreamData		= null;
		ArrayList	valueToReturn		= null;
		
		valueToReturn					= EgUtilities.createInstance().getExecOutputLinesForPSCommand(cmd);
		
		if (isDebug)
			logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"pssOutputLst: "+valueToReturn,null);

		//Check if error stream exists.
		if(valueToReturn!=null && valueToReturn.size()>1)
		{
			//If the error stream exists then throw an exception
			errStreamData				= (ArrayList)valueToReturn.get(1);
			// Error lines are joined with no separator into one message. It is logged after a
			// fixed hint line and then thrown, so computeMeasures treats the run as a config
			// error.
			if(errStreamData!=null && errStreamData.size()>0)
			{
				StringBuffer errorMsg = new StringBuffer();
				for(int s=0;s<errStreamData.size();s++)
				{
					errorMsg.append((String)errStreamData.get(s));
				}
				//Store the error message obtained on execution of the powershell command in the error log.
				logToErrorFile("ERROR", currntClassName, "Could not execute powershell command. Please ensure that Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
				logToErrorFile("ERROR", currntClassName, errorMsg.toString());
				throw new Exception(errorMsg.toString());
			}
		}

		if(valueToReturn!=null && valueToReturn.size()>0)
		{
			outStreamData	= (ArrayList)valueToReturn.get(0);			
		}



		if (isDebug)
			logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"outStreamData: "+outStreamData,null);
		
		if (isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG,currntClassName,currntMethodName,"Exited", null);
		}
		
		return outStreamData;
		
			
	}//End : private  executePSScript()
	
	/**
	 * Splits "descriptor~#~m1~#~m2~#~m3" into the descriptor and at most measureCount measures.
	 * Example: "T1~#~a~#~b" with measureCount 3 gives dscrptr "T1" and msrs [a, b]. The map stays
	 * empty when no measure follows the descriptor, so the caller would then get a null descriptor and
	 * null measures.
	 */
	private HashMap  extractMsrsIncldngDscrptr(String curLine) throws Exception{
		String				currntMethodName			= "extractMsrsIncldngDscrptr";

		if (isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "Entered", null);
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "curLine: " + curLine, null);


		String				curMsr						= "";
		int					startIndex					= 0;
		int					endIndex					= 0;
		HashMap				HM_MsrsIncldngDscrptr		= new HashMap();
		String				curDescriptor				= null;
		ArrayList				l_msrs						= new ArrayList();


		if(curLine!=null && curLine.length()>0)
		{
			curMsr	=	curLine;

			// The caller has already checked that the delimiter is present, so indexOf is not -1
			// here; the descriptor is all text before the first delimiter.
			curDescriptor	= curMsr.substring(0,curMsr.indexOf(delimiter)).trim();
			// Trimming after removing the descriptor means a line ending in a lone delimiter
			// leaves curMsr empty.
			curMsr		= curMsr.substring(curMsr.indexOf(delimiter)+delimiter.length()).trim();
			int msrLength	= curMsr.length();
			int mCount		= 0;
			startIndex	= 0;
			endIndex	= curMsr.indexOf(delimiter);

			if(msrLength>0)
			{
				String	msr	= null;
				// After the last delimiter, indexOf returns -1. That still satisfies the
				// condition, so the tail is read once and the loop then ends.
				while(endIndex<=msrLength)
				{
					if(endIndex==-1)
					{
						msr	= curMsr.substring(startIndex).trim();
					}
					else
					{
						msr	= curMsr.substring(startIndex,endIndex).trim();
					}


					// The limit is checked after a field is cut but before it is stored, so fields
					// beyond measureCount are dropped. For example, with measureCount 2,
					// "a~#~b~#~c" keeps [a, b].
					if(mCount >= measureCount){
						break;
					}
					
					l_msrs.add(msr);
					msr		= null;
					mCount++;

					if(endIndex==-1){
						break;
					}

					// Moves past the three-character delimiter to the next field; adjacent
					// delimiters yield empty strings, e.g. "a~#~~#~b" gives [a, "", b].
					startIndex	= endIndex+delimiter.length();

					endIndex	= curMsr.indexOf(delimiter,startIndex);
				}

				HM_MsrsIncldngDscrptr.put("dscrptr",curDescriptor);
				HM_MsrsIncldngDscrptr.put("msrs",l_msrs);


			}

			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, currntMethodName,"MsrsIncldngDscrptr: " + HM_MsrsIncldngDscrptr, null);

		}

		if (isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "Exited", null);
		}

		return HM_MsrsIncldngDscrptr;

	}//End : private extractMsrsIncldngDscrptr()
	
	
	
	/**
	 * Method to log messages on console with timestamp
	 */
	private static void logForDebug(String level, String in_currntClassName, String currntMethodName,String logMsg,Throwable exception)
	{
		try{
		
			// A new formatter is made on every call, because a shared SimpleDateFormat is not
			// thread-safe and this static method is reachable from any instance.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String timestamp = sdf.format(new Date());
			
			//Console
			if(exception == null){
			System.out.println(timestamp + " : "+level+" : " + in_currntClassName+": "+currntMethodName+" : "+logMsg);
			}else{
				// When an exception is given, its message replaces logMsg on the console line, and
				// the stack trace goes to standard error.
				System.out.println(timestamp + " : "+level+" : " + in_currntClassName+": "+currntMethodName+" : "+exception.getMessage());
				exception.printStackTrace(System.err);
			}
		
		
		} catch(Exception ex){
			// Failures while logging are printed and swallowed, so debug output never breaks the
			// calling method.
			ex.printStackTrace(System.err);
		}

	}//End : private static void logForDebug()
	
	
}
