/*
 * Reports per-queue measures from the queue listing returned by EgTibEMSHelper, one descriptor per
 * queue name. The constructor marks the test as dynamic, builds the helper and reads the
 * ignore_Queues parameter. computeMeasures refreshes the helper with setData, skips output until
 * the column heading row, and parses each following row of seven tokens. It asks ignoreQueue
 * whether to drop the queue before calling addNewMeasure with receivers, message count, size in
 * kilobytes and a flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TibEMSQueueTest extends GenericTest 
{
	/**
	 * Matches the four values added per queue: receivers, messages, converted size and the
	 * asterisk flag.
	 */
	private static final int i_measureCount=4;
	//logging support
	private boolean debug=true;
    /**
     * Comma-separated name patterns read once in the constructor; null, empty or none turns
     * filtering off in ignoreQueue.
     */
    public String ignoreQueues;
	EgTibEMSHelper tibEMS=null;
    
     /* Name used in reporting for Debugging/Errors/Warnings */
    String reportAndTestName = ">> [" + this.getClass().getName() + "]:[" + this.reportingName  + "] >>";
	
	/**
	 * Constructor
	 * @param lookUpMap
	 */
   public TibEMSQueueTest(String[] lookUpMap ){
	super(lookUpMap );
    setMeasureCount(i_measureCount); 	
    isDynamicInfoTest=true;
	tibEMS=new EgTibEMSHelper(lookUpMap); 
	ignoreQueues = getValueForParam("ignore_Queues");
   }
   
  /**
   * Parses the output information given by the EgTibEMSHelper class and fills the Measure information to array list.
   * This method ignore the Queue from monitoring according to the ignore_Queues Queue Name.
   * This method calculates the Queue measure only when it sees the ouptut in a proper format.
   */
    public void computeMeasures(Hashtable ht){
    try{		
           
			tibEMS.setData();
			
			String strLine=null;
			boolean gotHeading=false;
			
			ArrayList QueueInfo=tibEMS.getQueueData();
			ArrayList QueueInfo1=new ArrayList();
			
			double queueSize=-5;
			
		    System.out.println(reportAndTestName+" [computeMeasures] :[getQueueData] information:"+QueueInfo);
			
			// A null or empty listing is logged as an error, and the method returns without adding
			// any measures.
			if(QueueInfo == null || QueueInfo.size()==0){
				logToErrorFile("ERROR ", reportAndTestName + " [computeMeasures] :", "Empty output in getQueueData");
				if(debug)
				System.out.println(reportAndTestName+" [computeMeasures] : Empty output in getQueueData");
				return;
			}
		   
		    for(int i=0; i<QueueInfo.size();i++)
		    {
		    	strLine=(String)QueueInfo.get(i);

		    	if(debug)
		    	 System.out.println(reportAndTestName+" [computeMeasures] : Line is "+strLine);
				
		    	 // The heading is recognised only when all six column labels appear in one line.
		    	 // From then on every line, the heading included, is collected, and the heading is
		    	 // removed right after the loop; if no heading is found, nothing is reported.
		    	 if(strLine.indexOf("QUEUE") != -1 && strLine.indexOf("SNFGXIBCT") !=-1 && strLine.indexOf("PRE")!=-1 && strLine.indexOf("RCVRS") !=-1 && strLine.indexOf("MSGS")!=-1 && strLine.indexOf("SIZE")!=-1)
		    	  gotHeading=true;
                
		    	  if(gotHeading)
		    	   QueueInfo1.add(QueueInfo.get(i));
		    	 
		    }//for

		     if(QueueInfo1.size() > 0) 	QueueInfo1.remove(0);
	   
		    for(int i=0; i<QueueInfo1.size();i++){
		    	
		    	int aa=1;
			    strLine=(String)QueueInfo1.get(i);
		    		
		    	// A leading asterisk is stripped before tokenizing and records 0 in the last
		    	// measure; rows without it record 1.
		    	if(strLine.startsWith("*"))
                {
                   strLine=strLine.substring(1,strLine.length());
                   aa=0;
            	
                }
			   
			    ArrayList measure=new ArrayList();
				StringTokenizer token=new StringTokenizer(strLine);
				if(debug)
				System.out.println(reportAndTestName+" [computeMeasures] :TokenLength:"+token.countTokens());
				
				// Rows that do not split into exactly seven whitespace-separated tokens are
				// skipped without a log entry; consumers and pending are read only to advance the
				// tokenizer.
				if( token.countTokens()==7)
				{
					String queueName	=token.nextToken();
					String consumers	=token.nextToken();
					String pending		=token.nextToken();
					Double receivers	=new Double(token.nextToken());
					Double msgs			=new Double(token.nextToken());
					Double size	= new Double(token.nextToken());
                    String applicByte	= token.nextToken();
				   
                    if(!ignoreQueue(queueName))
                    {
                    	if(applicByte != null && applicByte.length()!=0 ){
				        // Converts the size to kilobytes from its unit token, compared
				        // case-insensitively: 2 Mb gives 2048, 512 bytes gives 0.5, 1 Gb gives
				        // 1048576, and any other unit keeps the number as it is.
				        if(applicByte.equalsIgnoreCase("Gb")) 		queueSize=(size.doubleValue())*1048576;
				        else if(applicByte.equalsIgnoreCase("Mb") )	queueSize=(size.doubleValue())*1024;
				        else if(applicByte.equalsIgnoreCase("bytes"))queueSize=(size.doubleValue())/1024;
				        else										queueSize=size.doubleValue();
                    	}
                    
                        measure.add(receivers);
				        measure.add(msgs);	
				        measure.add(new Double(queueSize));	
						measure.add(new Double(aa));
				
						
						if(debug){
				   
						  System.out.println(reportAndTestName+" [computeMeasures] : info:"+queueName+" Measures:"+measure);
						}
					
						addNewMeasure(queueName,measure);
                    }
                    
					}
			 }	
	
		}catch(Exception e)
		{
			System.out.println(reportAndTestName+" [computeMeasures] : Exception : "+e.toString());
			logToErrorFile("ERROR ", reportAndTestName + " [computeMeasures] :", " Exception : "+e.toString());
			e.printStackTrace();
		  }
  }//computeMeasures
   
	
    /**
     * Verfies the Input Queue name exist in ignore_Queues list.
     * This method used wild card token *.
     * @param queueName
     * @return true if the queue is to be ignored
     */
	public boolean ignoreQueue(String queueName)
    {		
		  boolean ignoreQueue=false;
		  if(ignoreQueues == null || ignoreQueues.length()==0 || ignoreQueues.equalsIgnoreCase("none")) return ignoreQueue;
	 	  queueName=queueName.toUpperCase();
	 	  String tokenName="";
		  // Each pattern is trimmed, uppercased and checked in turn, stopping at the first match.
		  // *X* tests containment, *X a suffix, X* a prefix, and anything else exact equality
		  // ignoring case; for ignore_Queues "sample.*, *.tmp" the queue sample.q1 is ignored by
		  // the prefix rule.
		  StringTokenizer ignoreTokens=new StringTokenizer(ignoreQueues,",");
		 
		  while(ignoreTokens.hasMoreElements()){
			 
	 	  tokenName=ignoreTokens.nextToken().trim().toUpperCase();
     
	 	  if(tokenName.startsWith("*") && tokenName.endsWith("*"))	{
	   
	 	  // Math.max keeps the end index at least 1, so a bare * or ** leaves an empty string,
	 	  // which every queue name contains, so every queue is ignored.
	 	  tokenName=tokenName.substring(1,Math.max(1,tokenName.length()-1));
	 	  tokenName=tokenName.trim();
		
	 	  int startIndex=queueName.indexOf(tokenName);
		
	 	  if(startIndex != -1 ){
	 		  ignoreQueue=true;
	 		  break;
		   }
	 	  continue;
		  } 
					
		  if(tokenName.startsWith("*"))	{
			  tokenName=tokenName.substring(1,tokenName.length());
			  tokenName=tokenName.trim();
				
			   if(queueName.endsWith(tokenName) ){
			    ignoreQueue=true;
		   	    break;
			     }
		   continue;
		    }
		
		if(tokenName.endsWith("*"))	{
			tokenName=tokenName.substring(0,tokenName.length()-1);
			tokenName=tokenName.trim();
						
			if(queueName.startsWith(tokenName) ){
			ignoreQueue=true;
		    break;
			}
			continue;
		    }
					
		   if(queueName.equalsIgnoreCase(tokenName))	{
			ignoreQueue=true;
			break;
		   }
		
	}
	return ignoreQueue;
 }
		
	/**
	 * This method is used when to test this class from command line . 
	 * @param args
	 */
	public static void main(String args[]){
		 TibEMSQueueTest queueTest = new TibEMSQueueTest(args); 
		queueTest.computeMeasures(new Hashtable());
	}
}
