/*
 * Gathers VirtualCenter license usage in one of two modes. In API mode it republishes rows that
 * the base class has already built. In exe mode it runs the lmstat tool against a license file and
 * parses the tool's output. The constructor fixes the mode and, for exe mode, builds the license
 * file path and a map from feature codes to product display names. In exe mode computeMeasures may
 * first run lmreread on every third call, then turns each "Users of" line into issued, used,
 * available and percent-used values through getMeasureFromLine. Alongside this, it fills ddHash
 * with per-product user lines, which VCLicenseTest_DD reads for detailed diagnosis.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <code>VCLicenseTest</code> is a plugin used to gather VirtualCenter license details.
 */

public class VCLicenseTest extends VCTestBase {

    private EgUtilities egutil=null;
    private String ctxCmd="";
    private boolean IsFirstTime=true;
    /**
     * Cycles 0, 1, 2, 0 across computeMeasures calls; readLicenseFiles is attempted only when the
     * counter is 0, which means on calls 1, 4, 7 and so on.
     */
    private int lmrereadCount=0;
    private ArrayList alCtxHome = null;
    /**
     * When false, readLicenseFiles returns at once, so no reread ever runs regardless of
     * lmrereadCount.
     */
    private boolean reReadLicenses = false;
    /**
     * Maps a product display name to the raw lmstat lines that have exactly two comma-separated
     * parts. It is rebuilt on each exe-mode computeMeasures call and read by VCLicenseTest_DD
     * through a cast of the plugin object.
     */
    public Hashtable ddHash = null;
    /**
     * Translates lmstat feature codes into display names. It exists only in exe mode, and codes
     * not listed here are published under the raw code.
     */
    private Properties pProduct = null;
    XCmdGeneric  xcmdG = null;
    String vcHome = "";
    String licensePath = "\\licenses\\";
    /**
     * This fragment and lmstatPath end with a closing quote and the -c switch, so prefixing a
     * quote and vcHome yields a quoted executable path followed by its arguments.
     */
    String lmrereadPath = "\\lmreread\" -c ";
    String lmstatPath = "\\lmstat\" -a -c ";
    String licenseFileName = "vmware.lic";
    private boolean isUsingApi = true;
    /**
     * Creates a new instance of VCLicenseTest
     */
     public VCLicenseTest(String args[]) {
         super(args);
         if (!meAgentless) {
             egutil=EgUtilities.createInstance();
         }

         setMeasureCount(4);
         isNewDynamicInfoTest = true;

         vcHome  = getValueForParam("VirtualCenter_server_home");
         String usingMode = getValueForParam("Using");   // Look for Using MODE as Api or Exe
         
         System.out.println("VirtualCenter Server Home  "+vcHome );
         // check for whether to reread the licenses or not
         String readLicenseReadValue = getValueForParam("rereadLicense");
            // Enables rereads for "true" or for any value starting with y or Y, such as "Yes".
            if  ((readLicenseReadValue != null) && ((readLicenseReadValue.equalsIgnoreCase("true")) || (readLicenseReadValue.toLowerCase().startsWith("y"))))
                 reReadLicenses = true;
         // An explicit "Using" value takes precedence. A value other than exe or Api keeps the
         // default API mode, as does an absent value with an empty or null server home.
         if (usingMode != null){
             if (usingMode.equalsIgnoreCase("exe")){
                 isUsingApi = false;
             }else if (usingMode.equalsIgnoreCase("Api")){
                 isUsingApi = true;
             }

         }else if (vcHome != null && vcHome.length() > 0){ // no "Using" mode given: a server home means exe mode
            isUsingApi = false;
         }

         
        if (!isUsingApi) {
            pProduct = new Properties();
            pProduct.setProperty("PROD_VC","VirtualCenter Management Server");
            pProduct.setProperty("VC_VMOTION","VMware VMotion");
            pProduct.setProperty("PROD_ESX_FULL","VMware ESX Server Standard & Virtual SMP");
            pProduct.setProperty("VC_ESXHOST","VirtualCenter Management Agent for ESX Server");
            pProduct.setProperty("PROD_ESX_STARTER","VMware ESX Server Starter");
            pProduct.setProperty("ESX_FULL_BACKUP","VMware Consolidated Backup");
            pProduct.setProperty("VC_DAS","VMware HA");
            pProduct.setProperty("VC_DRS","VMware DRS");

            // Only a null parameter falls back to vmware.lic. An empty string is kept, which would
            // leave the path ending in the licenses folder.
            licenseFileName = getValueForParam("VirtualCenter_license_file");
            if (licenseFileName == null)
            licenseFileName="vmware.lic";

            licensePath = licensePath+licenseFileName;
            System.out.println("VirtualCenter license file "+licenseFileName);

            // With vcHome "C:\VC" and the default file, licensePath becomes
            // "C:\VC\licenses\vmware.lic".
            licensePath = vcHome+licensePath;

            System.out.println("License Path is "+licensePath);


        }
    }

    /**
     * Gives the detailed-diagnosis class an empty table until the next exe-mode collection refills
     * it.
     */
    public void freeTest() {
       ddHash=new Hashtable();
    }

   /**
     * Primary function of the plugin. This function fills the measure values of the plugin.
     */
	public void computeMeasures(Hashtable measureHash) {

		// API mode skips everything below, including the ddHash rebuild, so ddHash keeps whatever
		// it last held.
		if(isUsingApi){
             getLicenseDetailsUsingApi();
         }else{
            ArrayList rowvalues =  new ArrayList();
            ArrayList licenseDetails=null;
            int count=0;
            // Recreated each call so the detailed-diagnosis data reflects only this run's lmstat
            // output.
            ddHash=new Hashtable();

            // Remote execution needs the target's NetBIOS name. If nbtName is still null after
            // checkNbt, the call ends with an error message and publishes nothing.
            if (isPerfmon) {
                    checkNbt();
                if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  "+targetHost;
                    setErrorMessage(errorMsg);
                    return;
                }
            }

         // Trace: call 1 sees 0 and rereads, then the counter goes 1, 2, 3 and is reset to 0, so
         // call 4 rereads again.
         if (lmrereadCount == 0 )
             readLicenseFiles();

         lmrereadCount++;

         if (lmrereadCount >= 3)
             lmrereadCount =0;

         System.out.println("After re-read licenses in VCLicenseTest");

         if (isPerfmon) {
             ctxCmd = vcHome+"\\licenses\\lmstat -a -c "+licensePath;

             // Created once and reused by later calls, since it is bound to the NetBIOS name known
             // at that time.
             if (xcmdG == null)
                 xcmdG = new XCmdGeneric(nbtName);

             licenseDetails = xcmdG.executeRemoteCommand(ctxCmd);

         } else {
             // In agentless mode without perfmon no command is run, so licenseDetails stays null
             // and the check below reports failure.
             if (!meAgentless) {
                 // For vcHome "C:\VC" this builds ""C:\VC\lmstat" -a -c
                 // "C:\VC\licenses\vmware.lic"", with an outer pair of quotes wrapping the whole
                 // command.
                 ctxCmd ="\""+vcHome+lmstatPath+"\""+licensePath+"\"";
                 ctxCmd = "\""+ctxCmd+"\"";

                 System.out.println("VC LicenseCommand is "+ctxCmd);

                 licenseDetails=egutil.getExecOutputLines(ctxCmd);

                 System.out.println("VC License output is "+licenseDetails);
             }
         }

         // Both execution helpers are expected to return a list whose element 0 holds output lines
         // and element 1 holds error lines; fewer than two elements counts as a failed run.
         if (licenseDetails == null || licenseDetails.size()<2) {
             System.out.println("Failed to run"+ctxCmd);
             setErrorMessage("Failed to run "+ctxCmd);
             return;
         }

          // strProduct carries the feature code of the most recent "Users of" line across loop
          // iterations. Lines after it are therefore filed under that feature's display name.
          // Before the first such line it is empty, which maps to no product, so nothing is filed.
          String line="",strProduct="";

         try {
             String str1="";
             ArrayList tList=null;
             ArrayList valArray = (ArrayList)licenseDetails.get(0);
             ArrayList errArray = (ArrayList)licenseDetails.get(1);

              if (valArray != null && (valArray.size() > 0)) {
                  count=valArray.size();
                  int k=0;
                 for (int j = 0; j < count ; j++){
                      line=(String) valArray.get(j);
                      line = line.trim();

                     String str="\""+strProduct+"\"";
                     // Skips blank lines, lines starting with the current feature code in double
                     // quotes, and lines starting with "floating".
                     if ((line.length()<= 0) || line.startsWith(str) || line.startsWith("floating")) {
                         continue;
                     }
                     String productName=pProduct.getProperty(strProduct);
                     StringTokenizer stComma = new StringTokenizer(line,",");
                     k=stComma.countTokens();
                      if (productName  != null) {

                          if (ddHash.containsKey(productName)) {
                              tList = (ArrayList)ddHash.get(productName);
                          } else {
                              tList = new ArrayList();
                          }
                          // Only lines with exactly two comma-separated parts are kept;
                          // VCLicenseTest_DD later splits them at that comma.
                          if (k == 2)
                               tList.add(line);

                          // Re-putting the same list is harmless when it already existed and
                          // registers it when it is new.
                          ddHash.put(productName,tList);

                      }
                      
                      // Each "Users of" line produces one published row and also switches
                      // strProduct to that feature for the lines that follow.
                      if (line.startsWith("Users of"))  {
                          ArrayList lineMeasures = getMeasureFromLine(line);
                          
                          rowvalues = new ArrayList();
                          
                          if (lineMeasures != null && (lineMeasures.size() >= 5)) {
                              // Indices 1 to 4 of the parsed list are issued, used, available and
                              // percent used; index 0 is the feature code, used below for naming.
                              rowvalues.add((Double)lineMeasures.get(1));                              
                              rowvalues.add((Double)lineMeasures.get(2));
                              rowvalues.add((Double)lineMeasures.get(3));
                              rowvalues.add((Double)lineMeasures.get(4));

                              strProduct = (String)lineMeasures.get(0);
                              System.out.println("=== Product "+pProduct.getProperty(strProduct));

                              System.out.println("=== measureList ="+rowvalues);
                              str1=pProduct.getProperty(strProduct);

                              // Features missing from pProduct are published under their raw
                              // lmstat code.
                              if (str1 == null) {
                                  str1 = strProduct;
                              }

                              addNewMeasure(str1,rowvalues);
                              
                          }
                          
                      }
                      
                     
                     
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
        
         }
		
	}
        
 /**
  * Asks the license server to reread the license file by running lmreread, locally or remotely
  * depending on meAgentless. The command output is not examined, and any exception is swallowed,
  * so a failed reread never stops collection.
  */
 private void readLicenseFiles() {

         if (!reReadLicenses)
             return;

         String command="";
         ArrayList al = null;
         XCmdGeneric cmdG = null;

         try {

             if (!meAgentless) {

                System.out.println("coming here");
                command = command+"\""+vcHome+lmrereadPath+"\""+licensePath+"\"";
                command = "\""+command+"\"";

                EgUtilities egU = EgUtilities.createInstance();
                System.out.println("Path cmd in readLicense "+command);
                al = egU.getExecOutputLines(command);
                System.out.println("Array List lmmread="+al);

                } else {

                      if (al == null) {
                          // Remote form, run through XCmdGeneric with the target's NetBIOS name.
                          // Here vcHome is joined directly to the tool name, with no quoting.
                          command = vcHome+"lmreread -c "+licensePath;
                           cmdG=new XCmdGeneric(nbtName);
                           al = cmdG.executeRemoteCommand(command);
                      }
                }

            } catch (Exception e) {

            }


     }

    /**
     * Parses one "Users of" line into [feature code, issued, used, available, percent]. Example:
     * "Users of PROD_VC:  (Total of 2 licenses issued;  Total of 1 license in use)". Splitting at
     * the colon gives the feature code PROD_VC, the last word before it. The third word of each
     * ";" part gives issued 2 and used 1, so available is 1 and percent is 50.0. It returns null
     * for null or empty input or for a line with no colon.
     */
    private ArrayList getMeasureFromLine(String str) {
        ArrayList rowvalues=null;
        String field="";
        double issuedLic=-1,usedLic=-1,avlLic=-1,percentUsed=-1;
        if (str != null && !str.equalsIgnoreCase("")) {
            StringTokenizer stComma = new StringTokenizer(str,":");
            // Only the first two colon-separated parts are read; any further colons are ignored.
            if (stComma.countTokens() < 2)
                return null;
            
            String prod = stComma.nextToken();
            String usageStr = stComma.nextToken();
            String product=prod.substring(prod.lastIndexOf(" ")+1);
            StringTokenizer tok=null;
            
            StringTokenizer stColon = new StringTokenizer(usageStr,";");
            if (stColon.countTokens() >= 2) {
                String str1 = stColon.nextToken();
                String str2 = stColon.nextToken();

                if (str1 != null) { //issued tickets
                    tok = new StringTokenizer(str1);

                    // Needs more than three words before reading the third one. A shorter part
                    // leaves the value at -1, and an unparsable number sets it to -5.
                    if (tok.countTokens() > 3) {
                        tok.nextToken();
                        tok.nextToken();
                        field = tok.nextToken();
                        try {
                            issuedLic = Integer.parseInt(field);
                        } catch (Exception e) {
                            e.printStackTrace();
                            issuedLic=-5;
                        }
                    }
                }

                if (str2 != null) { //used tickets
                    tok = new StringTokenizer(str2);
                    if (tok.countTokens() > 3) {
                        tok.nextToken();
                        tok.nextToken();
                        field = tok.nextToken();
                        try {
                            usedLic = Integer.parseInt(field);
                        } catch (Exception e) {
                            e.printStackTrace();
                            usedLic=-5;
                        }
                    }
                }
                // Both counts must parse; otherwise available and percent become -5, while issued
                // and used keep their -1 or -5 markers.
                if (issuedLic >= 0 && usedLic >= 0) {
                    avlLic=issuedLic - usedLic;

                    // Prevents dividing by zero when no licenses are issued. Because both values
                    // are doubles the division is not truncated: 1 used of 3 issued gives 33.33.
                    if (issuedLic == 0)
                        percentUsed = 0;
                    else
                        percentUsed=(usedLic/issuedLic) * 100;

                    rowvalues = new ArrayList();
                    rowvalues.add(product);
                    rowvalues.add(new Double(issuedLic));
                    rowvalues.add(new Double(usedLic));
                    rowvalues.add(new Double(avlLic));
                    rowvalues.add(new Double(percentUsed));
                } else {
                    rowvalues = new ArrayList();
                    rowvalues.add(product);
                    rowvalues.add(new Double(issuedLic));
                    rowvalues.add(new Double(usedLic));
                    rowvalues.add(new Double(-5));
                    rowvalues.add(new Double(-5));
                }
            } else if (usageStr.indexOf("Uncounted") >= 0 ) {
                avlLic=-2;
                rowvalues = new ArrayList();
                rowvalues.add(product);
                rowvalues.add(new Double(avlLic));
                rowvalues.add(new Double(-5));
                rowvalues.add(new Double(-5));
                rowvalues.add(new Double(-5));
            }
        } else {
            return null;
        } 
        return rowvalues;
    }
    
    /**
     * Republishes the API-collected details unchanged. Each key is a product name and its value is
     * a ready-made row; null rows are skipped. Nothing happens if the base class reports no
     * collected data.
     */
    public void getLicenseDetailsUsingApi(){
        if (!isDataCollected())
            return;
        Hashtable licDetails = getVCLicenseDetails();
           if (licDetails != null && licDetails.size() > 0){
               for (Enumeration vLicDetailsHash = licDetails.keys(); vLicDetailsHash.hasMoreElements();){
                   String licenseProduct = (String)vLicDetailsHash.nextElement();
                   ArrayList licDetailsAl = (ArrayList)licDetails.get(licenseProduct);
                   if (licDetailsAl != null){
                         addNewMeasure(licenseProduct,licDetailsAl);
                   }
                   
               }
           }
        }
												      
	/**
	 * Runs one collection cycle from the command line using the given switches.
	 */
	public static void main(String args[]) {
		VCLicenseTest ctxLic=new VCLicenseTest(args);
		Hashtable ht=new Hashtable();
		ctxLic.computeMeasures(ht);
		}
	}
