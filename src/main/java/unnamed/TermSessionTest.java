/*
 * Runs the CtxSessionTest measurements, declaring nine measures per run.
 */
package unnamed;

public class TermSessionTest   extends   CtxSessionTest
{
	public TermSessionTest(String[]   args)
	{
		super(args);
		setMeasureCount(9);
	}	
}
