/*
 * Reuses VNXePowerTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnityPowerTest_DD extends VNXePowerTest_DD {

  public UnityPowerTest_DD(String containerName){
    super(containerName);
  }
}
