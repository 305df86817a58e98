/*
 * Connects to a VMware SDK endpoint, logs in, ends every session held by the same user name other
 * than the current one, and logs out. The command-line constructor builds the URL and, when SSL is
 * requested, installs process-wide SSL defaults. doTheWork then calls getEsxConnection and
 * afterwards disconnectEsx. getEsxConnection fills the shared fields _locator, _service and _sic,
 * which getDynamicProperty and getObjectProperties read, so those helpers only work after a
 * connection has been made. User names are compared ignoring case, after dropping any text up to
 * the first backslash or slash.
 */
package unnamed;

import com.eg.EgSSL;
import com.vmware.vim.DynamicProperty;
import com.vmware.vim.ManagedObjectReference;
import com.vmware.vim.ObjectContent;
import com.vmware.vim.ObjectSpec;
import com.vmware.vim.PropertyFilterSpec;
import com.vmware.vim.PropertySpec;
import com.vmware.vim.ServiceContent;
import com.vmware.vim.UserSession;
import com.vmware.vim.VimPortType;
import com.vmware.vim.VimServiceLocator;

import java.lang.reflect.Method;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

@SuppressWarnings("all")
class TerminateUserSession{
    String vcIp="";
    String vcUser="";
    String vcPass="";
    boolean isSsl=false;    
    /**
     * The value "default", which also replaces an empty port argument, leaves the port out of the
     * URL so the scheme's standard port applies.
     */
    String strWebPort="default";    
    /**
     * Connection state set by getEsxConnection; disconnectEsx clears _service and _sic. _svcRef
     * names the root ServiceInstance object.
     */
    public  VimServiceLocator        _locator;
    public  VimPortType                _service;
    public  ServiceContent            _sic;
    public  ManagedObjectReference    _svcRef;
    public  URL up;  
    
    /**
     * Expects at least five arguments, in order: host, user, password, SSL flag and web port; main
     * checks the count before this indexes args.
     */
    public TerminateUserSession(String args[])
    {
        vcIp=args[0];
        vcUser=args[1];
        vcPass=args[2];
        String sslEn=args[3];
        strWebPort=args[4];
        
        if (strWebPort==null||strWebPort.length()==0)
            strWebPort="default";    
        
        // Only "yes" or "true" in any case turn SSL on; null, "none" or any other value leave it
        // off.
        if (sslEn!=null && !sslEn.equalsIgnoreCase("none"))
        {
            if (sslEn.equalsIgnoreCase("yes") || sslEn.equalsIgnoreCase("true"))
                isSsl=true;    
        }            

        // The SSL defaults are installed before any connection is opened, because they change the
        // defaults for every later HTTPS connection in the process.
        if (isSsl)
            setSslProperty();            
                
        String url="";    
        if (strWebPort.equalsIgnoreCase("default"))
        {
            url= "http://"+vcIp+"/sdk";
        }
        else
        {
            url= "http://"+vcIp+":"+strWebPort+"/sdk";
        }
        
        if (isSsl)
        {
            if (strWebPort.equalsIgnoreCase("default"))
            {
                url= "https://"+vcIp+"/sdk";
            }
            else
            {
                url= "https://"+vcIp+":"+strWebPort+"/sdk";
            }
        }        
        
        
        try
        {
            // A malformed URL leaves up null instead of throwing from the constructor.
            up= new URL(url);                    
        }
        catch(Exception e)
        {
            up=null;
        }
    }
    
    /**
     * Uses a prebuilt URL and leaves the SSL settings alone; isSsl and strWebPort keep their
     * initial values.
     */
    public TerminateUserSession(URL up,String user,String pass)
    {
        this.up = up;
        this.vcUser=user;
        this.vcPass=pass;
    }
    
    /**
     * disconnectEsx runs on both the normal and the exception path so the login does not outlive
     * the call. getEsxConnection catches its own exceptions, so its boolean result is not checked
     * here.
     */
    public void doTheWork()
    {
        try
        {
            getEsxConnection(up, vcUser, vcPass);
            
            disconnectEsx();            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            disconnectEsx();
        }
    }
    
    /**
     * Prints usage and returns when fewer than five arguments are given, before the constructor
     * indexes args.
     */
    public static void main(String args[])
    {
        if (args.length<5)
        {
            System.out.println("Usage :java TerminateUserSession <vcip> <user> <pass> <ssl> <webPort>");
            return;
        }        
        
        (new TerminateUserSession(args)).doTheWork();
            
    }        

    /**
     * Returns true only when the whole sequence finishes. It returns false early when the port,
     * the service content or the session manager is null, and when any step throws. sessionList
     * and currentSession are read only after login, and the matching keys are sent to
     * terminateSession in a single call.
     */
    public boolean getEsxConnection(URL up,String user,String pass)
    {
        boolean success=false;    

        try
        {
            // The root reference uses type and value ServiceInstance; retrieveServiceContent
            // starts from it to reach the session manager and property collector.
            _svcRef = new ManagedObjectReference();
            _svcRef.setType("ServiceInstance");
            _svcRef.set_value("ServiceInstance");
            
            _locator = new VimServiceLocator();
            
            // keep the HTTP session across calls
            _locator.setMaintainSession(true);

            

            _service = _locator.getVimPort(up);
            
            if (_service==null)
            return false;
            
            _sic = _service.retrieveServiceContent(_svcRef);
            
            if (_sic==null)
            return false;

            ManagedObjectReference sessionMgr = _sic.getSessionManager();     
            
            if (sessionMgr==null)
            return false;
            
            // The session that login returns is not used; the current session is read afterwards
            // as a property of the session manager.
            _service.login(sessionMgr, user, pass, null);
            
            
            
            // getDynamicProperty returns null on any failure, so either lookup may be null. A null
            // sessionList skips termination, and a null current session leaves the key empty, so
            // the exclusion below compares against an empty key.
            UserSession[] activeSessions = (UserSession[])getDynamicProperty(sessionMgr,"sessionList");

            UserSession currSession = (UserSession) getDynamicProperty(sessionMgr,"currentSession");
            
            String curentSessionKey="";
            
            if (currSession!=null)
                curentSessionKey=currSession.getKey();    

                       
            if (activeSessions!=null)
            {
                ArrayList sessList = new ArrayList();

                // Strips a domain prefix from the login name by trying the first backslash and
                // then the first slash; e.g. DOM\admin and DOM/admin both become admin, and a name
                // with neither separator stays as it is.
                String shortUser=user;
                int uIndex=shortUser.indexOf("\\");
                if (uIndex<0)
                    uIndex=shortUser.indexOf("/");
                if (uIndex>=0)
                    shortUser=shortUser.substring(uIndex+1);
            
                // collect the other sessions of the same user, ignoring any domain prefix
                for (int i=0;i<activeSessions.length;i++)
                {
                    // Session user names get the same prefix stripping, so DOM\admin on the server
                    // matches a login given as plain admin.
                    String name=activeSessions[i].getUserName();                

                    int index=name.indexOf("\\");

                    if (index<0)
                        index=name.indexOf("/");

                    if (index>=0)
                    name=name.substring(index+1);

                    String key=activeSessions[i].getKey();
                    // Skipping the current key keeps this connection's own session alive for the
                    // terminateSession and logout calls that follow.
                    if (name.equalsIgnoreCase(shortUser) && !curentSessionKey.equalsIgnoreCase(key))
                    {
                        sessList.add(key);
                    }                
                }
            
                if (sessList!=null && sessList.size()!=0)
                {
                    int sz=sessList.size();
                    // The collected keys are copied into a String array because terminateSession
                    // takes String[]; it is called only when at least one session matched.
                    String keys[]=new String[sz];

                    for (int i=0;i<sz;i++)
                    {
                        keys[i]=(String)sessList.get(i);
                    }

                    _service.terminateSession(sessionMgr, keys);
                }                    
            }    

            // Success is also reported when sessionList was null or no other session matched.
            success=true;
        }
        catch(Exception e)
        {
            success=false;    
            System.out.println("Exception occured in [TerminateUserSession] while connecting to the server");
            e.printStackTrace(); 
        }

        return success;

    }
    
    /**
     * Logs out only when both _service and _sic are set, then clears them so that a second call,
     * such as the one in doTheWork's catch, does nothing. If logout throws, the error is swallowed
     * and the fields stay set.
     */
    public void disconnectEsx()
    {
        try
        {
            if (_service!=null && _sic!=null)
            {
                _service.logout(_sic.getSessionManager());

                _service=null;
                _sic=null;            
            }
        }
        catch(Exception e1)
        {
        }        
    }    
    
    /**
     * Enables EgSSL, points Axis's secure socket factory property at SunFakeTrustSocketFactory,
     * and makes an SSL context built with MyX509TrustManager the default for HttpsURLConnection,
     * together with MyHostnameVerifier. These settings apply to the whole process. Any exception
     * is printed, and the steps after it are skipped.
     */
    public void setSslProperty()
    {
        
        try
        {
            EgSSL.getInstance();
            EgSSL.enableSSL();
            
            // let axis accept the server certificate
            System.setProperty("org.apache.axis.components.net.SecureSocketFactory",
                      "org.apache.axis.components.net.SunFakeTrustSocketFactory");

            SSLSocketFactory sslSocketFactory=(SSLSocketFactory)SSLSocketFactory.getDefault();

            MyX509TrustManager tm = new MyX509TrustManager();
            
            KeyManager[] km = null;
            TrustManager[] tma = {tm};
             
            SSLContext sslc = SSLContext.getInstance("SSL");
             
            sslc.init(km, tma, new SecureRandom());
             
            sslSocketFactory = sslc.getSocketFactory();
           
           HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
           HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
                    
    }
    
    
    /**
     * Reads one property of one object through getObjectProperties and returns the first value of
     * the first result, or null on any failure, including an empty result array. A holder class
     * whose name contains ArrayOf is unwrapped through its getter: for
     * com.vmware.vim.ArrayOfUserSession the suffix is UserSession, so getUserSession is called if
     * it is public, otherwise get_usersession. The caller receives the plain array and can cast
     * it.
     */
    public Object getDynamicProperty(ManagedObjectReference moref, String propertyName)
    {

        Object propertyValue = null;
        try 
        {
            ObjectContent [] oCont;
            
            oCont = getObjectProperties(null, moref, new String[] {propertyName});
            
                
            if(oCont != null) 
            {
                DynamicProperty[] dps = oCont[0].getPropSet();
                if(dps!=null) 
                {
                    propertyValue = dps[0].getVal();
                
                
                    if (propertyValue != null) 
                    {
                        String className = propertyValue.getClass().getName();
                        // unwrap ArrayOfXxx holders through their getter
                        if (className.indexOf("ArrayOf") != -1)
                        {
                            String token = "ArrayOf";
                            String getMthdName = className.substring(className.indexOf(token) + token.length(), className.length());
                            if (methodExists(propertyValue, "get" + getMthdName, null))
                            {
                                getMthdName = "get" + getMthdName;
                            } 
                            else 
                            {
                                getMthdName = "get_" + getMthdName.toLowerCase();
                            }
                            // getDeclaredMethod throws NoSuchMethodException when the fallback
                            // name is absent; the catch turns that into a null result.
                            Method mthd =  propertyValue.getClass().getDeclaredMethod(getMthdName, (Class[]) null);
                            if (mthd != null)
                            {
                                propertyValue = mthd.invoke(propertyValue, (Object[]) null);
                            }
                        } 
                        else 
                        {
                            if (propertyValue.getClass().isArray()) 
                            {
                                propertyValue = propertyValue;
                            } 
                            else 
                            {
                                propertyValue = propertyValue;
                            }
                        }
                    }                
                }
            }
                
            return propertyValue;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }
    
    
    /**
     * Reports whether a public method, inherited ones included, with this name and these parameter
     * types exists. A null argClasses means no parameters, and any exception gives false.
     */
    boolean methodExists(Object obj, String methodName, Class[] argClasses) {
        boolean methodExists = false;
        try {
            if (obj.getClass().getMethod(methodName, argClasses) != null) {
                methodExists = true;
            }
        } catch (Exception e) {
            methodExists = false;
        }
        return methodExists;
    }	
    
    
    /**
        * Retrieve object's properties given property names
        * @param collector The property collector managed object ref;
        *            if null the service's property collector is used.
        * @param objRef The object whose property(s) to fetch.
        * @param properties Properties whose values needs to be fetched.
        *            If null or empty all properties are fetched. 
    **/
       public ObjectContent[] getObjectProperties(
          ManagedObjectReference collector,
          ManagedObjectReference objRef,
          String[] properties
       ) throws Exception
       {
          // Builds one filter holding one property spec and one object spec for objRef, with skip
          // false so objRef itself is in the result, and returns whatever the collector returns.
          // It needs _sic and _service from getEsxConnection, and it returns null when objRef is
          // null.
          if(objRef == null)             
             return null;      
       
          // default to the service's property collector
           if(collector == null)
               collector = _sic.getPropertyCollector(); 
          
          //create a PropertySpec
          PropertyFilterSpec[] propertyFilterSpecs = new PropertyFilterSpec[]
          {
              new PropertyFilterSpec()
          };
          
          propertyFilterSpecs[0].setPropSet(new PropertySpec[]{new PropertySpec()});
          // if properties are null, means retrieve all
          propertyFilterSpecs[0].getPropSet(0).setAll(new Boolean((properties==null||properties.length==0)));
          // The property spec's type is taken from objRef so that the path set applies to that
          // object's type.
          propertyFilterSpecs[0].getPropSet(0).setType(objRef.getType()); 
          propertyFilterSpecs[0].getPropSet(0).setPathSet(properties);
    
          //create a ObjectSpec
          propertyFilterSpecs[0].setObjectSet(new ObjectSpec[]{new ObjectSpec()});
          propertyFilterSpecs[0].getObjectSet(0).setObj(objRef);
          propertyFilterSpecs[0].getObjectSet(0).setSkip(Boolean.FALSE);
          
          //call the collector and get the result
          ObjectContent[] oCont =  _service.retrieveProperties(collector, propertyFilterSpecs);
          return oCont;
       } 
}
