/*
 * Calls the SOAP operation GetAlertTree and checks that the response holds the expected tags. It
 * then splits each parsed alert entry into its Name, ActualValue, Description and Time fields and
 * prints them. A run stops early, after printing why, on an empty response, a SOAP fault, an empty
 * "<tree/>" result or missing tags. The constructor loads a field separator once for the whole
 * class, guarded by a shared lock object. measureHash is replaced with an empty table at the start
 * of each computeMeasures call and again in freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** 
 *<p> 
 * TrexSapControlChkTest : Checks the Operational Health 
 * Parses the results of the AlertTree
 *</p>
 */

 
public class TrexSapControlChkTest extends SapControlBase
{

 // test specific variables
 // ---------------------------------
   // List containing the list of tags that needs to be parsed out of the soap response
  private static ArrayList elemList            = new ArrayList();
 // List containing the List of request tags
  private static Hashtable requestTypes        = new Hashtable();
 // Soap operation to be invoked
  private static String operation                = "GetAlertTree";
 // Hashtable for holding all measures calculated for a single run
  Hashtable measureHash                        = new Hashtable();
  
  /**
   * An empty value means the separator has not been loaded yet; the first constructor to run
   * replaces it, and every later instance reuses it.
   */
  private static String fieldSep = new String("");
  /**
   * Lock shared by all instances, so only one constructor performs the one-time load of fieldSep.
   */
  private static String sync0 = new String("x");
   
  // ----------------------------------------

 static
 {
    // Entries are split in this order in computeMeasures: first token Name, second ActualValue,
    // third Description, fourth Time.
    elemList.add("Name");  // 0
    elemList.add("ActualValue");  // 1
    elemList.add("Description");  // 2
    elemList.add("Time");  // 3
 }
 
      /**
 * Sets the ParamList with passed param.
 * @param paramList command line paramList
 */
// -------------------------------------------------------------------------------------------------------------------------------
//                                               Constructor
// -------------------------------------------------------------------------------------------------------------------------------

public TrexSapControlChkTest(String paramList[])
{
  super(paramList);
  // The outer check skips locking once the separator is loaded. The inner check stops a second
  // load when two constructors pass the outer check together.
  if ( fieldSep.length() == 0 ) {
    synchronized(sync0) { 
      if ( fieldSep.length() == 0 ) { 
        EgTesterInfo eti = new EgTesterInfo("agent");
        fieldSep = eti.getDDSeparator1();

      }

    }

  }

}

// end of constructor.....


  // Business Specific Code
  // -----------------------------------------------------------------------------------------------------------------------------
  //                                              Calculation of the Measures Given in this Test.....
  // -----------------------------------------------------------------------------------------------------------------------------

  @Override
  public void computeMeasures(Hashtable previousValues)
  { 
    
    String responseString = null;
    ArrayList parsedList = new ArrayList();
    Hashtable invokedList = new Hashtable();
    ArrayList inputArgs = new ArrayList();
    int xmlValidState = -1;
    // A fresh table per run keeps values from an earlier run from carrying over.
    measureHash = new Hashtable();
    
   try 
   { 
      
      responseString = invokeOperation(getSoapRequest(operation),operation,wsdlUrl,null,null);
      String noOutput = "<tree/>";
      // A response equal to "<tree/>" counts as no output. The returned state is read below: 1
      // means parse, 0 means no output, -1 means missing tags.
      xmlValidState = checkForExactSoapResponse(elemList, responseString, noOutput);
         
    
     // Checks run in order: empty response, then SOAP fault, then the tag state. A fault is only
     // reported if the response is non-empty.
     if (responseString == null || responseString.trim().length() == 0)
     {
       printOut ( "Error " + entity + " : cannot get soap response from invokeOperation()");
       return;
     }
     else if (responseString.indexOf("faultcode") >= 0 || responseString.indexOf("faultstring") >= 0)
     {
       errMsg = getFaultMessage(responseString);
       printOut ( "Error " + entity + " : " + errMsg );
       return;
     }
     else
     { 
      // Only state 1 reaches the parsing loop; every other state prints a message and returns.
      if ( xmlValidState == 1 ) { 
    
        parsedList = parseXML(elemList,responseString, delimiter);
        
      }
      else if ( xmlValidState == 0 ) {
         printOut("No output for: " + entity);
         return;
      }
      else if ( xmlValidState == -1 ) { 
        printOut("Error : Specified tags are not available in SoapResponse : " + entity + " : Elements List = " + elemList + "and SoapResponse = " + responseString);
        return;
      }
      else { 
         printOut("Unknown Error occured. Please debug.");
         return;
      }


         
      if ((parsedList.size() == 0) )
      {     
         printOut ( "Error " + entity + " : in parsedList " + parsedList);
         return;
      }
      StringTokenizer stok;
      String tmpArg = "";
      String name = ""; String desc = ""; String time = "";
      
     // each parsed entry holds Name, ActualValue, Description and Time
     for (int ii = 0; ii < parsedList.size(); ii++)
     {
         printOut(" >> " + parsedList.get(ii));
         // Each entry needs four delimiter-separated tokens. StringTokenizer skips empty fields,
         // so an entry with an empty Description yields three tokens. The fourth nextToken then
         // throws, and the outer catch ends the run, skipping the remaining entries.
         stok = new StringTokenizer(parsedList.get(ii).toString(), delimiter);
          name = stok.nextToken();
          tmpArg = stok.nextToken();
          desc = stok.nextToken(); time = stok.nextToken();
          printOut(" >> state = " + tmpArg +",name = " + name + ", desc = " + desc + ", time = " + time);        
     }

     }              
}
catch(Exception e)
{

   // Any exception in the run is printed, logged to the error file and its stack trace dumped;
   // nothing is returned to the caller.
   printOut ( "ERROR : " + entity +  " Exception in computeMeasures :: " + e );  
   logToErrorFile("ERROR : ", entity, "Exception in computeMeasures :: " + e );
   e.printStackTrace();
}

  }

   
  @Override
  public void freeTest()
  {
  
    // Drops whatever the last run left in measureHash.
    measureHash = new Hashtable();  

  }

 // a main:
 public static void main(String args[]) { 
    // Runs one pass with no previous values.
    new TrexSapControlChkTest(args).computeMeasures(null);

 }

}
