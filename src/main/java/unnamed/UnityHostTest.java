/*
 * Reuses VNXeHostTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityHostTest extends VNXeHostTest {

  public UnityHostTest(String[] params) {
    super(params);
  }
}
