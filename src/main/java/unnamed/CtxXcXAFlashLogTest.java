/*
 * Declares a test type that reuses CustEvtLogTest through a pass-through constructor.
 */
package unnamed;

public class CtxXcXAFlashLogTest extends CustEvtLogTest
{


    public  CtxXcXAFlashLogTest(String[] sargs)
	{
		super(sargs);
	  }
	  
	
	
}
