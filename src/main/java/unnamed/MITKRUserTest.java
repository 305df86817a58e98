/*
 * Runs one remote command over an SSH shell, stores the raw output in a log file named after
 * reportingName, then reads that file back to count distinct rows and build a list of row details.
 * computeMeasures drives the sequence: it normalizes the password and timeout, then calls
 * executeCLICommands. That call gets a channel through getChannel, getSession and connect, sends
 * the commands, and copies the output to the file in readChannelOutput. After that,
 * readDataFromLog loads the lines and close disconnects. The session and channel fields carry over
 * between runs, and fieldSep is static and shared by all instances.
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
import java.util.StringTokenizer;

public class MITKRUserTest extends GenericTest 
{
	
	String userName="";
	String password="";
	String portNumber="";
	String sshtimeout="";
	/**
	 * Holds the read timeout. computeMeasures first stores it in seconds and then multiplies it by
	 * 1000, so readChannelOutput always sees milliseconds; for example "10" becomes 10000.
	 */
	int dSSHtimeout=0;
	int port;
    /**
     * Kept between runs so getSession and getChannel can reuse a live connection. close
     * disconnects both but leaves the references set, and the next run reconnects because
     * isConnected then reports false.
     */
    Session session;
    ChannelShell channel;
    /**
     * Static, so every instance shares it, and each computeMeasures call overwrites it with its
     * own path. readDataFromLog rebuilds the same path instead of reading this field.
     */
    private static String outputFilePath=null;
    File tmpFile=null;
    
    //Added for DD
    public ArrayList ddList=new ArrayList();
    /**
     * Filled once per JVM from EgTesterInfo and used to join the two kept columns of each row.
     * sync0 is a separate String object used only as the lock for that first fill.
     */
    private static String fieldSep=new String("");
    private static String sync0=new String("x");

    
    public MITKRUserTest(String[] props) 
	{
		super(props);
		//set the user credentials
		userName=getValueForParam("ssh_userName");
		password=getValueForParam("ssh_password");
		portNumber=getValueForParam("ssh_Port");
		// parseInt throws NumberFormatException when ssh_Port is missing or not numeric, so
		// construction fails rather than defaulting a port.
		port=Integer.parseInt(portNumber);
		sshtimeout=getValueForParam("ssh_timeout");
		isNewDynamicInfoTest=true;
		// One measure is declared here, which matches the single value computeMeasures adds per
		// run.
		setMeasureCount(1);
		
		//Required for DD
		if(fieldSep.length()==0)
		{
			// The outer check skips locking once the separator is loaded. The inner check stops
			// two constructors that pass the outer check together from both loading it.
			synchronized (sync0) 
			{
				if(fieldSep.length()==0)
				{
					EgTesterInfo ni = new EgTesterInfo("agent");
					fieldSep = ni.getDDSeparator1();
				}
			}
		}
	}
	
	public void computeMeasures(Hashtable configHT)
	{
		// Set here on every run because readChannelOutput writes to tmpFile; it must not be called
		// before this line.
		outputFilePath = EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_MITKRUserTestLog";
		tmpFile=new File(outputFilePath);
		try
		{
			System.out.println(""+entity+",we are in the begining of the test1====>"+targetHost+",reportingName=====>"+reportingName);
			System.out.println(""+entity+",sshtimeout====>"+sshtimeout+",reportingName====>"+reportingName);
			// Without a target host the run ends here and no measure is added.
			if(targetHost==null || targetHost.equals(""))
				return;
			//set password
			if(password == null || password.trim().equals("") || password.trim().equals("None"))
			{
				// A null, blank or "None" password becomes the empty string passed to setPassword.
				password = ""; 
			}
			//set timeout for reading the ssh output
			if(sshtimeout==null || sshtimeout.equals("") || sshtimeout.trim().length()==0)
			{
				sshtimeout="10";//assign defaut value i.e 10 seconds
			}
			//convert string timeout to integer
			try 
			{
				// Non-numeric and non-positive values fall back to 10 seconds: "abc" gives 10,
				// "-3" gives 10 and "15" gives 15.
				dSSHtimeout= Integer.parseInt(sshtimeout);
				if(dSSHtimeout<= 0)
				{
					dSSHtimeout=10;
				}
			}
			catch (Exception e) 
			{
				dSSHtimeout=10;
				e.printStackTrace();
			}
			System.out.println(""+entity+",dSSHtimeout1_Seconds:::"+dSSHtimeout+",reportingName:::"+reportingName);
			dSSHtimeout=dSSHtimeout*1000;//To get time in milliseconds
			System.out.println(""+entity+",dSSHtimeout2_MilliSeconds:::"+dSSHtimeout+",reportingName:::"+reportingName);
			
			//get user credentials info
			System.out.println(""+entity+",userName====>"+userName+",reportingName====>"+reportingName);
			System.out.println(""+entity+",password====>"+"****"+",reportingName====>"+reportingName);
			System.out.println(""+entity+",port========>"+port+",reportingName========>"+reportingName);
			System.out.println(""+entity+",targetHost==>"+targetHost+",reportingName==>"+reportingName);
			
			//create command list and execute
			ArrayList commandList=new ArrayList();
			// Only one command is listed; sendCommands appends "quit" after it so the remote shell
			// ends and the channel closes.
			commandList.add("user active print");
			System.out.println(""+entity+",commandList====>"+commandList+",reportingName=====>"+reportingName);
			// The order matters: this call fills the log file, readDataFromLog reads it, and close
			// runs only after the output is on disk. Failures inside are logged and not rethrown,
			// so parsing still runs on whatever the file holds.
			executeCLICommands(commandList);

			//read data from log file
			ArrayList arrayData=readDataFromLog();
			//close the session
			close();
			System.out.println(""+entity+",arrayData====>"+arrayData+",reportingName====>"+reportingName);
			
			//-------------ddList-----------------------------
			String tmpData=null;
			// Holds the dedupe keys made from the fourth and fifth columns; its size becomes the
			// measure.
			ArrayList uniqueList=new ArrayList();
			// Recreated each run so entries from earlier runs do not pile up.
			ddList=new ArrayList();
			if(arrayData!=null && arrayData.size()>0)
			{
				for(int i=0;i<arrayData.size();i++)
				{
					String tmpStr=(String)arrayData.get(i);
					tmpData=null;
					if(tmpStr==null || tmpStr.trim().length()<=0)
					{
						continue;
					}
					else if(tmpStr.trim().startsWith("Flags:") || tmpStr.trim().endsWith("romon") || tmpStr.trim().startsWith("#") || tmpStr.trim().endsWith("ADDRESS") || tmpStr.trim().indexOf("WHEN")>-1 || tmpStr.trim().indexOf("NAME")>-1 || tmpStr.trim().equals("interrupted"))
					{
						// Rows starting with "Flags:" or "#", ending in "romon" or "ADDRESS",
						// containing "WHEN" or "NAME", or equal to "interrupted" are treated as
						// headers or noise and skipped.
						continue;
					}
					else
					{
						
						String user="";
						String address="";
						String mac_address="";
						String interface_wlan1="";
						String uptime="";
						StringTokenizer st=new StringTokenizer(tmpStr);
						String strData=null;
						String tmpGrpName=null;
						String tmpName=null;
						// Only rows with exactly five whitespace-separated tokens count. For "a b
						// c d e" the key is "d-e" and the detail entry is d, fieldSep, e. Rows
						// with four or six tokens are dropped.
						if(st.countTokens()==5)
						{
							user=st.nextToken();
							address=st.nextToken();
							mac_address=st.nextToken();
							interface_wlan1=st.nextToken();
							uptime=st.nextToken();
							// The key uses only the fourth and fifth tokens, so rows that differ
							// only in their first three columns count once.
							strData=interface_wlan1+"-"+uptime;
							// Both branches add a key not yet seen; the else branch covers the
							// empty list.
							if(uniqueList!=null && uniqueList.size()>0)
							{
								if(!uniqueList.contains(strData))
								{
									uniqueList.add(strData);
									tmpData=interface_wlan1+fieldSep+uptime;
									if(tmpData!=null)
									{
										ddList.add(tmpData);
									}
								}
							}	
							else
							{
								uniqueList.add(strData);
								tmpData=interface_wlan1+fieldSep+uptime;
								if(tmpData!=null)
								{
									ddList.add(tmpData);
								}
							}
						}
					}

				}
			}
			
			
			//Create measure list and send it
			double userCount=-5;
			// -5 marks a run with no parsed rows; otherwise the value is the number of distinct
			// keys, e.g. three distinct pairs give 3.0.
			if(uniqueList!=null && uniqueList.size()>0)
				userCount=uniqueList.size();
			ArrayList measureList=new ArrayList();
			measureList.add(new Double(userCount));
			addNewMeasure(measureList);
			
			System.out.println(""+entity+",userList_count====>"+uniqueList.size()+",ddList====>"+ddList.size()+",reportingName=====>"+reportingName);
			System.out.println(""+entity+",userList====>"+uniqueList+",reportingName=====>"+reportingName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.print(""+entity+",Exception occur in the computeMeasure,"+e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
	}
	/**
	 * The null checks cover runs where connecting or opening the channel never succeeded.
	 */
	private void close()
	{
		if(session!=null)
		{
			session.disconnect();
		}		
		if(channel!=null)
		{
			channel.disconnect();
		}
	}
	private void executeCLICommands(ArrayList commandList)
	{
		try 
		{
			// This local variable shadows the field, but getChannel returns the field itself, so
			// both refer to the same object.
			ChannelShell channel = getChannel();
			System.out.println(""+entity+",Sending commands:::"+reportingName);
			sendCommands(channel,commandList);
			readChannelOutput(channel);
			System.out.println(""+entity+",Finished sending commands:::"+reportingName);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println(""+entity+",An error ocurred during executeCLICommands: "+e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
	}
	private void readChannelOutput(ChannelShell channel)
	{
		System.out.println(""+entity+",we are in begining of readchannelOutput for:"+targetHost+",reportingName====>"+reportingName);
		System.out.println(""+entity+",dSSHTimeout1_readChannelOutput1:::"+dSSHtimeout+"reportingName:::"+reportingName);
        byte[] buffer = new byte[5*1024];
        try
        {
       		System.out.println(""+entity+",we are in begining of readchannel output_try:::"+reportingName);
       		// The file is removed and rewritten each run so it holds only this run's output.
       		if(tmpFile.exists())
			{
       			System.out.println(""+entity+",we are in before tmpfile deletion:::"+reportingName);
				tmpFile.delete();
				System.out.println(""+entity+",we are in after tmpfile deletion:::"+reportingName);
			}
			BufferedWriter bw=new BufferedWriter(new FileWriter(tmpFile));
		         
        	InputStream in=channel.getInputStream();
        	String line="";
        	double threadSleepTime=0;
        	// poll the channel until it closes, reports "interrupted" or the timeout runs out
        	while (true)
        	{
        		System.out.println(""+entity+",we are in first while_begining1====>"+in.available()+",reportingName===>"+reportingName);
        		// Drains every byte already available before testing the exit conditions, so
        		// nothing buffered is skipped.
        		while ((in.available())>0)
        		{
        			System.out.println(""+entity+",we are in first while_begining2====>"+in.available()+",reportingName====>"+reportingName);
        			int i=in.read(buffer,0,5*1024);
        			System.out.println(""+entity+",in.available()====>"+in.available()+",i====>"+i+",reportingName====>"+reportingName);
        			// A negative count means end of stream; the break leaves only this inner loop,
        			// and the outer checks then decide whether to stop.
        			if(i<0)
        			{
        			System.out.println(""+entity+",inputstream available_i<0====>"+i+",reportingName===>"+reportingName);
        				break;
        			}
        			// Chunks can split lines, but they are written in order, so readLine later
        			// sees whole lines.
        			line = new String(buffer,0,i);
        			bw.write(line);
        			System.out.println(""+entity+",while ending_line===>"+line+",reportingName====>"+reportingName);
        		}
        		// Tests only the most recent chunk; line keeps its last value even on passes where
        		// nothing new arrived.
        		if(line.trim().equals("interrupted") || line.trim().indexOf("interrupted")>-1)
        		{
        			System.out.println(""+entity+",line_interrupted===>"+line+",reportingName====>"+reportingName);
        			break;
        		}
        		
                if(channel.isClosed())
                {
                	System.out.println(""+entity+",readChannel_closed_reportingName====>"+reportingName);
                	break;
                }
                try
                {
                	System.out.println(""+entity+",dSSHTimeout1_readChannelOutput2:::"+dSSHtimeout+"reportingName:::"+reportingName+",threadSleepTime====>"+threadSleepTime);
                   	// threadSleepTime adds up only the measured sleep time, not the time spent
                   	// reading. With a 10000 ms budget and sleeps of about 100 ms, this allows
                   	// roughly 100 idle polls before giving up.
                   	if(threadSleepTime<dSSHtimeout)
                   	{
                   		System.out.println(""+entity+",readchannelOutput_before sleep for:"+targetHost+",reportingName====>"+reportingName);
                   		long startTime=System.currentTimeMillis();
	                    Thread.sleep(100);
	                    long endTime=System.currentTimeMillis();
	                    long runTime=endTime-startTime;
	                    System.out.println(""+entity+",threadSleepTime_if1:"+threadSleepTime+",targetHost"+targetHost+",reportingName====>"+reportingName);
	                    threadSleepTime=threadSleepTime+runTime;
	                    System.out.println(""+entity+",threadSleepTime_if2:"+threadSleepTime+",targetHost"+targetHost+",reportingName====>"+reportingName);
	                    System.out.println(""+entity+",startingTime====>"+startTime+",endingTime====>"+endTime+",runTime====>"+runTime+",targetHost for:"+targetHost+",reportingName=====>"+reportingName);
                   		System.out.println(""+entity+",readchannelOutput_after sleep for:"+targetHost+",reportingName=====>"+reportingName);
                   	}
                   	else
                   	{	
                   		System.out.println(""+entity+",threadSleepTime=====>"+threadSleepTime+",targetHost====>"+targetHost+",reportingName=====>"+reportingName);
                   		break;
                   	}
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                	System.out.println(""+entity+",Exception occur in thread method:"+e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
                }
                System.out.println(""+entity+",we are in first while_ending_reportingName====>"+reportingName);
        	}
			// Flushes the buffered text to disk; reached only after the loop breaks normally.
			bw.close();
			System.out.println(""+entity+",we are in ending of readchannel output_try_reportingName=====>"+reportingName);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            System.out.println(""+entity+",Error while reading channel output:"+e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
        }
		System.out.println(""+entity+",we are in ending of readchannel output_reportingName======>"+reportingName);
	}
	/**
	 * Returns an empty list when the file is missing or unreadable, which computeMeasures reports
	 * as -5.
	 */
	public ArrayList readDataFromLog()
	{
		ArrayList arrayData=new ArrayList();
		try
		{
			BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_MITKRUserTestLog")));
			String strRead=null;
			while((strRead=br.readLine())!=null)
			{
				arrayData.add(strRead);
			}
			br.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(""+entity+",Exception occur in read data from readDataFromLog:"+e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
		return arrayData;
	}
	private void sendCommands(ChannelShell channel,ArrayList commandList) 
	{
		try 
		{
			PrintStream ps = new PrintStream(channel.getOutputStream());
			String command=null;
			for(int i=0;i<commandList.size();i++)
			{	
				command=(String)commandList.get(i);
				// println after an added "\n" sends each command followed by a blank line.
				ps.println(command+"\n");
			}
			ps.println("quit");
			ps.flush();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println(""+entity+",Exception occur while sending commands:"+e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
	}
	/**
	 * Opens a new shell with no pseudo-terminal only when none is connected. If opening fails, the
	 * error is logged and the field is returned as it stands, which may be null.
	 */
	private ChannelShell getChannel()
	{
		try 
		{
			if(channel ==null ||!channel.isConnected())
			{
				try 
				{
					channel =(ChannelShell) getSession().openChannel("shell");
					channel.setPty(false);
					channel.connect();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					System.out.println(""+entity+",Exception occur while opening channel:"+e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(""+entity+",Exception occur in channel creation,"+e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
		return channel;
	}
	/**
	 * Reconnects only when there is no session or it has dropped; errors are logged and the
	 * current field is returned.
	 */
	private Session getSession() 
	{
		try 
		{
			if(session==null || !session.isConnected())
			{
				session= connect(targetHost,userName,password);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println(""+entity+",Exception occur in session creation,"+e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
		return session;
	}
	private Session connect(String hostname,String username,String password) 
	{
		// Also assigns the session field directly, so getSession's assignment stores the same
		// object.
		JSch jsch=new JSch();
		try
		{
			// Host keys are checked against known_hosts in the running user's home directory.
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			session= jsch.getSession(username,hostname,port);
			Properties properties =new Properties();
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			properties.put("StrictHostKeyChecking",jsch.getHostKeyRepository().getHostKey(port == 22 ? hostname : "[" + hostname + "]:" + port, null).length > 0 ? "yes" : "no");
			session.setConfig(properties);
			session.setPassword(password); 
			System.out.println(""+entity+",Connecting SSH to"+hostname+"-Please wait for few seconds:::"+reportingName);
			// Connects with JSch's default timeout; dSSHtimeout governs only the reading of
			// output.
			session.connect();
			System.out.println(""+entity+",Session Connected1:::"+session.isConnected()+",reportingName====>"+reportingName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
 			System.out.println(""+entity+",An Error occurred while connecting to "+hostname+": "+e.toString()+",reportingName:::"+reportingName);
		}
 		return session;
	}
	
	/**
	 * Passes the command-line arguments as the test's parameters; an empty Hashtable is enough
	 * because computeMeasures does not read configHT.
	 */
	public static void main(String args[])
	{
		MITKRUserTest cp=new MITKRUserTest(args);
		try{
			cp.computeMeasures(new Hashtable());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("[MITKRUserTest]"+"Exception occur in main method:"+e.toString());
		}
	}
}
