/*
 * Reuses VNXePowerSupply_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityPowerSupply_cf extends VNXePowerSupply_cf {

  public UnityPowerSupply_cf(String[] params) {
    super(params);
  }
}
