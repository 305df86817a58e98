/*
 * Adds no behavior to CustEvtLogTest; construction passes the settings straight through.
 */
package unnamed;

public class HvVMMSAdminLogTest extends CustEvtLogTest {
    
    public HvVMMSAdminLogTest(String[] settings) {
        super( settings);
    }
    
}
