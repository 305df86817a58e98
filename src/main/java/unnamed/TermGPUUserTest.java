/*
 * Reuses the inherited GPU user test unchanged, passing arguments straight through.
 */
package unnamed;

public class TermGPUUserTest extends CtxXcXAGPUUserTest
{
	public TermGPUUserTest( String[] args )
	{
		super(args);
	}
}
