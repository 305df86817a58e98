/*
 * Reuses VNXeLUNs_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityLUNs_cf extends VNXeLUNs_cf {

  public UnityLUNs_cf(String[] params) {
    super(params);
  }
}
