/*
 * Reuses the inherited disconnects test unchanged, passing arguments straight to it.
 */
package unnamed;

public class TermDisconnectsTest extends CtxDisconnectsTest {

    public TermDisconnectsTest(String[] aSource) {
    	super(aSource);
    }
}
