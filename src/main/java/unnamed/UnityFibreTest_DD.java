/*
 * Reuses VNXeFibreTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnityFibreTest_DD extends VNXeFibreTest_DD {

  public UnityFibreTest_DD(String containerName){
    super(containerName);
  }
}
