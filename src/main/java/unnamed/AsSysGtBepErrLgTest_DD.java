package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This class is used to add the DD info to the table
 */
public class AsSysGtBepErrLgTest_DD extends EgTest_DD {

    boolean              uploadStatus = false;
    Hashtable            ddHashtable  = null;
    String               className    = this.getClass().getName();

    /**
     * Creates a new instance of AsSysGtBepErrLgTest_DD with a given name
     *
     * @name = Name
     *
     */
    public AsSysGtBepErrLgTest_DD(String name) {
        super(name);

        System.out.println("Called : " + className);
    }

    /**
    * Adds the DD lines of the given field and uploads them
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
    * @param field = field
    *
    */

    private void generic_dd(String methodName, String measureName, String targetHost, String reportingName,
                            String portNo, String siteName, String info, String msmtHost,
                            String msmtTime, String state, EgTest test, String field){

        // The cast throws ClassCastException for a test of another type; this is caught below, and
        // the upload is still attempted.
        try {
            // get the test using my construct

            AsSysGtBepErrLgTest  myTest = (AsSysGtBepErrLgTest)  test;

            ArrayList DDList = new ArrayList();
            String strInfo = "";

            // strInfo stays empty unless the name starts with "+" and does not end with "*";
            // "+abc" gives "abc".
            if (info.startsWith("+") && !info.endsWith("*"))
                strInfo = info.substring(1, info.length());
            System.out.println("doDD : " + info + " : trying to get the " +
                               "DD for key : " + strInfo);

            // get the dd lists from the test
            if (myTest != null) {
                // Rows are taken from the "bep" error log data for the given field.
                DDList = myTest.getErrLogDDLists(strInfo,field,"bep");
            }

          // With no rows this returns before the upload step.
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
                    // Empty cells become "-" so each row keeps the same number of fields.
                    if (col.equals("")) col = "-";
                    if(j == ForumList.size() - 1){
                       BadPkt.append(col);
                    }
                    else{
                      // The -5.0 check comes before the quoting check, so a -5.0 value in column 0
                      // or 11 is written unquoted.
                      if(col.equalsIgnoreCase("-5.0")){
                        BadPkt.append(col).append(fieldSep);

                      }else if(j == 0 || j == 11 ){//First string and column 11
                        BadPkt.append("\"").append(col).append("\"").append(fieldSep);

                      }else{
                        BadPkt.append(col).append(fieldSep);
                      }
                    
                    }
                }


                System.out.println(className + " strInfo: "+ strInfo + " fieldname: " + field + "  " +
                                   BadPkt.toString());

                this.addLine(BadPkt.toString());

            }

        } catch (Exception e) {
            System.out.println("Exception in " + className + field + ":" + e.toString());
            e.printStackTrace();
        }

         // The upload runs even if building the rows threw, so it may send only part of the lines.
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
      * Adds the lines of the "TotDDList" field and uploads them; targetHost is not passed on to the
      * upload.
      */
     public void TotalErrCount_dd(String methodName, String measureName, String targetHost, String reportingName,
                            String portNo, String siteName, String info, String msmtHost,
                            String msmtTime, String state, EgTest test){
                               
            generic_dd(methodName,measureName,targetHost,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,test,"TotDDList");     

     }

}
