/*
 * Reuses VNXeMemory_cf unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityMemory_cf extends VNXeMemory_cf {

  public UnityMemory_cf(String[] params) {
    super(params);
  }
}
