/*
 * Passes the entity name to EgTest_DD and also keeps it in a static field shared by all instances.
 */
package unnamed;

public class ATowerJobTplTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private ATowerJobTplTest obj = null;
	public static String entity = "";
	
	public ATowerJobTplTest_DD(String entity) {
	  super(entity);
	  ATowerJobTplTest_DD.entity = entity;
	}
	
}
