/*
 * Passes the controller string unchanged to CustEvtLogTest_DD and adds nothing else.
 */
package unnamed;

public class CtxSFLogTest_DD extends CustEvtLogTest_DD {

    public CtxSFLogTest_DD( String controller){
		super(controller);
	}
}
