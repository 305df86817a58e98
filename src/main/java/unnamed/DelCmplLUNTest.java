/*
 * Runs the LUN checks of SANRAIDLUNTest under a different CIM namespace, set after super(args),
 * and main repeats computeMeasures every five minutes.
 */
package unnamed;

import java.util.Hashtable;

public class DelCmplLUNTest extends SANRAIDLUNTest
{
	public DelCmplLUNTest(String args[])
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
		DelCmplLUNTest sanr = new DelCmplLUNTest(args);
		while(true)
		{
			try
			{
				Hashtable hash = new Hashtable();
				sanr.computeMeasures(hash);
				// 300000 ms is five minutes; an exception skips this sleep.
				Thread.sleep(300000L);
			}
			catch(Exception e)
			{
			}
		}
	}
}
