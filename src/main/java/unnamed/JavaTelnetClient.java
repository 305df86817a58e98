/*
 * Logs into a line-based login service over a plain socket on a background thread that the
 * constructor starts, runs an interface-listing command, and collects the address tokens that
 * follow "inet" words. run() drives the sequence: getConnection does the login handshake,
 * executeCommand runs ifconfig, executeIpCommand with "ip addr" is the fallback when that yields
 * nothing, and disconnect ends it. The shared toDie flag is set by readUntil on any read failure.
 * After that, reads return "INVALID", writes do nothing and the command loops return early.
 * isThread is set at every exit of run, and main polls it once a second while printing the list.
 */
package unnamed;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class JavaTelnetClient extends Thread 
{
 	/**
 	 * Once true, readUntil returns "INVALID" at once, write sends nothing, and executeCommand,
 	 * executeIpCommand and sendCommand return without reading.
 	 */
 	public  boolean toDie = false;
    private String ifconfig = "/sbin/ifconfig -a";
    private String ipaddress = "localhost";
    private String username =  null;
    private String passwd = null;
    public  String prompt = "#";
    private int port = 0;
    private Socket soc;
    private InputStream in;
    private PrintStream out;
    /**
     * Completion marker: run sets it on every exit path, including exceptions, so pollers such as
     * main can stop waiting.
     */
    public boolean isThread = false;
    
    public ArrayList ipAddressList = new ArrayList();
    /**
     * 1000*60*2 = 120000 ms, applied as the socket read timeout in getConnection; a read stalled
     * longer throws inside readUntil, which then sets toDie.
     */
    public int timeout = 1000*60*2;
    
    public JavaTelnetClient(String ipaddress, int port, String username, String passwd) {
    	this.ipaddress =  ipaddress;
    	this.port = port;
    	this.username = username;
    	this.passwd = passwd;
    	// run may begin before the constructor returns, so every field run needs is assigned above
    	// this call.
    	start();
    }
	
	public void run() {
		try {
			// A cancelled run ends as a failed connection does, setting isThread.
			boolean isConnected = getConnection();
			if ( toDie || !isConnected) {
				isThread = true;
				disconnect();
				return;
			}
			if( toDie ) disconnect();
			ipAddressList = executeCommand(ifconfig);
			// Fallback when the ifconfig parse gives null (an empty read) or no addresses at all;
			// "ip addr" output needs the prefix-stripping parser.
			if (ipAddressList == null || ipAddressList.size() == 0) {
				ipAddressList = executeIpCommand(new String("ip addr"));
			}
			if( toDie ) disconnect();
			isThread = true;
			disconnect();
		} catch (Exception e) {
			isThread = true;
			disconnect();			
			System.out.println("["+getClass().getName()+"] Connection Failure  " + e);
		}		
	}
	
	public ArrayList getIpList() {
		return ipAddressList;
	}
	
    /**
     * The handshake must follow the server's order: banner, newline, "login: ", user name,
     * "Password: ", password, then the shell prompt plus a space. It returns false when the final
     * read carries readUntil's "INVALID" marker or when anything throws.
     */
    public boolean getConnection()  {
    	boolean success=true;
    	try {
    		soc=new Socket(ipaddress, port);
    		// Returning true here is harmless because run checks toDie together with this result.
    		if( toDie ) return true;
    		soc.setSoTimeout(timeout);
    		in=soc.getInputStream();
    		out = new PrintStream(soc.getOutputStream());
    		
    		readUntil("Press ~? for control options .." );
    		write("\n");
    		
    		readUntil("login: " );
    		write(username);
    		readUntil("Password: ");
    		write(passwd);
 		    String val=readUntil(prompt+" ");
			if( val!=null && val.indexOf("INVALID")>-1)  success=false;
    	} catch (Exception e) {
    		success = false;
    		System.out.println("["+getClass().getName()+"] Error in getting connection ==> "+e.getMessage());
    	}
    	return success;
    }

    /**
     * Reads one char at a time into a buffer and returns it once it ends with pattern; that test
     * runs only when the char equals the pattern's last char. On other chars, a buffer holding '#'
     * or '$' is returned early. A buffer holding "Login incorrect", "You do not have write access"
     * or "ok" yields "INVALID". Example: pattern "# " and input "abc# " returns "abc#", because
     * '#' is not ' ', so the early check fires before the space is read.
     */
    public String readUntil(String pattern) {
    	if( toDie ) return "INVALID";
    	try {
	        // An empty pattern throws here; the catch below turns that into toDie plus "INVALID".
	        char lastChar = pattern.charAt(pattern.length()-1);
	        StringBuffer sb = new StringBuffer();
	        int tempi = 0;
	        // read() returns -1 at end of stream, which is handled like a read error.
	        int r = in.read();
	        if (r < 0) throw new java.io.EOFException("End of stream");
	        char ch = (char) r;
	        int index = 0;
	        long startT = System.currentTimeMillis();
    		while(true) {
        		tempi = 0;
    	        sb.append(ch);
		        String temp = sb.toString();

    			if (ch == lastChar) {
		            if (temp.endsWith(pattern)) {
		                return temp;
		            }
		        } else {
        			if ( temp.indexOf("#")>-1 || temp.indexOf("$")>-1 )   return temp;
        			if ( temp.indexOf("Login incorrect")>-1 || temp.indexOf("You do not have write access") >-1 ||  temp.indexOf( "ok") > -1 )  return "INVALID";  
				   
		        }
		        r = in.read();
		        if (r < 0) throw new java.io.EOFException("End of stream");
		        ch = (char) r;
		        index++; 
    		}
	    } catch (Exception e) {
	    		System.out.println("["+getClass().getName()+"]  ==>"+e.getMessage());
	    		e.printStackTrace();
	    		toDie = true;
        		return "INVALID";
        }
    }
  
    /**
     * println adds a line separator after value, so callers that already append "\n" send two line
     * ends.
     */
    public void write(String value) {
    	if(toDie) return;
        try {
			out.println(value); 
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public ArrayList executeCommand(String command) {
    	ArrayList ipAddressList = new ArrayList();
    	try {
    		int counter = 0;
	        String output = null;
			 
    		if( toDie ) return  ipAddressList;
    		write( command +" \n");

    		// counter counts every "inet" hit, including loopback and "inet6" tokens (substring
    		// match). A chunk with no hits makes the loop read again until readUntil fails and
    		// toDie ends it.
    		while( counter < 2) {
    			if( toDie ) return  ipAddressList;
				output =  readUntil(prompt+" ");				
				if (output == null || output.length() == 0 ) return null;
				StringTokenizer st = new StringTokenizer(output," ");
				while ( st.hasMoreTokens() ) {
					String temp = st.nextToken();
					if ( temp == null || temp.length() == 0) continue;
						
					if( temp != null && temp.indexOf("inet")>-1) {
						// If "inet" is the last token this throws, and the catch below returns an
						// empty list.
						temp = st.nextToken();
						if ( temp != null && !temp.equals("127.0.0.1")) ipAddressList.add( temp.trim() );
						counter++;
					}
				}
			}
			return ipAddressList;

    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return new ArrayList();
    }

    public ArrayList executeIpCommand(String command) {
    	ArrayList ipAddressList = new ArrayList();
    	try {
    		int counter = 0;
	        String output = null;
			 
    		if( toDie ) return  ipAddressList;
    		write( command +" \n");

    		while( counter < 2) {
    			if( toDie ) return  ipAddressList;
				output =  readUntil(prompt+" ");				
				if (output == null || output.length() == 0 ) return null;
				StringTokenizer st = new StringTokenizer(output," ");
				while ( st.hasMoreTokens() ) {
					String temp = st.nextToken();
					if ( temp == null || temp.length() == 0) continue;
						
					if( temp != null && temp.indexOf("inet")>-1) {
						temp = st.nextToken();
						if (temp != null && temp.trim().length() != 0 ){
							temp = temp.trim();
							int divPos = temp.indexOf("/");
							if ( divPos < 0 ) continue;
							temp = temp.substring(0,divPos);
							if ( temp != null && !temp.equals("127.0.0.1")) ipAddressList.add( temp.trim() );
							counter++;
						}
					}
				}
			}
			return ipAddressList;

    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return new ArrayList();
    }
    
    
    
    /**
     * Returns the text up to the prompt, "INVALID" when the read fails, or null once toDie is set.
     */
    public String sendCommand(String command) {
    	try {
    		if( toDie ) return null;
    		write(command);
    		if( toDie ) return null;
			return  readUntil(prompt+" ");
    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }
       
    /**
     * Closes the socket before its streams. If the socket was never created, soc is null and the
     * exception is caught and printed.
     */
    public void disconnect() {
    	try {
    		soc.close();
    		in.close();
    		out.close();
    	} catch (Exception e) {
    			e.printStackTrace();
    	}
    }
    
    
    /**
     * Arguments are host, port, user name and password. The flag is checked before printing, so
     * the list prints once more after run finishes. The disconnect call repeats the one run
     * already made.
     */
    public static void main(String args[]) {
    	try {
	    	JavaTelnetClient telnet = new JavaTelnetClient(args[0], Integer.parseInt(args[1]), args[2], args[3]);
	    	boolean isThread = true;
	    	while (  isThread ) {
	    		if (telnet.isThread) isThread = false;
	    		System.out.println("the ipaddress list are ==>"+telnet.getIpList());
		    	try {Thread.sleep(1000);} catch (Exception e) {}
	    	}	 
	    	if( telnet.isThread ) telnet.disconnect();
	    } catch (Exception e) {e.printStackTrace();}
    }    
}
