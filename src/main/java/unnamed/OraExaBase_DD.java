package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base class that adds timestamped console output and a size-capped debug log file under the agent
 * install directory.
 */
public class OraExaBase_DD  extends EgTest_DD{
	
	  boolean uploadStatus = false;
	  String className = getClass().getName();
	
	  protected static final String COMPONENT_NAME       = "OraExaBase";
	  protected static final String LOG_FILE_NAME        = "OraExaBaseLog";
	  protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "OraExaBaseLogSizeLimitInMB";

	  /**
	   * Resolved once when the class loads. Every subclass and instance appends to this single
	   * file.
	   */
	  protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir()+"/agent/logs/"+
			  														LOG_FILE_NAME;
	 
	  protected static final String DEBUG    = "DEBUG    ";
	  protected static final String ERROR    = "ERROR    ";
	  protected static final String INFO     = "INFO     ";
	  protected static final String CRITICAL = "CRITICAL ";
	  protected static final String WARNING  = "WARNING  ";
	  
	  protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	  /**
	   * SimpleDateFormat is not thread-safe, and this shared instance is used without locking by
	   * printOut and putErrorMessageToLogfile.
	   */
	  protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	  
	  protected static final double MB_TO_BYTES = 1024*1024;
	  
	  protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 5;
	  
	  /**
	   * Despite the name, this holds bytes. The default is 5 * 1048576 = 5242880.
	   */
	  protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
	  
	  String strLogSizeLimitInMB = null;
	  

	  public OraExaBase_DD(String propExperName){
	    super( propExperName );
	    String prefixDebug = "[ "+className+" ] : [Constructor] ";
	    //Read log file limit in MB from the eg_tests.ini entry under agent settings
	    //in variable INI_ENTRY_FOR_LOG_FILE_SIZE
	    strLogSizeLimitInMB  = null;
	    
	    IniFile propsFromEGtestsIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false);
	    // A missing or empty entry keeps the 5 MB default. A value such as "2.5" gives 2.5 *
	    // 1048576 = 2621440 bytes.
	    strLogSizeLimitInMB = propsFromEGtestsIni.getValue("AGENT_SETTINGS",  INI_ENTRY_FOR_LOG_FILE_SIZE);
	    //setting strLogSizeLimitInMB in Megabytes
	    if ( strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0 ){
	    	strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
	        
	    	try {
	    		// A value of zero or less is accepted here and turns off file logging, because
	    		// printOut and putErrorMessageToLogfile write to the file only when the limit is
	    		// above zero.
	    		debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
	    		//Convert the limit to bytes, since it is compared against the log file size in bytes
	    		debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
	    		
	    		printOut( prefixDebug + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB );
	    		
	    	} catch (Exception e) {
	    		printOut( prefixDebug + "Conversion error for strLogSizeLimitInMB value to bytes : "+strLogSizeLimitInMB+" ,exception :"+e.toString() );
	    		debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
	    	}//end try catch
	    } else {
	    	debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;	    	
        }//end if strLogSizeLimitInMB not null and length greater then zero.. else block
	    
	    printOut(prefixDebug+":calling constructor");
	  }//end constructor

	  /*****************
	   * Prints the message to the console and to the debug log file.
	   * @param infoString
	   */
	  public void printOut(String infoString){

		  System.out.println( " >> [ "+MY_SDF.format(new Date())+" ] :  >> "+infoString);
		 
		  //Capture all debug log messages to the log file in they certain size limit.
		  //check for the validity of the file size everytime the debugLogToFile method is called
		  if ( debugLogSizeLimitInMB > 0 ){
			  
			  // A new Date is formatted for the file, so its timestamp can differ slightly from
			  // the console line above.
			  debugLogToFile(" >> [ "+MY_SDF.format(new Date())+" ] :  >> "+infoString, debugLogSizeLimitInMB);
		  
		  }//end if debug logging flag is set.../// no else


	  }//end printOut
	  
	  
	  
	  
	  /*************************
	   * This method prints the message to the console, the error log and the debug log file.
	   * @param errorMessage
	   */
	  public void putErrorMessageToLogfile(
	      			String errorMessage
	                                ){
	    
	    System.out.println( " >> [ "+MY_SDF.format(new Date())+" ] :  >> "+errorMessage);
	    // Errors go to the error log in every case, whatever the debug file limit.
	    logToErrorFile("ERROR :", "", errorMessage);
		  
		//Capture all debug log messages to the log file in they certain size limit.
		//check for the validity of the file size everytime the debugLogToFile method is called
		if ( debugLogSizeLimitInMB > 0 ){
			  
			debugLogToFile(" >> [ "+MY_SDF.format(new Date())+" ] :  >> "+errorMessage, debugLogSizeLimitInMB);
		  
		}//end if debug logging flag is set.../// no else

	  }//end  putErrorMessageToLogfile
	  
	  /****************************
	   * Appends the message to the debug log file, rotating it to ".1" once it reaches the size limit.
	   * @param debugLogSizeLimitInMB size limit in bytes
	   */
	  public static synchronized void debugLogToFile(String errorMsg, double debugLogSizeLimitInMB) {

	    try{

	      PrintWriter errorLogFilePW 	= null;
	      String logFileLocation = DEBUG_LOG_LOCATION;
	      File errorFile = new File(logFileLocation);
	      // The size is checked before the write, so the file can grow past the limit by one
	      // message.
	      if ( errorFile.exists() && errorFile.length() >= debugLogSizeLimitInMB ){
	        String debugRenamedOldLogFile = logFileLocation+".1";
	        
	        File debugRenamedOldFile = new File(debugRenamedOldLogFile);
	        
	        if( debugRenamedOldFile.exists() ){
	          
	          debugRenamedOldFile.delete();
	        }//end if
	        EgInstallInfo.fileRename(logFileLocation, debugRenamedOldLogFile);
	      }//end if
	      try {
	        errorLogFilePW = new PrintWriter(new FileWriter( logFileLocation, true));
	      } catch (Exception e) {
	        if (errorLogFilePW != null) {
	          errorLogFilePW.close();
	        }//end if
	        errorFile = null;
	        // If the file cannot be opened for append, the message is dropped without any report.
	        return;
	      }//end try catch
	      errorLogFilePW.println(errorMsg);
	      errorLogFilePW.close();
	      
	    } catch (Exception e){
	      System.out.println("[debugLogToFile] : Exception is : " + e.toString());
	    }//end try catch
	  }//end debugLogToFile
}
