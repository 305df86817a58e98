/*
 * Reuses VNXeSPTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnitySPTest_DD extends VNXeSPTest_DD {

  public UnitySPTest_DD(String containerName){
    super(containerName);
  }
}
