/*
 * Reuses VNXeInitiTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnityInitiTest_DD extends VNXeInitiTest_DD {

  public UnityInitiTest_DD(String containerName){
    super(containerName);
  }
}
