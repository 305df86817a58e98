/*
 * Reuses VNXeInitiTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityInitiTest extends VNXeInitiTest {

  public UnityInitiTest(String[] params) {
    super(params);
  }
}
