/*
 * Writes the detail lines behind one wait-event measure. It reads the DDhash built by
 * OraSqlWaitEventTest, picks the event named in info, adds one fieldSep-joined line per SQL id,
 * then uploads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraSqlWaitEventTest_DD extends EgTest_DD{
    boolean uploadStatus = false;
    private OraSqlWaitEventTest obj = null;
    public OraSqlWaitEventTest_DD(String testName)
    {
      super(testName);      
    } 
    public void Avg_time_sql_waited_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objEgTest){
      try{
        obj = (OraSqlWaitEventTest)objEgTest;
        // DDhash holds whatever the latest successful pass of the test left there.
        Hashtable ddhash = obj.DDhash;
        StringTokenizer st = new StringTokenizer(info, "+");
        String event_name = "";
        // info is split on '+' and its second token is the event name; a single token
        // throws, which the catch absorbs.
        if(st.countTokens() > 0){
          st.nextToken();
          event_name = st.nextToken();
        }
        Hashtable sub_hash = null;
        // A missing or empty map or event adds no lines, and the upload below still runs.
        if(ddhash != null && ddhash.size() > 0){
          sub_hash  = (Hashtable)ddhash.get(event_name);
        }
        if(sub_hash != null && sub_hash.size() > 0){    
        Enumeration en = sub_hash.keys();
          while(en.hasMoreElements()){
            String sql_id = (String)en.nextElement();
            ArrayList data_list = (ArrayList)sub_hash.get(sql_id);
            if(data_list != null){
                  String sql_text = (String)data_list.get(0);
                  sql_id = (String)data_list.get(1);
                  event_name = (String)data_list.get(2);
                  // Index 3 is the sample time and 4 the seconds, matching the order
                  // computeMeasures stores.
                  String sample_time  = (String)data_list.get(3);
                  double total_sec = ((Double)data_list.get(4)).doubleValue();
                  addLine(sql_text+fieldSep+sql_id+fieldSep+event_name+fieldSep+sample_time+fieldSep+total_sec);
            }
          }
        }              
      
      }catch(Exception e){}      
      
      try {
        // The upload runs even when building the lines failed, and its result is kept in
        // uploadStatus.
        uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime,state);
    } catch (Exception err) {
      err.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
    }
}
