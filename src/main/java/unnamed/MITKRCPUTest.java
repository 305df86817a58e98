/*
 * Collects per-CPU load figures from a remote command-line interface over SSH and reports each one
 * as a measure. computeMeasures normalises the timeout, then executeCLICommands opens a JSch
 * session and a shell channel, sends "system resource cpu print" followed by "quit", and copies
 * everything the shell prints into a per-reportingName file under the install directory.
 * readDataFromLog reads that file back line by line, close drops the connection, and the lines are
 * scanned for a CPU table whose rows become one measure per CPU index. The session and channel
 * fields are shared across these steps, and the file must be fully written before it is read back.
 */
package unnamed;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * targetHost, entity, reportingName and the parameter, measure and error-log helpers are not
 * declared here and come from GenericTest.
 */
public class MITKRCPUTest extends GenericTest {
  
   String userName = "";
   String password = "";
   String portNumber = "";
   String sshtimeout="";
   /**
    * Holds the timeout in seconds after parsing, then in milliseconds from the multiplication in
    * computeMeasures onward; readChannelOutput compares it against accumulated sleep milliseconds.
    */
   int dSSHtimeout =0;
   int port;
   
   /**
    * Reused by getSession while still connected and released by close; connect overwrites it on
    * each new connection.
    */
   Session session;
   /**
    * Reused by getChannel while still connected; readChannelOutput polls its isClosed state as one
    * of its stop conditions.
    */
   ChannelShell channel;
   
   /**
    * Static, so all instances share it, but each computeMeasures call sets it again just before
    * tmpFile is built from it.
    */
   private static String outputFilePath=null;
   /**
    * Capture file that readChannelOutput recreates and writes; readDataFromLog rebuilds the same
    * path on its own, so the two path expressions must stay identical.
    */
   File tmpFile = null;

   /**
    * The constructor reads the SSH connection parameters and sets the
    * measure count.
    */
   public MITKRCPUTest(String args[]) {
	 super(args);
     userName = getValueForParam("ssh_userName") ;
     password = getValueForParam("ssh_password") ;
     portNumber=getValueForParam("ssh_Port") ;
     // Throws NumberFormatException when ssh_Port is missing or not numeric, so construction
     // fails.
     port=Integer.parseInt(portNumber);
     sshtimeout = getValueForParam("ssh_timeout");
     
     isNewDynamicInfoTest = true; 
     setMeasureCount(1);

	 	}

  public void computeMeasures(Hashtable data){

	   // Built from reportingName so tests for different components write separate capture files.
	   outputFilePath = com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/" + reportingName+"_"+"MITKRCPUTestLog";
	   tmpFile = new File(outputFilePath);
	
 	  try{
 		  // With no host there is nothing to connect to, so the method returns before any SSH work
 		  // and reports no measures.
 		  if( ( (targetHost) == null ) || ( (targetHost).equals("") ) ){            
 	        return;
 	      }
   	  
	      // The literal "None" counts as no password, just like null or blank.
	      if( (password == null) || (password.trim().equals("")) || (password.trim().equals("None")) ){
			  password = "";
			}
		  if( sshtimeout == null ||  sshtimeout.equals("") || sshtimeout.trim().length() == 0 ){
			sshtimeout = "10";
		  }
				
		  
		// Any non-numeric or non-positive value falls back to 10 seconds, e.g. "abc" or "0" both
		// give 10, while "30" stays 30.
		try{
				dSSHtimeout=Integer.parseInt(sshtimeout);
				if(dSSHtimeout <= 0){
					dSSHtimeout = 10;
				}
			}catch(Exception ex){
				dSSHtimeout = 10;	
				ex.printStackTrace();
			}
		System.out.println(entity+",dSSHtimeout1_Seconds:::"+dSSHtimeout+",reportingName:::"+reportingName);
		
						
	 	// From here on the value is milliseconds: 10 becomes 10000, which readChannelOutput uses
	 	// as its total sleep budget.
	 	dSSHtimeout = dSSHtimeout * 1000;
	 	System.out.println(entity+",dSSHtimeout2_MilliSeconds:::"+dSSHtimeout+",reportingName:::"+reportingName);
       	
   	  	System.out.println(entity+",userName====>"+userName+",reportingName====>"+reportingName);
   	  	System.out.println(entity+",password====>"+"********"+",reportingName====>"+reportingName);
   	  	System.out.println(entity+",port========>"+port+",reportingName========>"+reportingName);
   	  	System.out.println(entity+",targetHost==>"+targetHost+",reportingName==>"+reportingName);
   	  	
        ArrayList commandList = new ArrayList();
        commandList.add("system resource cpu print");
        System.out.println(entity+",commandList====>"+commandList +",reportingName=====>"+reportingName);
   	
        // Exceptions are caught inside, so execution always continues to readDataFromLog.
        executeCLICommands(commandList);

        ArrayList output = null;
        // Reads the whole capture back as lines; an empty list, not null, comes back when the file
        // cannot be read.
        output =readDataFromLog();
       
        System.out.println(entity+",i am in before close::"+reportingName);
        // The connection can be closed before parsing because all output is already in the list.
        close();
        
        System.out.println(entity+",i am in after close::"+reportingName);
        int i = 0;
        
        
        // readDataFromLog never returns null, so in practice the size test is what flags a run
        // with no captured output.
        if (output == null || output.size() <= 0) {
		  System.out.println(entity+",ArrayList size is Empty or less than zero " + commandList+",for host-"+targetHost+",reportingName=====>"+reportingName);
		  logToErrorFile("Error",",ArrayList size is Empty or less than zero " + commandList+"","for"+targetHost+",reportingName==========>"+reportingName );
		}
	else  
	  {
		for(int index=0;index<output.size();index++){
		String strLine =(String) output.get(index);
		if(strLine !=null && strLine.trim().length()>0){ 
	    // A table header is a trimmed line that starts with "#", ends with "DISK" and contains
	    // both "CPU" and "LOAD"; it must also split into exactly five whitespace tokens.
	    if(strLine.trim().startsWith("#") && strLine.trim().endsWith("DISK") && 
	    		strLine.trim().indexOf("CPU") > -1 && strLine.trim().indexOf("LOAD")> -1){
	      StringTokenizer st1 = new StringTokenizer(strLine);
	      if (st1.countTokens() == 5) 
	      {
	    	  // A header on the last line has no rows after it and is ignored.
	    	  if(index+1 < output.size()){
			  int  maxSplitValue = index+1;
	    	  boolean cpuSplit = true;	    	
		    	  // The loop bound grows while rows keep ending in "%". Example: header at index
		    	  // 4, rows at 5, 6 and 7, blank at 8: j=5 raises the bound to 6, j=6 raises it to
		    	  // 7, j=7 sees the blank, clears cpuSplit and sets index to 7, so the outer loop
		    	  // resumes at 8.
		    	  for(int j = index+1; j <= maxSplitValue; j++){	
		    		 
		    		  if(cpuSplit){
		    			  String outputLine = (String)output.get(j);
		    			
		    			  // If the first line after the header does not end in "%", the bound is
		    			  // never raised, the inner loop ends and index is unchanged.
		    			  if(outputLine !=null && outputLine.trim().length()>0 && outputLine.trim().endsWith("%")){	    				
		    					  
		    				  StringTokenizer st2 = new StringTokenizer(outputLine);
			    			  // A row with another token count yields no measure but still takes
			    			  // part in the continuation check below.
			    			  if(st2.countTokens() == 5){
			    				  
			    				  String file_sys = st2.nextToken();
			    				  // Only the second and third tokens are used: the row "p 1 42% q
			    				  // 7%" reports 42.0 under descriptor "1".
			    				  String cpuIndex = st2.nextToken();   
			    				  String loadPercent = st2.nextToken();
			    				  String cpuStatus = st2.nextToken();
			    				  String loadStatus = st2.nextToken();							   							    	
				    					
			    				  if(loadPercent.endsWith("%")){
			    					  String loadPercentage = loadPercent.substring(0, loadPercent.length()-1);
			    					  System.out.println(entity+",loadPercentage====>"+loadPercentage+",reprtingName=====>"+reportingName);
			    					  ArrayList measureList =  new ArrayList();
			    					  // new Double throws NumberFormatException if the text before
			    					  // "%" is not a number; the outer catch then ends all
			    					  // parsing, so later CPUs are not reported.
			    					  measureList.add(new Double(loadPercentage));
			    					  System.out.println(entity+",cpuIndex=====>"+cpuIndex+",measureList====>"+measureList+",reportingName====>"+reportingName);
			    					  addNewMeasure(cpuIndex, measureList);				    					
			    				  }
			    				  
			    			  }
		    				  // When the row is the last line of the file neither branch runs, the
		    				  // bound is not raised and the inner loop simply ends.
		    				  if((j+1) < output.size()){
				    				String nextLine = (String)output.get(j+1);
				    				System.out.println(entity+",nextLine====>"+nextLine+",reportingName====>"+reportingName);
				    			  // keep scanning while the following lines are still CPU rows
				    			  if(nextLine !=null && !nextLine.trim().equals("") && nextLine.trim().endsWith("%")){
				    				  System.out.println(entity+",maxSplitValue_before====>"+maxSplitValue+",reportingName====>"+reportingName);			    					  		    				 		    					 
				    				  ++maxSplitValue;;
				    				  System.out.println(entity+",maxSplitValue_after====>"+maxSplitValue+",reportingName=====>"+reportingName);			    				  
				    			  }
				    			  else{	
				    				  System.out.println(entity+",cpuSplit_before====>"+cpuSplit+",i===>"+index+",reportingName====>"+reportingName);				    					  
				    				  cpuSplit = false;
				    				  // Moving the outer index to the last CPU row lets the outer
				    				  // loop's increment skip the rows already consumed.
				    				  index = j;
				    				  System.out.println(entity+",cpuSplit_after=====>"+cpuSplit+"i====>"+index+",reportingName====>"+reportingName);
				    			  }
		    				  } 
		    			  }
		    		  }
		    	  }
	      }
	    }
	  }
			      
		    }
		      
  	}
	   
		  } 
 	  }catch(Exception ex){
		   // Any exception here, from the SSH steps or parsing, ends this run after the measures
		   // already added.
		   ex.printStackTrace();
  		   System.out.print(entity+",Exception occur in the computeMeasure,"+ex.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
	     }
  	}
   
 
  /**
   * Disconnects the session and then the channel; the null checks let it run after a failed
   * connect.
   */
  private void close() {		
		if( session != null ){
  		System.out.println(entity+",session_in_before====>"+reportingName);		
  		session.disconnect();
			System.out.println(entity+",session_in_after=====>"+reportingName);
		}
		if( channel != null){
  		System.out.println(entity+",channel_in_before=====>"+reportingName);
  		channel.disconnect();
			System.out.println(entity+",channel_in_after======>"+reportingName);
		}
	}
   
  /**
   * Runs the whole exchange on one channel: open or reuse, write the commands, then wait in
   * readChannelOutput until a stop condition is met.
   */
  private void executeCLICommands(ArrayList commandList) {
		try{
			ChannelShell channelShell = getChannel();	
			
			System.out.println(entity+",Sending commands::"+reportingName);
			sendCommands(channelShell, commandList);
			readChannelOutput(channelShell);
			
			System.out.println(entity+",Finished sending commands:"+reportingName);
				                           
		}catch(Exception ex){
		    ex.printStackTrace();
			System.out.println(entity+",An error ocurred during executeCLICommands: "+ex.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
   	}
	
	
  /**
   * Polls rather than blocking: it drains what in.available() reports, then checks for a stop and
   * sleeps 100 ms, repeating until "interrupted" appears in the last chunk, the channel closes, or
   * the sleep total reaches dSSHtimeout.
   */
  private void readChannelOutput(ChannelShell channel) 
  {
		System.out.println(entity+",we are in begining of readchannel output===>"+reportingName);
		System.out.println(entity+",dSSHTimeout1_readChannelOutput1:::"+dSSHtimeout+",reportingName:::"+reportingName);
		// Each read writes exactly the i bytes received, so bytes left from an earlier read are
		// never written again.
		byte[] tmp = new byte[1024 * 5];  
		String strLine = "";
		BufferedWriter br_tmp=null;
		
		try{
	    	System.out.println(entity+",we are in begining of readchannel output_try===>"+reportingName);
		  	// if tmp file already exist, delete and create a new file.
			if(tmpFile.exists()){
				System.out.println(entity+",we are in before tmpfile deletion===>"+reportingName);
				tmpFile.delete();
				System.out.println(entity+",we are in after tmpfile deletion===>"+reportingName);
			}
		  	 
			// Opened after the delete, so the file holds only this run's output.
			br_tmp = new BufferedWriter(new FileWriter(tmpFile));
	      InputStream in = channel.getInputStream();
	      double threadSleepTime =0;
	      
	      while(true){
	    	  
	    	  System.out.println(entity+",we are in first while_begining1====>"+in.available()+",reportingName====>"+reportingName); 	  
	    		while(in.available() > 0){
	    			System.out.println(entity+",we are in first while_begining2====>"+in.available()+",reportingName===>"+reportingName);
	    			int i = in.read(tmp, 0, 1024 * 5);
		        System.out.println(entity+",inputstream available====>"+i+",in.available()====>"+in.available()+",reportingName=====>"+reportingName);
			        // read returns -1 at end of stream; that leaves only the inner loop, and the
			        // checks below then decide whether to stop.
			        if(i < 0){
			        	System.out.println(entity+",inputstream available_i<0====>"+i+",reportingName====>"+reportingName);
			        	break;
			        }
			        strLine = new String(tmp, 0, i);                
				    br_tmp.write(strLine);
				    System.out.println(entity+",line===>"+strLine+",reportingName=====>"+reportingName);
	    		}
	    		
	    	  // strLine keeps the last chunk from any pass, so this check sees the newest output
	    	  // even when no bytes arrived in this pass.
	    	  if(strLine.trim().equals("interrupted") || strLine.trim().indexOf("interrupted")>-1 ){
	    		  System.out.println(entity+",line_interrupted===>"+strLine+",reportingName=====>"+reportingName);
	    		  break;
	    	  }
	    	  
	    	  // Checked after draining, so output that arrived before the close is still written.
	    	  if(channel.isClosed()){
	    		  System.out.println(entity+",line_readChannel===>"+channel.isClosed()+",reportingName====>"+reportingName);
	    		  break;
	    	  }
	    	  	
	    	  try{	    		  	    		  
	    		  System.out.println(entity+",dSSHTimeout1_readChannelOutput2:::"+dSSHtimeout+"reportingName:::"+reportingName+",threadSleepTime====>"+threadSleepTime);
	    		  // The budget counts total time slept, not time since the last data, and is never
	    		  // reset: with 10000 ms the loop gives up after roughly 100 sleeps of 100 ms even
	    		  // if output is still arriving.
	    		  if(threadSleepTime <  dSSHtimeout){ 	    			  
	    			  System.out.println(entity+",readchannelOutput_before sleep for:"+targetHost+",reportingName====>"+reportingName);	  	    	   
	    			  	   
	    	    	  		long a = System.currentTimeMillis();
	    	    	  		Thread.sleep(100);
	    	    	  		long b = System.currentTimeMillis();
	    	    	  		long difference = b-a;
	    	    	  		System.out.println(entity+",threadSleepTime_if1:"+threadSleepTime+",targetHost"+targetHost+",reportingName====>"+reportingName);
	    	    	  		// Adds the measured wall time of the sleep, which can exceed 100 ms,
	    	    	  		// so the budget follows real elapsed sleeping.
	    	    	  		threadSleepTime = threadSleepTime +  difference; 
	    	    	  		System.out.println(entity+",threadSleepTime_if2:"+threadSleepTime+",targetHost"+targetHost+",reportingName====>"+reportingName);
	    	    	  		System.out.println(entity+",startingTime====>"+a+",endingTime====>"+b+",runTime====>"+difference+",targetHost for:"+targetHost+",reportingName=====>"+reportingName);  	    	  		
	    	    	  		System.out.println(entity+",readchannelOutput_after sleep for:"+targetHost+",reportingName=====>"+reportingName);
	    		  }else{
	    			  	// When the budget is spent the error is logged and the loop ends; whatever
	    			  	// was captured is still written and later parsed.
	    			  	System.out.println(entity+",No data receieved for [system resource cpu print] command due to timeout:::"+threadSleepTime+",for targetHost:::"+targetHost+",reportingName:::"+reportingName);
					logToErrorFile("Error", ",[MITKRCPUTest] No data receieved for [system resource cpu print] command due to timeout :::"+threadSleepTime+"", "for targetHost:::"+targetHost+",reportingName:::"+reportingName);
					break;
	    		  }	
	    	  }catch(Exception ex){
	    		  ex.printStackTrace();	    		 
	    		  System.out.println(entity+",Exception occur in thread method:"+ex.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
	    	  }    	  
	    	  System.out.println(entity+",we are in first while_ending===>"+reportingName);
	      } 
	      
	      // Closing flushes the buffered writer, which has to happen before readDataFromLog opens
	      // the file.
	      br_tmp.close();
	      System.out.println(entity+",we are in ending of readchannel output_try====>"+reportingName);
	   }catch(Exception ex){
		   ex.printStackTrace();
		   System.out.println(entity+",Error while reading channel output:"+ex.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
	   }
	   System.out.println(entity+",we are in ending of readchannel output=====>"+reportingName);	  
	}
	
  /**
   * Returns each line of the capture file in order, or an empty list when the file is missing or
   * unreadable.
   */
  public ArrayList readDataFromLog(){
		ArrayList returnData = new ArrayList();
		BufferedReader in = null;
		String strLine ="";
		
		try{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/" + reportingName+"_"+"MITKRCPUTestLog")));
			while(in !=null && (strLine= in.readLine()) !=null){
				returnData.add(strLine);
			}
			in.close();
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println(entity+",Exception occur in read data from readDataFromLog:"+ex.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
		return returnData;
	}
	
	
	
  /**
   * Writes every command and then "quit" through one PrintStream, flushing once so all input is
   * sent before reading starts.
   */
  private void sendCommands(ChannelShell channel, ArrayList commandList) {    	
		try{
	      PrintStream ps = new PrintStream(channel.getOutputStream());
	      for(int i=0;i<commandList.size();i++){  	      
	    	  String command = (String) commandList.get(i);    	      
	    	  // The added "\n" plus println's own line separator sends each command followed by an
	    	  // empty line.
	    	  ps.println(command+"\n");
		}
	    // Sent last so it follows every command; if the remote shell ends on it, the channel
	    // closes and readChannelOutput stops without waiting out the timeout.
	    ps.println("quit");      
	    ps.flush();
	  }catch(Exception ex){
		 ex.printStackTrace();
		 System.out.println(entity+",Error while sending commands:"+ex.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
	   }
	}
	
  /**
   * Returns the open channel, opening a shell on the current session when none is connected; if
   * opening fails the field keeps its old value, which can be null.
   */
  private ChannelShell getChannel() {
	try{
    	  if( channel == null || !channel.isConnected())
    	  {
    		  try{	            
    	           channel = (ChannelShell)getSession().openChannel("shell");
    	           channel.setPty(false);
    	           channel.connect();	            
              }catch(Exception ex){
                 ex.printStackTrace();
                 System.out.println(entity+",Error while opening channel:"+ex.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
                            
              }
	     }
	}catch(Exception ex){
	  ex.printStackTrace();
	  System.out.println(entity+",Exception occur in channel creation,"+ex.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
	 }
	return channel;
  }
	
  /**
   * Connects only when there is no session or it has dropped, so repeated calls reuse one
   * connection.
   */
  private Session getSession() {
	try{				
		if( session == null || !session.isConnected()){
	     session = connect(targetHost, userName, password);
		}
	}catch(Exception ex){
		ex.printStackTrace();
		System.out.println(entity+",Exception occur in session creation"+ex.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
	  }
	return session;
  }
	
  /**
   * Assigns the session field as well as returning it; on failure the exception is printed and the
   * session, possibly unconnected or null, is still returned.
   */
  private Session connect(String host, String user, String password) {		
	  	JSch jsch = new JSch();            
        try{            
           jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
           session = jsch.getSession(user, host, port);	          
           Properties config = new Properties();
           // a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
           config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no");
           session.setConfig(config);	           
           session.setPassword(password);	            
           System.out.println(entity+",Connecting SSH to " + host + "-Please wait for few seconds::"+reportingName);				    
           // Blocks until the connection and authentication finish; a failure throws and lands in
           // the catch.
           session.connect();	            
           System.out.println(entity+",Session Connected1::"+session.isConnected()+",reportingName====>"+reportingName);
        }catch(Exception ex){    
        	ex.printStackTrace();
            System.out.println(entity+",An Error occurred while connecting to "+host+": "+ex.toString()+",reportingName:::"+reportingName);
        }
		return session;
  }
		
  /**
   * Runs one collection from the command line with an empty data table; args go straight to the
   * GenericTest constructor.
   */
  public static void main(String[] args) {
	
    MITKRCPUTest it = new MITKRCPUTest(args);
    try{
       it.computeMeasures(new Hashtable());
          
	}catch(Exception ex){
	   ex.printStackTrace();
	   System.out.println("[MITKRCPUTest]Exception occur in main method:"+ex.toString());
	 }
   }    
}
