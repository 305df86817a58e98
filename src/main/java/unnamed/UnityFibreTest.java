/*
 * Reuses VNXeFibreTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityFibreTest extends VNXeFibreTest {

  public UnityFibreTest(String[] params) {
    super(params);
  }
}
