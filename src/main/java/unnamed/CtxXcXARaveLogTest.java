/*
 * Runs the inherited custom event log test, passing its arguments through unchanged.
 */
package unnamed;

public class CtxXcXARaveLogTest extends CustEvtLogTest {

	/**
	 * Constructor.
	 */
	public CtxXcXARaveLogTest( String[] args ) {
		super( args );
	}
}
