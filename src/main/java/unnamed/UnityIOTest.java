/*
 * Reuses VNXeIOTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityIOTest extends VNXeIOTest {

  public UnityIOTest(String[] params) {
    super(params);
  }
}
