/*
 * Adds no behavior to CustEvtLogTest; construction passes the settings straight through.
 */
package unnamed;

public class HvVMMSStoreLogTest extends CustEvtLogTest {
    
    public HvVMMSStoreLogTest(String[] settings) {
        super( settings);
    }
    
}
