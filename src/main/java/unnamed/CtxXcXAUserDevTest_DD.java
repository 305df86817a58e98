package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAUserDevTest_DD extends EgTest_DD
{
  // The data obtained in the test will be processed and the required
  // results will be uploaded to the server file. The process shall be
  // initiated from this method

  boolean uploadStatus = false;


  public CtxXcXAUserDevTest_DD(String typeOfTest)
  {
    super(typeOfTest);
  }

  public void Num_sessions_dd(
          String type,     String unit,  String format,
          String source,   String target,String info,
          String element,  String maxRows,  String group,
          String legend,   EgTest  testResultObj
  )
  {
    CtxXcXAUserDevTest obj = (CtxXcXAUserDevTest)testResultObj;

    Hashtable tHash = obj.ddHash;

    if (tHash == null || tHash.size() == 0) return;

    ArrayList list = null;
    String sVal, sVal1;

    String elemName = element;
 
    // A leading "+" on the element name is dropped before the bucket lookup, so it matches the
    // keys in ddHash.
    if (elemName.startsWith("+")) elemName = elemName.substring(1);

    list = (ArrayList)tHash.get(elemName);

    if (list == null || list.size() == 0) return;

    int size = list.size();

    ArrayList list1 = null;

    for (int k=0; k<size; k++) {
      list1 = (ArrayList)list.get(k);
      // Entries with fewer than nine fields are skipped, since every position from 0 to 8 is read.
      if (list1 == null || list1.size() < 9) continue;
      
      sVal = (String)list1.get(0);
      sVal1 = (String)list1.get(1);
      String sessionId = (String)list1.get(2);
      String publishedApp = (String)list1.get(3);
      String clientVersion = (String)list1.get(4);
      // By the order computeMeasures writes in, position 5 holds the client name, 6 the domain, 7
      // the latency and 8 the receiver type, and each is read into the matching variable.
      // The output columns follow the variables.
      String location = (String)list1.get(6);
      String clientName = (String)list1.get(5);
      String receiverType = (String)list1.get(8);
      String latency = (String)list1.get(7);

      addLine(
                  obj.targetHost 
                + fieldSep + sVal
                + fieldSep + sVal1
                + fieldSep + sessionId
                + fieldSep + location
                + fieldSep + clientName
                + fieldSep + clientVersion
                + fieldSep + receiverType
                + fieldSep + latency
                + fieldSep + publishedApp
              );
    }

    try 
    {
      uploadStatus = uploadResults(type, unit, source, target, info, element, maxRows, group, legend);
      if (uploadStatus){} 
    } catch (Exception e)
    {
      logToErrorFile("Error", "Exception while uploading");
    }
  }
}
