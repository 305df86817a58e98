/*
 * Runs one command on a remote host over the BSD rexec protocol and returns its standard output as
 * a list of lines, or null when connecting or sending fails. getExecResults connects, sends user,
 * password and command, reads the reply to its end and disconnects; main is a small command-line
 * driver for it.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.net.bsd.RExecClient;

public class EgRexecUtil
{
	private static String installDir = EgInstallInfo.getInstallDir () ;
	public static ArrayList getExecResults( String host , int port , String username , String password , String comm)
	{
	   	RExecClient client = new RExecClient();
	   	// connect to the host
	   	try
	   	{
	    	// Port 512 is the library's default rexec port, so the one-argument connect is enough
	    	// for it.
	    	if(port == 512)
	    	{
	    		client.connect(host);
	    	}
	   		else
	    	{
	    		client.connect(host, port);
	    	}
	    }
	   	catch (IOException e) 
	    {
	    	System.err.println("Could not connect to server.");
	        e.printStackTrace();
	        return null;
	    }
	   	try
	    {
	   		// One leading and one trailing double quote are removed, so a command given with its
	   		// quotes as "ls -l" is sent as ls -l.
	   		if(comm.startsWith("\""))
	    	{
	   			comm = comm.substring(1);
	    	}
	   		if(comm.endsWith("\""))
	    	{
	   			comm = comm.substring( 0,comm.length() - 1 );
	    	}
	   		client.rexec(username, password, comm);
	    }	   
	   	catch (IOException ioe)
	    {
	   		try
	    	{
		  		client.disconnect();
		  	} 
	    	catch (IOException f) 
		  	{
		  	}
		  	ioe.printStackTrace();
		  	System.err.println("Could not execute command.");	
			return null; 
		}
	   ArrayList al = new ArrayList();
	   try
	   {
	   		InputStream is = client.getInputStream();
	   		InputStreamReader isr = new InputStreamReader(is);
	   		BufferedReader br = new BufferedReader(isr);
	   		String thisLine;
	    	// A read failure ends the loop silently, and the lines read so far are still returned.
	    	while ( null != (thisLine = br.readLine()))
	    	{
	    		al.add(thisLine);
	    	}
	    	new ArrayList();
	   		br.close();
	   }
	   catch (Exception ioe) 
	   {
	   }
	   try
	   {
	   		client.disconnect();

	   }
	   catch (IOException ioe) 
	   {
	   		ioe.printStackTrace();
	   }
	   return al;
	}
	public static void main(String[] args) throws IOException
	{
		EgRexecUtil obj = null;

		// getExecResults is static, so the call works through the null reference.
		ArrayList hmg = obj.getExecResults(args[0],512,args[1],args[2],args[3]);

		int size = hmg.size() ;

		for(int i = 0 ; i < size; i++)
		{
			String str = (String)hmg.get(i);
			System.out.println(str);
		}
	}
}
