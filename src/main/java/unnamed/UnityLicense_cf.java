/*
 * Reuses VNXeLicense_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityLicense_cf extends VNXeLicense_cf {

  public UnityLicense_cf(String[] params) {
    super(params);
  }
}
