/*
 * Logs in to vCloud Director through the VMware vCloud SDK and logs out again. getConnection
 * builds a client for API version 1.5, registers HTTPS on port 443 and logs in, returning null on
 * bad input or any failure. disconnect logs out a client it was given. The URL and user stored by
 * getConnection appear in disconnect's error message.
 */
package unnamed;

import com.vmware.vcloud.sdk.VcloudClient;
import com.vmware.vcloud.sdk.constants.Version;

import java.util.logging.Level;

public class vCloudConnection
{
   /**
    * Stored by getConnection only so that disconnect can name the target in its error output.
    */
   private String strURL = null;
   private String strUserName = null;

   /**
    * Returns a logged-in client, or null when any argument is null or when creating the client or
    * logging in throws.
    */
   public VcloudClient getConnection(String strURL, String strUserName, String strPassWord)
   {


      // Login to vCloud Director
      try
      {
         if((strURL == null) || (strUserName == null) || (strPassWord == null))
         {
            return null;
         }

         this.strURL = strURL;
         this.strUserName = strUserName;

         VcloudClient.setLogLevel(Level.OFF);

         // The client is fixed to API version 1.5 regardless of what the server offers.
         VcloudClient vcloudClient = new VcloudClient(strURL, Version.V1_5);

         if(vcloudClient == null)
         {
            return null;
         }
 
         // HTTPS on port 443 uses the default SSL socket factory from Apache HttpClient.
         vcloudClient.registerScheme("https", new Integer(443), org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory());         // Login with user credentials
         vcloudClient.login(strUserName, strPassWord);

         return vcloudClient;
      }

      catch(Exception e)
      {
        System.out.println("[vCloudConnection] connection failed for " + strURL + "\t\tuser=" + strUserName);
        e.printStackTrace();
        return null;
      }
   }

   public void disconnect(VcloudClient vcloudClient)
   {
      // A null client, as returned by a failed getConnection, is ignored.
      if(vcloudClient == null)
      {
         return;
      }

      try
      {
         vcloudClient.logout();
      }
      catch(Exception ex)
      {
        System.out.println("[vCloudConnection] Exception occured while disconnecting " + strURL + "\t\tuser=" + strUserName);
        ex.printStackTrace();
      }
   }
   public static void main(String args [] ) 
   {

     // Arguments are read as director IP, user, password and SSL flag, in that order.
     if (args.length < 4)
     {
        System.out.println("Usage :vCloudConnection <vcloud dir ip>  <apiId> <user> <pass> <ssl>");
        return;
     }

     String vcldIp =  args[0];
     String ssl = "";
     String user = args[1];
     if(user != null && !user.endsWith("@System"))
     {
        user = user + "@System";
     }
 
     String pass = args[2];
     ssl = args[3];
     String Url = "";
     // Only "true" or "yes", in any case, select https; anything else uses http.
     if (ssl != null && ( ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
     {
        Url = "https://" + vcldIp ;
     }
     else
     {
        Url = "http://" + vcldIp ;  
     }
     vCloudConnection objCon  = new vCloudConnection();
     VcloudClient client = objCon.getConnection(Url, user, pass);
     objCon.disconnect(client);
   }
}
