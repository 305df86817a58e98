/*
 * Supplies detailed-diagnosis rows for the two handle measures of VmgOsHandleTest by reading the
 * per-descriptor lists that test stored. Each *_dd method strips a leading '+' from display to get
 * the descriptor key, then clears the buffer. It adds each record as a line, converting the ~*~
 * separator to fieldSep when the two differ, and then uploads the lines.
 * Handle_growth_above_threshold_dd first reorders its list through sortHandleUsed, while
 * Handles_usage_in_system_dd uses the top-ten list as stored, already ordered by handle count.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;

public class VmgOsHandleTest_DD extends EgTest_DD {
  /**
   * Result of the last upload; keeps its previous value if uploadResults throws.
   */
  boolean uploadStatus = false; 
  public VmgOsHandleTest_DD(String name)
  {
    super(name);
  }


  public void Handle_growth_above_threshold_dd(String methodName, String measureName,
      String targetHost, String reportingName, String portNo, String siteName, String display, 
      String msmtHost, String msmtTime, String state, EgTest entityNameSpace) 
  {

    //get the reference to the entity name space
    VmgOsHandleTest ens = (VmgOsHandleTest) entityNameSpace;

    String key;
    key = display;
    if (display.startsWith("+")){
       key = display.substring(1, display.length());
    }

    // The buffer is cleared before the lookup, so a missing or empty list returns with nothing
    // added or uploaded.
    clear();
    ArrayList m = (ArrayList) ens.osHandleTable.get(key);

    if(m == null)  {
       return;
    }
 
    ArrayList ll = sortHandleUsed(m);

    int vsize = ll.size();
    if (vsize == 0){
       return;
    }
    boolean isApplAgent = true;
    if (!fieldSep.equals("~*~")) {
      isApplAgent = false;
    }

    String pv = "";
    for (int ind = 0; ind < vsize; ind++) {
      pv = (String) ll.get(ind);
      if (!isApplAgent) {
        pv = findAndReplace(pv, "~*~", fieldSep);
      }
      addLine(pv);
    }

    try{
	 uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, display, msmtHost, msmtTime, state);
    }catch(Exception ex){
        logToErrorFile("Error", "Exception while uploading");
    }
  }


  public void Handles_usage_in_system_dd(String methodName, String measureName,
      String targetHost, String reportingName, String portNo, String siteName, String display, 
      String msmtHost, String msmtTime, String state, EgTest entityNameSpace) 
  {

    //get the reference to the entity name space
    VmgOsHandleTest ens = (VmgOsHandleTest) entityNameSpace;

    String key;
    key = display;
    if (display.startsWith("+")){
       key = display.substring(1, display.length());
    }

    clear();
    ArrayList m = (ArrayList) ens.handleTopTenTable.get(key);

    if(m == null)  {
       return;
    }
 
    int vsize = m.size();
    if (vsize == 0){
       return;
    }

    boolean isApplAgent = true;
    if (!fieldSep.equals("~*~")) {
      isApplAgent = false;
    }

    String pv = "";
    for (int ind = 0; ind < vsize; ind++) {
      pv = (String) m.get(ind);
      if (!isApplAgent) {
        pv = findAndReplace(pv, "~*~", fieldSep);
      }
      addLine(pv);
    }

    try{
		 uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, display, msmtHost, msmtTime, state);
    }catch(Exception ex){
        logToErrorFile("Error", "Exception while uploading");
    }
  }

  /**
   * Flattens the records into one list of tokens, sorts it through EgSorter as rows of four on the
   * field given as 2, treated as a Double, in descending order, then joins every four sorted
   * tokens back into a ~*~ string. Rows only stay intact when every record yields exactly four
   * tokens. Null or empty input returns an empty list.
   */
  public ArrayList sortHandleUsed(ArrayList ll) {
    ArrayList inArray= new ArrayList();
    com.eg.EgTestInfo testInfo = new com.eg.EgTestInfo("agent");

    if ((ll == null) || (ll.size()==0)) return inArray;

    for (int i=0; i<ll.size(); i++) {
      ArrayList al = testInfo.egTokenizer((String)ll.get(i), "~*~");
      if ((al!=null) && (al.size()>0)) {
        inArray.addAll(al);
      }
    }

    int noOfParams=4;
    EgSorter snObj = new EgSorter(inArray, noOfParams);

    ArrayList al = new ArrayList();
    String sort_field_type = "Double";
    String sort_order = "desc";
    String firstHandleCount = (String) inArray.get(1);

    ArrayList al2 = (ArrayList) snObj.sort(2, sort_field_type, sort_order);
    inArray.clear();
    StringBuffer strBuff = new StringBuffer();
    String windowStr = "";
    // Index i % 4 == 0 starts a new row and pushes the finished one; for example, tokens
    // a,5,10,20,b,7,30,40 become 'a~*~5~*~10~*~20' and 'b~*~7~*~30~*~40'.
    for (int i=0; i<al2.size(); i++) {
      String currentWindow = (String) al2.get(i);
      if ((i%noOfParams)==0) {
        if (windowStr != null && windowStr.length()>0) {
          inArray.add(windowStr);
        }
        windowStr = currentWindow;
      } else {
        if (windowStr != null && windowStr.length() == 0) {
          windowStr = currentWindow;
        } else {
          windowStr = windowStr + "~*~" + currentWindow; 
        }
      }
    }

    // Pushes the last row, because no later boundary index exists to trigger it.
    if (windowStr != null && windowStr.length()>0) {
      inArray.add(windowStr);
    }
    return inArray;
  }





}
