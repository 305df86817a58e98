/*
 * Reuses VNXeVMTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityVMTest extends VNXeVMTest {

  public UnityVMTest(String[] params) {
    super(params);
  }
}
