/*
 * Reuses VNXeIOTest_DD unchanged; the constructor passes the instance name upward.
 */
package unnamed;

public class UnityIOTest_DD extends VNXeIOTest_DD {

  public UnityIOTest_DD(String instanceName) {
    super(instanceName);
  }
}
