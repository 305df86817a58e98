/*
 * Reuses VNXeSSDs_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnitySSDs_cf extends VNXeSSDs_cf {

  public UnitySSDs_cf(String[] params) {
    super(params);
  }
}
