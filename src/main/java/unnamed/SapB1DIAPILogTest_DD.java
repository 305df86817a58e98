/*
 * Writes the message lines a SapB1DIAPILogTest collected per info value into data-dump output and
 * uploads them, with one method for each message kind: warnings, errors, critical errors and audit
 * failures. Every method takes two steps: it casts egTest and copies the list stored under info
 * into the dump with addLine, then it calls uploadResults with the remaining arguments. The second
 * step is skipped only when the list is missing or empty. Errors in the first step are printed to
 * standard output, and errors in the upload go to logToErrorFile.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapB1DIAPILogTest_DD extends EgTest_DD {
     /**
      * False until the first method with a non-empty list reaches uploadResults.
      */
     boolean uploadStatus = false;
     Hashtable ddHashtable = null;
     /**
      * Filled in the constructor; every log message in this class uses it.
      */
     String className;
       
     //constructor
    public SapB1DIAPILogTest_DD(String testName) {
        super(testName);
        className=this.getClass().getName();
        System.out.println("Called : "+className);
      }
      
      /**
      * Adds the warning lines collected for the given real info to the data dump
      * and uploads it.
      */   
      
        public void warnMsgs_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        try {
            // An argument of another type fails this cast; the catch prints it and control carries
            // on into the upload with nothing added.
            SapB1DIAPILogTest xil = (SapB1DIAPILogTest) egTest;
            String uri = info;
            ArrayList al = (ArrayList) xil.warningsDDTbl.get(uri);
            // Returning here leaves the second try unreached, so an info value with no stored
            // lines causes no upload.
            if (al == null || al.size() < 1) {
                return;
            }
            // Lines go into the dump in stored order, and the count below is printed only when
            // every line was added without an exception.
            for (int i = 0; i < al.size(); i++) {
                String line = (String) al.get(i);
                addLine(line);
            }
            System.out.println("warning messages DD : Added "+al.size()+" lines for realInfo "+uri);
        }
      catch(Exception e) {
        System.out.println("Exception in "+className+".warningMsgs_dd:"+e.toString());
        e.printStackTrace();
      } 
        try
            {
            
        // uploadStatus is overwritten on each call. targetHost is not forwarded.
        uploadStatus=uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if(!uploadStatus)
          {
          }
          else
          {
          }
        }
      catch(Exception e) {
        logToErrorFile("Error","Exception while uploading "+className);
        e.printStackTrace();
      }
    } 
    
    
     /** 
     * Adds the error lines collected for the given real info to the data dump
     * and uploads it.
     */
    
     public void errMsgs_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
          try {
            SapB1DIAPILogTest xil = (SapB1DIAPILogTest) egTest;
            String uri = info;
            // Reads errorsDDTbl; everything else matches warnMsgs_dd.
            ArrayList al = (ArrayList) xil.errorsDDTbl.get(uri);
            if (al == null || al.size() < 1) {
                return;
            }
            for (int i = 0; i < al.size(); i++) {
                String line = (String) al.get(i);
                addLine(line);
            }
            System.out.println("error messages DD : Added "+al.size()+" lines for realInfo "+uri);
          }
          catch(Exception e) 
          {
            System.out.println("Exception in "+className+".errMsgs_dd():"+e.toString());
            e.printStackTrace();
          }
          try
            {
            
        uploadStatus=uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if(!uploadStatus)
          {
          }
          else
          {
          }
        }
      catch(Exception e) {
        logToErrorFile("Error","Exception while uploading "+className);
        e.printStackTrace();
      }
    }
    
        /**
         * Reads criticalErrorsDDTbl and otherwise repeats the steps of warnMsgs_dd, including the
         * skipped upload on an empty list.
         */
        public void critErrMsgs_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
          try {
            SapB1DIAPILogTest xil = (SapB1DIAPILogTest) egTest;
            String uri = info;
            ArrayList al = (ArrayList) xil.criticalErrorsDDTbl.get(uri);
            if (al == null || al.size() < 1) {
                return;
            }
            for (int i = 0; i < al.size(); i++) {
                String line = (String) al.get(i);
                addLine(line);
            }
            System.out.println("critical error messages DD : Added "+al.size()+" lines for realInfo "+uri);
          }
          catch(Exception e) 
          {
            System.out.println("Exception in "+className+".critErrMsgs_dd():"+e.toString());
            e.printStackTrace();
          }
          try
            {
            
        uploadStatus=uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if(!uploadStatus)
          {
          }
          else
          {
          }
        }
      catch(Exception e) {
        // Reached only when uploadResults throws; a false result is simply stored in uploadStatus.
        logToErrorFile("Error","Exception while uploading "+className);
        e.printStackTrace();
      }
    }
        
       /**
        * Reads auditFailureDDTbl; like the others, it uploads through the inherited uploadResults
        * after adding the lines.
        */
       public void auditFailMsgs_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
          try {
            SapB1DIAPILogTest xil = (SapB1DIAPILogTest) egTest;
            String uri = info;
            ArrayList al = (ArrayList) xil.auditFailureDDTbl.get(uri);
            if (al == null || al.size() < 1) {
                return;
            }
            for (int i = 0; i < al.size(); i++) {
                String line = (String) al.get(i);
                addLine(line);
            }
            System.out.println("audit fail messages DD : Added "+al.size()+" lines for realInfo "+uri);
          }
          catch(Exception e) 
          {
            System.out.println("Exception in "+className+".auditFailMsgs_dd():"+e.toString());
            e.printStackTrace();
          }
          try
            {
            
        uploadStatus=uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if(!uploadStatus)
          {
          }
          else
          {
          }
        }
      catch(Exception e) {
        logToErrorFile("Error","Exception while uploading "+className);
        e.printStackTrace();
      }
    }
}
