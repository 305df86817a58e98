package unnamed;

/**
 * This class is a child class of BobiLogTest
 * 
 */
public class BobiProcLogTest extends BobiLogTest
{
 
	 
   /**
	* Constructor
	* 
	* @param args
	*/
	public BobiProcLogTest( String[] args)
	{
		//calling the super class constructor
		super( args );
    }

	/**
	 * Delegates to BobiLogTest.executeTest */
	@Override
	public boolean executeTest()
	{
		// All log collection is done by BobiLogTest; this override adds nothing to it.
		return  super.executeTest(); 

	}
	   
	/**
	 * Test main method, runs two cycles
	 */
	public static void main( String[] args )
    {
		//create an object of the class
		BobiProcLogTest cluster = new BobiProcLogTest( args );
      
		//Number of static test
		int testCount = 2;
		// Runs two cycles so the second run follows the state left by the first.
		for ( int j = 0; j < testCount; j++ )
		{
			//Run the test
			try
			{
				// An exception here is printed and the loop goes on, so both cycles always run.
				cluster.executeTest();
			}
			catch ( Exception e1 )
			{
				// This prints the stack trace of the failed run, then the wait below still
				// happens.
				e1.printStackTrace();
			}
			//Wait 10s between cycles
			try
			{
				// Waits 10 s between cycles; an interrupt ends the wait early and is ignored.
				Thread.sleep( 10000 );
			}
			catch ( Exception e )
			{
                // ignored
            }
        }

    }

}
