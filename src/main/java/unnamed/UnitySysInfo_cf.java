/*
 * Reuses VNXeSysInfo_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnitySysInfo_cf extends VNXeSysInfo_cf {

  public UnitySysInfo_cf(String[] params) {
    super(params);
  }
}
