/*
 * Measures HTTP upload and download throughput against a server whose base URL, transfer sizes in
 * KB and timeout in seconds come from the test parameters. The constructor normalises the URL and,
 * for https, installs a JVM-wide default TLS socket factory before computeMeasures opens any
 * connection. computeMeasures calls getUpLink and then getDownLink. Each posts to a servlet path,
 * hands the connection to a LinkConnThread and polls that thread's done flag every 100 ms until it
 * finishes or the timeout passes. Each direction yields availability 100 or 0 plus Kbps, with -5
 * marking a skipped or failed test, and the four values go out as one measure.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ThroughputTest extends GenericTest{

    
    String strUrl;
    /**
     * Timeout in milliseconds, left at 0 when no timeout parameter is given; with 0 the polling
     * loops wait a single 100 ms tick before giving up.
     */
    long tout = 0;
    long numBytes_upload = 0;
    long numBytes_download = 0;

    public ThroughputTest(String args[]){
        super(args);
        // Four values: upload availability, upload throughput, download availability, download
        // throughput, in the order computeMeasures adds them.
        setMeasureCount(4);

        String uploadSize = getValueForParam("uploadsize");//// Max size of upload in KBs
        String downloadSize = getValueForParam("downloadsize");//// Max size of download in KBs

        // KB to bytes, e.g. "100" gives 102400; a missing or non-numeric size makes Long.parseLong
        // throw, so the constructor fails.
        numBytes_upload = Long.parseLong(uploadSize) * 1024;
        numBytes_download = Long.parseLong(downloadSize) * 1024;
        strUrl = getValueForParam("URL");/// URL of server

        // Only one trailing slash is dropped, so appending "/final/servlet/..." does not produce a
        // double slash.
        if(strUrl.endsWith("/"))
            strUrl = strUrl.substring(0, strUrl.length() -1);

        // The prefix check is case-sensitive, so "HTTPS:" does not enable TLS.
        if(strUrl.startsWith("https:"))
            enableSsl();        /// Enable SSL, if URL has https protocol

        
        String strTimeOut = getValueForParam("timeout");
        // Seconds to milliseconds, e.g. "30" gives 30000, which allows up to 300 polling ticks.
        if(strTimeOut != null)
            tout = Integer.parseInt(strTimeOut)*1000;
    }

    /**
      * It returns double array whose first element availablity
      * and second element upstream throughtput in Kbps
    */
    public double[] getUpLink()
    {
        HttpURLConnection urlConn = null;

        String strLink = strUrl + "/final/servlet/com.eg.UpLinkTestServlet";
        Object url = null;
        try
        {
            url = new URL(strLink);
            // The start time is taken before the connection opens, so the measured duration
            // includes connection setup.
            long tDown = System.currentTimeMillis();    /// measure starting time

            urlConn = (HttpURLConnection)((URL)url).openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            LinkConnThread ht = null;
            // The flag is false here and true in getDownLink; the thread's done, code and endTime
            // fields are read below.
            ht = new LinkConnThread(urlConn, numBytes_upload, false);
            int code = 0;

            /// Monitor the progess of upload process
            /// till timeout
            /// sleep for 0.1 sec and check if upload process is completed
            long count = 0;
            // Ends when the thread reports done or when count reaches tout; an interrupted sleep
            // skips the count increment and keeps waiting.
            while(true) {
                if(ht.done)
                    break;
                
                try {
                    Thread.currentThread().sleep(100);
                    count += 100;
                    if(count <tout) continue;
                }catch(Exception e){
                    continue;
                }
                break;
            }

            // On timeout code stays 0, so the result below is reported as unavailable.
            if(ht.done)
                code = ht.code;

            double tUp = ht.endTime;
            ht = null;

            /// Close the connection
            urlConn.disconnect();
            urlConn=null;
            
            /// computer the time consumed for upload
            double duration = (tUp - tDown);
            // Milliseconds to seconds for the Kbps formula.
            duration /= 1000;

            /// Throughput, if error not occured
            double throughput = -5;
            // Bits divided by seconds times 1024, e.g. 102400 bytes in 2 s gives 819200 / 2048 =
            // 400 Kbps; a non-positive duration keeps -5.
            if(duration > 0)
                throughput = (double) (numBytes_upload*8)/(duration*1024);

            /// a int for availability and another double for Throughput
            if(code != 200) {
                double ret2[] = { 0, -5}; 
                return (ret2);
            }else{
                double ret2[] = { 100, throughput}; 
                return (ret2);
            }
            
            
        }catch(MalformedURLException ue)
        {
            System.err.println(ue.toString());
        }catch(Exception ie2)
        {
            ie2.printStackTrace();
            if(urlConn!=null)
                urlConn.disconnect();
        }
        // Reached only after an exception; computeMeasures turns this null into -5 placeholders.
        return null;
    } 

    /**
      * It returns double array whose first element availablity
      * and second element downstream throughtput in Kbps
    */
    public double[] getDownLink()
    {
        HttpURLConnection urlConn = null;

        // The server is told how many bytes to send through the noofbytes query parameter.
        String strLink = strUrl + 
            "/final/servlet/com.eg.DownLinkTestServlet?noofbytes="+numBytes_download;

        Object url = null;
        try
        {
            url = new URL(strLink);
            long tDown = System.currentTimeMillis();

            urlConn = (HttpURLConnection)((URL)url).openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            // Unlike the upload path, the connection is opened explicitly before the thread
            // receives it.
            urlConn.connect();
            LinkConnThread ht = null;
            ht = new LinkConnThread(urlConn, numBytes_download, true);
            int code = 0;

            /// Monitor the download Progress, untill timeout
            long count = 0;
            while(true)
            {
                if(ht.done)
                    break;
                
                try {
                    Thread.currentThread().sleep(100);
                    count += 100;
                    if(count <tout) continue;
                }catch(Exception e){
                    continue;
                }
                break;
            }
            
            if(ht.done)
                code = ht.code;

            double tUp = ht.endTime;
            ht = null;

            /// Close SocketConnection
            urlConn.disconnect();
            urlConn=null;
            
            /// Compute Total Time
            double duration = (tUp - tDown);
            duration /= 1000;

            /// Compute Throughput
            double throughput = -5;
            if(duration > 0)
                throughput = (double) (numBytes_download*8)/(duration*1024);

            /// a int for availability and another double for Throughput
           
            if(code != 200) {
                double ret2[] = { 0, -5}; 
                return (ret2);
            }else{
                double ret2[] = { 100, throughput}; 
                return (ret2);
            }
            
        }catch(MalformedURLException ue)
        {
            System.err.println(ue.toString());
        }catch(Exception ie2)
        {
            ie2.printStackTrace();
            if(urlConn!=null)
                urlConn.disconnect();
        }
        return null;
    } 


    /** 
      * Main Logic start from here
    */
    @Override
    public void computeMeasures(Hashtable h)
    {
        double[]  ul_dat = null;
        double[]  dl_dat = null;

        /// Getting Uplink Test Data
        if(numBytes_upload <= 0) {

            // A non-positive size skips the upload test entirely and prints nothing.
            ul_dat = new double[2];
            ul_dat[0] = -5;     //// Avalibility
            ul_dat[1] = -5;     //// Throughput
            
        }else{
            ul_dat = getUpLink(); 
            if(ul_dat == null) {
                ul_dat = new double[2];
                ul_dat[0] = -5;     //// Avalibility
                ul_dat[1] = -5;     //// Throughput
            }
            
            System.out.println("Uplink status: Availability: " 
                + ul_dat[0] 
                + "; Throughput (Kbps): " 
                + ul_dat[1]);
        }
        
        /// Getting Downlink Test Data
        if(numBytes_download <= 0) {
            dl_dat = new double[2];
            dl_dat[0] = -5;     //// Avalibility
            dl_dat[1] = -5;     //// Throughput
        }else{
            dl_dat = getDownLink();
            if(dl_dat == null) {
                dl_dat = new double[2];
                dl_dat[0] = -5;     //// Avalibility
                dl_dat[1] = -5;     //// Throughput
            }
            System.out.println("Downlink status: Availability: " 
                + dl_dat[0] 
                + "; Throughput (Kbps): " 
                + dl_dat[1]);
        }
        
        /// Adding measurements to details collector
        ArrayList measurelist = new ArrayList();
        // This order must match the four measures set in the constructor.
        measurelist.add(new Double(ul_dat[0]));
        measurelist.add(new Double(ul_dat[1]));
        measurelist.add(new Double(dl_dat[0]));
        measurelist.add(new Double(dl_dat[1]));

        addNewMeasure(measurelist);
    }

    /// Utility method to initiate SSL
    private void enableSsl() {
        EgSSL.getInstance().enableSSL();
        SSLSocketFactory sslFactory = 
                (SSLSocketFactory) SSLSocketFactory.getDefault();
        try {
            KeyManager[] km = null;
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and null trust managers make the context fall back to the default
            // JSSE trust material.
            sslContext.init(km, null, new SecureRandom());
            // Affects every HttpsURLConnection created later in this JVM, not just this test's.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception ex) {
            // On failure the previous default factory stays in place and the test continues.
            System.out.println("Exception in ThroughputTest of enableSsl ... "
                    + ex.getMessage());
            ex.printStackTrace();
        }
    }  
    

    public static void main(String args[]){

        ThroughputTest tt = new ThroughputTest(args);
        Hashtable ht = new Hashtable();
        tt.computeMeasures(ht);
    }

}
