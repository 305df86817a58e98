/*
 * Writes the port lists that BTSendPortsTest leaves in its ddHash as detail lines, then uploads
 * them. Each of the four methods reads one list by key, turns every "#~#" separator into fieldSep
 * and adds one line per entry. It then calls uploadResults with the call's own arguments. The
 * methods differ only in the key they read.
 */
package unnamed;

import java.util.ArrayList;

public class BTSendPortsTest_DD extends EgTest_DD
{
    /**
     * Result of the most recent uploadResults call made by any of the four methods.
     */
    boolean uploadStatus =false;

    public BTSendPortsTest_DD(String host)
    {
        super(host);
    }

    public void Stopped_ports_dd (String methodName,String measureName,String targetHost,
		String reportingName,String portNo,String siteName,String info,
		String msmtHost, String msmtTime,String state,EgTest egtest)
	{
        try{
               // If egtest is not a BTSendPortsTest, the cast throws and the error is logged. The
               // upload below still runs, with no lines added by this call.
               BTSendPortsTest sendPortTest = (BTSendPortsTest) egtest;
               // This key is present only when the test's Stopped_ports_dd option is on.
               ArrayList entries = (ArrayList)sendPortTest.ddHash.get("StoppedPorts");


               // This return leaves the whole method, so an empty or missing list also skips the
               // upload.
               if (entries ==null ||  entries.size()==0 ) return;

    		   int count = entries.size();

    		   for(int i=0;i<count;i++)
           	   {
           	   		 String msgentry = (String) entries.get(i);

					 if(msgentry==null)continue;
                   // Example: P1#~#T#~#X becomes P1, T and X joined by fieldSep.
                   addLine(findAndReplace(msgentry,"#~#" , fieldSep));
				}

           }  catch (Exception ex) {	logToErrorFile("Error","BTSendPortsTest_DD",
                EgInstallInfo.getStackTraceAsString(ex)); }

         try{

            // Kept in its own try, so an exception while adding lines is logged and the upload
            // still runs.
            uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,
                    info,msmtHost,msmtTime,state);
            if(uploadStatus){}
        }
        catch (Exception ex)
        {
            logToErrorFile("Error","BTSendPortsTest_DD : Exception while uploading",
            EgInstallInfo.getStackTraceAsString(ex));
        }


	}

    public void Unelimited_ports_dd(String methodName,String measureName,String targetHost,
		String reportingName,String portNo,String siteName,String info,
		String msmtHost, String msmtTime,String state,EgTest egtest)
	{
        try{
               BTSendPortsTest sendPortTest = (BTSendPortsTest) egtest;
               // This key is present only when the test's Unelimited_ports_dd option is on.
               ArrayList entries = (ArrayList)sendPortTest.ddHash.get("UnelistedPorts");


               // As above, with nothing to send, no upload is made.
               if (entries ==null || entries.size()==0 ) return;

    		   int count = entries.size();

    		   for(int i=0;i<count;i++)
           	   {
           	   		 String msgentry = (String) entries.get(i);

					 if(msgentry==null)continue;
                   addLine(findAndReplace(msgentry,"#~#" , fieldSep));
				}

           }  catch (Exception ex) {	logToErrorFile("Error","BTSendPortsTest_DD",
                EgInstallInfo.getStackTraceAsString(ex)); }



           try{

            uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,
                    info,msmtHost,msmtTime,state);
            if(uploadStatus){}
        }
        catch (Exception ex)
        {
            logToErrorFile("Error","BTSendPortsTest_DD : Exception while uploading",
            EgInstallInfo.getStackTraceAsString(ex));
        }

	}

	   public void  Active_to_stopped_dd(String methodName,String measureName,String targetHost,
		String reportingName,String portNo,String siteName,String info,
		String msmtHost, String msmtTime,String state,EgTest egtest)
	{
        try{
               BTSendPortsTest sendPortTest = (BTSendPortsTest) egtest;
               // An empty list, as when no port left the Active state, returns here without
               // uploading.
               ArrayList entries = (ArrayList)sendPortTest.ddHash.get("ActiveToStoppedPorts");


               if (entries ==null || entries.size()==0 ) return;
               
     		   int count = entries.size();

    		   for(int i=0;i<count;i++)
           	   {
           	   		 String msgentry = (String) entries.get(i);

					 if(msgentry==null)continue;
                   addLine(findAndReplace(msgentry,"#~#" , fieldSep));
				}

           }  catch (Exception ex) {	logToErrorFile("Error","BTSendPortsTest_DD",
                EgInstallInfo.getStackTraceAsString(ex)); }



           try{

            uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,
                    info,msmtHost,msmtTime,state);
            if(uploadStatus){}
        }
        catch (Exception ex)
        {
            logToErrorFile("Error","BTSendPortsTest_DD : Exception while uploading",
            EgInstallInfo.getStackTraceAsString(ex));
        }		

	}

        public void  Active_to_unelimited_dd(String methodName,String measureName,String targetHost,
            String reportingName,String portNo,String siteName,String info,
            String msmtHost, String msmtTime,String state,EgTest egtest)
	{
        try{
               BTSendPortsTest sendPortTest = (BTSendPortsTest) egtest;
               // Filled from the previous sample's Active ports that are now Unelisted. On the
               // first sample the previous list is empty, so nothing is uploaded.
               ArrayList entries = (ArrayList)sendPortTest.ddHash.get("ActiveToUnelistedPorts");


               if (entries ==null || entries.size()==0 ) return;
               
     		   int count = entries.size();

    		   for(int i=0;i<count;i++)
           	   {
           	   		 String msgentry = (String) entries.get(i);

					 if(msgentry==null)continue;
                   addLine(findAndReplace(msgentry,"#~#" , fieldSep));
                }

           }  catch (Exception ex) {	logToErrorFile("Error","BTSendPortsTest_DD",
            EgInstallInfo.getStackTraceAsString(ex)); }

         try{

            uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,
                    info,msmtHost,msmtTime,state);
            if(uploadStatus){}
        }
        catch (Exception ex)
        {
            logToErrorFile("Error","BTSendPortsTest_DD : Exception while uploading",
            EgInstallInfo.getStackTraceAsString(ex));
        }

	}
	
}
