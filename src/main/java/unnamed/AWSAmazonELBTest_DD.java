/*
 * Drill-down handlers for AWSAmazonELBTest. Each one casts objBase to that class, looks up the
 * load balancer name (info without its first character) in one of its public detail tables, and
 * adds each non-null row with addLine before calling uploadResults. They rely on computeMeasures
 * having filled those tables in the same run. A name with no entry adds no lines, but the upload
 * still runs. Any exception, such as a different objBase type or an empty info, is printed and
 * logged to the error file.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AWSAmazonELBTest_DD extends EgTest_DD
{
    /**
     * Shared by all handlers and overwritten by each upload. Its only use is the early return that
     * follows each upload.
     */
    boolean uploadStatus = false;

    public AWSAmazonELBTest_DD(String s)
    {
        super(s);
    }

    /**
     * The info parameter carries one leading character before the load balancer name, which
     * substring(1) strips. An empty info throws an exception, which the catch block logs.
     */
    public void Health_Host_Count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest objBase)
    {

        try
        {
            // A ClassCastException here, when objBase is another test, is caught by the block
            // below.
            AWSAmazonELBTest objHost = (AWSAmazonELBTest) objBase;
            String instName = info.substring(1);
            Hashtable ht_Healthy_Host = objHost.ht_healthyHost;
            if (ht_Healthy_Host != null && ht_Healthy_Host.containsKey(instName))
            {
                ArrayList al_results = (ArrayList) ht_Healthy_Host.get(instName);

                for (int i = 0; i < al_results.size(); i++)
                {
                    // Rows are added in list order. An element that is not a String throws, and
                    // the catch block handles it.
                    String data = (String) al_results.get(i);
                    if (data != null)
                    {
                        addLine(data);
                    }

                }
            }
            // Runs even when no rows were added, so the measure is uploaded with an empty detail
            // set.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
                    state);

            if (uploadStatus == true)
            {
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading healthy host For AWSAmazonELBTest_DD");
        }
    }

    /**
     * Reads ht_unhealthyHost, which computeMeasures fills only when the host data carries a
     * non-empty UnHealthyHost list.
     */
    public void UnHealth_Host_Count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest objBase)
    {

        try
        {
            AWSAmazonELBTest objHost = (AWSAmazonELBTest) objBase;
            // Same lookup rule as the healthy-host handler: the first character of info is dropped
            // to get the load balancer name.
            String instName = info.substring(1);
            Hashtable ht_Unhealthy_Host = objHost.ht_unhealthyHost;

            if (ht_Unhealthy_Host != null && ht_Unhealthy_Host.containsKey(instName))
            {
                ArrayList al_results = (ArrayList) ht_Unhealthy_Host.get(instName);

                for (int i = 0; i < al_results.size(); i++)
                {
                    String data = (String) al_results.get(i);
                    if (data != null)
                    {
                        addLine(data);
                    }

                }
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
                    state);

            if (uploadStatus == true)
            {
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading unhealthy host For AWSAmazonELBTest_DD");
        }
    }

    /**
     * Uploads the per-node request-count rows from ht_reqCount. Entries are "node~!~value" strings
     * or "" for non-positive node values, and both are non-null, so both reach addLine.
     */
    public void Request_Count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest objBase)
    {

        try
        {
            AWSAmazonELBTest objHost = (AWSAmazonELBTest) objBase;
            String instName = info.substring(1);
            Hashtable ht_req_count = objHost.ht_reqCount;

            if (ht_req_count != null && ht_req_count.containsKey(instName))
            {
                ArrayList al_results = (ArrayList) ht_req_count.get(instName);

                for (int i = 0; i < al_results.size(); i++)
                {
                    String data = (String) al_results.get(i);
                    if (data != null)
                    {
                        addLine(data);
                    }

                }
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
                    state);

            if (uploadStatus == true)
            {
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading Request count For AWSAmazonELBTest_DD");
        }
    }

    /**
     * Uploads the per-node surge-queue rows from ht_sergeQue, in the same "node~!~value" form as
     * the request-count rows.
     */
    public void Surge_Queue_Length_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest objBase)
    {

        try
        {
            AWSAmazonELBTest objHost = (AWSAmazonELBTest) objBase;
            String instName = info.substring(1);
            Hashtable ht_sergeQue = objHost.ht_sergeQue;

            if (ht_sergeQue != null && ht_sergeQue.containsKey(instName))
            {
                ArrayList al_results = (ArrayList) ht_sergeQue.get(instName);

                for (int i = 0; i < al_results.size(); i++)
                {
                    String data = (String) al_results.get(i);
                    if (data != null)
                    {
                        addLine(data);
                    }

                }
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
                    state);

            if (uploadStatus == true)
            {
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading sergeQueue length For AWSAmazonELBTest_DD");
        }
    }

    /**
     * Uploads the per-node latency rows that computeMeasures keeps in ht_latency.
     */
    public void Latency_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objBase)
    {
        try
        {
            AWSAmazonELBTest objHost = (AWSAmazonELBTest) objBase;
            String instName = info.substring(1);
            Hashtable ht_latency = objHost.ht_latency;

            // No entry exists when the load balancer had no node-level Latency keys in this run.
            if (ht_latency != null && ht_latency.containsKey(instName))
            {
                ArrayList al_results = (ArrayList) ht_latency.get(instName);

                for (int i = 0; i < al_results.size(); i++)
                {
                    String data = (String) al_results.get(i);
                    if (data != null)
                    {
                        addLine(data);
                    }

                }
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
                    state);

            if (uploadStatus == true)
            {
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading sergeQueue length For AWSAmazonELBTest_DD");
        }
    }

    /**
     * Uploads the OtherHost list that computeMeasures stored in ht_otherHost, whatever the
     * cross-zone flag.
     */
    public void Other_host_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objBase)
    {
        try
        {
            AWSAmazonELBTest objHost = (AWSAmazonELBTest) objBase;
            String instName = info.substring(1);
            Hashtable ht_other_host = objHost.ht_otherHost;
            if (ht_other_host != null && ht_other_host.containsKey(instName))
            {
                ArrayList al_results = (ArrayList) ht_other_host.get(instName);

                for (int i = 0; i < al_results.size(); i++)
                {
                    String data = (String) al_results.get(i);
                    if (data != null)
                    {
                        addLine(data);
                    }

                }
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
                    state);

            if (uploadStatus == true)
            {
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading sergeQueue length For AWSAmazonELBTest_DD");
        }

    }
}
