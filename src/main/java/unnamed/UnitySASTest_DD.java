/*
 * Reuses VNXeSASTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnitySASTest_DD extends VNXeSASTest_DD {

  public UnitySASTest_DD(String containerName){
    super(containerName);
  }
}
