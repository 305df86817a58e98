/*
 * Reuses VNXeFC_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityFC_cf extends VNXeFC_cf {

  public UnityFC_cf(String[] params) {
    super(params);
  }
}
