/*
 * Runs the disk checks of SANRAIDDiskTest under a different CIM namespace, set after super(args)
 * so that it replaces the parent's value.
 */
package unnamed;

import java.util.Hashtable;

public class DelCmplDiskTest extends SANRAIDDiskTest
{
	public DelCmplDiskTest(String args[])
	{
		super(args);
		namespace = "/root/compellent";
	}

	public static void main(String args[])
	{
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
		DelCmplDiskTest sanr = new DelCmplDiskTest(args);
		while(true)
		{
			try
			{
				// A new empty hashtable is passed on each pass; computeMeasures repeats every
				// 300000 ms, five minutes, and an exception skips the sleep.
				Hashtable hash = new Hashtable();
				sanr.computeMeasures(hash);
				Thread.sleep(300000L);
			}
			catch(Exception e)
			{
			}
		}
	}
}
