/*
 * Reuses VNXeLUNTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnityLUNTest_DD extends VNXeLUNTest_DD {

  public UnityLUNTest_DD(String containerName){
    super(containerName);
  }
}
