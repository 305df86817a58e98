/*
 * Reuses VNXeiSCSITest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityiSCSITest extends VNXeiSCSITest {

  public UnityiSCSITest(String[] params) {
    super(params);
  }
}
