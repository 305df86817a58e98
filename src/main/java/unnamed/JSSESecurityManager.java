package unnamed;

import fiorano.jms.common.FioranoException;
import fiorano.jms.runtime.IFMQSecurityManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * This is the sample implementation of the JSSE security Model to be used in a FMS
 */
public class JSSESecurityManager implements IFMQSecurityManager
{

  /**
   * FIORANO_MQ installation directory
   */
  static String FMQ_INSTALL_DIR = System.getProperty("FMQ_DIR");

  /**
   * Passphrase to be used to generate the security context; EgFmqTest hands it over encrypted
   */
  static String FMQ_PASSPHRASE = EgCrypt.decrypt(System.getProperty("FMQ_PP"));

  /**
   * Default Keystore to use to generate a security context
   */
  static String DEFAULT_JSSE_KEYS = "DefaultJSSEKeys";

  /**
   * When FMQ_DIR is unset, the path begins with the text "null".
   */
  static String lookUpDir = FMQ_INSTALL_DIR+File.separator+"bin"+File.separator;

  /**
   * Generates the Security Context to be used for the ssl sockets
   * @return the JSSE Context.
   */

  public Object getSecurityContext()
  {

    // Returns null, or a context that was never initialised, if any step fails. The caller has to
    // handle both.
    SSLContext  sslContext = null;
    try
    {
      // Throws when FMQ_PP is unset. The exception is caught below and reported only as a generic
      // message.
      char[] passphrase = FMQ_PASSPHRASE.toCharArray();

      // Access the JSSE implementation of SSLContext
      sslContext = SSLContext.getInstance("TLS");

      // Create an KeyManager Factory
      KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
      KeyStore          ks      = KeyStore.getInstance("JKS");


      // The keystore file name can be overridden by the DEFAULT_JSSE_KEYS system property. The
      // override also changes the static field for later calls.
      String ds = System.getProperty("DEFAULT_JSSE_KEYS");
      if(ds != null)
        DEFAULT_JSSE_KEYS = ds;

      //Load a keystore
      ks.load(new FileInputStream(lookUpDir+DEFAULT_JSSE_KEYS), passphrase);

      //Init the Key Factory with the default keystore
      factory.init(ks, passphrase);

      SecureRandom securerandom = new SecureRandom();
      // A null trust manager array lets the provider pick its default trust managers.
      sslContext.init(factory.getKeyManagers(),null,securerandom);
    }
    catch(FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch(Exception e)
    {
      System.out.println("Could not initialise the Context object.");
    }
    return sslContext;
  }

  /**
   * methods for Runtime security checks. if the check is failes throw a FioranoException
   */
  public void checkExecute(Socket client) throws FioranoException{
      //since we are using JSSE mechanisms here, there isnt any application specific code
  }
}
