/*
 * Reuses VNXeNFSTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnityNFSTest_DD extends VNXeNFSTest_DD {

  public UnityNFSTest_DD(String containerName){
    super(containerName);
  }
}
