/*
 * Reuses VNXeRemoteSys_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityRemoteSys_cf extends VNXeRemoteSys_cf {

  public UnityRemoteSys_cf(String[] params) {
    super(params);
  }
}
