/*
 * Turns the failed-job and broken-job entries held by an OraRacJobsTest into rows joined by
 * fieldSep and passes each row to addLine. Both methods then call uploadResults once and keep its
 * outcome in uploadStatus. Each method casts the EgTest argument to OraRacJobsTest before its try
 * block, so another type throws ClassCastException to the caller. Entries are '#'-separated
 * strings, and an entry with the wrong token count is still passed on as an empty line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OraRacJobsTest_DD extends EgTest_DD
{
 /**
  * Holds the result of the latest uploadResults call made by either method; an empty or null list
  * returns before the upload and leaves it unchanged.
  */
 boolean uploadStatus  = false ;

 public OraRacJobsTest_DD(String name)
 {
   super(name);
 }

public void Num_failed_jobs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
		                      String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest)  
 {
   OraRacJobsTest jobsTest = (OraRacJobsTest)egTest;
   ArrayList failedJobsList = jobsTest.failedJobsList_dd;
   int i = 0;
   if (failedJobsList != null)
     i = failedJobsList.size();

   try
   {
     boolean bool;
     if (i <= 0)
       return;

     for (int j = 0; j < i; ++j)
     {
       String str = (String)failedJobsList.get(j);
       StringTokenizer tokenizer;
       // StringTokenizer skips empty fields, so "a##b" counts as two tokens; an entry needs
       // exactly six non-empty fields such as "a#b#c#d#e#f", read in order below.
       bool = ((tokenizer = new StringTokenizer(str,"#")).countTokens() == 6);
       // Cleared so that a malformed entry yields an empty line rather than its raw text.
       str = "";

       if (bool)
       {
         String token1 = tokenizer.nextToken();
         String token2 = tokenizer.nextToken();
         String token3 = tokenizer.nextToken();
         String token4 = tokenizer.nextToken();
         String token5 = tokenizer.nextToken();
          String token6 = tokenizer.nextToken();

         str = token1 + this.fieldSep + token2 + this.fieldSep + token3 + this.fieldSep + token4 + this.fieldSep + token5
           + this.fieldSep + token6;

       }

        addLine(str);

      }

    // Runs once, after every row has been added; an exception here reaches the catch and is only
    // printed.
    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
                                 info,msmtHost,msmtTime,state);

          if (!uploadStatus)
           { 


           }
           
         return; 


   }
   catch (Exception exception)
   {
     exception.printStackTrace();
   }
 
}  


public void Num_broken_jobs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
		                      String siteName,String info,String msmtHost,String msmtTime,String state,
		                      EgTest egTest)
 {
   OraRacJobsTest jobsTest = (OraRacJobsTest)egTest;
   ArrayList brokenJobsList = jobsTest.brokenJobsList_dd;
   int i = 0;
   if (brokenJobsList != null)
     i = brokenJobsList.size();

   try
   {
     boolean bool;
     if (i <= 0)
       return;

     for (int j = 0; j < i; ++j)
     {
       String str = (String)brokenJobsList.get(j);
       StringTokenizer tokenizer;
       // Broken-job entries need exactly five non-empty fields, and the fourth is the broken flag.
       bool = ((tokenizer = new StringTokenizer(str,"#")).countTokens() == 5);
       str = "";

       if (bool)
       {
         String token1 = tokenizer.nextToken();
         String token2 = tokenizer.nextToken();
         String token3 = tokenizer.nextToken();
         String broken = tokenizer.nextToken();
          // The flag is trimmed and compared ignoring case: " y " becomes "Yes", "N" becomes "No",
          // and anything else becomes "-".
          String brokenvalue = "-";
           if (broken.trim().equalsIgnoreCase("Y"))
            brokenvalue = "Yes";
           else if (broken.trim().equalsIgnoreCase("N"))
          brokenvalue = "No";
         String token5 = tokenizer.nextToken();

         str = token1 + this.fieldSep + token2 + this.fieldSep + token3 + this.fieldSep + brokenvalue + this.fieldSep + token5;

       }

        addLine(str);

      }

    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
                                 info,msmtHost,msmtTime,state);

          if (!uploadStatus)
           { 


           }
           
         return; 


   }
   catch (Exception exception)
   {
     exception.printStackTrace();
   }
 
}  


}
