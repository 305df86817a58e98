/*
 * Tails a MongoDB log file between polls and reports five measures: the counts of error, fatal and
 * warning lines in newly appended text, the file size in MB and its growth rate. computeMeasures
 * finds the path, which is the "filepath" parameter or, when that is null, "NULL" or "none", the
 * "path" entry of getData. It then sizes the file, reads from the byte offset kept in oldFileSize,
 * and passes the lines to addMeasure or defaultMeasure. Parsed entries go into the three public
 * lists, which MongoLogTest_DD turns into detail lines joined by the shared fieldSep.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MongoLogTest extends MongoDbBaseTest {
	
	/**
	 * Lines read on the current poll; replaced on every read and null when the reader returned
	 * nothing.
	 */
	ArrayList al_logFileLines=new ArrayList();
	private boolean isFirstTime=true;
	/**
	 * Byte offset where the next read starts; set to the file length after every read, so each
	 * poll sees only text appended since the last one.
	 */
	private long oldFileSize=0;
	/**
	 * File length seen on the previous poll, used only for the growth rate.
	 */
	private long prevFileSize=0;
	private double file_sizeMB=0;
	private double growth_Rate=0.0;
    private String logFilePath="";
    /**
     * Holds the raw "isUTF16" parameter until the constructor replaces it with the charset name
     * passed to LogFileReader.
     */
    private String UTFString="";
    private boolean isUTF16=false;
    
    /**
     * Separator placed between the fields of each detail entry; static, so one value is loaded and
     * shared by every instance.
     */
    private static String fieldSep =new String("");
	private static String sync0= new String("x");
	
	 private int mongoWarnMsgCount=0;
	 private int mongoErrMsgCount=0;
	 private int mongoFatalMsgCount=0;
	 private int mongoDebugMsgCount=0;
	 
	 /**
	  * One detail entry per matched warning line: the date, component, bracketed context and
	  * message, joined by fieldSep.
	  */
	 public ArrayList mongoWarnMsgList=new ArrayList();
     public ArrayList mongoErrMsgList=new ArrayList();
	 public ArrayList mongoFatalMsgList=new ArrayList();
	
    public MongoLogTest(String[] args) {
	     super(args);	     
	     setMeasureCount(measureCount);
	     System.out.println(entity+" Inside const");
	     this.logFilePath= getValueForParam("filepath");
	     this.UTFString=getValueForParam("isUTF16");
	     // Only "yes" or "true", in any case, select UTF-16; any other value, including a missing
	     // parameter, falls back to UTF-8.
	     if(UTFString != null && (UTFString.equalsIgnoreCase("yes") || UTFString.equalsIgnoreCase("true"))){
	    	 UTFString="UTF-16";
	    	 this.isUTF16=true;
	     }else{
	    	 UTFString="UTF-8";
	    	 this.isUTF16=false;
	     }
	     
	     System.out.println(entity+" Inside const");
	     // Double-checked lock on sync0: the outer check skips locking once a separator is loaded,
	     // and the inner check stops two constructors from both loading it.
	     if(fieldSep.length() ==0){
			   synchronized (sync0){
				   if(fieldSep.length() == 0){
				       EgTesterInfo egTesterInfo=new EgTesterInfo("agent");
					   fieldSep=egTesterInfo.getDDSeparator1();
				   }
			   }
		 }
	     isNewDynamicInfoTest=true;
    }

    @SuppressWarnings("unchecked")
	public void computeMeasures( Hashtable fullResult ) {
	 
     long currentFileSize=0;
     long currFileLastModified = 0;
     file_sizeMB=0;
    try{
    	   
   		 // With no configured path, the test falls back to the metrics collected from the server;
   		 // if those are empty or have no usable "path", the poll ends without a measure.
   		 if(logFilePath == null || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none")){
   			 collectMetrics();
   			 Hashtable dataHash=getData();
   			 
   			 if(dataHash==null || dataHash.size()==0)
   				 return;
   			 logFilePath=(String)dataHash.get("path");
   			 
   			 if(logFilePath==null || logFilePath.length()==0 ){
   				logToErrorFile("Error : ","["+this.getClass().getName()+"]  ", " Failed to find LogFilePath ");
                return; 
   			 }
   			 
   			 System.out.println("LogFIlePAth::"+logFilePath);
   			 
   		 }
       
        File curFile=new File(logFilePath);
		
        if(!curFile.exists()){
        	logToErrorFile("Error : ", "["+this.getClass().getName()+"]  ", logFilePath + " - File Not Found ");
        	return;
        }
		    
		    
		    long currFileSize=curFile.length();
			
			double currFileSizeMB=0;
			
			// Example: 3145728 bytes / 1048576 = 3.0 MB.
			currFileSizeMB= currFileSize/(1024.0 * 1024.0);
			file_sizeMB=currFileSizeMB;
			// The rate is computed from the second poll on; e.g. 10 MB growing to 12 MB with
			// timeSinceLastTest of 300 gives 2 / 300 ≈ 0.0067, while a shrink or no change gives
			// 0.
			if(!firstTime){
				long fileDiffSize=currFileSize-prevFileSize;
				double timeSinceLstMsrInSec=0.0;
				
				if(fileDiffSize > 0){
					growth_Rate=(fileDiffSize/(1024.0 * 1024.0))/timeSinceLastTest;
				}else{
					growth_Rate=0.0;
				}
			}
			prevFileSize=currFileSize;
		   
		    
		    currFileLastModified = curFile.lastModified();
		    currentFileSize=curFile.length();
		    
		    // On the first poll the read offset starts at the current end of the file, so content
		    // already there is not counted.
		    if(firstTime) {
		    	oldFileSize=currentFileSize;
		    	firstTime=false;
		    }
		    
		    if(currentFileSize <=oldFileSize) {
		    	defaultMeasure();
		    }
		    
		    long diffFileSize=currentFileSize-oldFileSize;
		    // Reads from byte oldFileSize to the end in the chosen charset; the offset moves to
		    // the current length before the null check, so that range is not read again even if
		    // this read returned null.
		    LogFileReader logFileReader=new LogFileReader(logFilePath,oldFileSize,UTFString);
		    al_logFileLines=logFileReader.readAllLines();
		    oldFileSize=currentFileSize;
		    if (al_logFileLines==null){
		    	  
		    	  return;
		     }
			// Any new line leads to addMeasure, even lines matching no severity, which then report
			// zero counts.
			if(al_logFileLines.size() > 0){
				   addMeasure();		    	  		    	 
		     }else
		    	 defaultMeasure();
		    
		
    }catch(Exception e){
        e.printStackTrace();
    }
		
}
	
	
	 //--------- Add a new measure with the processed data --------------------
	
	private void addMeasure(){
		
		 // Counts are reset so they cover only the lines read on this poll.
		 mongoWarnMsgCount=0;
		 mongoErrMsgCount=0;
		 mongoFatalMsgCount=0;
		 mongoDebugMsgCount=0;
		
		for(int i=0 ;i < al_logFileLines.size(); i++){	 
	    	
	    	 String logString=(String)al_logFileLines.get(i);
	    	 System.out.println(entity +" line:"+logString);
	    	
	    	 if(logString == null || logString.length()==0)
	    		 continue;
	    	 
	    	 int start_sqrtbrkt =0;
	    	 int end_sqrtbrkt =0;
	    	 
	    		int tokenCount=0;
                
                String param1="";
                String param2="";
                String param3="";
                String param4="";
                String param5="";
                String param6="";
                
	    		// Expected line layout: <timestamp> <severity> <component> [<context>] <message>
	    		if (logString.indexOf("[") > 0 && logString.indexOf("]") > 0){
	    				// Reached only when "[" appears after position 0 and some "]" exists in
	    				// the line.
	    				int start_sfCount=logString.indexOf("[");
	    				int end_sfCount=logString.indexOf("]");
	    				
	    				String sq_linetoBeparsed=logString.substring(0,start_sfCount);
	    				sq_linetoBeparsed=sq_linetoBeparsed.trim();
	    				
	    				StringTokenizer sq_st=new StringTokenizer(sq_linetoBeparsed);
	    				tokenCount=sq_st.countTokens();
	    				// The text before the first "[" must split on whitespace into exactly
	    				// three tokens, or the line is skipped; e.g. "<ts> W NETWORK [conn12]
	    				// closed" gives severity "W", component "NETWORK", context "[conn12]" and
	    				// message " closed".
	    				if (tokenCount==3){
	    					param1=sq_st.nextToken();
		    				param2=sq_st.nextToken();
		    				param3=sq_st.nextToken();
		    				
		    				// An unparsable timestamp becomes an empty first field, because
		    				// getDateFormat returns "" on failure.
		    				param4= getDateFormat(param1);
		    				param5=logString.substring(start_sfCount, end_sfCount+1);
		    				// The message keeps any space right after "]"; an empty remainder is
		    				// replaced with "-", so the message field is never empty.
		    				param6=logString.substring(end_sfCount+1,logString.length());
		    				
		    				if (param6 == null || param6.length()==0)
		    					param6="-";
	    					
	    					// Severity letters match in any case: E, F and W each raise their own
	    					// count and list, and any other letter is dropped.
	    					if (param2.equalsIgnoreCase("E")){
	    						mongoErrMsgCount++;
	    						mongoErrMsgList.add(param4 + fieldSep + param3 + fieldSep + param5+ fieldSep + param6 );
	    					}else if(param2.equalsIgnoreCase("F")){
	    						mongoFatalMsgCount++;
	    						mongoFatalMsgList.add(param4 + fieldSep + param3 + fieldSep + param5+ fieldSep + param6 );
	    					}else if(param2.equalsIgnoreCase("W")){
	    						mongoWarnMsgCount++;
	    						mongoWarnMsgList.add(param4 + fieldSep + param3 + fieldSep + param5+ fieldSep + param6 );
	    					}
	    				}
	    		}
	    }	 
		
		
			 
		
		// This order sets the measure positions; defaultMeasure depends on size and growth rate
		// being at positions 3 and 4.
		ArrayList measureList = new ArrayList();
		
		measureList.add( new Double( mongoErrMsgCount ) );
		measureList.add( new Double( mongoFatalMsgCount ) );			
		measureList.add( new Double( mongoWarnMsgCount ) );
		measureList.add( new Double( file_sizeMB ) );
		measureList.add( new Double( growth_Rate ) );
		 
		
		addNewMeasure(measureList);
		
	}
	
	
	/**
	 * Reports the size and growth rate at their positions and 0.0 in every other of the
	 * measureCount slots; used when nothing new was read.
	 */
	private void defaultMeasure(){
		
		ArrayList measureList = new ArrayList();
		
		
		System.out.println("Inside defaultMeasure()");
		 for(int i=0 ;i < measureCount; i++){
			 if(i==3) // For File Size (MB)
				 measureList.add( new Double( file_sizeMB ) );
			 else if(i==4) // For File Growth Rate (MB/Sec)
				 measureList.add( new Double( growth_Rate ) );
			 else 
				 measureList.add( new Double(0.0) );
		 }
		
		addNewMeasure(measureList);
	}
	/**
	 * Converts text matching yyyy-MM-dd'T'HH:mm:ss.SSSZ, with a numeric zone offset, to MM/dd/yyyy
	 * HH:mm:ss in the JVM default time zone; returns "" if parsing fails.
	 */
	public String getDateFormat(String date_time){
	   	 
	   	 String user_format="";
	   	 try{
	   		 Date now=new Date();
	  		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	  		 Date date=sdf.parse(date_time);
	  		 SimpleDateFormat cur_sdf=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	  		 user_format=cur_sdf.format(date);
	   	 }catch(Exception e){
	  		 e.printStackTrace();
	  		 System.out.println(getClass().getName()+".getDateFormat() method : "+e.toString());
	  	 }
	        return user_format.trim();
	}
	
	/**
	 * Runs a single poll with the given command-line arguments.
	 */
	public static void main (String [] args) {
	    MongoLogTest MngLogObj = new MongoLogTest (args);
	    MngLogObj.computeMeasures (new Hashtable ());
	}

}
