/*
 * Runs a PowerShell script that lists subnets by site and records one descriptor with one measure
 * value for each two-line record in its output. The constructor builds the command once.
 * computeMeasures gets standard output from executePSScript and checks the header and end-marker
 * framing. It then joins each pair of lines with the delimiter, cuts everything up to the Site
 * Name label, and passes the rest to extractMsrsIncldngDscrptr before calling addNewMeasure.
 * Failures anywhere on that path are caught in computeMeasures, where they set configError and are
 * logged. Only main sets the static debug flags.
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

public class ADSubnetTest_cf extends GenericTest {

	
	private static final String currntClassName 				= "ADSubnetTest_cf" ;
	private static boolean isDebug 								= false ;
	private static boolean isDebug_methodEntryExit 				= false ;
	private static final String CONST_EXCEPTION 				= "EXCEPTION" ;
	private static final String CONST_DEBUG 					= "DEBUG" ;
	
	/* constants */
	private static final String CONST_PS_FILENAME				= "ADConfig_Subnet.ps1";
	private static final String CONST_PS_SCRIPT_LOCATION		= EgInstallInfo.getInstallDir()+"\\lib\\"+CONST_PS_FILENAME;
	private static final String CONST_SIGNED_PS_SCRIPT_LOCATION		= EgInstallInfo.getInstallDir()+"\\bin\\PSSignedScripts\\lib\\"+CONST_PS_FILENAME;
	/**
	 * This delimiter is not passed to the script; it is used only to join the two lines of a
	 * record and split them apart again.
	 */
	private static final String delimiter 						= "~#~";
	private static final String CONST_TEST_HDR 					= "Subnets_information";
	private static final String CONST_TEST_END 					= "EG_SCRIPT_DONE";
	private String cmd = "";
	
	public ADSubnetTest_cf(String[] arg) {
		super(arg);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		// The command is the script path, the header and the end marker, separated by spaces; the
		// signed-script flag only swaps the path.
		cmd = CONST_PS_SCRIPT_LOCATION	+ " " + CONST_TEST_HDR + " " + CONST_TEST_END;
		if(EgMainAgent.isPSSignedScriptEnabled){
			cmd = CONST_SIGNED_PS_SCRIPT_LOCATION	+ " " + CONST_TEST_HDR + " " + CONST_TEST_END;
		}
		
	}

	/**
	 * When meAgentless is true nothing runs. Null or empty output adds no measures and sets no
	 * error, while a first or last line that does not match the header or end marker (ignoring
	 * case and surrounding whitespace) throws into the catch below.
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
					 * from the third line on, each record spans two lines: the site name line and the subnet line.
					 */
					for ( int i=2; i<(outStreamData.size()-1); i++ ) {
						String curLine = (String) outStreamData.get(i) ;
						
						// The pair's second line is appended after a delimiter and i is advanced
						// an extra step, so together with the loop's own increment each pass uses
						// two lines. Example: the lines Site Name : HQ and S1 become Site Name :
						// HQ~#~S1.
						curLine += delimiter+((String) outStreamData.get(i+1)) ;
						i++;
						if ( curLine == null || curLine.trim().length() == 0 ) {
							continue ;
						}
						// Only the first occurrence of the label counts. If the label appears only
						// in the second line, the text after it has no delimiter, and the check
						// below skips the pair.
						int sitIndx = curLine.indexOf("Site Name :");
						if(curLine==null || curLine.trim().length()==0 || sitIndx==-1) {
							continue;
						}
						// Continuing the example, the remainder after the label, trimmed, is
						// HQ~#~S1.
						curLine = curLine.substring((sitIndx + "Site Name :".length())).trim();
						
						if(isDebug){
							logForDebug(CONST_DEBUG, currntClassName, methodName, "curLine: " + curLine , null );
						}
						if ( curLine == null || curLine.length() == 0 || curLine.indexOf(delimiter) == -1 ) {
							continue ;
						}
						// For the example this gives descriptor HQ and measures [S1].
						HashMap msrsIncldngDscrptr = extractMsrsIncldngDscrptr( curLine ) ;
						String curDescriptor = (String)msrsIncldngDscrptr.get("dscrptr");
						ArrayList curMsrs = (ArrayList)msrsIncldngDscrptr.get("msrs");
						if(isDebug){
							logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null );
						}
						addNewMeasure( curDescriptor, curMsrs );
					}
				}else{
					// The catch below turns this into configError plus an error-file entry.
					throw new Exception(" Exception occured in ADConfig_Subnet.ps1 file ");
				}
			}
		}
		catch (Exception e) {
			// Every caught failure, including error-stream output reported by executePSScript,
			// ends here with the stack trace logged under entity.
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
	 * Element 0 of the returned list is read as standard output and element 1 as error lines. Any
	 * error line makes this method throw after logging both messages, and it returns null when the
	 * list is null or empty.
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
				// Error lines are joined with no separator into one message string.
				StringBuffer sb = new StringBuffer(); 
				for(int errcnt=0; errcnt<pssErrorStream.size(); errcnt++){
					sb.append((String)pssErrorStream.get(errcnt));
				}
				logToErrorFile("ERROR", "ADSubnetTest_cf", "Could not execute powershell command. Please ensure that Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
				logToErrorFile("ERROR", "ADSubnetTest_cf", sb.toString());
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
	 * Text before the first delimiter becomes the descriptor. Everything after it, trimmed,
	 * becomes a single measure, even if it contains further delimiters. Unlike the site-link
	 * parser, no None placeholder is inserted.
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
			dscrptr = curLine.substring( 0, curLine.indexOf(delimiter) ).trim() ;
			String rest = curLine.substring( (curLine.indexOf(delimiter)+delimiter.length()) ).trim() ;
			String curMsr = "" ;
			int curMsrsCnt = 0 ;
			curMsr = rest.substring( 0 ).trim() ;
			// When measureCount is zero or less, the measure list stays empty but the descriptor
			// is still returned.
			if ( curMsrsCnt < measureCount ) {
				msrs.add(curMsr);
				curMsrsCnt++ ;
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
	 * Prints a timestamped line to standard output, or the throwable's message plus its stack
	 * trace on standard error. A fresh formatter is built per call, and any failure while logging
	 * is printed and swallowed.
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
	 * The flags are read after construction from the -isDebug and -isDebug_methodEntryExit
	 * parameters, and any value other than true leaves them false; computeMeasures then runs once
	 * with an empty Hashtable.
	 */
	public static void main(String args[]){
		System.out.println(" Invoke the main method as below.");
		System.out.println("\tjava ADSubnetTest_cf \"-isDebug\" \"<true/false>\" \"-isDebug_methodEntryExit\" \"<true/false>\"");
		ADSubnetTest_cf ADslCnf = new ADSubnetTest_cf(args);
		isDebug = Boolean.valueOf(ADslCnf.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(ADslCnf.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		ADslCnf.computeMeasures(new Hashtable());
	}	


}
