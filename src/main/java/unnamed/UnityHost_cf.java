/*
 * Reuses VNXeHost_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityHost_cf extends VNXeHost_cf {

  public UnityHost_cf(String[] params) {
    super(params);
  }
}
