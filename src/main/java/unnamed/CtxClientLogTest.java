package unnamed;

/**
 * Alert log test for the Citrix client log. The pattern handling is
 * inherited from AlertLogTest.
 **/

public class CtxClientLogTest extends AlertLogTest{

    /**
     * All behaviour comes from AlertLogTest.
     */
    public CtxClientLogTest(String[] params)  {
        super(params);
    }
}
