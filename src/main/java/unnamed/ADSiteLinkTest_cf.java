/*
 * Runs a PowerShell script that enumerates site links and turns each data line of its output into
 * one descriptor plus a list of measure values, which it hands to addNewMeasure. The constructor
 * builds the command line once. computeMeasures then calls executePSScript to get the script's
 * standard output lines, checks that the output starts with the header and ends with the end
 * marker, and passes each delimited data line to extractMsrsIncldngDscrptr. Any exception on that
 * path is caught in computeMeasures, where it only sets configError and is logged; this covers
 * error-stream output and bad framing. The two static debug flags gate every logForDebug call, and
 * only main assigns them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class ADSiteLinkTest_cf extends GenericTest {

	
	private static final String currntClassName 				= "ADSiteLinkTest_cf" ;
	/**
	 * Both debug flags default to false and are switched on only through main's -isDebug and
	 * -isDebug_methodEntryExit parameters.
	 */
	private static boolean isDebug 								= false ;
	private static boolean isDebug_methodEntryExit 				= false ;
	private static final String CONST_EXCEPTION 				= "EXCEPTION" ;
	private static final String CONST_DEBUG 					= "DEBUG" ;
	
	/* constants */
	private static final String CONST_PS_FILENAME				= "ADConfig_SiteLink.ps1";
	private static final String CONST_PS_SCRIPT_LOCATION		= EgInstallInfo.getInstallDir()+"\\lib\\"+CONST_PS_FILENAME;
	private static final String CONST_SIGNED_PS_SCRIPT_LOCATION		= EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\"+CONST_PS_FILENAME;
	/**
	 * This string is passed to the script as its last argument, and the parsing below splits each
	 * data line on the same string.
	 */
	private static final String delimiter 						= "~#~";
	/**
	 * The script receives the header and the end marker as arguments, and computeMeasures requires
	 * its first output line to match the header and its last line to match the end marker,
	 * ignoring case and surrounding whitespace.
	 */
	private static final String CONST_TEST_HDR 					= "Site_Links_enumeration";
	private static final String CONST_TEST_END 					= "EG_SCRIPT_DONE";
	private String cmd = "";
	
	public ADSiteLinkTest_cf(String[] arg) {
		super(arg);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		// The command is the script path followed by the header, the end marker and the delimiter,
		// separated by spaces; the signed-script flag only swaps the script path and keeps the
		// same arguments.
		cmd = CONST_PS_SCRIPT_LOCATION	+ " " + CONST_TEST_HDR + " " + CONST_TEST_END + " " + delimiter;
		if(EgMainAgent.isPSSignedScriptEnabled){
			cmd = CONST_SIGNED_PS_SCRIPT_LOCATION	+ " " + CONST_TEST_HDR + " " + CONST_TEST_END + " " + delimiter;
		}		
	}

	/**
	 * When meAgentless is true nothing is run and no measures are added. Null or empty output also
	 * adds nothing and leaves configError untouched, while output whose first or last line fails
	 * the framing check is handled like a script failure.
	 */
	@Override
	public void computeMeasures(Hashtable hash){
		String methodName = "computeMeasures";
		ArrayList outStreamData = null ;
		try {
			if (!meAgentless) {
				if(isDebug_methodEntryExit){
					logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered" , null );
				}
				if(isDebug){
					logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + hash , null );
				} 
				outStreamData = executePSScript() ;
				if(isDebug){
					logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData , null );
				}
				if ( outStreamData == null || outStreamData.size() == 0 ) {
				}
				else if ( CONST_TEST_HDR.equalsIgnoreCase(((String) outStreamData.get(0)).trim()) && CONST_TEST_END.equalsIgnoreCase(((String) outStreamData.get(outStreamData.size()-1)).trim()) ) {
					/*
					 * The script output starts with the header line and ends with the end marker;
					 * the data lines, with fields separated by the delimiter, begin at the third line.
					 */
					for ( int i=2; i<(outStreamData.size()-1); i++ ) {
						// Lines are trimmed before the check, so blank lines and any line without
						// the delimiter are skipped rather than parsed.
						String curLine = ((String) outStreamData.get(i)).trim() ;
						if(isDebug){
							logForDebug(CONST_DEBUG, currntClassName, methodName, "curLine: " + curLine , null );
						}
						if ( curLine == null || curLine.length() == 0 || curLine.indexOf(delimiter) == -1 ) {
							continue ;
						}
						// The helper returns its results under the keys dscrptr and msrs, and each
						// accepted data line leads to exactly one addNewMeasure call.
						HashMap msrsIncldngDscrptr = extractMsrsIncldngDscrptr( curLine ) ;
						String curDescriptor = (String)msrsIncldngDscrptr.get("dscrptr");
						ArrayList curMsrs = (ArrayList)msrsIncldngDscrptr.get("msrs");
						if(isDebug){
							logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null );
						}
						addNewMeasure( curDescriptor, curMsrs );
					}
				}
				else {
					// This exception is caught just below, so a badly framed run ends with
					// configError set instead of propagating to the caller.
					throw new Exception(" Exception occured in ADConfig_SiteLink.ps1 file ");
				}
			}
		}
		catch (Exception e) {
			// configError is set for every caught failure, including the error-stream exception
			// from executePSScript, and the full stack trace is written to the error file under
			// entity.
			configError=true;
			String errStr = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("Error", entity, errStr);
			if(isDebug){
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage() , e );
			}
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited" , null );
		}
	}
	
	/**
	 * getExecOutputLinesForPSCommand returns a list: element 0 is read as the standard output
	 * lines and element 1 as the error lines. Any error line at all makes this method throw, even
	 * when standard output was also produced. The method returns null when the result list is null
	 * or empty.
	 */
	private ArrayList executePSScript() throws Exception {
		String methodName = "executePSScript";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered" , null );
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "cmd: " + cmd , null );
		}
		ArrayList outStreamData = null ;
		Process p 				= null ;
		BufferedReader errorReader 	= null;
		ArrayList pssOutputLst	= EgUtilities.createInstance().getExecOutputLinesForPSCommand( cmd );
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "pssOutputLst: " + pssOutputLst , null );
		}
		if(pssOutputLst!=null && pssOutputLst.size()>1){
			ArrayList pssErrorStream = (ArrayList) pssOutputLst.get(1);
			if(pssErrorStream!=null && pssErrorStream.size()>0 ){
				// Error lines are joined with no separator, so the thrown message and the second
				// error-file entry are one continuous string.
				StringBuffer sb = new StringBuffer(); 
				for(int errcnt=0; errcnt<pssErrorStream.size(); errcnt++){
					sb.append((String)pssErrorStream.get(errcnt));
				}
				logToErrorFile("ERROR", "ADSiteLinkTest_cf", "Could not execute powershell command. Please ensure that Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
				logToErrorFile("ERROR", "ADSiteLinkTest_cf", sb.toString());
				throw new Exception(sb.toString());
			}
		}
		if(pssOutputLst!=null && pssOutputLst.size()>0 ){
			outStreamData = (ArrayList) pssOutputLst.get(0);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "outStreamData: " + outStreamData , null );
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited" , null );
		}
		return outStreamData ;
	}
	
	/**
	 * Text before the first delimiter becomes the descriptor, and each following delimited field
	 * becomes a measure, up to measureCount of them. Index 0 of the measure list is reserved: it
	 * holds None unless the final field supplies a value.
	 */
	private HashMap extractMsrsIncldngDscrptr( String curLine ) throws Exception {
		String methodName = "extractMsrsIncldngDscrptr";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered" , null );
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "curLine: " + curLine , null );
		}
		HashMap msrsIncldngDscrptr = new HashMap() ;
		if ( curLine == null || curLine.length() == 0 ) {
		}
		else {
			String dscrptr = "" ;
			ArrayList msrs = new ArrayList() ;
			// The placeholder stays when the final field has no comma, or when measureCount fields
			// were already collected.
			msrs.add("None");
			dscrptr = curLine.substring( 0, curLine.indexOf(delimiter) ).trim() ;
			String rest = curLine.substring( (curLine.indexOf(delimiter)+delimiter.length()) ).trim() ;
			String curMsr = "" ;
			int curMsrsCnt = 0 ;
			int startLoc = 0 ;
			// startLoc marks where the current field begins inside rest; this loop never adds the
			// field after the last delimiter. Example with measureCount 3 and the line
			// SiteA~#~x~#~CN=Link1,CN=IP,CN=Inter: the descriptor is SiteA, rest is
			// x~#~CN=Link1,CN=IP,CN=Inter, and the loop adds x and leaves startLoc at 4.
			for ( int locDelimit = rest.indexOf(delimiter); locDelimit != -1; locDelimit = rest.indexOf(delimiter, startLoc)) {
				curMsr = rest.substring( startLoc, locDelimit ).trim() ;
				// The cap is checked before adding, so at most measureCount fields follow the
				// placeholder. On break startLoc is not advanced, but the final-field step below
				// is then skipped anyway, because the count already equals measureCount.
				if ( curMsrsCnt >= measureCount ) {
					break ;
				}
				msrs.add(curMsr);
				curMsrsCnt++ ;
				startLoc = locDelimit+delimiter.length() ;
			}
			/* the last field, if it is a distinguished name, replaces the first measure with the CN value after its first comma */
			curMsr = rest.substring(startLoc).trim() ;
			
			// Continuing the example, the final field CN=Link1,CN=IP,CN=Inter first loses
			// everything up to its first comma, leaving CN=IP,CN=Inter. The text from after CN= up
			// to the next comma then gives IP, so msrs becomes [IP, x]. The second cut needs
			// another comma after the first one.
			if ( curMsrsCnt < measureCount && curMsr.indexOf(",") != -1 ) {
				curMsr = curMsr.substring( ((curMsr.indexOf(",")+1)) ) ;
				curMsr = curMsr.substring( ((curMsr.indexOf("CN=")+("CN=".length()))),(curMsr.indexOf(",")) ) ;
				// Removing index 0 and then inserting at index 0 replaces the placeholder and
				// keeps the other measures in their order.
				msrs.remove(0);
				msrs.add(0,curMsr);
			}
			msrsIncldngDscrptr.put( "dscrptr", dscrptr ) ;
			msrsIncldngDscrptr.put( "msrs", msrs ) ;
			if(isDebug){
				logForDebug(CONST_DEBUG, currntClassName, methodName, "MsrsIncldngDscrptr: " + msrsIncldngDscrptr , null );
			}
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited" , null );
		}
		return msrsIncldngDscrptr ;
	}
	
	/**
	 * Writes a timestamped line to standard output. When a throwable is given, its message
	 * replaces msg and its stack trace goes to standard error. A new SimpleDateFormat is built on
	 * every call, so no formatter instance is shared between calls, and any exception raised while
	 * logging is printed and then swallowed.
	 */
	private static void logForDebug(String state, String className, String funcName, String msg, Throwable e) {
		try{
			DateFormat formatter1 = new SimpleDateFormat ("MMM dd, yyyy hh:mm:ss.SSS");
			Date d = new Date();
			String dateTime = formatter1.format(d);			
			
			if (e == null) {
				System.out.println(dateTime+" : "+state + " : " + className + ": "	+ funcName + " : " + msg);
			} else {
				System.out.println(dateTime+" : "+state + " : " + className + ": "	+ funcName + " : " + e.getMessage());
				e.printStackTrace(System.err);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}
	
	/**
	 * The debug flags are assigned after the constructor runs, so only computeMeasures and the
	 * methods it calls see them. A missing parameter, or any value other than true, leaves a flag
	 * false.
	 */
	public static void main(String args[]){
		System.out.println(" Invoke the main method as below.");
		System.out.println("\tjava ADSiteLinkTest_cf \"-isDebug\" \"<true/false>\" \"-isDebug_methodEntryExit\" \"<true/false>\"");
		ADSiteLinkTest_cf ADslCnf = new ADSiteLinkTest_cf(args);
		isDebug = Boolean.valueOf(ADslCnf.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(ADslCnf.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		ADslCnf.computeMeasures(new Hashtable());
	}
}
