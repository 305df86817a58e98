/*
 * Runs the inherited SANRAIDSysStTest measurement with namespace "/root/tpd"; started standalone,
 * it repeats the measurement every 300000 ms (five minutes) and swallows any exception so the loop
 * goes on.
 */
package unnamed;

import java.util.Hashtable;

public class TPDSysStTest extends SANRAIDSysStTest
{
	/**
	 *Constructor
	 *@param argArray
	 */
	public TPDSysStTest(String argArray[]) {
		super(argArray);
		namespace = "/root/tpd";
	}// end TPDSysStTest constructor

	public static void main(String[] args) {
		TPDSysStTest pcst = new TPDSysStTest(args);

		while (true) {
			try {
				pcst.computeMeasures(new Hashtable());
				Thread.sleep(300000);
			} catch (Exception e) {
			}
		}
	}
}// end TPDSysStTest class
