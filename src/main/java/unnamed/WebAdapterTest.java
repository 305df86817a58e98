/*
 * Command-line entry for a test built on EgTest: the argument constructor scans flag/value pairs
 * and stores -host, -port and -hostIp in inherited fields. A port that is not a number prints a
 * message and stops parsing.
 */
package unnamed;

import java.io.File;
import java.util.Hashtable;

public class WebAdapterTest extends EgTest {

	public String host;
	public String port;
	
	public boolean isSSLTest = false;
	
	public Hashtable valiSites = null;
		
	public int thisPort;
		
	public String serverType;
	
	public int shmId = -1;
	
	public int numStructures = 0;
	
	public String fileName = null;
	
	private File  lock = null;
	
	private EgDateInfo dateInfo = new EgDateInfo();
	
	public String [] srvrAddress;
	
	public String []		srvrPorts;

	@Override
	public void stopTest()
	{
    
	}
	
	public static void main(String [] args)
	{
		if(args.length < 8)
		{
			System.out.println("Usage:-  java WebAdapterTest  -host <host> -port <portNo> -period <period>-hostIp <hostIpAddress>");
			return ;
		}
		new WebAdapterTest(args);
		
	}
	
	public WebAdapterTest()
	{
		super();
	}
	
	public WebAdapterTest(String [] args)
	{
		super(args);
		if(args.length <8)
		{
			System.out.println("Please pass 8 parametes in same order and datatype");

			System.out.println("Usage:- -host <host> -port <portNo>-period <period> -hostIp <hostIp>");
			return;
		}

		// Each recognized flag advances i past its value; other tokens, such as -period and its
		// value, are skipped one at a time.
		for(int i = 0;i < args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-host"))
			{
				i++;
				targetHost = args[i];
			}
			else if(args[i].equalsIgnoreCase("-port"))
			{
				i++;
				portNo = args[i];
				try
				{
					thisPort = Integer.parseInt(portNo);
				}
				catch(NumberFormatException e)
				{
					System.out.println("Argument port is not a Number");
					e.printStackTrace();
					return;
				}
			}
			else if(args[i].equalsIgnoreCase("-hostIp"))
			{
				i++;
				hostIpAddress = args[i];
			}
		}

	}

		
}
