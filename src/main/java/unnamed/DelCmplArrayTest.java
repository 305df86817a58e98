/*
 * Runs the array checks of SANRAIDArrayTest under a different CIM namespace, assigned after
 * super(args) so that it replaces whatever the parent constructor set.
 */
package unnamed;

import java.util.Hashtable;

public class DelCmplArrayTest extends SANRAIDArrayTest
{
	public DelCmplArrayTest(String args[])
	{
		super(args);
		namespace = "/root/compellent";
	}

	public static void main(String args[])
	{
		String engs[] = {
				"-host"
			,	"192.168.8.243"
			,	"-user"
			,	"admin"
			,	"-password"
			,	"admin"
			,	"-ssl"
			,	"false"
			,	"-serialNumber"
			,	"FCNMM094900059"
			,	"-nameSpace"
			,	"/root/emc"
		};
		// Usage is printed on each start, while the command-line args pass straight to the
		// constructor.
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
		DelCmplArrayTest sanr = new DelCmplArrayTest(args);
		// Repeats computeMeasures every 300000 ms, five minutes, until the process stops; an
		// exception skips the sleep, so the next pass starts at once.
		while(true)
		{
			try
			{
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
