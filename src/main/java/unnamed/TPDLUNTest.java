/*
 * LUN test for the storage array: SANRAIDLUNTest with namespace set to "/root/tpd"; main polls
 * computeMeasures every five minutes and ignores exceptions.
 */
package unnamed;

import java.util.Hashtable;

public class TPDLUNTest extends SANRAIDLUNTest{
	
	public TPDLUNTest(String [] args){
		super(args);
		namespace = "/root/tpd";
	}	
	
	public static void main(String[] args)
	{
		String[] s = {"-host","192.168.8.243","-user","admin","-password","admin","-ssl","false","-serialNumber","FCNMM094900059","-nameSpace","/root/emc"};

		TPDLUNTest notify = new TPDLUNTest(args);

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
