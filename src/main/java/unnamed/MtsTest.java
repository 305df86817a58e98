/*
 * Reports three counts about packages and components: total packages, total components and running
 * packages. The constructor reads -host and -port and, based on the OS name, picks which script
 * cscript runs. Each executeTest runs that script, scans its output for "Total Packages" and
 * "Total Components" lines of the form "label = number", and gets the running count from the
 * native method. All three values go under one tag; -1 stands for a value that could not be
 * obtained.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.StringTokenizer;

public class MtsTest extends EgTest
{
    private  String index;
    private  String mtsScript;
    private  BufferedReader[] rd;
    private  String line;
    private long value1;
    private long value2;
    private  int port;
    private  long  totalPackagesCount=0,totalComponentsCount=0,totalRunningPackagesCount=0;
    private  int totalPackagesCountIndex=0,totalComponentsCountIndex=1,totalRunningPackagesCountIndex=2;
    private  String syntax="Usage:MtsTest -host <ServerIP> -port <Port>";
    static
    { 
	// Loaded when the class initializes; if the library cannot be found, the class cannot be used.
	System.loadLibrary("MTSTest");
    }
     public native long getRunningPackagesCount();

     public static void main(String a[])
     {
     	 MtsTest c1 = new MtsTest(a);
         c1.executeTest();
     }

     public MtsTest(String a[])
     {
     super(a);
     this.numOutputFields=3;
    
     if(a.length==0)
     {
      System.err.println(syntax);
      return;
     }

      for(int i=0;i<a.length;++i)
      {    
      if ((i+1)> a.length) 
       {
        System.err.println(syntax);
        return;
       }
      // Each flag consumes the next argument as its value; other arguments are ignored.
      if (a[i].equalsIgnoreCase("-host")) {i++;this.targetHost=a[i].trim();}
      else if (a[i].equalsIgnoreCase("-port")){i++;this.portNo=a[i];}
      }

      String osName = (System.getProperty("os.name")).toLowerCase().trim();

      // When the OS name contains neither "xp" nor "2003", the script under the install
      // directory's lib folder is used; otherwise the configured script is used.
      if ((osName.indexOf("xp")<0) && (osName.indexOf("2003")<0) )
       {
           mtsScript="cmd.exe /c cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/egurkhamts2008.vbs";
       }
       else
       {
            mtsScript="cmd.exe /c cscript.exe "+configInfo.mtsScript;
       }

      // A single result tag, with nothing after the info field separator, holds all three values.
      index=new String(siteName+siteAndInfoSeparator+infoFieldSeparator);
     }

        public boolean executeTest()
        {
	initTest();
        rd =executeProgram(mtsScript);

        // If the script could not be started, all three values are reported as -1.
        if (rd==null)
        {
        setToDefault();
         addValueToResultSet(index,totalPackagesCountIndex,totalPackagesCount);
         addValueToResultSet(index,totalComponentsCountIndex,totalComponentsCount);
         addValueToResultSet(index,totalRunningPackagesCountIndex,totalRunningPackagesCount);
	 updateAllResultSets();
        if(process!=null)
               destroy(process);
         return true;
        }
        else if (rd[1]==null)
        {
         // With no output reader, only cleanup runs; unless it throws, no values are added and the
         // method returns true.
         try
         {
          cleanup();
         }
         catch (Exception throwsByCleanup)
          {
           errorMsg = new String("MtsTest Error: "+throwsByCleanup.toString());
           throwsByCleanup.printStackTrace();
           setToDefault(); 
           if(process!=null)
             destroy(process);
           addValueToResultSet(index,totalPackagesCountIndex,totalPackagesCount);
           addValueToResultSet(index,totalComponentsCountIndex,totalComponentsCount);
           addValueToResultSet(index,totalRunningPackagesCountIndex,totalRunningPackagesCount);
	   updateAllResultSets();
           return false;
          }
        }
        else
        {  
           try
            {
             // Counts start at -1 so a label missing from the output is reported as -1.
             setToDefault();
             while((line = rd[1].readLine()) != null)
              {

               // If a label appears on several lines, the last one wins.
               value1=getValue(line,"Total Packages");
               if(value1!=-1)      
                       totalPackagesCount=value1;

              value2=getValue(line,"Total Components");
               if(value2!=-1)
             
                       totalComponentsCount=value2;

               }  
               
                // The running count comes from the native library and not from the script output.
                totalRunningPackagesCount=getRunningPackagesCount();
	
               addValueToResultSet(index,totalPackagesCountIndex,totalPackagesCount);
               addValueToResultSet(index,totalComponentsCountIndex,totalComponentsCount);
               addValueToResultSet(index,totalRunningPackagesCountIndex,totalRunningPackagesCount);
	       updateAllResultSets();
               cleanup();    
               }
            catch (Exception t)
            {
             
            errorMsg = new String("MtsTest Error: ");
            t.printStackTrace();
            setToDefault(); 
            if(process!=null)
               destroy(process);
            addValueToResultSet(index,totalPackagesCountIndex,totalPackagesCount);
            addValueToResultSet(index,totalComponentsCountIndex,totalComponentsCount);
            addValueToResultSet(index,totalRunningPackagesCountIndex,totalRunningPackagesCount);
	    updateAllResultSets();
	    cleanup();
            return false;

            }
        }

     return true;
     }// end of fun
  
  
    /**
     * Returns -1 when msg is absent or the line has no "="; for example "Total Packages = 12"
     * splits into "Total Packages " and " 12" and gives 12, and a value that is not a number
     * throws NumberFormatException up to executeTest.
     */
    private long getValue(String line, String msg) 
    {

     if(line.indexOf(msg)!=-1) 
     {
       StringTokenizer st=new StringTokenizer(line,"=");
       if ( st.countTokens()<2) return -1;
         st.nextToken();
         
         return Long.parseLong( st.nextToken().trim());
      }
       else 
       {
         return -1;
       }
     }
      
     private void setToDefault()
     {
      totalPackagesCount=-1;totalComponentsCount=-1;totalRunningPackagesCount=-1;
     }
     /**
      * Kills the script process if there is one, and closes readers 1 and 2; it expects rd to be
      * non-null.
      */
     private void cleanup()
     {
     if(process!=null)
     destroy(process);
     if(rd[1]!=null)
     closeReader(rd[1]);
     if(rd[2]!=null)
     closeReader(rd[2]);
     }
   
}//end of class
