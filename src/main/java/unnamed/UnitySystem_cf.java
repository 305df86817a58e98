/*
 * Reuses VNXeSystem_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnitySystem_cf extends VNXeSystem_cf {

  public UnitySystem_cf(String[] params) {
    super(params);
  }
}
