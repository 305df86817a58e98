/*
 * Tails the log file named by the filepath parameter and, on each computeMeasures call, reports
 * five values: counts of ERROR, FATAL and WARN entries in newly appended text, the file size in
 * MB, and its growth rate. The read offset oldFileSize and prevFileSize carry over between calls,
 * so LogFileReader reads only bytes written since the previous call. addMeasure joins each
 * severity line with the continuation lines that follow it and appends a formatted record to one
 * of three public lists, which a companion class reads. freeTest replaces those lists, so records
 * pile up until it is called.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class CassLogTest extends GenericTest
{

	/**
	 * Lines read from the file during the latest call; addMeasure walks this list by index.
	 */
	ArrayList al_logFileLines=new ArrayList();
	private boolean isFirstTime = true;
	/**
	 * Byte offset where the next read starts; it is advanced to the current file length on every
	 * call.
	 */
	private long oldFileSize = 0; // file size already read

	/**
	 * File length seen on the previous call; the growth rate is measured against it.
	 */
	private long prevFileSize = 0; // previous execution file size
	private double file_sizeMB = 0; // file size in MB
	/**
	 * MB per unit of timeSinceLastTest; it keeps its previous value on the first call, because the
	 * growth step is skipped then.
	 */
	private double growth_Rate = 0;
	private String logFilePath = "";
	private String UTFString="";
	private boolean  isUTF16=false;
	/**
	 * Static, so it is shared by every instance and fetched from the agent settings only once.
	 */
	private static String fieldSep = new String("");
	private  static String sync0 = new String("x");
	
	private int cassWarnMsgCount = 0;
	private int cassErrMsgCount = 0;
	private int cassFatalMsgCount = 0;
	private int cassDebugMsgCount = 0;
	/**
	 * Public because CassLogTest_DD reads these lists directly; each entry is a record built in
	 * addMeasure.
	 */
	public  ArrayList cassWarnMsgList = new ArrayList();
	public  ArrayList cassErrMsgList = new ArrayList();
	public  ArrayList cassFatalMsgList = new ArrayList();
	
	
	/**
	 * Any isUTF16 value other than yes or true, including a missing one, selects UTF-8 as the
	 * charset for LogFileReader.
	 */
	public CassLogTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		System.out.println(entity +" Inside const");
		logFilePath = getValueForParam("filepath");

		UTFString	= getValueForParam("isUTF16");
		if(UTFString != null && (UTFString.equalsIgnoreCase("yes") || UTFString.equalsIgnoreCase("true")))
		{
			UTFString = "UTF-16";
			isUTF16=true;
		}
		else
		{
			UTFString = "UTF-8";
			isUTF16=false;
		}
		
   	 	System.out.println(entity +" Inside const");
   	 	
   	 	 // Checked again inside the lock, so two instances built at the same time do not both
   	 	 // fetch the separator.
   	 	 if (fieldSep.length() == 0)
    	     synchronized(sync0) 
    	      {
    	            if (fieldSep.length() == 0)
    	            {
    	               fieldSep = new EgTesterInfo("agent").getDDSeparator1();
    	       
    	            }
    	       }
		isNewDynamicInfoTest = true;
		
	}

	/**
	 * Each call reads only what was appended since the last call and reports either counted
	 * measures or defaults; any exception is logged and no measures are reported for that run.
	 */
	public void computeMeasures(Hashtable defaultInfo)
	{
		String logFile       =  null;
        StringBuffer sb      =  null;
        long s_byts      =      0;
        long e_byts      =      0;
        file_sizeMB  =   0.0;
        long l_time      = 0;
		
       
		try
		{
			// A path of null, NULL or none (any case) is logged as an error, and no measures are
			// reported.
			if(logFilePath ==null ||   logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none"))
			{
				logToErrorFile("Error : ","["+ this.getClass().getName()+ "]  "," Log file path not specified ");
				return;
			}
			
			File  f = new File(logFilePath);
  		    if(!f.exists())
  		    {
  		    	logToErrorFile("Error : ","["+ this.getClass().getName()+ "]  ", logFilePath + " - File Not Found ");
  		        return;
  		    }
	  	         s_byts = f.length();
		  	      
	  	      // For example, 5,242,880 bytes gives 5,242,880 / 1,048,576 = 5.0 MB.
	  	      file_sizeMB  = ((double)s_byts /((double)(1024 * 1024)));   // convert file size in MB
	  	      if (!firstTime)
	  	      {
	  	    	  double growthSize = 0.0;
	  	    	  long grwByts = 0;
	  	    	  // Example: growth of 1,048,576 bytes with timeSinceLastTest 60 gives 1.0 / 60 ≈
	  	    	  // 0.0167; a file that shrank or stayed the same gives 0.
	  	    	  grwByts  = s_byts - prevFileSize;
	  	    	 
	  	         if(grwByts > 0)
	  	         {
	  	             growthSize   =  (double)grwByts /((double)(1024 * 1024));   // convert file size in MB
	  	             growth_Rate  =  growthSize  /timeSinceLastTest;
	  	         }
	  	         else
	  	            	growth_Rate  =  0 ;
	  	      }
	  	      prevFileSize = s_byts;
	  	      // now lets read file and fetch the information
	  
	  	      l_time  =f.lastModified();
  		      s_byts = f.length();
  		      // On the first call the offset jumps to the current end, so existing content is
  		      // skipped and only lines written later are counted.
  		      if(firstTime)
  		      {
  		    	  firstTime = false;
  		    	  oldFileSize = s_byts;
  		      }	
  		      // No new bytes (or a truncated file) reports zero counts, and the read below still
  		      // runs from the old offset.
  		      if(s_byts <= oldFileSize)
  		    	  defaultMeasure();
  		      
  		 
  		      long diff = s_byts - oldFileSize;
  		      
  		    al_logFileLines  =   new LogFileReader(logFilePath,oldFileSize,UTFString).readAllLines();
  		      
  		   	// The offset moves before the lines are parsed, so the same bytes are not read again
  		   	// even if parsing fails.
  		   	oldFileSize = s_byts;
  		 
  		  	// A null result ends the call without reporting any measures.
  		  	if(al_logFileLines == null )
 		  	{
 		  		return ;
 		  		
 		  	}
  		  	
  		  	if(al_logFileLines.size() > 0)
  		  	{
  		  		
  		  		addMeasure();
  		  		
  		  	}	
  		  	else
  		  	{	
  		  		defaultMeasure();
  		  	}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:" + targetHost +" reportingName :"+reportingName +" Port :" + portNo, e.toString());
		}
		
		

	}

	/**
	 * Counters are reset on each call, but the three lists are not; only freeTest clears them.
	 */
	private void addMeasure()
	{
		cassWarnMsgCount    =    0;
		cassErrMsgCount     =    0;
		cassFatalMsgCount   =    0;
		cassDebugMsgCount   =    0;
		
		for(int logCount=0; logCount<al_logFileLines.size(); logCount++)
		{
			String logLine=(String)al_logFileLines.get(logCount);
			System.out.println(entity +" line:" +logLine);
		    if(logLine != null && logLine.length() != 0)
			{
		    	// Only ERROR, FATAL and WARN lines open an entry; a line with no comma is ignored.
		    	if(logLine.startsWith("ERROR") || logLine.startsWith("FATAL") || logLine.startsWith("WARN"))
				{
		    		int j_begin=-1;
		    		int j_end=-1;
		    		String firstStr="";
		    		if(logLine.indexOf(",") > -1)
		    		{
		    			int commaIndex = logLine.indexOf(",");
		    			
		    			firstStr = logLine.substring (0,commaIndex);
		    			System.out.println("NeedStr::"+firstStr);
		    			String msg			= "";
		    			String fullMsg		= "";
		    			String severity 	= "";
		    			String type		    = "";
		    			String dateTime		= "";
		    			String server		= "";
		    			String dateTimeFmt	= "";
		    			String ddLine       = "";
		    			
		    			int k_begin=-1;
			    		int k_end=-1;
		    			
		    			if(firstStr.indexOf("[") > -1)
		    			{
		    				k_begin = firstStr.indexOf("[");
		    			}
		    			if(firstStr.indexOf("]") > -1)
		    			{
		    				k_end = firstStr.indexOf("]");
		    			}
		    			
		    			// Example: firstStr "ERROR [X] ts" has '[' at 6 and ']' at 8, so severity
		    			// is substring(0,5) "ERROR", type is "[X]" and dateTime is "ts".
		    			if((k_begin > 0) || (k_end > 0))
		    			{
		    				severity = firstStr.substring(0,k_begin-1).trim();
		    				type =  firstStr.substring(k_begin,k_end+1).trim();
		    				dateTime = firstStr.substring(k_end+1,firstStr.length()).trim();
		    				System.out.println("severity::"+severity);
		    				System.out.println("type::"+type);
		    				System.out.println("dateTime::"+dateTime);
		    				// The message is everything after the first comma; an empty one
		    				// becomes "-".
		    				msg = logLine.substring(commaIndex+1,logLine.length());
		    				dateTimeFmt =getDateFormat(dateTime);
		    				
		    				if(msg== null || msg.length() == 0)
		    					msg = "-";
		    				
		    				StringBuffer fullMsgBuffer = new StringBuffer(msg);
		    				
		    				boolean firstLine=true;
		    					    			
			    			// append continuation lines until the next log entry starts
			    			for(int logCnt=logCount+1; logCnt < al_logFileLines.size(); logCnt++)
			    			{
			    				logLine=(String)al_logFileLines.get(logCnt);
			    				// Any line starting with a known level ends the entry. If
			    				// continuation lines were joined, logCount is moved to the line
			    				// before the next entry, so the outer loop's increment lands on
			    				// that entry.
			    				if(logLine.startsWith("ERROR") || logLine.startsWith("FATAL") || logLine.startsWith("WARN") || logLine.startsWith("INFO") || logLine.startsWith("DEBUG") || logLine.startsWith("TRACE"))
			    				{
			    					if(!firstLine)
			    						logCount = logCnt-1;
			    					break;
			    				}
			    				else
			    				{
			    					fullMsgBuffer.append(logLine);
			    					firstLine=false;
			    				}
		
			    			}
			    			
			    		
			    		fullMsg=fullMsgBuffer.toString();
						System.out.println("fullMsg::"+fullMsg);	
		    			


		    			String otherDetails="";
		    			// Each record is timestamp, type and full message joined by the agent
		    			// separator.
		    			ddLine = dateTimeFmt+fieldSep+type+fieldSep+fullMsg;
		    			
		    			System.out.println(entity +" ddLine:" +ddLine);
		    			
		    			// The severity is compared ignoring case; a value matching none of the
		    			// three is counted nowhere.
		    			if(severity.equalsIgnoreCase("ERROR"))
		    			  {
		    				 cassErrMsgCount++;
		    				 cassErrMsgList.add(ddLine);
		    			  }
		    			  else
		    			  {
		    				  if(severity.equalsIgnoreCase("FATAL"))
		    				  {
		    					  cassFatalMsgCount++;
		    					  cassFatalMsgList.add(ddLine);
		    				  }
		    				  else
		    				  {
		    					  if(severity.equalsIgnoreCase("WARN"))
			    				  {
			    					  cassWarnMsgCount++;
			    					  cassWarnMsgList.add(ddLine);
			    				  }
		    				  }	  
		    			  }
		    		} //if close1
		    	   }//if close2
			} //if close3
			
		}	
	}	
		// The order (error, fatal, warning, size, growth) matches the indices 3 and 4 that
		// defaultMeasure uses for size and growth.
		ArrayList measureList=new ArrayList();
		measureList.add(new Double(cassErrMsgCount));
		measureList.add(new Double(cassFatalMsgCount));
		measureList.add(new Double(cassWarnMsgCount));
		measureList.add(new Double(file_sizeMB));
		measureList.add(new Double(growth_Rate));
		System.out.println(entity +" measureList:" +measureList);
		addNewMeasure(measureList);

}

	/**
	 * Fills measureCount slots with zero counts but real size and growth, so those two still
	 * report when no new entries exist.
	 */
	private void defaultMeasure()
	{
		ArrayList measureList=new ArrayList();
		System.out.println("Inside defaultMeasure()");
		for(int mCount=0;mCount<measureCount; mCount++)
		{
			if( mCount == 3)
				measureList.add(new Double(file_sizeMB));
		    else if(mCount == 4)
		    	measureList.add(new Double(growth_Rate));
		    else
		    	measureList.add(new Double(0));
		}
		addNewMeasure(measureList);
	}
	
	/**
	 * Converts "yyyy-MM-dd HH:mm:ss" to "MM/dd/yyyy HH:mm:ss"; if parsing fails, the error is
	 * printed and an empty string is returned.
	 */
	private String getDateFormat(String dateTime)
  	{
  	
  		String  inputDateFormat  = dateTime;
  	
  		String testStr  = "";
  		try
  		{
  			
  			Date today= new Date();
  			SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  			
  	       	java.util.Date newDate = dateformatter.parse(inputDateFormat);
  	       	
  	        dateformatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
  	        testStr = dateformatter.format(newDate);
  				
  		}
  		catch (Exception e)
  		{
  			e.printStackTrace();
  			System.out.println(this.getClass().getName() + ".getDateFormat() method : " + e.toString());
  		}
  		
  		return testStr.trim();
  	}


	
	/**
	 * Starts fresh record lists after the records have been used, so the next cycle's records do
	 * not repeat earlier ones.
	 */
	public void freeTest()
	{
		cassWarnMsgList = new ArrayList();
		cassErrMsgList = new ArrayList();
		cassFatalMsgList = new ArrayList();
	}	
	
	/**
	 * Standalone run: five measurement passes 30 seconds apart.
	 */
	public static void main(String args[])
	{
		
		CassLogTest obj = new CassLogTest(args);
		try
   		{
   			for(int count=0; count<5; count++)
   			{
   				obj.computeMeasures(new Hashtable());
   				Thread.sleep(30000);
   			}
   	   	}
   		catch(Exception e)
   		{
   			
   		}
		
	}

	
}
