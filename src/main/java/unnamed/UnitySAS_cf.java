/*
 * Reuses VNXeSAS_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnitySAS_cf extends VNXeSAS_cf {

  public UnitySAS_cf(String[] params) {
    super(params);
  }
}
