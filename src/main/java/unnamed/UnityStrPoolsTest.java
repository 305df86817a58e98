/*
 * Reuses VNXeStrPoolsTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityStrPoolsTest extends VNXeStrPoolsTest {

  public UnityStrPoolsTest(String[] params) {
    super(params);
  }
}
