/*
 * Turns the event data collected by CrashEventTest into detail rows for upload. Each public method
 * reads one *_DD list from the test object it is given, cast to CrashEventTest, splits every entry
 * on "~#~" with splitter, picks values by position into eight columns joined with fieldSep, passes
 * each row to addLine and then calls uploadResults. The layout differs per method: crash rows use
 * fixed positions and a hex value made decimal by convertDecimal, hang rows use other positions,
 * and the two service-hang and service-error methods keep only the first value and fill "-".
 * Upload is attempted even when the list is empty or building rows failed.
 */
package unnamed;

import java.util.ArrayList;

public class CrashEventTest_DD extends EgTest_DD {
  /**
   * Holds the result of the most recent uploadResults call from any of the methods.
   */
  boolean uploadStatus=false;

  public CrashEventTest_DD(String inf) {
    super(inf);
  }

  /**
   * Builds rows from appList_DD. An exception while building, such as a non-hex value at position
   * 8, ends the loop early; rows added before it remain and the upload still runs.
   */
  public void Crashed_appevt_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egtest) {
    try {
      String eventName = "";
      String eventIdentifier = "";
      String DMP_app_filepath = "";
      String applicationPath = "";
      String DMP_file = "";
      String eventData = "";
      String eventTime = "";
      String Record_num = "";
      String DecodeData = "";
      // KeyNote
      String key_010517 = "";
      // CallStack
      String callStack_210517 = "";

      String line = "";

      // The egtest argument must be a CrashEventTest; otherwise the cast throws and only the
      // upload step runs.
      ArrayList myList = ((CrashEventTest)egtest).appList_DD;
      if(myList == null || myList.size()==0)
      {
        // Only a message is printed; the method does not return here and still uploads.
        System.out.println("[crashEventTest_DD] Application Data List is null, So return" );
      }
      if(myList !=null && myList.size()>0)
      {
        for (String inl : (ArrayList<String>)myList)
        {
          if(inl != null && inl.length()>0) {
            // splitter keeps empty values between delimiters, so positions follow the order
            // produced by getEventData.
            ArrayList list = splitter(inl,"~#~");
            if(list != null)
            {
              int size = list.size();
              // Positions 2, 5, 7 and 9 are not used. Example:
              // "a~#~b~#~c~#~d~#~e~#~f~#~g~#~h~#~0x1f" has nine values and gives the row a, b, d,
              // e, g, 31, then the previous key and call-stack values, since positions 10 and 11
              // are absent.
              if(size >= 8)
              {
                eventName = (String)list.get(0);
                eventIdentifier = (String)list.get(1);
                DMP_app_filepath = (String)list.get(3);
                applicationPath = (String)list.get(4);
                DMP_file = (String)list.get(6);

                // key_010517 and callStack_210517 are declared outside the entry loop, so an entry
                // without positions 10 or 11 reuses the values from an earlier entry.
                for(int x=8;x<size;x++)
                {
                  if(x==8)
                  {
                    DecodeData = convertDecimal((String)list.get(8));
                  }
                  else if(x==10)
                  {
                    // KeyNote
                    key_010517 = (String)list.get(x);
                  }
                  else if(x==11)
                  {
                    // CallStack
                    callStack_210517 = (String)list.get(x);
                  }

                }

                line = eventName + fieldSep + eventIdentifier +fieldSep+ DMP_app_filepath +fieldSep+ applicationPath +fieldSep+ DMP_file + fieldSep +DecodeData + fieldSep +key_010517+ fieldSep +callStack_210517;
              }
              // Short events carry only the name and one further value; the other columns are reported as "-"
              else if(size == 2 || size == 6)
              {
                eventName = (String)list.get(0);
                key_010517 = (String)list.get(1);
                line = eventName + fieldSep + "-" +fieldSep+ "-" +fieldSep+ "-" +fieldSep+ "-" +fieldSep+ "-" +fieldSep+ key_010517 +fieldSep+ "-";

              }

            }
          }
          // addLine runs for every entry, so an entry whose size fits no branch adds the previous
          // row again, or an empty string before any row has been built.
          addLine(line);
        }
      }

    }
    catch(Exception e)
    {
      logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    }
    try {
      uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus) {

      }
    } catch(Exception e) {
      logToErrorFile("Error","Exception while uploading crashEventTest_DD");
    }
  }

  /**
   * Builds rows from sysList_DD with the same positions as the application crash rows but without
   * the short two- or six-value form; an entry with fewer than eight values repeats the previous
   * row.
   */
  public void Crashed_sysevt_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egtest) {
    try {
      String eventName = "";
      String eventIdentifier = "";
      String DMP_app_filepath = "";
      String applicationPath = "";
      String DMP_file = "";
      String eventData = "";
      String eventTime = "";
      String Record_num = "";
      String DecodeData = "";
      // KeyNote
      String key_010517 = "";
      // CallStack
      String callStack_210517 = "";

      String line = "";

      ArrayList myList = ((CrashEventTest)egtest).sysList_DD;
      if(myList == null || myList.size() ==0)
      {
        System.out.println("[crashEventTest_DD] System Data List is null, So return" );
      }
      if(myList !=null && myList.size()>0)
      {
        for (String inl : (ArrayList<String>)myList)
        {
          if(inl.length()>0 && inl != null)
          {
            ArrayList list = splitter(inl, "~#~");
            if(list != null)
            {
              int size = list.size();
              if(size >= 8)
              {
                eventName  = (String)list.get(0);
                eventIdentifier  = (String)list.get(1);
                DMP_app_filepath = (String)list.get(3);
                applicationPath = (String)list.get(4);
                DMP_file = (String)list.get(6);

                for(int x=8;x<size;x++)
                {
                  if(x==8)
                  {
                    // A value here that is not hex throws, which ends the loop and skips the
                    // remaining entries before the upload.
                    DecodeData = convertDecimal((String)list.get(8));
                  }
                  else if(x==10)
                  {
                    // KeyNote
                    key_010517 = (String)list.get(x);
                  }
                  else if(x==11)
                  {
                    // CallStack
                    callStack_210517 = (String)list.get(x);
                  }

                }

                line = eventName + fieldSep + eventIdentifier +fieldSep+ DMP_app_filepath +fieldSep+ applicationPath +fieldSep+ DMP_file + fieldSep +DecodeData + fieldSep +key_010517+ fieldSep +callStack_210517;
              }
            }
          }
          // As in the application method, this runs for every entry and reuses line when no row
          // was built.
          addLine(line);
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    }
    try {
      uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus) {

      }
    } catch(Exception e) {
      logToErrorFile("Error","Exception while uploading crashEventTest_DD");
    }
  }

  /**
   * Builds rows from appHang_DD: position 0 is the name, 1 the identifier, 2 the event data and 5
   * the event time, with "-" in the three file columns and the last column. Example: values a, b,
   * c, d, e, f, g give the row a, b, -, -, -, c, f, -. Entries with fewer than seven values repeat
   * the previous row.
   */
  public void Hang_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egtest) {
    try {
      String eventName = "";
      String eventIdentifier = "";
      String DMP_app_filepath = "";
      String applicationPath = "";
      String DMP_file = "";
      String eventData = "";
      String eventTime = "";
      String Record_num = "";
      String key_010517 = "";
      String callStack_210517 = "";

      String line = "";

      ArrayList myList = ((CrashEventTest)egtest).appHang_DD;
      if(myList == null || myList.size() ==0)
      {
        System.out.println("[crashLogTest_DD] Application Hang Data List is null, So return" );
      }
      if(myList !=null && myList.size()>0)
      {
        for (String inl : (ArrayList<String>)myList)
        {
          if(inl.length()>0 && inl != null)
          {
            ArrayList list = splitter(inl, "~#~");
            if(list != null)
            {
              int size = list.size();
              if(size >= 7)
              {
                eventName = (String)list.get(0);
                eventIdentifier = (String)list.get(1);
                DMP_app_filepath = "-";
                applicationPath = "-";
                DMP_file = "-" ;
                eventData = (String)list.get(2);
                eventTime = (String)list.get(5);
                Record_num = "-";

                line = eventName + fieldSep + eventIdentifier +fieldSep+ DMP_app_filepath +fieldSep+ applicationPath +fieldSep+ DMP_file + fieldSep +eventData + fieldSep +eventTime+ fieldSep +Record_num;
              }
            }
          }
          addLine(line);
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    }
    try {
      uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus) {

      }
    } catch(Exception e) {
      logToErrorFile("Error","Exception while uploading crashLogTest_DD");
    }
  }

  /**
   * Builds rows from sysHang_DD holding only the first value followed by seven "-" columns.
   */
  public void Hang_sysevt_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egtest) {
    try {
      String eventName = "-";
      String eventIdentifier = "-";
      String DMP_app_filepath = "-";
      String applicationPath = "-";
      String DMP_file = "-";
      String eventData = "-";
      String eventTime = "-";
      String Record_num = "-";
      String key_010517 = "-";
      String callStack_210517 = "-";

      String line = "";

      ArrayList myList = ((CrashEventTest)egtest).sysHang_DD;
      if(myList == null || myList.size() ==0)
      {
        System.out.println("[crashEventTest_DD] System Hang List is null, So return" );
      }
      if(myList !=null && myList.size()>0)
      {
        for (String inl : (ArrayList<String>)myList)
        {
          if(inl.length()>0 && inl != null)
          {
            ArrayList list = splitter(inl, "~#~");
            if(list != null)
            {
              int size = list.size();
              // For a non-empty entry splitter returns at least one value, so each such entry
              // produces a row.
              if(size >= 1)
              {
                eventName  = (String)list.get(0);

                line = eventName + fieldSep + eventIdentifier +fieldSep+ DMP_app_filepath +fieldSep+ applicationPath +fieldSep+ DMP_file + fieldSep +eventData + fieldSep +eventTime+ fieldSep +Record_num;
              }
            }
          }
          addLine(line);
        }
      }


    }
    catch(Exception e)
    {
      logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    }
    try {
      uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus) {

      }
    } catch(Exception e) {
      logToErrorFile("Error","Exception while uploading crashEventTest_DD");
    }
  }

  /**
   * Builds rows from errList_DD with the first value in the first column and "-" in the other
   * seven.
   */
  public void Error_sysevt_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egtest) {
    try {
      String applicationType = "-";
      String eventTime = "-";
      String runningDuration = "-";
      String applicationName = "-";
      String ProcessId = "-";
      String IsHang = "-";
      String key_010517 = "-";
      String callStack_210517 = "-";

      String line = "";

      ArrayList myList = ((CrashEventTest)egtest).errList_DD;
      if(myList == null || myList.size() ==0)
      {
        System.out.println("[crashEventTest_DD] System Error List is null, So return" );
      }

      if(myList !=null && myList.size()>0)
      {
        for (String inl : (ArrayList<String>)myList)
        {
          if(inl.length()>0 && inl != null)
          {
            ArrayList list = splitter(inl, "~#~");
            if(list != null)
            {
              int size = list.size();
              if(size >= 1)
              {
                applicationType  = (String)list.get(0);
                line = applicationType + fieldSep + eventTime +fieldSep+ runningDuration +fieldSep+ applicationName +fieldSep+ ProcessId + fieldSep +IsHang + fieldSep +key_010517+ fieldSep +callStack_210517;
              }
            }
          }
          addLine(line);
        }
      }

    }
    catch(Exception e)
    {
      logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    }
    try {
      uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus) {

      }
    } catch(Exception e) {
      logToErrorFile("Error","Exception while uploading crashEventTest_DD");
    }
  }

  /**
   * Turns a hex string into decimal, for example "0x1f" gives "31". Text before the first "x" is
   * removed only when the "x" is not the first character. An invalid value throws from parseLong,
   * outside the try.
   */
  public String convertDecimal(String data) {
    String temp = "";
    // Only a lowercase "x" is found, so "0X1F" keeps its prefix and parseLong throws.
    if(data.indexOf("x") > 0) {
      data = data.substring(data.indexOf("x")+1);
    }
    long i = Long.parseLong(data,16);
    try {
      temp = Long.toString(i);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return temp;
  }

  /**
   * Splits on every occurrence of the delimiter and keeps empty values between delimiters, but
   * adds the remainder only when it is non-empty. Examples: "a~#~~#~b" gives a, "", b; "a~#~"
   * gives only a; "~#~a" gives "", a. A null input returns null.
   */
  private static ArrayList splitter(String s, String delimiter)
  {
    int intStartPos = 0;
    int intStopPos = 0;
    int intDelLength = 0;
    ArrayList list = null;
    if(s != null)
    {
      // Create ArrayList object for storing the splitted variables.
      // These variables store items in the string between the delimiter
      list = new ArrayList();
      // Store the value in the intDelLength the length of the delimiter
      intDelLength = delimiter.length();

      // intStartPos stays 0 because s itself is shortened after each match.
      while((intStopPos = s.indexOf(delimiter)) > -1)
      {
        // Store the element before the delimiter
        list.add(s.substring(intStartPos, intStopPos));
        // Cut the first element and the delimiter off the string
        s = s.substring(intStopPos + intDelLength);
      }
      if(s.length() > 0) {
        // Add the remaining data to the list as last one
        list.add(s);
      }
    }

    // Return the list
    return list;
  }

}
