/*
 * Reuses VNXeISCSI_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityISCSI_cf extends VNXeISCSI_cf {

  public UnityISCSI_cf(String[] params) {
    super(params);
  }
}
