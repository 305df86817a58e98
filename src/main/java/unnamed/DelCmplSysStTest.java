/*
 * Runs the SANRAIDSysStTest checks under a different CIM namespace and, from main, repeats
 * computeMeasures every 300000 ms, five minutes.
 */
package unnamed;

import java.util.Hashtable;

public class DelCmplSysStTest extends SANRAIDSysStTest
{
	public DelCmplSysStTest(String args[])
	{
		super(args);
		namespace = "/root/compellent";
	}
	public static void main(String args[])
	{
		DelCmplSysStTest sanr = new DelCmplSysStTest(args);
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
