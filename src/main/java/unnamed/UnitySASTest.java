/*
 * Reuses VNXeSASTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnitySASTest extends VNXeSASTest {

  public UnitySASTest(String[] params) {
    super(params);
  }
}
