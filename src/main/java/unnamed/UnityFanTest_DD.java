/*
 * Reuses VNXeFanTest_DD unchanged; the constructor passes the container name upward.
 */
package unnamed;

public class UnityFanTest_DD extends VNXeFanTest_DD {

  public UnityFanTest_DD(String containerName){
    super(containerName);
  }
}
