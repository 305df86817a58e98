/*
 * Checks a server's status over HTTP or HTTPS and reports one measure. It is 1 when the JSON
 * reply's result.status is "ok", -5 for any other status, and 0 when no such reply is read. The
 * constructor settles the URL once; computeMeasures opens the connection, reads the reply line by
 * line, and calls disconnect in its finally block before adding the measure.
 */
package unnamed;

import com.eg.IniFile;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class XDMStatusTest extends GenericTest {

  public String url ="";
  public String ssl = "false";

  public BufferedReader in = null ;
  public HttpsURLConnection connection = null;
  public HttpURLConnection yc = null;
  public XDMStatusTest(String[] parameters){
    super(parameters);


    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
    ssl = this.getValueForParam("ssl");



    // Without a usable Login_Url, the URL is built from targetHost, the ssl flag ("true" or "yes"
    // picks https) and the status key of XenMobileFields, with default ports 443 and 80. An empty
    // targetHost leaves url as given.
    url = this.getValueForParam("Login_Url");
    if(url == null || url.length() == 0 || url.equalsIgnoreCase("null") || url.equalsIgnoreCase("none")){
      IniFile init = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
      String param = init.getValue("XenMobileFields", "status");
      if(targetHost != null && targetHost.length() > 0){
        if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
          if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
            portNo = "443";
          url = "https://"+targetHost+":"+portNo+"/"+param;


        }else{
          if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
            portNo = "80";
          url ="http://"+targetHost+":"+portNo+"/"+param;
        }
      }
    }else{
      url = url.substring(0,url.indexOf("login"));
      url = url + "cxf/public/getserverinfo";
    }
  }

  public void computeMeasures (Hashtable environment) {
    double status = 0;




    String inputLine = "";
    try{

      if(url.startsWith("https")){
        connection = (HttpsURLConnection) (new URL(url).openConnection());
        in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      }
      else {
        yc = (HttpURLConnection) (new URL(url).openConnection());
        in = new BufferedReader(new InputStreamReader(yc.getInputStream()));
      }

      // Each line is parsed as its own JSON object, so a later line with a result overrides an
      // earlier one. A line that is not an object throws, which leaves status at its last value.
      while ((inputLine = in .readLine()) != null)
      {
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = (JsonObject) parser.parse(inputLine.toString());
        JsonElement element  = jsonObject.get("result");
        if(element != null){
          JsonObject resutArray = element.getAsJsonObject();
          String name = resutArray.get("status").getAsString();
          if(name.equalsIgnoreCase("ok")){
            status = 1.000000;
          }else{
            status = -5.000000;
          }
        }
      }


    }catch(Exception e){
      String errorMsg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error",entity,errorMsg);
    }
    finally{
      disconnect();
    }
    // Runs after a caught failure too, so a failed request still reports the default 0.
    ArrayList<Object> measures = new ArrayList<Object>();
    Double measure = new Double(status);
    measures.add(measure);
    addNewMeasure(measures);
  }

  /**
   * Each close has its own try so one failure does not stop the others; the fields are not reset
   * to null afterward.
   */
  public void disconnect(){
    try{
      if(connection!= null)
        connection.disconnect();
    }catch(Exception e){
    }
    try{
      if(yc!= null)
        yc.disconnect();
    }catch(Exception e){
    }
    try{
      if(in != null)
        in.close();
    }catch(Exception e){
    }

  }
  class CustomizedHostnameVerifier implements HostnameVerifier {

    /**
     * Delegates to the default verifier, so it accepts the same hosts the default would.
     */
    public boolean verify(String hostname, SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
  }
}
