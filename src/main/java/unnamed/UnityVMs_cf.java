/*
 * Reuses VNXeVMs_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityVMs_cf extends VNXeVMs_cf {

  public UnityVMs_cf(String[] params) {
    super(params);
  }
}
