/*
 * Runs one remote command over SSH on its own thread, using JSch with password login, and collects
 * the command's output lines. A caller builds the object with the connection details, optionally
 * sets a timeout, then calls executeCommand, which starts the thread. run calls executeRealCommad,
 * which connects, executes, reads output and fills the public data list. Other threads read data
 * and done once the work ends.
 */
package unnamed;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

public class SSHThreadUsingJSCH extends Thread 
{
  private String hostName = "";
  private String userName  = "";
  private String password = "";
  private int port = 22;
  private String cmd = "";
  /**
   * Filled with two lists, output lines at index 0 and error text at index 1; stays empty if
   * reading the output throws an IOException.
   */
  public ArrayList data = null;
  public boolean done = false;
  private int timeOut = ((int) (EgConfigInfo.msecPerMin*1));
  
  public SSHThreadUsingJSCH(String hostName, String userName, String password, int port)
  {
	this.hostName = hostName;
    this.userName = userName;
	this.password = password; 
	this.port = port;
  }  
  
  /**
   * The long is cast to int, so values above Integer.MAX_VALUE wrap.
   */
  public void setTimeOut(long timeOut)
  {
	this.timeOut = (int)timeOut;	
  }

  /**
   * Starts the thread, so run executes asynchronously and this returns at once; as with any
   * Thread, a second call on the same object throws IllegalThreadStateException.
   */
  public void executeCommand(String cmd)
  {
	this.cmd = cmd;
    this.start();
  }
  
  public void run()
  {
	try
	{
		executeRealCommad();
		done= true;
	}
	catch(Exception e)
	{
		System.out.println("Exception occured during command execution"+e);
		e.printStackTrace();
	}
  }

  public void executeRealCommad()
  {
	data  = new ArrayList(2);
    try
	{	
		ArrayList stdout = new ArrayList(); 
		ArrayList stderr = new ArrayList();
		Session session  = null;	
		System.out.println("SSHThreadUsingJSCH Coming here ==>"+hostName+"userName =>"+userName+"  cmd =>"+cmd+"  port =>"+port);
		JSch jSch = new JSch();
		jSch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		session = jSch.getSession(userName, hostName, port);
		Properties config = new Properties();
		// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
		config.put("StrictHostKeyChecking", jSch.getHostKeyRepository().getHostKey(port == 22 ? hostName : "[" + hostName + "]:" + port, null).length > 0 ? "yes" : "no");
		session.setConfig(config);
		session.setPassword(password);		
		session.connect();
		//open the command channel 
		Channel channel = session.openChannel("exec");
		((ChannelExec)channel).setCommand(cmd);
		// No standard input is sent to the remote command, and its error stream goes straight to
		// this process's System.err instead of into the stderr list.
		channel.setInputStream(null);
		((ChannelExec)channel).setErrStream(System.err);
		InputStream in=channel.getInputStream();
		channel.connect();
		try
		{
			InputStreamReader is = new InputStreamReader(in);
			BufferedReader	br2 = new BufferedReader(is);
			String line = null;
			while ((line = br2.readLine()) != null) 
			{
				line = line.trim();
				// Reading stops at the first line holding either phrase after its first character;
				// since indexOf must be above 0, a trimmed line that starts with the phrase is
				// kept as output.
				if(line.indexOf("invalid attribute") > 0 || line.indexOf("retry the command") > 0) break;
				else stdout.add(line);
			}
			
			if(br2 != null)
				try{br2.close();}catch(Exception e){}
			if(is != null)
				try{is.close();}catch(Exception e){}
			System.out.println("SSHThreadUsingJSCH output =>"+stdout);
			// Error output went to System.err, so on this path the second list is always empty.
			data.add(stdout); 
			data.add(stderr); 
			channel.disconnect();
			session.disconnect();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			System.out.println("Exception occured in SSHThreadUsingJSCH during command execution while io :"+e +" for the host "+hostName);		    
		}
	}
	catch(Exception e)
	{
		// A failure to connect, authenticate or open the channel lands here: data gets an empty
		// output list and a one-item error list with the exception text.
		ArrayList stdout = new ArrayList(); 
		ArrayList stderr = new ArrayList();
		stderr.add(e.toString()); 
		data.add(stdout);
		data.add(stderr);
		System.out.println("Exception occured in SSHThreadUsingJSCH during command execution :"+e +" for the host "+hostName);
		e.printStackTrace();
	}
  }

	
	public static void main(String args[])
	{	
		
		try
		{
			
		  //host,username,pwd,command,port
		  String passwd = args[2];
		  int portNo  = Integer.parseInt(args[4]);
		  SSHThreadUsingJSCH abc = new SSHThreadUsingJSCH( args[0], args[1],passwd,portNo);
		  abc.executeCommand(args[3]);
		}catch(Exception e)
		{
			System.out.println("java SSHThreadUsingJSCH HostIp username password Command portNo");
			System.out.println("----------------- OR ---------------------------------");
			System.out.println("java SSHThreadUsingJSCH HostIp username password Command portNo authenticationtype keyfilename");
		}
	}
}
