package unnamed;

/**
 * Adds no behaviour of its own; the arguments go straight to the parent.
 */
public class VTGPUUserTest extends CtxXcXAGPUUserTest
{
		
	public VTGPUUserTest (String argv[])
	{
		super(argv);
	}
		
} // CLASS ENDS HERE
