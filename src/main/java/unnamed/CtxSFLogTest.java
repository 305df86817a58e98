package unnamed;

/**
 * Custom event log test for Citrix StoreFront.
 */
public class CtxSFLogTest extends CustEvtLogTest {

    /**
     * Creates and initialises a <code>CtxSFLogTest</code> object.
     *
     * @param args This holds the configuration parameters, which are set by the Application Agent, in which this test is running.
     */
    public CtxSFLogTest( String args[]) {
        // All behaviour comes from the custom event log test.
        super( args);
    }
}
