/*
 * Reuses VNXeVMFS_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityVMFS_cf extends VNXeVMFS_cf {

  public UnityVMFS_cf(String[] params) {
    super(params);
  }
}
