/*
 * Reuses VNXeNFSTest unchanged; the constructor passes its parameter array upward.
 */
package unnamed;

public class UnityNFSTest extends VNXeNFSTest {

  public UnityNFSTest(String[] params) {
    super(params);
  }
}
