/*
 * Measures whether a web endpoint accepts a user's credentials and answers an XML request for
 * application data, by posting a request body built once in the constructor and timing the reply.
 * computeMeasures calls computeMeasuresReal up to noOfTries times, pausing cmdSleepTime between
 * attempts, and stops early once the first three returned values are all positive.
 * computeMeasuresReal hands the request to a CtxXmlHelper thread and polls that thread's public
 * fields every quarter second until it finishes or the timeout passes. It then scans the returned
 * lines for the root tags, error codes and an fname element. The five reported values are
 * connection, authentication and overall status (0 or 100), then connect time and response time in
 * seconds, with -5 where no value was obtained.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLSocketFactory;

public class CtxXmlAccessTest extends GenericTest
{
    /**
     * Five values per measurement; this must match the five entries that every path in
     * computeMeasures adds.
     */
    private  static  int numMeasures=5;
    private String user;
    private String pass;
    private String domain;
    /**
     * In milliseconds. The "timeout" parameter is given in seconds, so "30" becomes 30000; an
     * unparsable value is logged and 60000 is kept.
     */
    private int timeout=60000;
    private String data;
    private String header;
    private int port;
    /**
     * Sent as the Content-Length header; set once, right after data is built.
     */
    private int contentLen=0;
    private boolean isSsl=false;
    /**
     * Sticky across calls: it becomes true the first time a response contains an fname element and
     * is never reset. From then on, every response must contain one to count as an overall
     * success.
     */
    private boolean checkFName=false;
    /**
     * When this is null, the URL uses port instead.
     */
    private String xmlPort=null;
    private String dctype="NT";
    /**
     * Pause between retries in milliseconds. Sleep_time is given in seconds, so "2" becomes 2000;
     * unparsable input keeps 1000.
     */
    private long cmdSleepTime=1000;
    /**
     * With 0 or a negative value the retry loop never runs, no request is sent, and
     * computeMeasures reports 0, 0, -5, -5, -5.
     */
    private int noOfTries=1;

    public static void main(String arg[]){
        new CtxXmlAccessTest(arg).executeTest();
    }

    public CtxXmlAccessTest(String[] argv){
        super(argv);
        setMeasureCount(numMeasures);

        user=getValueForParam("user");
        pass=getValueForParam("password");
        domain=getValueForParam("domain");
        xmlPort=getValueForParam("xmlPort");
        String sslStr=getValueForParam("ssl");
        // Only "true" or "yes", in any case, switch to HTTPS; any other value, or none, keeps
        // plain HTTP.
        if(sslStr!=null &&(sslStr.equalsIgnoreCase("true")||sslStr.equalsIgnoreCase("yes")))
        this.isSsl=true;

        // "none" sends an empty Domain element.
        if(domain.equalsIgnoreCase("none")){
            domain="";
        }

        dctype=getValueForParam("domainType");
        if(dctype==null){
            dctype="NT";
        }
        String tmp_timeout=getValueForParam("timeout");
        if(tmp_timeout!=null){
            try{
                timeout=Integer.parseInt(tmp_timeout)*1000; //in sec
            }catch(Exception e){
                errorMsg = "CtxXmlAccessTest catch block for TimeOut "+ e.toString();
                logToErrorFile("ERROR", entity , errorMsg);
            }
        }
        // Kept as the port when the inherited portNo does not parse as an integer; the failure is
        // logged.
        port=80;
        try{
            port=Integer.parseInt(portNo);
        }catch(Exception e){
            errorMsg = "CtxXmlAccessTest catch block for portNo"+ e.toString();
            logToErrorFile("ERROR", entity , errorMsg);
        }

        // Defaults used when encoding_format or nfuse_protocol_version is missing or empty. The
        // encoding is upper-cased and then trimmed, so "utf-8 " becomes "UTF-8".
        String encode="UTF-16";
        String server_version = "4.2";
        String encoding_format=getValueForParam("encoding_format");
        String nfuse_version=getValueForParam("nfuse_protocol_version");

        if(encoding_format!=null && (encoding_format.length()>0))
            encode=(encoding_format.toUpperCase()).trim();

        if(nfuse_version!=null && (nfuse_version.length()>0))
            server_version=nfuse_version.trim();

        // Built once per instance, so the same body is posted on every attempt. Each credential
        // goes through escapeXml, so a password a<b is sent as a&lt;b and cannot end the element
        // early.
        data="<?xml version=\"1.0\" encoding=\""+encode+"\"?>\n"+
             "<!DOCTYPE NFuseProtocol SYSTEM \"NFuse.dtd\">\n"+
             "<NFuseProtocol version=\""+server_version+"\">\n"+
             "<RequestAppData>\n"+
             "<Scope traverse=\"onelevel\"></Scope>\n"+
             "<DesiredDetails>default</DesiredDetails>\n"+
             "<ServerType>all</ServerType>\n"+
             "<ClientType>all</ClientType>\n"+
             "<Credentials>\n"+
             "<UserName>"+escapeXml(user)+"</UserName>\n"+
             "<Password encoding= \"cleartext\">"+escapeXml(pass)+"</Password>\n"+
             "<Domain type=\""+escapeXml(dctype)+"\">"+escapeXml(domain)+"</Domain>\n"+
             "</Credentials>\n"+
             "</RequestAppData>\n"+
             "</NFuseProtocol>\n";
        contentLen=data.length();

        // A value that fails to parse is ignored, and the 1000 ms default stays.
        String sleepStr=getValueForParam("Sleep_time");
        if(sleepStr!=null && (sleepStr.length()>0)&&(!sleepStr.equalsIgnoreCase("None")||!sleepStr.equalsIgnoreCase("Null"))){
            sleepStr=sleepStr.trim();
            try{
                this.cmdSleepTime=Long.parseLong(sleepStr);
                this.cmdSleepTime*=1000;
            }catch(Exception  e) { ; }
        }

        // A value that does not parse as an integer keeps the single default attempt.
        String noOfTriesStr = getValueForParam("No_of_tries");
        if(noOfTriesStr != null && (noOfTriesStr.length() > 0)  && (!noOfTriesStr.equalsIgnoreCase("None") || !noOfTriesStr.equalsIgnoreCase("Null"))){
            noOfTriesStr = noOfTriesStr.trim();
            try{
                this.noOfTries = Integer.parseInt(noOfTriesStr);
            }catch(Exception e) { ;}
        }
    }

    /**
     * escapes XML special characters so values can be embedded in the request
     */
    private static String escapeXml(String value){
        // A null value stays null rather than becoming an empty string.
        if(value==null)
            return null;
        // Replaces each of the five reserved characters with its entity and copies every other
        // character unchanged, e.g. Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;.
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<value.length();i++){
            char c=value.charAt(i);
            switch(c){
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Runs the attempts, keeps the values from the last one that returned five entries, and adds
     * exactly one five-value measurement.
     */
    public void computeMeasures(Hashtable inputData){

        try{
            double connTime = 0.0d;
            double respTime = 0.0d;
            double timeToPing = 0.0d;

            // -5 stays in place when no attempt yields a list of at least five entries.
            double authTime = -5;
            double overAllTime = -5;
            // Attempts after the first sleep cmdSleepTime first, so two attempts with the default
            // settings are at least one second apart.
            for(int retry=0 ; retry < noOfTries ; retry++) {
                if (retry != 0) {
                    try {
                        Thread.sleep(this.cmdSleepTime);
                    } catch (Exception e) {}
                }
                // Positions follow computeMeasuresReal's order: connection status, authentication
                // status, overall status, connect time, response time. The local names do not
                // match these meanings.
                ArrayList measures = computeMeasuresReal();
                if (measures != null && measures.size() > 0) {
                    ArrayList measuresList = (ArrayList)measures.get(0);
                    if (measuresList != null && measuresList.size() >= 5) {
                        timeToPing = ((Double)measuresList.get(0)).doubleValue();
                        connTime = ((Double)measuresList.get(1)).doubleValue();
                        authTime = ((Double)measuresList.get(2)).doubleValue();
                        overAllTime = ((Double)measuresList.get(3)).doubleValue();
                        respTime = ((Double)measuresList.get(4)).doubleValue();

                        // Stops retrying only when all three statuses are 100. A partial result
                        // such as 100, 0, 0 triggers another attempt while any remain.
                        if (timeToPing > 0 && connTime > 0 && authTime > 0) {
                            break;
                        }
                    } else {
                        errorMsg = "CtxXmlAccessTest retrying to collect metrics for "+reportingName+"[ "+retry+" ] time";
                        logToErrorFile("ERROR", entity , errorMsg);
                    }
                }
            }
            // Both timings are reported only when non-negative; otherwise -5 is reported.
            double overAllAvalibility = -5;
            double overAllResponseTime = -5;
            if(overAllTime >= 0){
                overAllAvalibility = overAllTime;
            }
            if(respTime >= 0){
                overAllResponseTime = respTime;
            }
            double authValue = -5;
            // The overall status is reported only when authentication succeeded. For example, an
            // attempt returning 100, 0, 0 is reported as 100, 0, -5.
            if(connTime > 0){
                authValue = authTime;
            }
            ArrayList oneMeasure = new ArrayList();
            oneMeasure.add(new Double(timeToPing));
            oneMeasure.add(new Double(connTime));
            oneMeasure.add(new Double(authValue));
            oneMeasure.add(new Double(overAllAvalibility));
            oneMeasure.add(new Double(overAllResponseTime));
            addNewMeasure(oneMeasure);
        } catch(Exception e) {
            System.out.println("[CtxXmlAccessTest] Exception occured to get retried values : "+e );
            ArrayList emOneMeasure = new ArrayList();
            emOneMeasure.add(new Double(-5));
            emOneMeasure.add(new Double(-5));
            emOneMeasure.add(new Double(-5));
            emOneMeasure.add(new Double(-5));
            emOneMeasure.add(new Double(-5));
            addNewMeasure(emOneMeasure);
        }
    }

    /**
     * Makes one attempt and returns a list holding a single five-element list: three statuses (0
     * or 100) followed by two times in seconds.
     */
    public ArrayList computeMeasuresReal(){

        ArrayList retData=new ArrayList();
        // os, am and es are statuses; ot and rt are seconds. Each keeps its initial value on every
        // failure path, so a failed attempt returns 0, 0, 0, -5, -5.
        int os = 0;
        int am = 0;
        int es = 0;
        double ot = -5;
        double rt = -5;
        // An SSL setup failure is only logged; the attempt still goes ahead with the https URL.
        if(isSsl){
            try{
                EgSSL.getInstance();
                EgSSL.enableSSL();
                SSLSocketFactory sslSocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            }catch(Exception e){
                errorMsg = "CtxXmlAccessTest outer catch block for parsing "+ e.toString();
                logToErrorFile("ERROR", entity , errorMsg);
                e.printStackTrace() ;
            }
        }
        // Taken before the URL and connection are built, so both reported times include that
        // setup.
        double t1 = System.currentTimeMillis();
        try{
            String urlStr;
            String xmlPort1=this.xmlPort;
            if(xmlPort1==null)
                xmlPort1=port+"";
            if(isSsl){
                urlStr ="https://"+targetHost+":"+xmlPort1+"/scripts/wpnbr.dll";
            }else{
                urlStr ="http://"+targetHost+":"+xmlPort1+"/scripts/wpnbr.dll";
            }
            URL url = new URL(urlStr);
            HttpURLConnection uc = (HttpURLConnection)url.openConnection();
            uc.setRequestMethod("POST");
            // This setter is static, so it applies to every HttpURLConnection created afterwards
            // in the JVM, not only to uc.
            HttpURLConnection.setFollowRedirects(false);
            uc.setDoOutput(true);
            uc.setDoInput(true);
            uc.setRequestProperty("Content-Type","text/xml");
            uc.setRequestProperty("Content-Length", this.contentLen+"");
            long t_limit=0;
            long t_sleep=250;    /* Sleep for 1/4 second */
            // The constructor starts the helper thread, so uc must be fully configured before this
            // line.
            CtxXmlHelper helper=new CtxXmlHelper(uc,data);
            long start_time=System.currentTimeMillis();
            boolean timedOut=false;
            // done is checked after each 250 ms pause, so completion is noticed up to a quarter
            // second late. The reported times come from the helper's own timestamps and are not
            // affected by this delay.
            while(true){
                suspendForPeriod(t_sleep);
                if(helper.done){
                    break;
                }
                long curtime=System.currentTimeMillis();
                t_limit=curtime-start_time;
                // With the default 60000 ms, the wait ends once a minute has passed since
                // start_time. The helper is then interrupted and its connection closed, and the
                // attempt is treated as failed.
                if(t_limit>=timeout){
                    timedOut=true;
                    helper.interrupt();
                    Thread.yield();
                    try{
                        if(helper.uc!=null)
                            helper.uc.disconnect();
                    }catch(Exception e) {;}
                    break;
                }
            }
            // Success needs the helper to have finished on its own with status true and at least
            // one line of output; anything else takes the else branch with the initial failure
            // values.
            if(!timedOut&&helper.done&&helper.status&&(helper.output!=null)&&(helper.output.size()!=0)){
                if(helper.connectTime>0){
                    os = 100;

                    // Example: t1 = 1000 and connectTime = 1850 give ot = 0.85 seconds.
                    ot = (helper.connectTime-t1)/1000.0;
                }else{
                    ot = -5;
                }
                if(helper.finishTime>0){
                    rt = (helper.finishTime-t1)/1000.0;
                }else{
                    rt = -5;
                }
                // isGlobalDoneL starts true and is cleared by a locked-out or failed-credentials
                // reply; isFakeName is recomputed below from checkFName.
                boolean isDocOD=false;
                boolean isDocRoot=false;
                boolean isFakeName=true;
                boolean isFName=false;
                boolean isGlobalDoneL=true;
                if(helper.output!=null){
                    int len=helper.output.size();
                    // For multi-line replies, scanning stops at the closing root tag, so nothing
                    // after it is examined.
                    if(len>1){
                        for(int i=0;i<len;i++){
                            String temp=((String)helper.output.get(i)).toLowerCase();
                            if(temp.indexOf("</nfuseprotocol>")>=0){
                                isDocOD=true;
                                break;
                            }
                            // This is an else-if chain: a line containing the opening root tag is
                            // not also checked for errorid or fname.
                            if(temp.indexOf("<nfuseprotocol")>=0){
                                isDocRoot=true;
                            }
                            else if(temp.indexOf("<errorid>")>=0){
                                if(temp.indexOf("account-locked-out")>=0){
                                    isGlobalDoneL=false;
                                }
                            }else if(temp.indexOf("<fname>")>=0){
                                isFName=true;
                                this.checkFName=true;
                            }
                            // Checked on every scanned line; a match fails authentication and ends
                            // the scan immediately.
                            if(temp.indexOf("failed-credentials")>=0){
                                isGlobalDoneL=false;
                                break;
                            }
                        }
                    }else if(len==1){
                        String temp=((String)helper.output.get(0)).toLowerCase();
                        if(temp.indexOf("</nfuseprotocol>")>=0){
                            isDocOD=true;
                        }
                        if(temp.indexOf("<nfuseprotocol")>=0){
                            isDocRoot=true;
                        }
                        if(temp.indexOf("<errorid>")>=0){
                            if(temp.indexOf("account-locked-out")>=0){
                                isGlobalDoneL=false;
                            }
                        }
                        if(temp.indexOf("<fname>")>=0){
                            isFName=true;
                            this.checkFName=true;
                        }
                        if(temp.indexOf("failed-credentials")>=0)
                            isGlobalDoneL=false;
                    }

                }
                // an application name is only required once one has been seen before
                if(!this.checkFName){
                    isFakeName=true;
                }else{
                    isFakeName=isFName;
                }

                // Authentication is 100 unless a locked-out or failed-credentials marker was seen.
                if(isGlobalDoneL){
                    am=100;
                }else{
                    am=0;
                }
                // Overall success needs both root tags, a valid credential result and, once
                // checkFName is set, an fname element in this reply.
                if(isDocOD&&isDocRoot&&isFakeName&&isGlobalDoneL){
                    es=100;
                }else{
                    es=0;
                }

                ArrayList oneMeasure=new ArrayList();
                oneMeasure.add(new Double(os));
                oneMeasure.add(new Double(am));
                oneMeasure.add(new Double(es));
                oneMeasure.add(new Double(ot));
                oneMeasure.add(new Double(rt));
                retData.add(oneMeasure);
                return retData;

            }else{
                // Reached on timeout, on a helper failure or on empty output; os, am and es are
                // still 0, and ot and rt are still -5.
                ArrayList oneMeasure=new ArrayList();
                oneMeasure.add(new Double(os));
                oneMeasure.add(new Double(am));
                oneMeasure.add(new Double(es));
                oneMeasure.add(new Double(ot));
                oneMeasure.add(new Double(rt));
                retData.add(oneMeasure);
                return retData;
            }

        }catch(Exception e){
            // A malformed URL or connection setup failure ends up here and returns the same
            // failure values.
            errorMsg ="CtxXmlAccessTest catch block for connection "+ e.toString();
            logToErrorFile("ERROR", entity , errorMsg);
            e.printStackTrace();
            ArrayList oneMeasure=new ArrayList();
            oneMeasure.add(new Double(os));
            oneMeasure.add(new Double(am));
            oneMeasure.add(new Double(es));
            oneMeasure.add(new Double(ot));
            oneMeasure.add(new Double(rt));
            retData.add(oneMeasure);
            return retData;
        }
    }
    /**
     * sleeps current thread for given number of millisecons
     */
    private void suspendForPeriod(long sleepTime){
        // Sleeps until an absolute deadline, re-sleeping for whatever time remains if a sleep
        // returns early or is interrupted.
        long currTime = System.currentTimeMillis();
        long tt = currTime+sleepTime;
        while(sleepTime > 0){
            if(sleepTime < 25){
                sleepTime = 25; /* Java seems to return faster than expected, allow for that ... */
            }
            try{
                Thread.sleep(sleepTime);
            }catch(Exception eeee){
            }
            // Example: for 250 ms, if the first sleep returns after 240 ms, the remaining 10 ms is
            // raised to 25, so the total can overshoot by up to about 25 ms.
            sleepTime = tt - System.currentTimeMillis();
        }
    }
}
