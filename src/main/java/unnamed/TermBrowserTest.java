package unnamed;

/**
 * Browser processes (Internet Explorer, Edge, Chrome, Firefox) of the users of a Microsoft
 * terminal server: per user and browser the processes, their CPU and memory and the open tabs
 * (title, URL). The users' sessions and processes are read as for the Citrix XenApp server,
 * whose server is a terminal server too (CtxXcXABrowserTest); the detailed diagnosis
 * (TermBrowserTest_DD) reads cpuDDHash and browserDDHash.
 */
public class TermBrowserTest extends CtxXcXABrowserTest
{
	public TermBrowserTest(String[] args)
	{
		super(args);
	}

	public static void main(String[] args)
	{
		new TermBrowserTest(args).computeMeasures(new java.util.Hashtable());
	}
}
