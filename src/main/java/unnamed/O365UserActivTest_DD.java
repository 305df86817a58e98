/*
 * Provides the detailed diagnosis handlers for the user activity measures, one per measure. Each
 * handler casts the test to O365UserActivTest, picks one of its maps and adds the stored rows for
 * the measured activity before uploading them. The three handlers differ only in which map they
 * read: activity rows, user rows or client rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class O365UserActivTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the latest upload; no other code shown here reads it.
     */
    boolean uploadStatus=false;
    public O365UserActivTest_DD(String enmobjclass) {
        super(enmobjclass);
    }

    public void Operations_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
    String msmtHost,String msmtTime,String state,EgTest test)
    {
        try
        {
            String key=null;
            O365UserActivTest O365U = (O365UserActivTest) test ;
            // When the map is null or empty, the method returns before uploading, so no diagnosis
            // is sent for that measure.
            HashMap testdata = O365U.Useract_dd;
            if(testdata==null || testdata.size()==0)
                return;

            // Only a leading '+' yields a key; any other info leaves key null, the lookup finds no
            // rows, and the upload still runs.
            if(info.startsWith("+"))
                key=info.substring(1);

            ArrayList linedetails=null;
            linedetails=(ArrayList)testdata.get(key);
            if(linedetails!=null && linedetails.size()>0)
            {
                for(int i=0;linedetails.size()>i;i++)
                {
                    String line=(String)linedetails.get(i);
                    addLine(line);
                }
            }
        }
        catch(Exception ex)
        {
            logToErrorFile("Error Occured O365UserActivTest_DD",EgInstallInfo.getStackTraceAsString(ex));
        }
        try
        {
            // The upload is in its own try, so it still runs when reading the rows fails.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploadStatus) {
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Error Occured in O365UserActivTest_DD");
        }
    }

    /**
     * Same flow as Operations_dd, but reads the rows grouped by the second field from Userid_dd.
     */
    public void Unique_users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
    String msmtHost,String msmtTime,String state,EgTest test)
    {
        try
        {
            String key=null;
            O365UserActivTest O365U = (O365UserActivTest) test ;
            HashMap testdata = O365U.Userid_dd;
            if(testdata==null || testdata.size()==0)
                return;

            if(info.startsWith("+"))
                key=info.substring(1);

            ArrayList linedetails=null;
            linedetails=(ArrayList)testdata.get(key);
            if(linedetails!=null && linedetails.size()>0)
            {
                for(int i=0;linedetails.size()>i;i++)
                {
                    String line=(String)linedetails.get(i);
                    addLine(line);
                }
            }
        }
        catch(Exception ex)
        {
            logToErrorFile("Error Occured O365UserActivTest_DD",EgInstallInfo.getStackTraceAsString(ex));
        }
        try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploadStatus) {
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Error Occured in O365UserActivTest_DD");
        }
    }

    /**
     * Same flow as Operations_dd, but reads the rows grouped by the first field from ClientIp_dd.
     */
    public void Unique_client_IPs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
    String msmtHost,String msmtTime,String state,EgTest test)
    {
        try
        {
            String key=null;
            O365UserActivTest O365U = (O365UserActivTest) test ;
            HashMap testdata = O365U.ClientIp_dd;
            if(testdata==null || testdata.size()==0)
                return;

            if(info.startsWith("+"))
                key=info.substring(1);

            ArrayList linedetails=null;
            linedetails=(ArrayList)testdata.get(key);
            if(linedetails!=null && linedetails.size()>0)
            {
                for(int i=0;linedetails.size()>i;i++)
                {
                    String line=(String)linedetails.get(i);
                    addLine(line);
                }
            }
        }
        catch(Exception ex)
        {
            logToErrorFile("Error Occured O365UserActivTest_DD",EgInstallInfo.getStackTraceAsString(ex));
        }
        try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploadStatus) {
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Error Occured in O365UserActivTest_DD");
        }
    }
}
