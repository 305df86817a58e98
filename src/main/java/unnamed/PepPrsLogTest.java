package unnamed;

public class PepPrsLogTest extends AlertLogTest 
{
	
	public PepPrsLogTest(String args[]) 
	{	
		// All behaviour comes from AlertLogTest; PepPrsLogTest_DD reads its h_patternsAL.
		super(args);
	}
}
