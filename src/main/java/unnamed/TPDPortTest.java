/*
 * Port test for the storage array: SANRAIDPortTest with namespace set to "/root/tpd" after the
 * superclass constructor. main prints usage text, then calls computeMeasures every 300000 ms (five
 * minutes) forever. An exception skips that cycle's sleep and is otherwise ignored.
 */
package unnamed;

import java.util.Hashtable;

public class TPDPortTest extends SANRAIDPortTest{
	
	public TPDPortTest(String [] args){
		super(args);
		namespace = "/root/tpd";
	}	
	
	public static void main(String args[])
	{
		String s = "Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> " +
		"-password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> " +
		"-isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n " +
		"e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ";
		System.out.println(s);
		TPDPortTest notify = new TPDPortTest(args);
		while (true)
		{

			try
			{
				notify.computeMeasures(new Hashtable());
				Thread.sleep(300000);
			}
			catch (Exception e)
			{
			}
		}
	}
}
