/*
 * Collects six COM+ statistics per run. It runs a VBScript through cscript, reads "key = value"
 * lines for installed applications, running applications and installed components, and calls a
 * native method that hands activation, call and instance counts back through
 * sendApplicationStatistics. computeMeasures first resets all six fields to -1, so any value the
 * script or native call never supplies is reported as -1. addTestMeasures sends the six values in
 * a fixed order, and it is called on the early-exit and exception paths as well as on success.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ComPlusSystemTest extends GenericTest {

    /**
     * Per-run results, reset to -1 by initialize at the start of every computeMeasures call.
     */
    private long  iTotalAppInstalled = 0, iTotalAppRunning = 0 ;
    private long iTotalComponentsInstalled = 0, iTotalComponentsActivated = 0 ;
    private long iTotalCalls = 0, iTotalInstances = 0;
    private String line ;
    private long value1, value2, value3,value4 ;
    static {
           // Runs once when the class is loaded, before any instance exists, so the native
           // getApplicationStatistics is bound before computeMeasures can call it.
           System.loadLibrary("ComPlusSystemTest");
    }
    private static String installDir = EgInstallInfo.getInstallDir() ;


    /**
     * Implemented in the native library loaded above; computeMeasures always passes true.
     */
    public native boolean getApplicationStatistics(java.lang.Boolean Parameter1);
    private String  complusScript ;
    private EgUtilities egu = EgUtilities.createInstance() ;

    public ComPlusSystemTest(String[] params) {

        super(params) ;
        // Six values, matching the order built in addTestMeasures.
        setMeasureCount( 6 ) ;
        // The script path is built from the install directory, so the command depends on
        // EgInstallInfo being set up before this class loads.
        complusScript   = " cscript.exe " + installDir + "/lib/egurkhaComPlus.vbs" ;
    }
    public void computeMeasures(Hashtable P) {

        // Must come first, so values from a previous run are never reported again.
        initialize();
        ArrayList temp;
        ArrayList temp1 = egu.getExecOutputLines(complusScript);
        // At least two elements are required, though only element 0 is read below.
        if (temp1 == null || temp1.size() < 2) {
            addTestMeasures();
            return;
        }

        // Element 0 is treated as the list of script output lines.
        temp = (ArrayList)temp1.get( 0 );
        if(temp != null){
            int count = temp.size();
            try{
                // Native call fills the activation/call/instance counts via sendApplicationStatistics
                getApplicationStatistics(new Boolean("true"));
                for(int i = 0 ; i < count ;i++){
                    line = (String) temp.get(i) ;
                    if( line != null ) {
                        line = line.trim() ;
                        System.out.println(line);
                        // The else chain lets each line set at most one measure. Example: "Total
                        // Applications = 12" misses the first key, then getValue splits on '=' and
                        // parses "12" into iTotalAppInstalled.
                        value1 = getValue(line, "Total RunningApplications");
                        if(value1 != -1) {
                            iTotalAppRunning = value1;
                        }else {
                            value2 = getValue(line, "Total Applications");
                            if(value2 != -1) {
                                iTotalAppInstalled = value2;
                            } else {
                                value3 = getValue(line, "Total Components");
                                if(value3 != -1) {
                                    iTotalComponentsInstalled = value3;
                                }
                            }
                        }
                    }
                }
                addTestMeasures() ;
            }catch(Exception e) {
                e.printStackTrace();
                // A parse error reports whatever was filled in before it; later fields keep -1.
                addTestMeasures() ;
                return ;
            }
        }else {
            addTestMeasures();
        }
    }
    /**
     * Order: installed apps, running apps, installed components, activated components, calls,
     * instances.
     */
    private void addTestMeasures(){

        ArrayList PM = new ArrayList();
        PM.add(new Double(iTotalAppInstalled)) ;
        PM.add(new Double(iTotalAppRunning)) ;
        PM.add(new Double(iTotalComponentsInstalled)) ;
        PM.add(new Double(iTotalComponentsActivated)) ;
        PM.add(new Double(iTotalCalls)) ;
        PM.add(new Double(iTotalInstances)) ;
        addNewMeasure(PM) ;
        PM = null ;

    }
    private void initialize(){

        iTotalAppInstalled = -1 ; iTotalAppRunning = -1 ;
        iTotalComponentsInstalled = -1 ; iTotalComponentsActivated = -1 ;
        iTotalCalls = -1 ; iTotalInstances = -1 ;
    }
      /**
       * Called back with the native results; the array needs at least three elements in the order
       * activated, calls, instances. A null array leaves those fields at -1.
       */
      public void sendApplicationStatistics(long [] mValue) {

            if(mValue != null) {

                iTotalComponentsActivated = mValue[0];
                iTotalCalls               = mValue[1] ;
                iTotalInstances           = mValue[2];
            }
    }
    /**
     * Returns -1 when the key is absent or the line has fewer than two '='-separated tokens.
     * Otherwise it parses the second token, so "a=5=6" gives 5. Non-numeric text throws
     * NumberFormatException to the caller.
     */
    private long getValue(String line , String s) {

          if(line.indexOf(s) != -1) {
              StringTokenizer st = new StringTokenizer(line,"=");
              if(st.countTokens() < 2) {
                  return -1 ;
              }
              st.nextToken();
              return Long.parseLong((st.nextToken()).trim());
          } else {
              return -1 ;
          }
    }
    /**
     * Prints the stored measures from last to first.
     */
    private void ShowMeasures(){
            for(int count = measures.size(); count != 0; count-- ){
                System.out.println("Measuress :" + measures.get(count-1).toString());
            }
    }
    /**
     * Runs one collection standalone and prints the result.
     */
    public static void main(String args[]) throws Exception {
          Hashtable MyParam = new Hashtable() ;
          ComPlusSystemTest compt = new ComPlusSystemTest(args) ;
          compt.computeMeasures(MyParam);
          compt.ShowMeasures();
          System.out.println("Measure :" +  "measures.get(count-1).toString()");
    }

}
