/*
 * Reuses VNXeSSDTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnitySSDTest_DD extends VNXeSSDTest_DD {

  public UnitySSDTest_DD(String containerName){
    super(containerName);
  }
}
