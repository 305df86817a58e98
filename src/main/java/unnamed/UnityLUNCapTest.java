/*
 * Reuses VNXeLUNCapTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityLUNCapTest extends VNXeLUNCapTest {

  public UnityLUNCapTest(String[] params) {
    super(params);
  }
}
