/*
 * Reuses VNXeStrPool_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityStrPool_cf extends VNXeStrPool_cf {

  public UnityStrPool_cf(String[] params) {
    super(params);
  }
}
