/*
 * Subclass of AlertLogTest_DD whose constructor only passes its name upward.
 */
package unnamed;

public class XenAlertLogTest_DD extends AlertLogTest_DD{
	public XenAlertLogTest_DD(String name){
		super(name);
	}
}
