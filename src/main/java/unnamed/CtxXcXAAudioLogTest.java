/*
 * Reuses CustEvtLogTest unchanged, passing its arguments straight through.
 */
package unnamed;

public class CtxXcXAAudioLogTest extends CustEvtLogTest { 
    public CtxXcXAAudioLogTest(String args[]) {
        super(args);
    } 
}
