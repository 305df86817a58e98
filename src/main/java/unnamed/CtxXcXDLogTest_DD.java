/*
 * Detail-data counterpart handing its file name straight to CustEvtLogTest_DD.
 */
package unnamed;

public class CtxXcXDLogTest_DD extends CustEvtLogTest_DD {
	
	public CtxXcXDLogTest_DD(String fileName) {
		super(fileName);
  	}
	
}
