/*
 * Reuses VNXeSSDTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnitySSDTest extends VNXeSSDTest {

  public UnitySSDTest(String[] params) {
    super(params);
  }
}
