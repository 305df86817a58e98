/*
 * Reuses VNXeMemoryTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityMemoryTest extends VNXeMemoryTest {

  public UnityMemoryTest(String[] params) {
    super(params);
  }
}
