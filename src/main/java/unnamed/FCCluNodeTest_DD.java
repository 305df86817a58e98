/*
 * Only passes the node ID to EgTest_DD, and main builds one instance that it does nothing with.
 */
package unnamed;

public class FCCluNodeTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public static void main(String[] argv){
		FCCluNodeTest_DD sap = new FCCluNodeTest_DD("trr");
	}
	public FCCluNodeTest_DD(String nodeID){
		super(nodeID);
	}
}
