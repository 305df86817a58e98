/*
 * Reuses VNXeMemoryTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnityMemoryTest_DD extends VNXeMemoryTest_DD {

  public UnityMemoryTest_DD(String containerName){
    super(containerName);
  }
}
