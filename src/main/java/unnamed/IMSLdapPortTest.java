/*
 * Takes all its behaviour from TcpConnectionTest and passes its parameters through unchanged.
 */
package unnamed;

public class IMSLdapPortTest extends TcpConnectionTest{
  public IMSLdapPortTest(String[] params){
    super(params);

  }
}
