/*
 * Reuses VNXeiSCSITest_DD unchanged; the constructor passes the instance name upward.
 */
package unnamed;

public class UnityiSCSITest_DD extends VNXeiSCSITest_DD {

  public UnityiSCSITest_DD(String instanceName) {
    super(instanceName);
  }
}
