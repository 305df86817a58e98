/*
 * Turns the task lines kept by HMCTaskTest into detail records and uploads them, with five
 * methods, one per list: total, sleeping, running, stopped and zombie. Each method casts the
 * passed test object to HMCTaskTest and reads its matching list. Every line of at least twelve
 * whitespace-separated tokens becomes a record of its first twelve tokens joined by fieldSep,
 * added with addLine, before uploadResults is called with the caller's measure details. A null or
 * empty list returns at once, so nothing is uploaded for it, and the lists must have been filled
 * by HMCTaskTest.computeMeasures beforehand.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HMCTaskTest_DD extends EgTest_DD{

	/**
	 * Holds the value returned by the most recent uploadResults call in any of the five methods; a
	 * call that throws leaves the previous value.
	 */
	boolean uploadStatus = false;

	public HMCTaskTest_DD(String dataPath) {
		super(dataPath);
	}

        public void Total_task_dd( String methodName,
	       						String measureName,
	       						String targetHost,
	       						String reportingName,
	       						String portNo,
	       						String siteName,
	       						String info,
	       						String msmtHost,
                                String msmtTime,
								String state,
                                EgTest ruleObj)
	  {
               
     	String record = null;
        try {
			// A ruleObj that is not an HMCTaskTest throws here; the catch below only prints it,
			// and the upload still runs with no lines added.
			HMCTaskTest eachTest = (HMCTaskTest) ruleObj;
		    ArrayList fileData = eachTest.totalTaskList_DD;
		    // This return also skips the upload step, since it leaves the method before the second
		    // try block.
		    if((fileData==null) || (fileData.size() == 0) ){
                     return ;
		    }
					
		   int fileLen = fileData.size();
		   String unparsedLine = null;
		   for(int iLen=0;iLen<fileLen;iLen++){
				unparsedLine = (String)fileData.get(iLen);
				if(unparsedLine != null){
					unparsedLine = unparsedLine.trim();
				}

				// Drops headings: lines starting with 'PID' and any line holding 'Task:', which
				// also matches the 'Tasks:' summary line that this raw output contains whenever
				// total was positive.
				if((unparsedLine == null) || (unparsedLine.length() == 0) || (unparsedLine.startsWith("PID")) || (unparsedLine.startsWith("Task:")) || (unparsedLine.indexOf("Task:") > -1 )){
					continue;
				}

				unparsedLine = unparsedLine.trim();

				StringTokenizer stkz = new StringTokenizer(unparsedLine);
				if(stkz.countTokens() >= 12){   //Logic to ignore the problem of records where info of one input element parameter is missing

				// Only the first twelve tokens are kept; e.g. a 13-token line 'a b c d e f g h i j
				// k l m' becomes 'a' through 'l' joined by fieldSep, and 'm' is lost.
				record = stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+
                stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+ stkz.nextToken()+fieldSep+ stkz.nextToken()+fieldSep+
				stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+ stkz.nextToken();
                addLine(record);	
			    }
		   
		   }

			}
        catch(Exception exception)
        {
			// An exception partway through the loop keeps the lines already added, and they are
			// still uploaded below.
			System.out.println(exception);
        }
        try{
			   // Runs after the parsing block whether or not it failed, and stores the result in
			   // uploadStatus.
			   uploadStatus = uploadResults(methodName,
	       							measureName,
	       							reportingName,
	 		   						portNo,
	 		   						siteName,
	       							info,
	       							msmtHost,
	       							msmtTime,
                                    state);
		   }catch(Exception exception){
				logToErrorFile("Error","Exception while uploading");
		   }   
  	  }

    public void Sleeping_task_dd( String methodName,
	       						String measureName,
	       						String targetHost,
	       						String reportingName,
	       						String portNo,
	       						String siteName,
	       						String info,
	       						String msmtHost,
                                String msmtTime,
								String state,
                                EgTest ruleObj)
	  {
     	String record = null;
        try {

			HMCTaskTest eachTest = (HMCTaskTest) ruleObj;
		    // This list only holds lines that seperateTotalTask already trimmed and stripped of
		    // headings, so no heading check is needed here; the same holds for the running,
		    // stopped and zombie methods.
		    ArrayList fileData = eachTest.sleepingTask_DD;
		    if((fileData==null) || (fileData.size() == 0) ){
                     return ;
		    }
		   int fileLen = fileData.size();
		   String unparsedLine = null;
		   for(int iLen=0;iLen<fileLen;iLen++){
				unparsedLine = (String)fileData.get(iLen);
				if(unparsedLine != null){
					unparsedLine = unparsedLine.trim();
				}

				if((unparsedLine == null) || (unparsedLine.length() == 0)  ){
					continue;
				}
				unparsedLine = unparsedLine.trim();
				StringTokenizer stkz = new StringTokenizer(unparsedLine);
				if(stkz.countTokens() >= 12){
				// Same twelve-field record layout as Total_task_dd, so status records line up
				// column for column with the total records.
				record = stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+
                stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+ stkz.nextToken()+fieldSep+ stkz.nextToken()+fieldSep+
				stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+ stkz.nextToken();
				addLine(record);

				}
			}
		   
			}
        catch(Exception exception)
        {
			System.out.println(exception);
        }
        try{
			   uploadStatus = uploadResults(methodName,
	       							measureName,
	       							reportingName,
	 		   						portNo,
	 		   						siteName,
	       							info,
	       							msmtHost,
	       							msmtTime,
                                    state);
		   }catch(Exception exception){
				logToErrorFile("Error","Exception while uploading");
		   }   
  	  }

    public void Running_task_dd( String methodName,
	       						String measureName,
	       						String targetHost,
	       						String reportingName,
	       						String portNo,
	       						String siteName,
	       						String info,
	       						String msmtHost,
                                String msmtTime,
								String state,
                                EgTest ruleObj)
	  {
               
     	String record = null;
        try {
					   
			HMCTaskTest eachTest = (HMCTaskTest) ruleObj;
		    // Filled from lines whose eighth token is 'r' or 'R'.
		    ArrayList fileData = eachTest.runningTask_DD;
		    if((fileData==null) || (fileData.size() == 0) ){
                     return ;
		    }
					
		   int fileLen = fileData.size();
		   String unparsedLine = null;
		   for(int iLen=0;iLen<fileLen;iLen++){
				unparsedLine = (String)fileData.get(iLen);
				if(unparsedLine != null){
					unparsedLine = unparsedLine.trim();
				}

				if((unparsedLine == null) || (unparsedLine.length() == 0)  ){
					continue;
				}
				unparsedLine = unparsedLine.trim();
				StringTokenizer stkz = new StringTokenizer(unparsedLine);
				if(stkz.countTokens() >= 12){
				record = stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+
                stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+ stkz.nextToken()+fieldSep+ stkz.nextToken()+fieldSep+
				stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+ stkz.nextToken();
				addLine(record);
				}
			 }
    
			}
        catch(Exception exception)
        {
			System.out.println(exception);
        }
        try{
			   uploadStatus = uploadResults(methodName,
	       							measureName,
	       							reportingName,
	 		   						portNo,
	 		   						siteName,
	       							info,
	       							msmtHost,
	       							msmtTime,
                                    state);
		   }catch(Exception exception){
				logToErrorFile("Error","Exception while uploading");
		   }   
  	  }

    public void Stopped_task_dd( String methodName,
	       						String measureName,
	       						String targetHost,
	       						String reportingName,
	       						String portNo,
	       						String siteName,
	       						String info,
	       						String msmtHost,
                                String msmtTime,
								String state,
                                EgTest ruleObj)
	  {
     	String record = null;
        try {
			HMCTaskTest eachTest = (HMCTaskTest) ruleObj;
		    // Filled from lines whose eighth token is 't' or 'T'.
		    ArrayList fileData = eachTest.stoppedTask_DD;
		    if((fileData==null) || (fileData.size() == 0) ){
                     return ;
		    }		
		   int fileLen = fileData.size();
		   String unparsedLine = null;
		   for(int iLen=0;iLen<fileLen;iLen++){
				unparsedLine = (String)fileData.get(iLen);
				if(unparsedLine != null){
					unparsedLine = unparsedLine.trim();
				}
				if((unparsedLine == null) || (unparsedLine.length() == 0)  ){
					continue;
				}
				unparsedLine = unparsedLine.trim();
				StringTokenizer stkz = new StringTokenizer(unparsedLine);
				if(stkz.countTokens() >= 12){   //Logic to ignore the problem of records where info of one input element parameter is missing

				record = stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+
                stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+ stkz.nextToken()+fieldSep+ stkz.nextToken()+fieldSep+
				stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+ stkz.nextToken();
				addLine(record);
				}
		   
			}		
			}
        catch(Exception exception)
        {
			System.out.println(exception);
        }
        try{
			   uploadStatus = uploadResults(methodName,
	       							measureName,
	       							reportingName,
	 		   						portNo,
	 		   						siteName,
	       							info,
	       							msmtHost,
	       							msmtTime,
                                    state);
		   }catch(Exception exception){
				logToErrorFile("Error","Exception while uploading");
		   }    
  	  }

    public void  Zombie_task_dd( String methodName,
	       						String measureName,
	       						String targetHost,
	       						String reportingName,
	       						String portNo,
	       						String siteName,
	       						String info,
	       						String msmtHost,
                                String msmtTime,
								String state,
                                EgTest ruleObj)
	  {
     	String record = null;
        try {
			HMCTaskTest eachTest = (HMCTaskTest) ruleObj;
		    // Filled from lines whose eighth token is 'z' or 'Z'.
		    ArrayList fileData = eachTest.zombieTask_DD;
		    if((fileData==null) || (fileData.size() == 0) ){
                     return ;
		    }
			
		   int fileLen = fileData.size();
		   String unparsedLine = null;
		   for(int iLen=0;iLen<fileLen;iLen++){
				unparsedLine = (String)fileData.get(iLen);
				if(unparsedLine != null){
					unparsedLine = unparsedLine.trim();
				}
				if((unparsedLine == null) || (unparsedLine.length() == 0)  ){
					continue;
				}
				unparsedLine = unparsedLine.trim();
				StringTokenizer stkz = new StringTokenizer(unparsedLine);
				if(stkz.countTokens() >= 12){
					record = stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep
									+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+ stkz.nextToken()+fieldSep+ stkz.nextToken()+fieldSep
										+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+stkz.nextToken()+fieldSep+ stkz.nextToken();
				addLine(record);
				}		
				}
		   			
			}
        catch(Exception exception)
        {
			System.out.println(exception);
        }
        try{
			   // As in the other methods, the upload happens unless the list was null or empty.
			   uploadStatus = uploadResults(methodName,
	       							measureName,
	       							reportingName,
	 		   						portNo,
	 		   						siteName,
	       							info,
	       							msmtHost,
	       							msmtTime,
                                    state);
		   }catch(Exception exception){
				// A failed upload is only logged and leaves uploadStatus unchanged.
				logToErrorFile("Error","Exception while uploading");
		   }   
  	  }
}
