/*
 * Reuses VNXeFan_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityFan_cf extends VNXeFan_cf {

  public UnityFan_cf(String[] params) {
    super(params);
  }
}
