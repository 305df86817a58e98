/*
 * Reuses VNXeSysCapaTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnitySysCapaTest extends VNXeSysCapaTest {

  public UnitySysCapaTest(String[] params) {
    super(params);
  }
}
