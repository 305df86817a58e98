/*
 * Worker that runs one connect, read and disconnect cycle for a VmLogBase and signals the end
 * through done, which the owner polls in checkForTimeout. Both constructors start the thread at
 * once. run builds the web service URL, takes a pooled connection through the owner, has it read
 * the log, then releases the connection.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URL;

public class VmLogConnectionThread  extends Thread {
   /**
    * Volatile so the waiting thread sees the update; set on both the normal and the exception path
    * of run.
    */
   public volatile boolean done=false;
   /**
    * True only when a connection was obtained and no step reported failure.
    */
   public boolean status=false;
   public ESX3iInfo esx = null;
   private boolean exec=false;
    VmLogBase test=null;

   /**
    * start() comes last, so every field is set before run can read it.
    */
   public VmLogConnectionThread(ESX3iInfo _esx,VmLogBase t,boolean _exec) {
      esx = _esx; test=t; exec=_exec;
      start();
   }

   public VmLogConnectionThread(ESX3iInfo _esx,VmLogBase t) {
      esx = _esx; test=t; exec=false;
      start();
   }

   public void run() {
       try {
           status=isConnectedToEsx();
           done = true;
       } catch (Exception np) {
          System.out.println("Failed to connect to esxserver "+np);
          done=true; status=false;
       }
   }


    /**
     * Targets the vCenter when one is set, else the ESX host; the scheme follows isSsl, and the
     * port is left out when webPort is empty or "default", giving scheme, host, optional port and
     * the /sdk/vimService path.
     */
    public boolean isConnectedToEsx()
    {

        //Constructs the Esx server URL
        URL url = null;
        String strURL = "";
        int status = 0;

        try
        {
            String ip = "";

            String strVcIP = esx.getVirtualCenterHostIp();

            String webPort = esx.getWebPort();
            if (webPort == null || webPort.length() == 0)
            {
                webPort = "default";
            }


            if (strVcIP != null && strVcIP.length() > 0)
            {

                ip = strVcIP;
            }
            else
            {
                ip = esx.getEsxHostIp();
            }

            ip = IPV6Helper.getValidIPAddress(ip);

            if (esx.isSsl())
            {
                if (webPort.equalsIgnoreCase("default"))
                {
                   strURL = "https://" + ip + "/sdk/vimService";
                }
                else
                {
                    strURL = "https://" + ip + ":" + webPort + "/sdk/vimService";
                }
                url = new URL(strURL);
                
            }
            else
            {
                if(webPort.equalsIgnoreCase("default"))
                {
                    strURL = "http://" + ip + "/sdk/vimService";
                }
                else
                {
                    strURL = "http://" + ip + ":" + webPort + "/sdk/vimService";
                }
                url = new URL(strURL);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
       

        try
        {
            // No pooled connection means there is nothing to release, so it returns at once.
            if(test.getEsxConnection(url, esx.getRootUser(), esx.getRootPassword()) == false)
            {
                return false;
            }
            
	      status  = 1; // success

            try
            {
                test.toGetDiagnosticDetails(exec);
            }
            catch(Exception excep)
            {
                status = 0;
            }
            //disconnecting the query server
	        try
            {
            	// Runs even when the diagnostic step threw, so the pooled connection is always
            	// handed back once obtained.
            	test.disconnectEsx();
            }
            catch(Exception excep)
            {
                
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("Error in establishing connection to server ["+strURL+"] " + e);
            status = 0;
        }
        if (status == 0)
            return false; // connection attempt failed
        else
            return true; // connection successful


    }




}
