/*
 * Runs ProcessTest unchanged; the constructor and executeTest both delegate to it.
 */
package unnamed;

/**
 * Extension of ProcessTest.
 *
 */
public class AppProcessTest extends ProcessTest {
    
    public AppProcessTest(String[] sArr) {
        super(sArr);
    }
    
    public boolean executeTest() {
        return super.executeTest();
    }
    
}
