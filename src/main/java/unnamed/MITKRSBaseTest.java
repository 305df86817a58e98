/*
 * Collects memory and hardware lines from a remote device over SSH and publishes them in a static
 * table keyed by reporting name. collectMetrics throttles runs per reporting name, then
 * collectMeasures opens or reuses an SSH session and shell channel and sends "system resource
 * print" followed by "quit". readChannelOutput copies the channel output into a per-report file
 * under the agent logs directory. readDataFromLog reads that file back, and collectMeasures keeps
 * the memory and hardware lines, storing each group only when the expected count was found.
 * Instances sharing a reporting name share one lock object and one last-run time through static
 * tables.
 */
package unnamed;

import com.eg.EgInstallInfo;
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
import java.util.StringTokenizer;

/**
 * Subclasses inherit the SSH polling and parsing; results are read by others from totalHash under
 * the reporting name.
 */
public abstract class MITKRSBaseTest extends EgSnmpGenericTest
{
	String userName = "";
	String password = "";
	String portNumber ="";
	String sshtimeout ="";
	/**
	 * Timeout in seconds after parsing, then multiplied to milliseconds inside collectMeasures
	 * before readChannelOutput compares against it.
	 */
	int dSSHtimeout= 0;
	int port;
	Session session;
	ChannelShell resourceChannel;
	private static String outputFilePath = "";
	/**
	 * Per-run output file; readChannelOutput deletes and rewrites it, and readDataFromLog reopens
	 * the same path built again from the install directory and reporting name.
	 */
	File tmpFile;
	
	/**
	 * Static and shared by every instance: maps reporting name to a Hashtable holding "memory"
	 * and/or "hardware" lists, replaced whole on each completed run.
	 */
	protected static Hashtable totalHash = new Hashtable();
	/**
	 * Static map of reporting name to last run time in milliseconds, so throttling holds across
	 * separate instances with the same reporting name.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Class-wide lock guarding the first registration of a reporting name in syncHash and
	 * lastTimeHash.
	 */
	private static String gSync = new String("gSync");
	
	/**
	 * Maps each reporting name to one String object used as that name's lock, so all instances
	 * with that name synchronize on the very same object.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Replaced in the constructor by the shared lock object from syncHash; the initial value only
	 * matters before that assignment.
	 */
	private String sync = new String("MITKRResourceBase");
	
	/**
	 * Starts at 0, so the first registration stores 0 and the first collectMetrics call always
	 * finds enough elapsed time to run.
	 */
	private long lastTime=0;
	
	
	public MITKRSBaseTest(String[] arguments)
	{
		super(arguments);
		
		userName=getValueForParam("ssh_userName");
		password=getValueForParam("ssh_password");
		portNumber=getValueForParam("ssh_Port");
		// A non-numeric ssh_Port throws NumberFormatException here, and it propagates out of the
		// constructor.
		port = Integer.parseInt(portNumber);
		sshtimeout=getValueForParam("ssh_timeout");
		
		
		synchronized(gSync)
		{
			
			// Only the first instance for a reporting name creates its lock and seeds lastTimeHash
			// with 0; later instances reuse the stored lock, and getLastExectionTime depends on
			// this entry being present.
			if(((String)syncHash.get(reportingName)) == null){
				String temp = new String(reportingName);
				syncHash.put(reportingName,temp);
				setLastExectionTime();
			}
			sync = (String)syncHash.get(reportingName);
		}
	}
	
	private void setLastExectionTime()
	{
		lastTimeHash.put(reportingName,new Long(lastTime));
	}
	
	private void getLastExectionTime()
	{
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}
	
	public void collectMetrics()
	{

		// Holding the per-name lock makes the read, check and update of the last run time atomic
		// across instances, and keeps two runs for one name from overlapping.
		synchronized(sync)
		{
			getLastExectionTime();
			boolean continueExecution = false;
			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - lastTime;
			// Runs are allowed once 90% of measurePeriod has passed, read here as milliseconds;
			// with measurePeriod 60000 the threshold is 54000, so a call 55000 ms after the last
			// run proceeds and one at 50000 is skipped.
			long threshold = (long)(0.9 * measurePeriod);
			if(elapsedTime >= threshold)
			{
				continueExecution = true;
				// Storing the start time before collecting means a run that throws still counts as
				// having happened.
				lastTime = currentTime;
				setLastExectionTime();
			}

			if(continueExecution == true)
			{
				collectMeasures();
				// The stored time is moved to the end of the collection, so the next threshold is
				// measured from when this run finished.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
			
		}
	}
	
	
	
	public void collectMeasures()
	{  
		System.out.println(entity+",We are in the begining of collectMeasures::"+reportingName);
		System.out.println(entity+",sshtimeout====>"+sshtimeout+",reportingName====>"+reportingName);
		// outputFilePath is static, so every instance overwrites it; the path differs per
		// reporting name only through the name suffix.
		outputFilePath = EgInstallInfo.getInstallDir()+"/agent"+"/logs/"+reportingName+"_MITKResourceBaseTestLog";
    	tmpFile = new File(outputFilePath);
		try
		{
			if(targetHost == null || targetHost.equals(""))
			{
				return;
			}
			// A blank or "None" password becomes an empty string before it is passed to the SSH
			// session.
			if(password == null || password.trim().equals("") || password.trim().equals("None"))
			{
				password="";
			}
			// Blank, non-numeric or non-positive timeouts all fall back to 10 seconds; for example
			// "5" becomes 5000 ms after the conversion below, and "-3" becomes 10000 ms.
			if(sshtimeout == null || sshtimeout.equals("") || sshtimeout.trim().length()==0){
				sshtimeout = "10";
			}
			try{
				dSSHtimeout = Integer.parseInt(sshtimeout);
				if(dSSHtimeout<=0){
					dSSHtimeout=10;
				}
			}catch(Exception e){
				dSSHtimeout = 10;
				e.printStackTrace();
			}
			System.out.println(entity+",dSSHtimeout1_Seconds:::"+dSSHtimeout+",reportingName:::"+reportingName);
			dSSHtimeout = dSSHtimeout * 1000;
			System.out.println(entity+",dSSHtimeout2_MilliSeconds:::"+dSSHtimeout+",reportingName:::"+reportingName);
			System.out.println(entity+",userName====>"+userName+",reportingName===>,"+reportingName);
			System.out.println(entity+",password====>"+"****"+",reportingName===>,"+reportingName);
			System.out.println(entity+",port========>"+port+",reportingName=======>,"+reportingName);
			System.out.println(entity+",targetHost==>"+targetHost+",reportingName=>,"+reportingName);
			ArrayList memoryList = new ArrayList();	
			ArrayList hardwareList = new ArrayList();
			ArrayList commandList = new ArrayList();
			commandList.add("system resource print");
			
			System.out.println(entity+",commandList====>"+commandList+",reportingName====>,"+reportingName);
			executeCLICommands(commandList);

			ArrayList arraydata = readDataFromLog();
			// The session and channel are disconnected only after the output file is read back;
			// the fields keep their objects, and the next run reconnects because getSession and
			// getChannel check isConnected.
			close();
			System.out.println(entity+",arraydata====>"+arraydata+",reportingName====>"+reportingName);
			if(arraydata != null && arraydata.size()>0){
				for(int i=0;i<arraydata.size();i++){
					String arrayLine = (String)arraydata.get(i);
					System.out.println(entity+",arrayLine====>"+arrayLine+",reportingName====>"+reportingName);
					if(arrayLine!=null && arrayLine.trim().length()>0){
					
						// Both the whole line and the part after the colon must end with "MiB",
						// and the line must split into exactly two colon-separated tokens; a value
						// with an extra colon is dropped.
						if(arrayLine.trim().startsWith("total-memory") && arrayLine.trim().endsWith("MiB"))
						{
							System.out.println(entity+",total-memory_arrayLine1====>"+arrayLine+",reportingName====>"+reportingName);
							StringTokenizer sft = new StringTokenizer(arrayLine, ":");
							if (sft.countTokens() == 2)
							{
								String key = sft.nextToken();
								String val = sft.nextToken();
								if(val.trim().trim().endsWith("MiB")){
									System.out.println(entity+",total-memory_arrayLine2====>"+arrayLine+",reportingName====>"+reportingName);
									memoryList.add(arrayLine);
								}
							}
						}
						if(arrayLine.trim().startsWith("free-memory") && arrayLine.trim().endsWith("MiB"))
						{
							System.out.println(entity+",free-memory_arrayLine1====>"+arrayLine+",reportingName====>"+reportingName);
							StringTokenizer sft = new StringTokenizer(arrayLine, ":");
							if (sft.countTokens() == 2)
							{
								String key = sft.nextToken();
								String val = sft.nextToken();
								if(val.trim().trim().endsWith("MiB")){
									System.out.println(entity+",free-memory_arrayLine2====>"+arrayLine+",reportingName====>"+reportingName);
									memoryList.add(arrayLine);
								}
							}
						}
					
							if(arrayLine.trim().startsWith("version")){
								hardwareList.add(arrayLine);
							}
							
							// This prefix also matches "cpu-count" and "cpu-frequency", so the
							// exact key test below keeps only the plain "cpu" line here, while the
							// other two are added by their own checks.
							if(arrayLine.trim().startsWith("cpu")){//CPU
								
								StringTokenizer sft = new StringTokenizer(arrayLine, ":");
								if (sft.countTokens() == 2)
									{
										String key = sft.nextToken();
										String val = sft.nextToken();
										if(key.trim().equals("cpu"))
										hardwareList.add(arrayLine);
									}
							}
							
							if(arrayLine.trim().startsWith("cpu-count")){//CPU-Count
								hardwareList.add(arrayLine);
							}
							if(arrayLine.trim().startsWith("cpu-frequency")){//CPU-Frequency
								hardwareList.add(arrayLine);
							}
						
							if(arrayLine.trim().startsWith("architecture-name")){//Architecture Name
								hardwareList.add(arrayLine);
							}
							if(arrayLine.trim().startsWith("board-name")){//Board Name
								hardwareList.add(arrayLine);
							}
							if(arrayLine.trim().startsWith("platform")){//Platform
								hardwareList.add(arrayLine);
							}
					}
				}
			}
			
			Hashtable metricHT = new Hashtable();
			// Exactly two memory lines (total and free) and exactly seven hardware lines (version,
			// cpu, cpu-count, cpu-frequency, architecture-name, board-name, platform) are
			// required; a duplicate or missing line drops that whole group, and the table may be
			// stored empty.
			if(memoryList != null && memoryList.size()==2){
				System.out.println(entity+",memoryList_final_if====>"+memoryList+",reportingName====>"+reportingName);
				metricHT.put("memory",memoryList);
			}if(hardwareList != null && hardwareList.size()==7){
				System.out.println(entity+",hardwareList_final_if====>"+hardwareList+",reportingName====>"+reportingName);
				metricHT.put("hardware",hardwareList);
			}
			System.out.println(entity+",reportingName_final_sync_before====>"+reportingName+",metricHT===>"+metricHT);
			// Replaces any earlier result for this name, so a run that found neither group leaves
			// an empty table rather than the old values.
			totalHash.put(reportingName,metricHT);
			System.out.println(entity+",reportingName_final_sync_after====>"+reportingName+",metricHT===>"+metricHT);
			System.out.println(entity+",totalHash_final_sync====>"+totalHash+",reportingName====>"+reportingName);
		}catch(Exception ex)
		{
			ex.printStackTrace();
			System.out.println(entity+",Exception occur in collectMeasures:"+ex.toString()+",for targetHost-"+targetHost+",reportingName:::"+reportingName);
		}
		System.out.println(entity+",We are in the ending of collectMeasures::"+reportingName);
	}
	
	private void close()
	{
		if(session != null)
		{
			session.disconnect();
		}
		if(resourceChannel != null)
		{
			resourceChannel.disconnect();
		}
	}
	
	
	/**
	 * Returns every line of the output file in order; on a read failure it logs and returns
	 * whatever lines were collected so far, possibly an empty list.
	 */
	private ArrayList readDataFromLog()
	{
		ArrayList result = new ArrayList();
		try
    	{
    		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_MITKResourceBaseTestLog")));
    		Object lock = null;
	    	String strLine = "";
	    	
	    	while ((strLine = br.readLine()) != null)
			{
				result.add(strLine);
			}
			br.close();
    }
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		System.out.println(entity+",Exception occur in the readDataFromLog-"+ex.toString()+",for targetHost-"+targetHost+",reportingName===>"+reportingName);
    	}
    	return result;
	}
	
	private void executeCLICommands(ArrayList commandList)
	{
		
		try
		{
			// This local hides the field of the same name, but getChannel has already stored the
			// same channel in the field, which close later disconnects.
			ChannelShell resourceChannel = getChannel();
			System.out.println(entity+",Sending commands for:"+reportingName+",targetHost====>"+targetHost);
			sendCommands(resourceChannel,commandList);
			System.out.println(entity+",Finished sending commands for:"+reportingName+",targetHost=====>"+targetHost);
			System.out.println(entity+",exeCLI_readChannelOutput_begining::"+reportingName+",targetHost=====>"+targetHost);
			readChannelOutput(resourceChannel);
			System.out.println(entity+",exeCLI_readChannelOutput_ending::"+reportingName+",targetHost=====>"+targetHost);
		}catch(Exception ex)
		{
			ex.printStackTrace();
			System.out.println(entity+",Error ocurred during executeCLICommands:"+ex.toString()+",for targetHost-"+targetHost+",reportingName====>"+reportingName);
		}
	}
	private void readChannelOutput(ChannelShell channel)
	{
		System.out.println(entity+",we are in begining of readchannelOutput for:"+targetHost+",reportingName====>"+reportingName);
		System.out.println(entity+",dSSHTimeout1_readChannelOutput1:::"+dSSHtimeout+"reportingName:::"+reportingName);
    	// Read buffer of 5120 bytes; each chunk is decoded with the platform default charset and
    	// written straight to the file.
    	byte[] tmp=new byte[5120];
    	try
    	{
	    	if ( tmpFile.exists() )
	    	{
	    		System.out.println(entity+",Before file delete for:"+targetHost+",reportingName====>"+reportingName);
				tmpFile.delete();
				System.out.println(entity+",After file delete for:"+targetHost+",reportingName====>"+reportingName);
			}
			
			FileWriter strSave = new FileWriter(tmpFile);
			BufferedWriter resultBuffer = new BufferedWriter(strSave);
			String line = "";
			double threadSleepTime = 0;
        	InputStream in=channel.getInputStream();
        	// Each pass drains all bytes available now, then stops on "interrupted" in the last
        	// chunk read or a closed channel, and otherwise sleeps 100 ms.
        	while(true)
        	{
        		System.out.println(entity+",We are in first while loop begining1========>"+reportingName+",in.available()1====>"+in.available());
        		while(in.available()>0)
        		{
        			System.out.println(entity+",reportingName=====>"+reportingName+",in.available()21====>"+in.available());
        			int i=in.read(tmp, 0, 5120);
        			System.out.println(entity+",reportingName=====>"+reportingName+",in.available()22====>"+in.available()+",i value=====>"+i);
        			if(i<0)
        			{
        				break;
        			}
        			line = new String(tmp, 0, i);
        			resultBuffer.write(line);
        			System.out.println(entity+",readchannelOutput line===>"+line+",for:"+targetHost+",reportingName====>"+reportingName);
            	}
        		// line keeps the last chunk from any earlier pass, so the check still sees it when
        		// nothing new arrived.
        		if(line.trim().equals("interrupted") || line.trim().indexOf("interrupted")>-1)
			    {
        			System.out.println(entity+",line_interrupted_reportingName=====>"+reportingName);
        			break;
        		}
        		if(channel.isClosed()){
        			System.out.println(entity+",line_ReadChannel_Closed_reportingName=====>"+reportingName);
        			break;
        		}
			  
			  try{
				  System.out.println(entity+",dSSHTimeout1_readChannelOutput2:::"+dSSHtimeout+"reportingName:::"+reportingName+",threadSleepTime====>"+threadSleepTime);
				  // threadSleepTime sums only the measured sleeps and is never reset when data
				  // arrives, so it is a total budget: with 10000 ms the loop gives up after
				  // roughly 100 sleeps of 100 ms even if output is still trickling in.
				  if(threadSleepTime < dSSHtimeout ){
						  System.out.println(entity+",readchannelOutput_before sleep for:"+targetHost+",reportingName====>"+reportingName);
						  long startTime = System.currentTimeMillis();
						  Thread.sleep(100);
						  long endTime = System.currentTimeMillis();
						  long runTime = endTime - startTime;
						  System.out.println(entity+",threadSleepTime_if1:"+threadSleepTime+",targetHost"+targetHost+",reportingName====>"+reportingName);
						  threadSleepTime += runTime;
						  System.out.println(entity+",threadSleepTime_if2:"+threadSleepTime+",targetHost"+targetHost+",reportingName====>"+reportingName);
						  System.out.println(entity+",startingTime====>"+startTime+",endingTime====>"+endTime+",runTime====>"+runTime+",targetHost for:"+targetHost+",reportingName=====>"+reportingName);
						  System.out.println(entity+",readchannelOutput_after sleep for:"+targetHost+",reportingName=====>"+reportingName);
					  }else{
						  System.out.println(entity+",No data receieved for [system resource print] command due to timeout:::"+threadSleepTime+",for targetHost:::"+targetHost+",reportingName:::"+reportingName);
						  logToErrorFile("Error",",[MITKRSBaseTest] No data receieved for [system resource print] command due to timeout :::"+threadSleepTime+"", "for targetHost:::"+targetHost+",reportingName:::"+reportingName);
        				  break;
					  }
			  }catch(Exception e){
	        		e.printStackTrace();
				  System.out.println(entity+",Error while readingchanneloutput thread Method "+e.toString()+" for targetHost-"+targetHost+",reportingName====>"+reportingName);
        		}
			  System.out.println(entity+",We are in first while loop ending========>"+reportingName);
    		}
        	// Closing the writer flushes the buffered text, so readDataFromLog sees the full
        	// output only after this line runs.
        	resultBuffer.close();
        	System.out.println(entity+",we are in ending of readchannelOutput for:"+targetHost+",reportingName===>"+reportingName);
        } 
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        		System.out.println(entity+",Error while reading channel output "+ex.toString()+" for targetHost-"+targetHost+",reportingName====>"+reportingName);
        	}
        }
	
	private void sendCommands(ChannelShell channel,ArrayList commandList)
	{
		try
		{
			PrintStream ps = new PrintStream(channel.getOutputStream());
			for(int i=0;i<commandList.size();i++)
			{
				String aCommand=(String)commandList.get(i);
				System.out.println(entity+",sendCommands===>"+aCommand+",for targetHost-"+targetHost+",reportingName===>"+reportingName);
		    	// The added "\n" plus println's own line separator sends an empty line after each
		    	// command.
		    	ps.println(aCommand+"\n");
	    	}
	    	// "quit" is sent after the commands so the remote side ends the shell, which lets
	    	// readChannelOutput stop on a closed channel instead of waiting out the timeout.
	    	ps.println("quit");
	    	ps.flush();
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
			System.out.println(entity+",Error while sending commands: "+ex.toString()+",for targetHost-"+targetHost+",reportingName====>"+reportingName);
		}
    }
	private ChannelShell getChannel()
	{
		try{
			// A channel is reused while connected; otherwise a new shell channel without a
			// pseudo-terminal is opened on the current session, and on failure the old or null
			// field is returned.
			if(resourceChannel == null || !resourceChannel.isConnected()){
			
				try{
					resourceChannel = (ChannelShell) getSession().openChannel("shell");
					resourceChannel.setPty(false);
					resourceChannel.connect();
				}catch(Exception e)
				{
		    		e.printStackTrace();
					System.out.println(entity+",Exception while opening channel: "+e.toString()+",for host-"+targetHost+",reportingName=====>"+reportingName);
				}
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println(entity+",Exception occur in channel creation,"+ex.toString()+",for targetHost-"+targetHost+",reportingName=====>"+reportingName);
		}
		return resourceChannel;
	}
	private  Session getSession()
	{
        try
        {
        	// A new connection is made only when none exists or the previous one dropped; if
        	// connecting fails, the returned session may be unconnected and the later openChannel
        	// call throws.
        	if(session == null || !session.isConnected())
        	{
        		session  = connect(targetHost,userName,password);
        	}
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	System.out.println(entity+",Exception occur in session creation"+ex.toString()+",for Host-"+targetHost+",reportingName===>"+reportingName);
        }
        return session;
    }
	 private Session connect(String host,String userName,String password)
	    {
	    	JSch jsch = new JSch();
	    	try
			{
		    	jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		    	// The session field is assigned here directly as well as by the caller, so a
		    	// failed connect still leaves the new, unconnected session in the field.
		    	session = jsch.getSession(userName, host,port);
		    	java.util.Properties config = new java.util.Properties();   
				// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
				config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no");   
				session.setConfig(config);
	    		session.setPassword(password);
	    		System.out.println(entity+",Connecting SSH to "+host+"-Please wait for few seconds"+"_reportingName====>"+reportingName);
	    		session.connect();
	    		System.out.println(entity+",Session Connected1::"+session.isConnected()+",reportingName====>"+reportingName);
	    		System.out.println(entity+",Connected_reportingName====>"+reportingName+",targetHost=====>"+targetHost);
			}
	    	catch(Exception ex)
			{
	    		ex.printStackTrace();
				System.out.println(entity+",An error occurred while connecting to "+host+": "+ex.toString()+",reportingName====>"+reportingName);
			}
	    	return session;
	    }
	
}
