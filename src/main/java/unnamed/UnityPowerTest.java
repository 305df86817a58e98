/*
 * Reuses VNXePowerTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityPowerTest extends VNXePowerTest {

  public UnityPowerTest(String[] params) {
    super(params);
  }
}
