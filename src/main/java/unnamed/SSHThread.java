/*
 * Runs one remote command over SSH on its own thread and collects the output lines. A caller
 * builds the object, may set the authentication type, key file and timeout, and then calls
 * executeCommand(String), which starts the thread. run() calls executeCommand(). That method takes
 * a per-host lock and drops a cached connection older than 24 hours. If no connection for the host
 * is cached, it connects and authenticates through getConnectionObject(). Authenticated
 * connections are kept in static tables keyed by host name and shared by all instances.
 * executeRealCommad() then opens a session on the cached connection, and callers poll done before
 * reading data and errorMsg.
 */
package unnamed;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.KnownHosts;
import ch.ethz.ssh2.ServerHostKeyVerifier;
import ch.ethz.ssh2.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class SSHThread extends Thread 
{
  private String hostName = "";
  private String userName  = "";
  private String password = "";
  private int port = 22;
  private String cmd = "";
  private String encryptType = "";
  private String keyFileName = "";
  private Connection conn = null;
  /**
   * Passed to Connection.connect as both the connect timeout and the key-exchange timeout, in
   * milliseconds.
   */
  private int timeOut = ((int) (EgConfigInfo.msecPerMin*1));
  public boolean done = false;
  /**
   * When filled, holds two lists: stdout lines at index 0 and stderr lines at index 1. On failure
   * the second list carries the exception text.
   */
  public ArrayList data = null;
  /**
   * Maps a host name to a Vector that serves only as that host's lock, so every thread for one
   * host shares the same lock object.
   */
  private static Hashtable syncHash = new Hashtable();
  /**
   * Maps a host name to its authenticated Connection, which later threads for that host reuse
   * until closeConnFromHash removes it.
   */
  private static Hashtable connHash = new Hashtable();
  private static String syncFlag = new String("Conn");
  /**
   * Guards connHash and lastTimeHash. executeCommand() replaces it with the host's shared Vector
   * from syncHash before any connection work.
   */
  private Vector syncFlag2 = new Vector();
  /**
   * Maps a host name to the time in milliseconds when its cached connection was stored, which
   * checkTimeOut() compares against.
   */
  private static Hashtable lastTimeHash = new Hashtable();
  public String errorMsg = "";
  
  public SSHThread(String hostName, String userName, String password)
  {
	this.hostName = hostName;
    this.userName = userName;
	this.password = password; 
	this.port = 22;
  }  
  
  public SSHThread(String hostName, String userName, String password, int port)
  {
	this.hostName = hostName;
    this.userName = userName;
	this.password = password; 
	this.port = port;
  }

  public void setTimeOut(long timeOut)
  {
	// The long is narrowed to int, so a value above Integer.MAX_VALUE wraps.
	this.timeOut = (int)timeOut;	
  }

  public void setEncryptionType(String encryptType)
  {
    this.encryptType = encryptType;
  }

  public void setKeyFile(String keyFileName)
  {
    this.keyFileName = keyFileName;
  }

  public void executeCommand(String cmd)
  {
	this.cmd = cmd;
    // Can run only once per instance, because a second Thread.start throws
    // IllegalThreadStateException.
    this.start();
  }

  /**
   * Checks a server's key against ~/.ssh/known_hosts: a host listed there must show the key listed
   * there; a host not listed yet is accepted.
   */
  static ServerHostKeyVerifier knownHostsVerifier() throws IOException
  {
	File knownHostsFile = new File(System.getProperty("user.home") + "/.ssh/known_hosts");
	final KnownHosts knownHosts = knownHostsFile.exists() ? new KnownHosts(knownHostsFile) : new KnownHosts();
	return new ServerHostKeyVerifier() {
		public boolean verifyServerHostKey(String host, int p, String alg, byte[] key) throws Exception {
			// A non-default port uses the bracket form of known_hosts, so host h on port 2222 is
			// looked up as [h]:2222.
			return knownHosts.verifyHostkey(p == 22 ? host : "[" + host + "]:" + p, alg, key) != KnownHosts.HOSTKEY_HAS_CHANGED;
		}
	};
  }

  public void connect() 
  {
	try 
	{
		if (port == 22){
			conn = new Connection(hostName);
		} else{
			conn = new Connection(hostName, port);
		}
		// Any failure here, including a rejected host key, goes to the catch, which sets done so
		// that authentication and execution are skipped.
		conn.connect(knownHostsVerifier(), timeOut, timeOut);
	} 
	catch (Exception e) 
	{
		System.out.println("[SSHThread]Failed to establish a ssh connection with server :"+hostName+" "+e);
		errorMsg = "Not get connection";
		done=true;
		// conn is non-null when the Connection was built but connecting failed, so any cached
		// entry for the host is dropped as well.
		if(conn != null) 
		{
			conn.close();
			synchronized(syncFlag2)
			{
				connHash.remove(hostName); // remove the connection object for this host
				lastTimeHash.remove(hostName);
			}
		}
		return;
	}
  }

  public void run()
  {
	try
	{
		executeCommand();
		done= true;
	}
	catch(Exception e){System.err.println("Exception occured during command execution"+e);}
  }

  /**
   * Closes and forgets this host's cached connection, so the next executeCommand reconnects. conn
   * is left pointing at the closed object.
   */
  public void closeConnFromHash()
  {
	try
	{
		synchronized(syncFlag2)
		{
			 conn = (Connection) connHash.get(hostName);
			 if (conn != null){
				conn.close();
			 }
			 connHash.remove(hostName); // remove the connection object for this host
			 lastTimeHash.remove(hostName);
		}
	}
	catch(Exception e)
	{
		System.err.println("Exception occured in SSHTHread during close connection from hash :"+e +" for the host "+hostName);
	}
  }

  /**
   * Picks the login by encryptType. "keybased" uses only the key file, "password" uses only the
   * password, and any other value tries the password first and then falls back to the key file
   * after reconnecting. On success the connection moves into connHash; on failure data gets an
   * empty stdout list and the error text.
   */
  private void getConnectionObject()
  {
	try
	{
		connect();
		if(done) return; // error during connect so return without executing the command
		boolean isAuthenticated = false;
		String location = EgMainAgent.Ssh_key_file_location;
		boolean useUserpassword = true;
		boolean isEncryptionGiven = false;
		if(encryptType != null)
		{
			if(encryptType.equalsIgnoreCase("keybased"))
			{
				useUserpassword = false;
				isEncryptionGiven = true;
			}
			else if(encryptType.equalsIgnoreCase("password"))
			{
				useUserpassword = true;
				isEncryptionGiven = true;
			}
		}
		if(useUserpassword == true)
		{
			try
			{ 
				isAuthenticated = conn.authenticateWithPassword(userName,password);
			}catch(Exception e){e.printStackTrace();isAuthenticated = false; }
		}
		
		// no authentication type given and password login failed: reconnect and fall back to key based login
		if(isAuthenticated == false && useUserpassword == true && !isEncryptionGiven)
		{
			closeConnFromHash();
			connect();
			useUserpassword = false;
		}
		if(useUserpassword == false)
		{
			String keyFile = "";
			// A key file set on this instance wins over the agent-wide location, and "none" counts
			// as unset. An empty keyFile skips key login, so authentication then fails.
			if(keyFileName !=null && keyFileName.length() > 0 && !keyFileName.equalsIgnoreCase("none"))
				keyFile = EgInstallInfo.getInstallDir()+"/agent/sshkeys/"+keyFileName;
			else if(location != null && location.length() > 0 && !location.equalsIgnoreCase("none"))
				keyFile = EgInstallInfo.getInstallDir()+"/"+location;
			else
				System.out.println(" [SSHThread] in keybased authentication keyfilename ="+keyFileName+" or location ="+location+" is not set");
			if(keyFile.length() > 0)
			{
				File keydFile = new File(keyFile);
				String pass="";
				if(password!=null && !password.equalsIgnoreCase("none") && password.length() > 0) // the password serves as passphrase for an encrypted key file
					 pass=password.trim();
				try
				{ 
					isAuthenticated = conn.authenticateWithPublicKey(userName, keydFile,pass);
				}catch(Exception e){System.err.println("[SSHThread] authenticateWithPublicKey failed for "+hostName);e.printStackTrace();isAuthenticated = false; }
			}
		}
		if (isAuthenticated == false) 
		{
			errorMsg = "Authentication failed";
			if(conn != null) 
			{
				conn.close();
				conn = null; 
			}
			// Jumps to the outer catch, which sets done and records the error in data.
			throw new IOException("Authentication failed.");
		}
		//put the connnection object in hashtable for reuse if possible
		if(conn !=null && !connHash.containsKey(hostName)){
			synchronized(syncFlag2){
				if(!connHash.containsKey(hostName)){ // check again, another thread may have stored a connection meanwhile
					connHash.put(hostName,conn);
					lastTimeHash.put(hostName,new Long(System.currentTimeMillis()));
					// Cleared because the cached copy is now the one in use. If another thread
					// stored its connection first, this one stays in conn and is not cached.
					conn = null;
				}
			}
		}
	}catch(Exception e)
	{
		System.err.println("Exception occured in SSHTHread during get connection :"+e +" for the host "+hostName);
		done = true;
		data  = new ArrayList(2);
		ArrayList stdout = new ArrayList(); 
		ArrayList stderr = new ArrayList();
		stderr.add(e.toString()); 
		data.add(stdout);
		data.add(stderr);
		
	}
	
  }

  private void executeCommand()
  {
	try
	{ 
		Object isBlock = null;
		// Creates the lock with a double check. The unlocked read avoids syncFlag in the common
		// case, and the second read under syncFlag stops two threads from creating different
		// Vectors for one host.
		Vector conVect = (Vector)syncHash.get(hostName);
		if(conVect == null){
			synchronized(syncFlag)
			{
				conVect = (Vector)syncHash.get(hostName);
				if(conVect == null)
				{
					conVect = new Vector();
					syncHash.put(hostName, conVect);
				}	
			}	
		}
		if(conVect == null) return;
		syncFlag2 =  conVect;// use the per-host lock for all connection hash access of this thread
		// Holding the host lock across the age check and the connect lets only one thread per host
		// authenticate at a time. The others wait and then find the cached connection.
		synchronized(conVect)
		{
			checkTimeOut();
			isBlock = null;
			if(connHash.get(hostName) == null) getConnectionObject();
		}
		// done can be true here only if connecting or authenticating failed, because run() sets it
		// only after this method returns.
		if(done) return;
		// Runs outside the host lock, so several threads can run commands at once, each in its own
		// session on the shared connection.
		executeRealCommad();
	}catch(Exception e)
	{	System.err.println("Exception occured in SSHTHread during executeCommand :"+e +" for the host "+hostName);	}
	
  }
	
  private void checkTimeOut()
  {
	try
	{
		if(lastTimeHash.containsKey(hostName))
		{
			Long lTime = (Long)lastTimeHash.get(hostName);
			long tt =0;
			if(lTime != null) tt = lTime.longValue();
			if (System.currentTimeMillis() - tt >= 86400000L)// close the cached connection once it is 24 hours old
				closeConnFromHash(); 
		}
	}catch(Exception e)
	{
		System.err.println("Exception occured in SSHTHread during checkTimeOut :"+e +" for the host "+hostName);
	}
  }

  /**
   * Opens a session on the cached connection, runs cmd, and reads stdout to its end before stderr,
   * storing both line lists in data. If opening the session fails, the cached connection is
   * discarded and a fresh one is authenticated once before retrying. If no connection is cached,
   * data stays empty.
   */
  private void executeRealCommad()
  {
	data  = new ArrayList(2);
    try
	{	
		ArrayList stdout = new ArrayList(); 
		ArrayList stderr = new ArrayList();
		Session sess  = null;	
		Connection connection = null;
		synchronized(syncFlag2)
		{
			connection = (Connection) connHash.get(hostName);
		}
		sess = null;
		if(connection != null)
		{
			
			try
			{	
				sess = connection.openSession();
			}catch(Exception e) 
			{
				if(connHash !=null && connHash.size() > 0)
					if(connHash.containsKey(hostName)) 
						closeConnFromHash();
				System.err.println("Exception occured in SSHTHread during command execution while io for the host "+hostName);	
				getConnectionObject();
				synchronized(syncFlag2)
				{
					connection = (Connection) connHash.get(hostName);
				}
				sess = connection.openSession();
			}	
			sess.execCommand(cmd);
			
			// process the output comming to the Standard output.
			InputStream stdo = sess.getStdout();
			BufferedReader br = new BufferedReader(new InputStreamReader(stdo));
			while (true)
			{
				String line = br.readLine();
				if (line == null) break;
				stdout.add(line);

			}

			// process the output comming to the standard error
			InputStream stde = sess.getStderr();
			BufferedReader brErr = new BufferedReader(new InputStreamReader(stde));
			while (true)
			{
				String line = brErr.readLine();
				if (line == null)  break;
				stderr.add(line);

			}
			
			data.add(stdout); 
			data.add(stderr); 

			try
			{
				brErr.close();
			}catch(Exception e){}	

			try
			{
				br.close();
			}catch(Exception e){}	
			sess.close();
		}

	}catch(IOException io)
	{
		// Drops the cached connection so the next run reconnects. In this path no output lists are
		// added to data.
		if(connHash !=null && connHash.size() > 0)
			if(connHash.containsKey(hostName)) 
				closeConnFromHash();
		System.err.println("Exception occured in SSHTHread during command execution while io :"+io +" for the host "+hostName);	
	}catch(Exception e)
	{
		ArrayList stdout = new ArrayList(); 
		ArrayList stderr = new ArrayList();
		stderr.add(e.toString()); 
		data.add(stdout);
		data.add(stderr);
		System.err.println("Exception occured in SSHTHread during command execution :"+e +" for the host "+hostName);
		e.printStackTrace();
	}
  }

	public static void main(String args[])
	{	
		
		try
		{
			
		  //host,username,pwd,command,port
		  String passwd = EgCrypt.decrypt(args[2]);
		  int portNo  = Integer.parseInt(args[4]);
		  SSHThread abc = new SSHThread( args[0], args[1],passwd,portNo);
		  if(args.length >= 6) abc.setEncryptionType(args[5]);
		  if(args.length >= 7) abc.setKeyFile(args[6]);
		  // Returns as soon as the thread starts, without waiting for or printing the output.
		  abc.executeCommand(args[3]);
		}catch(Exception e)
		{
			// Reached for any exception, such as too few arguments or a port that is not a number.
			System.out.println("java SSHThread HostIp username password Command portNo");
         System.out.println("----------------- OR ---------------------------------");
         System.out.println("java SSHThread HostIp username password Command portNo authenticationtype keyfilename");

		}
	}
	
  
}
