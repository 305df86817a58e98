/*
 * Polls a device over SSH for health readings and keeps its single voltage and temperature lines.
 * collectMetrics limits runs for each reportingName. collectMeasures then opens or reuses a JSch
 * session and shell channel and sends "system health print" followed by "quit". The shell output
 * is copied into a log file for that reportingName under the install's agent/logs directory, read
 * back line by line and filtered. Instances that share a reportingName also share one lock object
 * and one last-run time through static tables, so the constructor must run before collectMetrics.
 * Failures at each step are printed and swallowed, not thrown.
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
import java.util.Properties;

public abstract class MITKRHealthBaseTest extends EgSnmpGenericTest {
	//global variables for ssh connection
	String userName="";
	String password="";
	String portNumber = "";
	String sshtimeout="";
	/**
	 * Holds seconds right after parsing and milliseconds from the multiply onward;
	 * readChannelOutput compares it against elapsed milliseconds.
	 */
	int dSSHtimeout=0;
	int port;
	/**
	 * The session and channel belong to one instance; they are reused while still connected and
	 * disconnected by close after each run.
	 */
	Session session;
	ChannelShell healthChannel;
	/**
	 * Static, so all instances share it; each collectMeasures overwrites it just before building
	 * tmpFile.
	 */
	private static String outputFilePath = "";
	File tmpFile;
	
	//Static and global hash tables for saving current  result
	protected static Hashtable totalHash= new Hashtable();	
	/**
	 * Maps reportingName to a Long millisecond time of the last run, seeded with 0 when the name
	 * is first registered.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Guards the check-and-insert on syncHash, so two constructors with the same reportingName
	 * cannot register two different lock objects.
	 */
	private static String gSync = new String("gSync");
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Placeholder only; the constructor replaces it with the lock object shared by every instance
	 * with this reportingName.
	 */
	private String sync = new String("MITKRHealthBase");
	private long lastTime = 0;
	
	//constructor
	public MITKRHealthBaseTest(String[] p_key) {
		super(p_key);
		//SSH Properties
		userName=getValueForParam("ssh_userName");
		password=getValueForParam("ssh_password");
		portNumber = getValueForParam("ssh_Port");
		// A non-numeric ssh_Port makes Integer.parseInt throw here, so the constructor fails.
		port = Integer.parseInt(portNumber);
		sshtimeout=getValueForParam("ssh_timeout");		
		synchronized (gSync) {
			if (((String) syncHash.get(reportingName)) == null) {
				String ref = new String(reportingName);
				                
                                syncHash.put(reportingName, ref);
                                // Seeds a last time of 0, so the first collectMetrics for a new
                                // reportingName always collects.
                                setLastExectionTime();
			}
			sync = (String) syncHash.get(reportingName);
		}
	}

	private void setLastExectionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
		
	}

	private void getLastExectionTime() {
		 // Unboxing needs an entry for reportingName; the constructor always creates one.
		 lastTime= ((Long) lastTimeHash.get(reportingName)).longValue(); 
		 
	}

		public void collectMetrics() {
		//Allow only one thread at a time to collect Measures	
		synchronized (sync) {
                    getLastExectionTime();
                    long currTime = System.currentTimeMillis();
                    long delta = currTime - lastTime;
                    // With measurePeriod 300000 the threshold is 270000, so a call 280 s after the
                    // last recorded time collects and one after 250 s does nothing.
                    long measuresPeriod = (long) (.9 * measurePeriod); // milliseconds
                    // have a tolerance of 10%
                    // if elapsed time between measurement is greater than that
                    // asked
                    boolean collect = false;
                    if (delta >= measuresPeriod) {
                    	 collect = true;
                         lastTime = currTime;
                         setLastExectionTime();
                    }
                    if (collect) {
                        	collectMeasures();
				// Records the completion time, so an instance that waited on the lock reads it and
				// skips, and the next period counts from the end of this run.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
                    }
		}
	}

	public void collectMeasures() {
		System.out.println(entity+",sshtimeout====>"+sshtimeout+",reportingName====>"+reportingName);
		// Rebuilt on every call because the field is static and shared across reportingNames.
		outputFilePath = EgInstallInfo.getInstallDir()
				+	"/agent/logs/" + reportingName+
				"_MITKRHealthBaseTestLog";	
		
				tmpFile = new File(outputFilePath);
			      
		try {
			// With no host nothing is written, and totalHash keeps the previous result for this
			// reportingName.
			if (targetHost == null || targetHost.equals(""))
				return;
			// A blank password or the literal "None" becomes an empty password for the SSH login.
			if (password == null || password.trim().equals("") || password.trim().equals("None")) {
				password="";
			}
			// A missing, blank, unparsable, zero or negative timeout all fall back to 10 seconds.
			if(sshtimeout==null || sshtimeout.equals("")|| sshtimeout.trim().length()==0){
				  sshtimeout="10";
			  }
			  try {
				  dSSHtimeout=Integer.parseInt(sshtimeout);
				  if(dSSHtimeout<=0){
					  dSSHtimeout=10;
				  }
			  } catch (Exception e) {
				  dSSHtimeout=10;
				e.printStackTrace();
			}
			    System.out.println(entity+",dSSHtimeout1_Seconds:::"+dSSHtimeout+",reportingName:::"+reportingName);
				// For example, "30" gives 30 and then 30000 ms; the string is parsed again on each
				// call, so the value is not multiplied twice.
				dSSHtimeout=dSSHtimeout*1000;
				System.out.println(entity+",dSSHtimeout2_MilliSeconds:::"+dSSHtimeout+",reportingName:::"+reportingName);
			ArrayList arrayLineVolt = new ArrayList();
			ArrayList arrayLineTemp = new ArrayList();
			ArrayList commands= new ArrayList();
			commands.add("system health print");					
			// The order matters: the command step writes the shell output to the log file,
			// readDataFromLog reads that file, and only then are the session and channel closed.
			executeCLICommands(commands);
			ArrayList arrayList=readDataFromLog();
			close();
			System.out.println(entity+",arraydata====>"+arrayList+",reportingName=====>"+reportingName);
			if (arrayList!=null && arrayList.size()>0) {
				
				for(int i=0;i<arrayList.size();i++){	
					String arrayLine=(String)arrayList.get(i);
					if (arrayLine!=null && arrayLine.trim().length()>0) {						
					// Tests use the trimmed line, so leading or trailing spaces in the output do
					// not stop a match.
					if(arrayLine.trim().startsWith("voltage") && arrayLine.trim().endsWith("V")){
						arrayLineVolt.add(arrayLine);
						System.out.println(entity+",arrayLine_volt====>"+arrayLine+",reportingName======>"+reportingName);
					}	
					if(arrayLine.trim().startsWith("temperature") && arrayLine.trim().endsWith("C")){
						arrayLineTemp.add(arrayLine);
						System.out.println(entity+",arrayLine_temp====>"+arrayLine+",reportingName======>"+reportingName);
					}	
				}
				}
			}
					
			
			Hashtable metricHT= new Hashtable();
			// A key is stored only when exactly one line matched; zero or several matching lines
			// leave that key out.
			if (arrayLineVolt != null && arrayLineVolt.size()==1){
				System.out.println(entity+",volt_final_if1====>"+arrayLineVolt+",reportingName======>"+reportingName);

				metricHT.put("volt", arrayLineVolt);
			}	
					
			if (arrayLineTemp != null && arrayLineTemp.size()==1){
				System.out.println(entity+",temp_final_if1====>"+arrayLineTemp+",reportingName======>"+reportingName);

				metricHT.put("temp", arrayLineTemp);
			}	
			
			// Replaces this reportingName's previous result on every completed run, with an empty
			// map when nothing matched.
			totalHash.put(reportingName, metricHT);
			System.out.println(entity+",reportingName_final_sync====>"+reportingName+",metricHT===>"+metricHT);
			System.out.println(entity+",totalHash_final_sync====>"+totalHash+",reportingName====>"+reportingName);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception occur in collectMeasures:" + e.toString() + ",for targetHost-"+targetHost+ ",reportingName:::"+reportingName);
		}		
	}
	private void close() {
		// Both are released after every run, so the next run opens a fresh session and channel.
		if(session!=null){
			session.disconnect();
		}
		if (healthChannel != null) {
			healthChannel.disconnect();
		}

	}
	
private ArrayList readDataFromLog(){
		
		BufferedReader healData = null;
		ArrayList arrayList = new ArrayList();
		String dataRead = null;
		
        
        	try {
        		 // Uses the same path as outputFilePath; on an error it returns whatever lines
        		 // were read before the failure.
        		 healData = new BufferedReader(new InputStreamReader(new FileInputStream(EgInstallInfo.getInstallDir()
                     				+	"/agent/logs/" + reportingName+
                     				"_"+"MITKRHealthBaseTestLog")));
				while((dataRead = healData.readLine()) != null){
					arrayList.add(dataRead);            		
            	}
        		healData.close();       		
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(entity+",Exception occur in the readDataFromLog-"+e.toString()+ ",for targetHost-"+targetHost+ ",reportingName:::"+reportingName);
			}
			return arrayList;		
	}
	private void executeCLICommands(ArrayList p_commands)
	{
		try
		{				
				// Sends the commands first and then reads until the channel closes, "interrupted"
				// appears or the timeout passes.
				ChannelShell ch = getChannel();
				sendCommands(ch,p_commands);
				readChannelOutput(ch);

		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error ocurred during executeCLICommands:" + e.toString() + ",for targetHost-"+targetHost+ ",reportingName:::"+reportingName);
		}
	}
	
	private void readChannelOutput(ChannelShell channel)
	{
		System.out.println(entity+",we are in begining of readchannelOutput for"+targetHost+",reportingName====>"+reportingName);
		System.out.println(entity+",dSSHTimeout1_readChannelOutput1:::"+dSSHtimeout+"reportingName:::"+reportingName);
		// Output is read in chunks of at most 5120 bytes.
		byte[] buffer = new byte[5120];
		try {
			  // Removes the previous run's output before writing this run's.
			  if(tmpFile.exists())
			  {		
				 System.out.println(entity+",Before file deleted========>"+reportingName);
				  tmpFile.delete();	
				  System.out.println(entity+",after file deleted========>"+reportingName);
			  }	
  			BufferedWriter healDataW = new BufferedWriter( new FileWriter(tmpFile));
  			InputStream in = channel.getInputStream();
			int i = 0; 
			String line="";	
			  double threadSleepTime=0;
			  
			while (true) {
				System.out.println(entity+",We are first while loop begining1========>"+reportingName+",in.available()1====>"+in.available());

				// Drains every byte available now before the exit checks below.
				while (in.available() > 0) {
					System.out.println(entity+",reportingName=====>"+reportingName+",in.available()2====>"+in.available());

					i = in.read(buffer, 0, 5120);
					System.out.println(entity+",reportingName=====>"+reportingName+",in.available()2====>"+in.available()+",i value=====>"+i);

					if (i < 0) {
						break;
					}					 
					 // Decodes with the platform default charset; line keeps only the most recent
					 // chunk, so the "interrupted" check sees only that chunk.
					 line=new String(buffer, 0, i);
					 healDataW.write(line);
					  System.out.println(entity+",readchannelOutput line===>" + line + ",for:"+targetHost+",reportingName====>"+reportingName);					
				}					
				if(line.trim().equals("interrupted") || line.trim().indexOf("interrupted")>-1){
					System.out.println(entity+",line_interrupted=====>"+reportingName);
					break;
				}
				// The channel closes after the remote side ends the shell, which is the normal
				// exit once "quit" has run.
				if(channel.isClosed())
				 {
					 System.out.println(entity+",reportingName_readchannel_closed=====>"+reportingName);
					 break;
										
				 }
					try{
					    System.out.println(entity+",dSSHTimeout1_readChannelOutput1:::"+dSSHtimeout+"reportingName:::"+reportingName+",threadSleepTime====>"+threadSleepTime);
						// threadSleepTime adds up measured sleeps whether or not data arrives, so
						// the whole read is bounded by dSSHtimeout from its start; 10000 ms allows
						// about 100 passes of roughly 100 ms.
						if(threadSleepTime<(double)dSSHtimeout)
						{          
							System.out.println(entity+",readchannelOutput_before sleep for:" + targetHost+ ",reportingName====>"+reportingName);					
							long startingTime=System.currentTimeMillis();					
							Thread.sleep(100);				
							 long endingTime=System.currentTimeMillis();
							 long runTime=endingTime-startingTime;
							System.out.println(entity+",threadSleepTime_if1:" + threadSleepTime + ",targetHost" + targetHost+ ",reportingName====>"+reportingName);						
							threadSleepTime=threadSleepTime+runTime;
							System.out.println(entity+",threadSleepTime_if2:" + threadSleepTime + ",targetHost" + targetHost+ ",reportingName====>"+reportingName);
							System.out.println(entity+",startingTime====>"+startingTime+",endingTime====>"+endingTime+",runTime====>"+runTime+ ",targetHost for:" + targetHost+",reportingName=====>"+reportingName);
							System.out.println(entity+",readchannelOutput_after sleep for:" + targetHost+ ",reportingName=====>"+reportingName);					
											
						} 	
						else
						{							
							System.out.println(entity+",No data receieved for [system health print] command timeout:::" + threadSleepTime + ",for targetHost:::"+targetHost+ ",reportingName:::"+reportingName);
							logToErrorFile("Error",",[MITRKHealthBaseTest] No data receieved for [system health print] command timeout :::"
									+ threadSleepTime+"","for targetHost:::"+targetHost+ ",reportingName:::"+reportingName);
							break;
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					System.out.println(entity+",Error while readingchanneloutput threadMethod " + e.toString() + " for targetHost-"+targetHost);
				}
					System.out.println(entity+",We are first while loop ending========>"+reportingName);	

			}			   
			
			 healDataW.close();			 
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error while reading channel output " + e.toString() + " for targetHost-"+targetHost+ ",reportingName:::"+reportingName);
		}
		System.out.println(entity+",we are in ending of readchannelOutput for"+targetHost+",reportingName====>"+reportingName);
		
	}
	
	private void sendCommands(ChannelShell channel, ArrayList p_commands)
	{		
		try
		{					
			// Wraps the channel's output stream, so commands go to the remote shell's input.
			PrintStream ps = new PrintStream(channel.getOutputStream());

			for (int i = 0; i < p_commands.size(); i++)
			{
				String cmd = (String) p_commands.get(i);
				System.out.println(entity+",sendCommands===>" + cmd + ",for targetHost-"+targetHost+",reportingName=====>"+reportingName);					
				// println adds a line end after the embedded "\n", so each command is followed by
				// an empty line.
				ps.println(cmd + "\n");				
			}
			// Asks the remote shell to end after the commands, which lets the read loop see the
			// channel close.
			ps.println("quit");
			ps.flush();

		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error while sending commands: " + e.toString()+ ",for targetHost-"+targetHost+ ",reportingName:::"+reportingName);
		}
		
		
	}
	private ChannelShell getChannel() 
	{     
			try {
				// Opens a channel only when none exists or the previous one is disconnected; after
				// a failure the field is returned unchanged.
				if (healthChannel == null|| !healthChannel.isConnected())
				{		
				try
				{										
							healthChannel = (ChannelShell) getSession()
							.openChannel("shell");
							// No pseudo-terminal is requested for the shell.
							healthChannel.setPty(false);
							healthChannel.connect();
																		
				} catch (Exception e)
				{
					e.printStackTrace();
					System.out.println(entity+",Error while opening channel: " + e.toString() + ",for host-" + targetHost+ ",reportingName:::"+reportingName);
				}
			}
		} catch (Exception e) {				
			e.printStackTrace();
			System.out.println(entity+",Exception occur in channel creation," + e.toString() + ",for targetHost-"+targetHost+ ",reportingName:::"+reportingName);			
		}
		return healthChannel;
	}  	  
	
private Session getSession() {		
		try {
			// A connected session is reused; otherwise connect builds a new one.
			if (session == null || !session.isConnected()) {
			session = connect(targetHost, userName, password );			
			}			
		} catch (Exception e) {			
				e.printStackTrace();
				System.out.println(entity+",Exception occur in session creation"+e.toString() +",for Host-"+targetHost+ ",reportingName:::"+reportingName);
		}
		return session;
	}
	
	private  Session connect(String host, String user, String pass) {
	        JSch jSch = new JSch();		
			try {
				 // Host keys are looked up in the known_hosts file under the current user's home
				 // directory.
				 jSch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
				 // Assigns the field directly, so after a failed connect the field holds a session
				 // that is not connected.
				 session = jSch.getSession(user,host,port); 
				 Properties config=new Properties(); 
				 // a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
				 config.put("StrictHostKeyChecking", jSch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no"); 
				 session.setConfig(config); 
				 session.setPassword(pass);			
				 System.out.println(entity+",Connecting SSH to" +host+ "-Please wait for few seconds::reportingName====>"+reportingName);
				 session.connect(); 
				 System.out.println(entity+",Session Connected1::"+ session.isConnected() +",reportingName====>"+reportingName);	         
			} catch (Exception e) {			 
				e.printStackTrace();
				System.out.println(entity+",An error occurred while connecting to "+host+": "+e.toString()+",reportingName:::"+reportingName);
			}
			return session;
	    }
}
