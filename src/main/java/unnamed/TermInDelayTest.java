/*
 * Runs the CtxXcXAInDelayTest behaviour, passing the arguments through unchanged.
 */
package unnamed;

public class TermInDelayTest extends CtxXcXAInDelayTest {

    public TermInDelayTest(String[] args) {
        super(args);
    }
}
