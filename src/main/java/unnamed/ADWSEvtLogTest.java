/*
 * Reuses CustEvtLogTest unchanged, handing the test parameters straight to it.
 */
package unnamed;

public class ADWSEvtLogTest extends CustEvtLogTest 
{		
	public ADWSEvtLogTest(String[] params)
	{
		super(params);
	}		
}
