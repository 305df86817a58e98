/*
 * Checks whether a login to the given host through nitro_service succeeds and records the outcome
 * as validation messages. The constructor parses "name:value" arguments for the host, username,
 * encrypted password and ssl flag, then calls validate. validate calls getConnection, which logs
 * in, stores a status text in message and logs out. When login fails, validate uses isIPReachable
 * to choose between an unreachable-host message and a failure message carrying that text. Callers
 * read the result through getValidationMsgs.
 */
package unnamed;

import com.citrix.netscaler.nitro.exception.nitro_exception;
import com.citrix.netscaler.nitro.service.nitro_service;
import com.eg.EgSSL;
import com.eg.NsHostnameVerifier;
import com.eg.NsX509TrustManager;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.net.ConnectException;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

public class CtxNsValidator extends EgServerValidator{
  private String host        = "";
  private String netScaler_userName   = "";
  private String netScaler_password   = "";
  private String ssl         = ""  ;
  private String message         = "";
  private ArrayList validationMsgs = new ArrayList();
  
  public CtxNsValidator(String[] args,Boolean forEden)
  { 
    super(args);
    
    if (args != null && args.length > 0)
    {
      for (int i=0; i< args.length; i++)
      {
        String arg = args[i];
        // Each argument must contain a colon. Without one, indexOf returns -1 and substring(0,-1)
        // throws StringIndexOutOfBoundsException out of the constructor. Only the name is trimmed;
        // the value is kept as given.
        String paramName = arg.substring(0,arg.indexOf(":"));
        String paramValue = arg.substring(arg.indexOf(":")+1);
        paramName=paramName.trim();
        
        if ((paramName != null) && (paramName.equalsIgnoreCase("-host")))
          host = paramValue;
        else if ((paramName != null) && (paramName.equalsIgnoreCase("-NetScaler_username")))
          netScaler_userName = paramValue;
        else if ((paramName != null) && (paramName.equalsIgnoreCase("-NetScaler_password")))
        {
          // After decryption, the password is cut at the first "~EG~" when that text is present,
          // keeping only what comes before it.
          String tmp = EgCrypt.decrypt(paramValue);
          if(tmp.indexOf("~EG~")!=-1) {
            tmp = tmp.substring(0, tmp.indexOf("~EG~"));
          }
          netScaler_password = tmp;
        } else if ((paramName != null) && (paramName.equalsIgnoreCase("-ssl")))
          ssl = paramValue;
      } 
    }
    
    
    // Messages take the form "label$#$result". The list is reset here before validate adds its two
    // entries.
    validationMsgs = new ArrayList();
    validate();
  }
  
  public void validate()
  {
    try {
      if (!getConnection(host, netScaler_userName, netScaler_password)) {
        if(!(isIPReachable())) {
        validationMsgs.add("Citrix NetScaler Connectivity$#$Failed");
          validationMsgs.add("Host IP/Name$#$Host IP/Name  '" + host +"' is invalid or Host IP/Name is unreachable");
        } else {
          validationMsgs.add("Citrix NetScaler Connectivity$#$Failed - "+ this.message);
          validationMsgs.add("Host IP/Name$#$OK");
        }
        return;
      } else {
        validationMsgs.add("Citrix NetScaler Connectivity$#$OK");
        validationMsgs.add("Host IP/Name$#$OK");
      }
      
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public boolean getConnection(String hostname, String userName, String password) {
    boolean status = false;
    nitro_service nitro = null;
    String protocol = "http";
    // Only an ssl value equal to "true", ignoring case, selects https, and installSSL runs before
    // the connection is made.
    if(ssl!=null && ssl.equalsIgnoreCase("true")) {
      protocol = "https";
      installSSL();
    }
    try {
      nitro = new nitro_service(hostname, protocol);
      nitro.set_certvalidation(new Boolean(false));//ignore certificate validation
      nitro.set_hostnameverification(new Boolean(false));//ignore hostname verification
      if (nitro != null) {
        // The login passes 120 as its timeout argument. status is taken from isLogin after a login
        // that did not throw.
        nitro.login(userName, password, new Long(120));
        status = nitro.isLogin();
        message = "Connected";
        nitro.logout();
      }
    }catch(ConnectException ce) {
      message = "Invalid ip address or hostname";
    }catch(SocketException se) {
      message = "Invalid protocol(HTTP/HTTPS)";
    }catch(SSLHandshakeException she) {
      message = "SSL handshake exception";
    }catch(nitro_exception e) {
      message = "Invalid username or password";
    }catch (Exception e) {
      message = getStackTraceAsString(e);
    }
    
    return status;
  }
  
  /**
   * Sets the default socket factory and hostname verifier of com.sun.net.ssl.HttpsURLConnection
   * for the whole JVM. Any exception is printed and ignored, so getConnection goes on either way.
   */
  public void installSSL() {
    try {
      EgSSL.getInstance();
      EgSSL.enableSSL();
      
      SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
      
      java.net.Socket socket  = null;
      // Trust manager used for the NetScaler connections
      TrustManager[] trustAllCerts = new TrustManager[] {
        new NsX509TrustManager()
      };
      KeyManager[] km = null;
      
      // Install the trust manager and hostname verifier as defaults
      SSLContext sslcontext = SSLContext.getInstance("SSL");
      sslcontext.init(km, trustAllCerts, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
      HttpsURLConnection.setDefaultHostnameVerifier (new NsHostnameVerifier());
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public ArrayList getValidationMsgs()
  {
    return validationMsgs;
  }
  
  /**
   * Runs validation on the command-line arguments; the resulting messages are fetched but not
   * printed.
   */
  public static void main(String[] arg){
    CtxNsValidator v = new CtxNsValidator(arg,new Boolean(true));
    ArrayList msgs = v.getValidationMsgs();
  }
}
