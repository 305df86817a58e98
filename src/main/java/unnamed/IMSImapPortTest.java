/*
 * Takes all its behaviour from TcpConnectionTest and passes its parameters through unchanged.
 */
package unnamed;

public class IMSImapPortTest extends TcpConnectionTest{
  public IMSImapPortTest(String[] params){
    super(params);

  }
}
