/*
 * Reuses VNXeFanTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityFanTest extends VNXeFanTest {

  public UnityFanTest(String[] params) {
    super(params);
  }
}
