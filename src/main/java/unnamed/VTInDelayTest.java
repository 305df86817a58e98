/*
 * Adds nothing to `CtxXcXAInDelayTest`; the constructor just passes the arguments on.
 */
package unnamed;

public class VTInDelayTest extends CtxXcXAInDelayTest
{
	
	public VTInDelayTest(String argv[])
	{
		super(argv);
		
	} // CONSTRUCTOR
	
	
}
