/*
 * Reuses VNXeStrDG_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityStrDG_cf extends VNXeStrDG_cf {

  public UnityStrDG_cf(String[] params) {
    super(params);
  }
}
