/*
 * Gives BouncyCastle's PEM reader the fixed password it was built with, through the PasswordFinder
 * interface.
 */
package unnamed;

import org.bouncycastle.openssl.PasswordFinder;

class MosqMQTTBroTestClosure implements PasswordFinder
{

  private final MosqMQTTBroTest owner;
  private final String password;

  MosqMQTTBroTestClosure(MosqMQTTBroTest owner, String password)
  {
    this.owner = owner;
    this.password = password;
  }

  /**
   * Builds a new char array on each call; a null password throws NullPointerException.
   */
  public char[] getPassword() 
  {
    return password.toCharArray();
  }
}
