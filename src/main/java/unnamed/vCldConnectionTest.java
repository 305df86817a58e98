/*
 * Times an administrator login to the director and reports two measures: availability, 100 on
 * success and 0 on failure, and login time in seconds, or -5 when the login fails. It first asks
 * the REST interface for the API version and stores it in vcldInfo. Version 33.0 logs in over
 * REST, where only status 200 counts as success; any other result, including an empty version
 * after a failed lookup, logs in through the SDK client, where a non-null client counts as
 * success. The session from either path is closed before the measures are added.
 */
package unnamed;

import com.vmware.vcloud.sdk.VcloudClient;

import java.util.ArrayList;
import java.util.Hashtable;

public class vCldConnectionTest extends vCloudCellBase
{
    public final double SECS = 1000.0D;

    public vCldConnectionTest(String[] args)
    {
        super(args);
        setMeasureCount(this.measureCount);
    }

    @Override
    public void computeMeasures(Hashtable hashtable)
    {
        if (this.vcldInfo == null)
            return;
        // Stays empty if the version lookup throws, which sends the login down the SDK path.
        String apiVersion = "";
        try
        {
            vCloudRestConnection restConnection = new vCloudRestConnection();
            apiVersion = restConnection.getvCloudApiVersion(this.vcldInfo.getApiURL());
            this.vcldInfo.setRestApiVersion(apiVersion);
        }
        catch (Exception e)
        {
        }
        double availability = -5.0D;
        double responseTime = -5.0D;
        String apiUrl = this.vcldInfo.getApiURL();
        String adminUser = this.vcldInfo.getAdminUser();
        String adminPassword = this.vcldInfo.getAdminPassword();
        // The clock starts after the version lookup, so only the login is timed; e.g. a start of
        // 1000 and an end of 3500 give 2.5 seconds.
        long startTime = System.currentTimeMillis();
        // API version 33.0 is checked through the REST interface instead of the SDK
        if ((apiVersion != null) && (apiVersion.trim().equalsIgnoreCase("33.0")))
        {
            vCloudRestConnection restConnection = new vCloudRestConnection();
            int statusCode = restConnection.isConnectvCloudServer(adminUser, adminPassword, apiUrl, apiVersion);
            String accessToken = restConnection.getAccessToken();
            long endTime = System.currentTimeMillis();
            if (statusCode != 200)
            {
                availability = 0.0D;
                responseTime = -5.0D;
            }
            else
            {
                availability = 100.0D;
                responseTime = (endTime - startTime) / 1000.0D;
            }
            // The REST session is deleted whatever status came back.
            restConnection.deleteSession(apiUrl, accessToken, apiVersion);
        }
        else
        {
            vCloudConnection sdkConnection = new vCloudConnection();
            VcloudClient client = sdkConnection.getConnection(apiUrl, adminUser, adminPassword);
            long endTime = System.currentTimeMillis();
            if (client == null)
            {
                availability = 0.0D;
                responseTime = -5.0D;
            }
            else
            {
                availability = 100.0D;
                responseTime = (endTime - startTime) / 1000.0D;
            }
            // Disconnect is called on both outcomes, including when the client is null.
            sdkConnection.disconnect(client);
        }
        // Availability must come first and response time second.
        ArrayList measureList = new ArrayList();
        measureList.add(new Double(availability));
        measureList.add(new Double(responseTime));
        addNewMeasure(measureList);
    }

    public static void main(String[] args)
    {
        vCldConnectionTest connectionTest = new vCldConnectionTest(args);
        Hashtable parameters = new Hashtable();
        connectionTest.computeMeasures(parameters);
    }
}
