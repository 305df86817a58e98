/*
 * Turns the message lines a SapB1BizLogTest gathered per info value into data-dump output for four
 * message kinds: warnings, errors, critical errors and audit failures. Each method casts egTest,
 * looks up info in its own table, appends the lines in list order through the inherited addLine,
 * then passes the other arguments to the inherited uploadResults. The test must fill its tables
 * before these methods run. A failure while adding lines is printed and the upload still follows,
 * while an exception from the upload goes to logToErrorFile.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapB1BizLogTest_DD extends EgTest_DD {
     /**
      * Stays false until a method reaches uploadResults, which happens only when the list it reads
      * holds at least one line.
      */
     boolean uploadStatus = false;
     Hashtable ddHashtable = null;
     /**
      * Runtime class name, set once in the constructor and used only to tag console and error-file
      * messages.
      */
     String className;
       
     //constructor
    public SapB1BizLogTest_DD(String testName) {
        super(testName);
        // getClass() gives the runtime type, so a subclass would report its own name here.
        className=this.getClass().getName();
        System.out.println("Called : "+className);
      }
      
      /**
      * Adds the warning lines collected for the given real info to the data dump
      * and uploads it.
      */   
      
        public void warnMsgs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        try {
            // If egTest is not a SapB1BizLogTest this cast throws; the catch below prints it, and
            // the method still goes on to the upload with no lines added.
            SapB1BizLogTest bizlogtest = (SapB1BizLogTest) egTest;
            String uri = info;
            // The table is keyed by info. A missing key gives null, which takes the early
            // return.
            ArrayList al = (ArrayList) bizlogtest.warningsDDTbl.get(uri);
            // Returning here also skips the second try block, so no upload is made and
            // uploadStatus keeps its earlier value.
            if (al == null || al.size() < 1) {
                return;
            }
            // If a cast or addLine throws partway through, the lines already added stay and the
            // upload still runs after the catch.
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
        // Reached after the lines are added or after any exception above, but not after the early
        // return.
        try
            {
            
        // uploadStatus keeps the result of the most recent upload made by any of the four methods.
        // targetHost is not passed on.
        uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if(!uploadStatus)
          {
          }
          else
          {
          }
        }
      catch(Exception e) {
        // Only an exception thrown by uploadResults is written to the error file; its stack trace
        // goes to standard error.
        logToErrorFile("Error","Exception while uploading "+className);
        e.printStackTrace();
      }
    } 
    
    
     /** 
     * Adds the error lines collected for the given real info to the data dump
     * and uploads it.
     */
    
     public void errMsgs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
          try {
            SapB1BizLogTest bizlogtest = (SapB1BizLogTest) egTest;
            String uri=info;
            // Same key and flow as warnMsgs_dd, reading errorsDDTbl instead.
            ArrayList al = (ArrayList) bizlogtest.errorsDDTbl.get(uri);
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
            
        uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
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
          * Same lookup, add and upload steps, reading criticalErrorsDDTbl; an empty list skips the
          * upload here too.
          */
         public void critErrMsgs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
          try {
            SapB1BizLogTest bizlogtest = (SapB1BizLogTest) egTest;
            String uri = info;
            ArrayList al = (ArrayList) bizlogtest.criticalErrorsDDTbl.get(uri);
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
            
        uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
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
           * Same steps for auditFailureDDTbl; the four methods differ only in the table they read
           * and their log text.
           */
          public void auditFailMsgs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
          try {
            SapB1BizLogTest bizlogtest = (SapB1BizLogTest) egTest;
            String uri = info;
            ArrayList al = (ArrayList) bizlogtest.auditFailureDDTbl.get(uri);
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
            
        uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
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
