/*
 * Reuses VNXeSPTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnitySPTest extends VNXeSPTest {

  public UnitySPTest(String[] params) {
    super(params);
  }
}
