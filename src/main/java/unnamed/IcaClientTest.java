/*
 * Runs three steps in order for terminal-server sessions, starting with findClients((short) 1);
 * each step must succeed before the next, and the first failure prints a message and stops. main
 * runs one cycle with empty parameters.
 */
package unnamed;

import java.util.Hashtable;

public class IcaClientTest extends TermClientBase
{
	//Constructor	
	public IcaClientTest(String argv[])
	{ 
		super(argv); 
	}
	public void computeMeasures(Hashtable params)
	{		
		if(!findClients((short) 1))
		{
			System.out.println("["+getClass().getName()+"]"+"Unable to find terminal server " + "sessions");
			return ;
		}

		if(!findMeasures())
		{
			System.out.println("["+getClass().getName()+"]"+"Unable to collect metrics for terminal server sessions");
			return ;
		}
		if(!findAndSendMeasuresByUsers())
		{
			System.out.println("["+getClass().getName()+"]"+"Unable to calculate metrics for terminal server sessions");
			return ;
		}
	}

	public static void main(String[] args)
	{		
		IcaClientTest obj=new IcaClientTest(args);
		obj.computeMeasures(new Hashtable());
	}

}
