/*
 * Reuses the inherited GPU application test unchanged, passing arguments straight through.
 */
package unnamed;

public class TermGPUAppTest extends CtxXcXAGPUAppTest
{
	public TermGPUAppTest(String[] args)
	{
		super(args);
	
	}
}
