/*
 * Reuses VNXeInitiator_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityInitiator_cf extends VNXeInitiator_cf {

  public UnityInitiator_cf(String[] params) {
    super(params);
  }
}
