/*
 * Forwards its single string argument to the EgTest_DD constructor.
 */
package unnamed;

public class MsSqlSessionTest_DD extends EgTest_DD
{
	
		boolean uploadStatus = false;
		public MsSqlSessionTest_DD(String darg) {
			super(darg);	
		}

}
