/*
 * Passes all six constructor arguments unchanged to EgHelperContext.
 */
package unnamed;

public class WsEjbTester extends EgHelperContext {
	public WsEjbTester(ThreadGroup htree,String siteName ,EgMainAgent mAgent,String compName,String bgName,Long tVal) {
		super(htree,siteName,mAgent,compName,bgName,tVal);
	}
}
