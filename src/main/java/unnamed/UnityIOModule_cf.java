/*
 * Reuses VNXeIOModule_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityIOModule_cf extends VNXeIOModule_cf {

  public UnityIOModule_cf(String[] params) {
    super(params);
  }
}
