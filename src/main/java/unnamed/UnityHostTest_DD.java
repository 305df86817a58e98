/*
 * Reuses VNXeHostTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnityHostTest_DD extends VNXeHostTest_DD {

  public UnityHostTest_DD(String containerName){
    super(containerName);
  }
}
