/*
 * Reuses VNXeMngmtIF_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityMngmtIF_cf extends VNXeMngmtIF_cf {

  public UnityMngmtIF_cf(String[] params) {
    super(params);
  }
}
