/*
 * Log test that only passes its arguments to CustEvtLogTest.
 */
package unnamed;

public class HvConfigAdmLogTest extends CustEvtLogTest{
   
    public HvConfigAdmLogTest(String[] args){
        super(args);
    }

}
