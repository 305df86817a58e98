package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This class is used to add the DD info to the table
 */
public class AsSysGtApplLogTest_DD extends EgTest_DD {

    boolean              uploadStatus = false;
    Hashtable            ddHashtable  = null;
    String               className    = this.getClass().getName();

    /**
     * Creates a new instance of AsSysGtApplLogTest_DD with a given name
     *
     * @name = Name
     *
     */
    public AsSysGtApplLogTest_DD(String name) {
        super(name);
        System.out.println("Called : " + className);
    }

    /**
     * Builds one delimited line per DD row for the given field, adds each with addLine, then
     * always attempts the upload, even when building the rows threw.
     */
    private void generic_dd(String methodName, String measureName, String targetHost, String reportingName,
                            String portNo, String siteName, String info, String msmtHost,
                            String msmtTime, String state, EgTest test, String field){

        try {
            // get the test using my construct

            AsSysGtApplLogTest myTest = (AsSysGtApplLogTest) test;

            ArrayList DDList = new ArrayList();
            long DDCount = 0;
            ArrayList pendingLines = new ArrayList();
            String strInfo = "";

            // strInfo stays empty unless the name starts with "+" and does not end with "*";
            // "+abc" gives "abc".
            if (info.startsWith("+") && !info.endsWith("*"))
                strInfo = info.substring(1, info.length());
            System.out.println("doDD : " + info + " : trying to get the " +
                               "DD for key : " + strInfo);

            // get the dd lists from the test
            if (myTest != null) {
                DDList = myTest.getUserDDLists(strInfo,field);
            }

          // With no rows this returns before the upload step, so nothing is uploaded for this
          // call.
          if (DDList == null || (DDList != null && DDList.size() < 1)) {
              return;
          }

            int i = 0;
            String col = null;

            //go through each DD row
            for (i = 0; i < DDList.size(); i++) {
                StringBuffer BadPkt = new StringBuffer();
                ArrayList ForumList = (ArrayList) DDList.get(i);

                for (int j=0;j < ForumList.size(); j++) {
                    col = String.valueOf(ForumList.get(j));
                    // Empty cells become "-" so the separator count stays fixed for each row.
                    if (col.equals("")) col = "-";
                    // The last column gets no trailing separator; a row of three cells "a","","c"
                    // becomes a, -, c joined by fieldSep.
                    if(j == ForumList.size() - 1){
                       BadPkt.append(col);
                    }
                    else{
                      // The -5.0 check comes before the quoting check, so a -5.0 value in columns
                      // 0, 1, 21 or 22 is written unquoted.
                      if(col.equalsIgnoreCase("-5.0")){
                        BadPkt.append(col).append(fieldSep);

                      }else if(j == 0 || j == 1 || j == 21 || j == 22 ){//First 2 strings and columns 21, 22
                        BadPkt.append("\"").append(col).append("\"").append(fieldSep);

                      }else{
                        BadPkt.append(col).append(fieldSep);
                      }

                    }
                }
                // DDCount sums the built line lengths across all rows, excluding separators
                // between lines.
                DDCount = DDCount+ BadPkt.length();

                System.out.println(className + " strInfo: "+ strInfo + " fieldname: " + field + " DD character size:" + DDCount +
                                   "  " + BadPkt.toString());

                pendingLines.add(BadPkt.toString());

              }
              // The check runs after every row has been built but before any line is added, so
              // oversized data is logged and nothing is added or uploaded for this call.
              if(DDCount > 200000){
                logToErrorFile("ERROR", className + " : " +reportingName,"For this particular info:" + strInfo + " DD characters size more than 200000,so we are Skipping DD data. To avoid skipping DD, Kindly decreases test frequency");
                return;
              }
              for (i = 0; i < pendingLines.size(); i++) {
                this.addLine((String) pendingLines.get(i));
              }


        } catch (Exception e) {
            System.out.println("Exception in " + className + field + ":" + e.toString());
            e.printStackTrace();
        }

         // The upload runs whether or not building the rows failed, so a partial set of lines may
         // be uploaded.
         try {
             uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                                    info, msmtHost, msmtTime, state);
             System.out.println(className + " uploadStatus: " + uploadStatus);
             if (uploadStatus)
                 return;
         } catch (Exception e) {
             logToErrorFile("Error", "Exception while uploading " + className);
             e.printStackTrace();
         }
    }

    /**
    * Adds the DD lines of the cancel log
    *
    * @param methodName      = methodName
    * @param measureName     = measureName
    * @param targetHost = targetHost
    * @param reportingName     = reportingName
    * @param portNo     = portNo
    * @param siteName     = siteName
    * @param info     = info
    * @param msmtHost     = msmtHost
    * @param msmtTime     = msmtTime
    * @param state     = state
    * @param test = test
    *
    */

    public void CancelLog_dd(String methodName, String measureName, String targetHost, String reportingName,
                            String portNo, String siteName, String info, String msmtHost,
                            String msmtTime, String state, EgTest test){

      generic_dd(methodName,measureName,targetHost,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,test,"CanLogDD");
    }

     /**
     * Adds the DD lines of the error log
     *
     * @param methodName      = methodName
     * @param measureName     = measureName
     * @param targetHost = targetHost
     * @param reportingName     = reportingName
     * @param portNo     = portNo
     * @param siteName     = siteName
     * @param info     = info
     * @param msmtHost     = msmtHost
     * @param msmtTime     = msmtTime
     * @param state     = state
     * @param test = test
     *
     */
    public void ErrorLog_dd(String methodName, String measureName, String targetHost, String reportingName,
                            String portNo, String siteName, String info, String msmtHost,
                            String msmtTime, String state, EgTest test){

         generic_dd(methodName,measureName,targetHost,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,test,"ErrLogDD");
    }

     /**
      * Adds the DD lines of the warning log
      *
      * @param methodName      = methodName
      * @param measureName     = measureName
      * @param targetHost = targetHost
      * @param reportingName     = reportingName
      * @param portNo     = portNo
      * @param siteName     = siteName
      * @param info     = info
      * @param msmtHost     = msmtHost
      * @param msmtTime     = msmtTime
      * @param state     = state
      * @param test = test
      *
      */
    public void WarnLog_dd(String methodName, String measureName, String targetHost, String reportingName,
                            String portNo, String siteName, String info, String msmtHost,
                            String msmtTime, String state, EgTest test){

      generic_dd(methodName,measureName,targetHost,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,test,"WarnLogDD");

    }

}
