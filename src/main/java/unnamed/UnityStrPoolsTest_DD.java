/*
 * Reuses VNXeStrPoolsTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnityStrPoolsTest_DD extends VNXeStrPoolsTest_DD {

  public UnityStrPoolsTest_DD(String containerName){
    super(containerName);
  }
}
