package unnamed;

public class CtxMfXpSrvAggTest extends EgAggregateTest 
{
	public static void main(String[] args)
	{
	}
	
	/**
	 * @param args Argument array containing the arguments passed to 
	 * the exe
	 */
	
	public CtxMfXpSrvAggTest(String[] args)
	{
		super(args);
		
		testName = "CtxMfXpSrvTest";

		// Measures are kept so dynamic discovery can use them.
		needToStoreMeasuresForDD = true;
		
		measureList = null;

	}
}
