/*
 * Reuses VNXeLUNTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityLUNTest extends VNXeLUNTest {

  public UnityLUNTest(String[] params) {
    super(params);
  }
}
