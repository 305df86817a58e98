/*
 * Reuses VNXeSP_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnitySP_cf extends VNXeSP_cf {

  public UnitySP_cf(String[] params) {
    super(params);
  }
}
