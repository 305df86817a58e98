/*
 * Turns one RUM country test's drill-down state into report lines and uploads them through the
 * inherited addLine and uploadResults. Each of the eight public methods other than Apdex_Score_dd
 * takes the same parameter list and casts the passed EgTest to RUMCountryTest to read its
 * drill-down state. Each of them first calls Apdex_Score_dd, which flushes any collected
 * session-to-user-name pairs as an upload of their own. The six request-count methods then send
 * one DUMMY line only when the test reports drill-down data for a category key such as "Slow:"
 * plus an info suffix. The two percentage methods instead build one line per stored row. The
 * uploadStatus field keeps only the result of the most recent upload, and the two static date
 * formatters are shared by every instance.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Drill-down report builder for RUMCountryTest; every method relies on the addLine, uploadResults
 * and fieldSep members inherited from EgTest_DD.
 */
public class RUMCountryTest_DD extends EgTest_DD 
{  
     /**
      * Holds only the outcome of the latest upload: every upload in this class overwrites it, and
      * no method here branches on it, so a failure is visible only in the log.
      */
     boolean uploadStatus = false;
     /**
      * Input layout of the request time stored in field 9 of each slow drill-down row, parsed with
      * US locale rules.
      */
     private static final String myDatePattern = "yyyy-MM-dd HH:mm:ss";
	 /**
	  * SimpleDateFormat is not thread-safe, and these static instances are shared by every
	  * instance of this class, so they are used only while holding the lock on mySDF.
	  */
	 private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern,Locale.US);
	 /**
	  * Output layout for that request time: the date is reordered day first with slashes, and the
	  * time of day is carried over unchanged.
	  */
	 private static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Locale.US);
	
     /**
      * Passes the entity straight to EgTest_DD; this class adds no per-instance setup beyond the
      * uploadStatus flag.
      */
     public RUMCountryTest_DD(String entity){
     	super(entity);
     }
	 
	 /**
	  * Sends a placeholder drill-down line for all page requests when the test holds drill-down
	  * data under the "All:" key; nothing is returned, and the outcome only reaches uploadStatus
	  * and the log.
	  */
	 public void Page_Requests_dd(String methodName, 
                                      String measureName, 
                                      String targetHost , 
                                      String reportingName, 
                                      String portNo , 
                                      String siteName , 
									  String info, 
									  String msmtHost,
									  String msmtTime,
									  String state,
                                      EgTest test)
    {   
    	   
    	   // Traces every argument as a tab-separated name=value pair, so a single log line shows
    	   // the exact call that produced an upload.
    	   EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] methodName="+methodName+" \t "+
    									  "measureName="+measureName+" \t "+
    									  "targetHost="+targetHost+" \t "+
    									  "reportingName="+reportingName+" \t "+
    									  "portNo="+portNo+" \t "+
    									  "siteName="+siteName+" \t "+
    									  "info="+info+" \t "+
    									  "msmtHost="+msmtHost+" \t "+
    									  "msmtTime="+msmtTime+" \t "+
    									  "state="+state+" \t "             									  				                                 
                                          );
		  
		  // The cast sits outside the try block, so a test that is not a RUMCountryTest fails here
		  // with a ClassCastException before anything is added or sent.
		  RUMCountryTest tt_dd = (RUMCountryTest) test;
		   
		  // Runs first so pending session-to-user mappings go out under the fixed measure name
		  // Apdex_Score, separate from this method's own measure.
		  Apdex_Score_dd(methodName, "Apdex_Score", targetHost , reportingName, portNo , siteName, info, msmtHost, msmtTime, state, test);
		  
		  String tempInfo = "";
		  // substring(1) drops only the first character when info contains a plus anywhere: "+US"
		  // gives "US", while "EU+US" gives "U+US"; info without a plus leaves the suffix empty,
		  // so the key becomes just "All:".
		  if(info != null && info.length()>0 && info.indexOf("+")>-1)
		   {tempInfo = info.substring(1);}
          
		  try
		  { 
			 // filling with dummy data when drill-down data is available
			 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("All:"+tempInfo));
			 // isDDAvailable is called twice with the same key, once for the debug log and once
			 // here; the DUMMY line is added only when it returns true.
			 if(tt_dd.isDDAvailable("All:"+tempInfo))
			  {
				 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD is available for measure="+measureName+", sending dummy");
				 // A single DUMMY line is the whole payload: it marks that drill-down data exists
				 // without sending the data itself.
				 addLine("DUMMY");	  
			     // Uploads with the caller's measureName rather than Apdex_Score, and replaces
			     // uploadStatus with this result.
			     uploadStatus = uploadResults(methodName, measureName, reportingName, portNo , siteName, info, msmtHost, msmtTime, state);
			     EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD line sent successfully for measure="+measureName);
			  }		  
		    }
		  catch(Exception ex)
		    {
			  // Exceptions from the availability check or the upload are swallowed: the message is
			  // logged at error level, and the stack trace only at trace level.
			  EgRUMBase.logger.error("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Page request DD : "+ex.getMessage());
			  EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Page request DD : ",ex);
			}
         return;
    }
 
    /*
     * Slow request method for Drill Down reports
     */
     public void Slow_Requests_dd(String methodName, 
                                      String measureName, 
                                      String targetHost , 
                                      String reportingName, 
                                      String portNo , 
                                      String siteName , 
									  String info, 
									  String msmtHost,
									  String msmtTime,
									  String state,
                                      EgTest test)
    {   
    	   // Slow-request counterpart of Page_Requests_dd: the flow is identical except that
    	   // availability is looked up under the "Slow:" key.
    	   EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] methodName="+methodName+" \t "+
    									  "measureName="+measureName+" \t "+
    									  "targetHost="+targetHost+" \t "+
    									  "reportingName="+reportingName+" \t "+
    									  "portNo="+portNo+" \t "+
    									  "siteName="+siteName+" \t "+
    									  "info="+info+" \t "+
    									  "msmtHost="+msmtHost+" \t "+
    									  "msmtTime="+msmtTime+" \t "+
    									  "state="+state+" \t "             									  				                                 
                                          );
    	
		  // As in every drill-down method here, a test of the wrong type throws from this uncaught
		  // cast.
		  RUMCountryTest tt_dd = (RUMCountryTest) test;
		  
		  // Flushes session mappings before the availability check, so they are uploaded even when
		  // no slow drill-down data exists.
		  Apdex_Score_dd(methodName, "Apdex_Score", targetHost , reportingName, portNo , siteName, info, msmtHost, msmtTime, state, test);
		  
		  String tempInfo = "";
		  // Same suffix rule as the other request methods: one leading character is removed, so
		  // "+IN" gives the key "Slow:IN".
		  if(info != null && info.length()>0 && info.indexOf("+")>-1)
		   {tempInfo = info.substring(1);}
		  
		  try
		  { 
			 // filling with dummy data when drill-down data is available
			 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Slow:"+tempInfo));
			 // Only a true result leads to a line and an upload; otherwise the method ends after
			 // the Apdex flush.
			 if(tt_dd.isDDAvailable("Slow:"+tempInfo))
			  {
				 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD is available for measure="+measureName+", sending dummy");
				 // The DUMMY marker stands in for the slow rows; those rows are sent only through
				 // Percentage_Slow_dd.
				 addLine("DUMMY");
		         uploadStatus = uploadResults(methodName, measureName, reportingName, portNo , siteName, info, msmtHost, msmtTime, state);
		         EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD line sent successfully for measure="+measureName);
			  }		  
		  }
		  catch(Exception ex)
		  {
			  // The failure is logged and dropped, and the caller gets no signal apart from
			  // uploadStatus, which keeps its previous value if uploadResults threw.
			  EgRUMBase.logger.error("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Slow request DD : "+ex.getMessage());
			  EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Slow request DD : ",ex);
		   }
         return;
    }
     
    /*
     * Error request method for Drill Down reports
     */
     public void Error_Requests_dd(String methodName, 
                                      String measureName, 
                                      String targetHost , 
                                      String reportingName, 
                                      String portNo , 
                                      String siteName , 
									  String info, 
									  String msmtHost,
									  String msmtTime,
									  String state,
                                      EgTest test)
    {   
    	   // Error-request variant of the same pattern, using the "Error:" availability key.
    	   EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] methodName="+methodName+" \t "+
				  "measureName="+measureName+" \t "+
				  "targetHost="+targetHost+" \t "+
				  "reportingName="+reportingName+" \t "+
				  "portNo="+portNo+" \t "+
				  "siteName="+siteName+" \t "+
				  "info="+info+" \t "+
				  "msmtHost="+msmtHost+" \t "+
				  "msmtTime="+msmtTime+" \t "+
				  "state="+state+" \t "             									  				                                 
				  );
    	  
		  RUMCountryTest tt_dd = (RUMCountryTest) test;

		  // The Apdex flush always comes first, whatever the availability result.
		  Apdex_Score_dd(methodName, "Apdex_Score", targetHost , reportingName, portNo , siteName, info, msmtHost, msmtTime, state, test);
		  
          String tempInfo = "";
		  // With info "+FR" the key checked below is "Error:FR"; with a null or empty info it is
		  // "Error:".
		  if(info != null && info.length()>0 && info.indexOf("+")>-1)
		   {tempInfo = info.substring(1);}
         
		  try
		  { 
			 // filling with dummy data when drill-down data is available
			 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Error:"+tempInfo));  
			 // When this is false, no line is added and no upload is made for this measure.
			 if(tt_dd.isDDAvailable("Error:"+tempInfo))
			  {
				 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD is available for measure="+measureName+", sending dummy");
				 addLine("DUMMY"); 
		         uploadStatus = uploadResults(methodName, measureName, reportingName, portNo , siteName, info, msmtHost, msmtTime, state);
		         EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD line sent successfully for measure="+measureName);
			  }		  		 
		  }
		  catch(Exception ex)
		  {
			  EgRUMBase.logger.error("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Error request DD : "+ex.getMessage());
			  EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Error request DD : ",ex);
		   }
  	   return;
    }
     
    /*
     * Satisfied request method for Drill Down reports
     */
     public void Satisfied_Requests_dd(String methodName, 
                                      String measureName, 
                                      String targetHost , 
                                      String reportingName, 
                                      String portNo , 
                                      String siteName , 
									  String info, 
									  String msmtHost,
									  String msmtTime,
									  String state,
                                      EgTest test)
    {   
    	   // Satisfied-request variant; the availability key prefix is "Satisfied:".
    	   EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] methodName="+methodName+" \t "+
				  "measureName="+measureName+" \t "+
				  "targetHost="+targetHost+" \t "+
				  "reportingName="+reportingName+" \t "+
				  "portNo="+portNo+" \t "+
				  "siteName="+siteName+" \t "+
				  "info="+info+" \t "+
				  "msmtHost="+msmtHost+" \t "+
				  "msmtTime="+msmtTime+" \t "+
				  "state="+state+" \t "             									  				                                 
				  );
    	
		  RUMCountryTest tt_dd = (RUMCountryTest) test;

		  // Session mappings are sent once here; the map is cleared in Apdex_Score_dd, so a later
		  // method in the same cycle finds it empty and skips that upload.
		  Apdex_Score_dd(methodName, "Apdex_Score", targetHost , reportingName, portNo , siteName, info, msmtHost, msmtTime, state, test);
		  
		  String tempInfo = "";
		  if(info != null && info.length()>0 && info.indexOf("+")>-1)
		   {tempInfo = info.substring(1);}
        
		  try
		  { 
			 // filling with dummy data when drill-down data is available
			 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Satisfied:"+tempInfo));
			 // Key built as "Satisfied:" plus the suffix derived above, for example "Satisfied:DE"
			 // for info "+DE".
			 if(tt_dd.isDDAvailable("Satisfied:"+tempInfo))
			  {
				 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD is available for measure="+measureName+", sending dummy");
				 addLine("DUMMY");  
		         uploadStatus = uploadResults(methodName, measureName, reportingName, portNo , siteName, info, msmtHost, msmtTime, state);
		         EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD line sent successfully for measure="+measureName);
			  }	  
		  }
		  catch(Exception ex)
		  {
			  EgRUMBase.logger.error("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Satisfied request DD : "+ex.getMessage());
			  EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Satisfied request DD : ",ex);
		   }
         return;
    }
     
    /*
     * Tolerating request method for Drill Down reports
     */
     public void Tolerated_Requests_dd(String methodName, 
                                      String measureName, 
                                      String targetHost , 
                                      String reportingName, 
                                      String portNo , 
                                      String siteName , 
									  String info, 
									  String msmtHost,
									  String msmtTime,
									  String state,
                                      EgTest test)
    {   
     	   // Tolerated-request variant: the method name says Tolerated, but the availability key
     	   // prefix used below is "Tolerating:".
     	   EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] methodName="+methodName+" \t "+
				  "measureName="+measureName+" \t "+
				  "targetHost="+targetHost+" \t "+
				  "reportingName="+reportingName+" \t "+
				  "portNo="+portNo+" \t "+
				  "siteName="+siteName+" \t "+
				  "info="+info+" \t "+
				  "msmtHost="+msmtHost+" \t "+
				  "msmtTime="+msmtTime+" \t "+
				  "state="+state+" \t "             									  				                                 
				  );
     	
		  RUMCountryTest tt_dd = (RUMCountryTest) test;
		     
		  Apdex_Score_dd(methodName, "Apdex_Score", targetHost , reportingName, portNo , siteName, info, msmtHost, msmtTime, state, test);
		  
          String tempInfo = "";
		  if(info != null && info.length()>0 && info.indexOf("+")>-1)
		   {tempInfo = info.substring(1);}
		  
		  try
		  { 
			 // filling with dummy data when drill-down data is available
		     EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Tolerating:"+tempInfo));
			 // The key must match the "Tolerating:" spelling under which RUMCountryTest stores its
			 // drill-down flags; a "Tolerated:" key would not be the one checked here.
			 if(tt_dd.isDDAvailable("Tolerating:"+tempInfo))
			  {
				 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD is available for measure="+measureName+", sending dummy");
				 addLine("DUMMY");  
		         // Same single-line upload as the other request methods, sent under the caller's
		         // measureName.
		         uploadStatus = uploadResults(methodName, measureName, reportingName, portNo , siteName, info, msmtHost, msmtTime, state);
		         EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD line sent successfully for measure="+measureName);
			  }	  
		  }
		  catch(Exception ex)
		  {
			  EgRUMBase.logger.error("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Tolerated request DD : "+ex.getMessage());
			  EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Tolerated request DD : ",ex);
		  }
         return;
    }
     
    /*
     * frustrated request method for Drill Down reports
     */
     public void Frustrated_Requests_dd(String methodName, 
                                      String measureName, 
                                      String targetHost , 
                                      String reportingName, 
                                      String portNo , 
                                      String siteName , 
									  String info, 
									  String msmtHost,
									  String msmtTime,
									  String state,
                                      EgTest test)
    {   
    	   // Frustrated-request variant, checked under the "Frustrated:" key.
    	   EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] methodName="+methodName+" \t "+
				  "measureName="+measureName+" \t "+
				  "targetHost="+targetHost+" \t "+
				  "reportingName="+reportingName+" \t "+
				  "portNo="+portNo+" \t "+
				  "siteName="+siteName+" \t "+
				  "info="+info+" \t "+
				  "msmtHost="+msmtHost+" \t "+
				  "msmtTime="+msmtTime+" \t "+
				  "state="+state+" \t "             									  				                                 
				  );
    	  
		  RUMCountryTest tt_dd = (RUMCountryTest) test;
		  // Session mappings are flushed right after the cast, with no blank line between the two
		  // steps, but the order is the same as in the other methods.
		  Apdex_Score_dd(methodName, "Apdex_Score", targetHost , reportingName, portNo , siteName, info, msmtHost, msmtTime, state, test);
		  
		  String tempInfo = "";
		  if(info != null && info.length()>0 && info.indexOf("+")>-1)
		   {tempInfo = info.substring(1);}
        
		  try
		  { 
			 // filling with dummy data when drill-down data is available
			 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Frustrated:"+tempInfo));
		     // The DUMMY line and the upload happen only when drill-down data is flagged for this
		     // key.
		     if(tt_dd.isDDAvailable("Frustrated:"+tempInfo))
			  {
				 EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD is available for measure="+measureName+", sending dummy");
				 addLine("DUMMY");
		         uploadStatus = uploadResults(methodName, measureName, reportingName, portNo , siteName, info, msmtHost, msmtTime, state);
		         EgRUMBase.logger.debug("["+reportingName+"][ RUMCountryTest_DD ] DD line sent successfully for measure="+measureName);
			  }		 
		  }
		  catch(Exception ex)
		  {
			  EgRUMBase.logger.error("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Frustrated request DD : "+ex.getMessage());
			  EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Frustrated request DD : ",ex);
		   }
         return;
    }
  /*
     * Slow requests percentage method for Drill Down reports
     */
     public void Percentage_Slow_dd(String methodName, 
                                      String measureName, 
                                      String targetHost , 
                                      String reportingName, 
                                      String portNo , 
                                      String siteName , 
									  String info, 
									  String msmtHost,
									  String msmtTime,
									  String state,
                                      EgTest test)
    {   
    	   // Sends the stored slow-request rows themselves, one line per row, after the usual
    	   // Apdex flush.
    	   EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] methodName="+methodName+" \t "+
    									  "measureName="+measureName+" \t "+
    									  "targetHost="+targetHost+" \t "+
    									  "reportingName="+reportingName+" \t "+
    									  "portNo="+portNo+" \t "+
    									  "siteName="+siteName+" \t "+
    									  "info="+info+" \t "+
    									  "msmtHost="+msmtHost+" \t "+
    									  "msmtTime="+msmtTime+" \t "+
    									  "state="+state+" \t "             									  				                                 
                                          );
		  
		  RUMCountryTest tt_dd = (RUMCountryTest) test;
		   
		  Apdex_Score_dd(methodName, "Apdex_Score", targetHost , reportingName, portNo , siteName, info, msmtHost, msmtTime, state, test);
		  
          // Unlike the request methods, the suffix here is everything after the first plus:
          // "Web+Asia" gives "Asia", and info without a plus gives an empty name.
          String infoName = "";         
		  if(info != null && info.indexOf("+")>-1) 
		   { infoName = info.substring(info.indexOf("+")+1); }
		  
		  // getDDData returns rows as lists of strings, one list per slow request, for the given
		  // name.
		  ArrayList slowDD = tt_dd.getDDData(infoName); 
		  
		  // No rows means no lines and no upload at all for this measure; the Apdex flush above
		  // has already run.
		  if (slowDD == null || slowDD.size() == 0)
		   { return; }  
	
		  StringBuffer buffer = null;
		
		  // Each row is turned into one line whose fields are joined with the inherited fieldSep.
		  for(int i=0;i<slowDD.size(); i++)
		  {
			 // A fresh buffer per row keeps fields from different rows out of the same line.
			 buffer = new StringBuffer();
			 ArrayList slowList = (ArrayList) slowDD.get(i);
			 String requestTime = "";
		     String finalDate = "-";
			 
			 // Fields are copied in order; only index 9 is transformed, and every other field is
			 // cast to String as it stands.
			 for(int j=0;j<slowList.size(); j++)
			  {
			    // the tenth field holds the request time, reformatted for the report
			    if(j==9)
				{
				   try
				   {
					 // The cast sits inside the try, so a field that is not a String is handled
					 // like an unparsable date.
					 requestTime = (String)slowList.get(j);
					 // The parse and the format run under one lock on mySDF, so no other thread
					 // uses either formatter in between.
					 synchronized (mySDF) {
						 Date firstDate = mySDF.parse(requestTime);
						 finalDate = finalFormat.format(firstDate);
					 }
				   }
				   catch(Exception e)
				   {
					// On failure finalDate keeps its initial "-", so the row is still sent, with a
					// dash in place of the time.
					EgRUMBase.logger.error("["+reportingName+"][ RUMCountryTest_DD ] Exception while Parsing Date in Percentage slow DD : "+requestTime);
				   }
				   // The reformatted time, or the dash, is appended in field 9's original
				   // position.
				   buffer.append(finalDate).append(fieldSep);
				 }
				 else
				 {buffer.append((String)slowList.get(j)).append(fieldSep);}    
			  }
					
			   // An empty row leaves the buffer empty, so no blank line is added.
			   if(buffer != null && buffer.length() > 0)
			     {
				  String finalStringDD = buffer.toString();
				 // Each field is followed by a separator, so exactly the last one is cut off:
				 // fields a, b, c become "a" sep "b" sep "c".
				 if(finalStringDD.endsWith(fieldSep))
                  { finalStringDD = finalStringDD.substring(0,finalStringDD.lastIndexOf(fieldSep)); }    
				  addLine(finalStringDD);
				 }
		  }
		  // One upload carries all the rows built above; it is reached only when the row list was
		  // non-empty.
		  try
		  { uploadStatus = uploadResults(methodName, measureName, reportingName, portNo , siteName, info, msmtHost, msmtTime, state); }
		  catch(Exception ex)
		  {
			  // Upload errors are logged and swallowed, and uploadStatus keeps its previous value
			  // when uploadResults throws.
			  EgRUMBase.logger.error("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Percentage slow DD : "+ex.getMessage());
			  EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] Error occured in Percentage slow DD : ",ex);
		  }
		  return;
    }
     
     /*
     * Normal requests percentage method for Drill Down reports
     */
     public void Percentage_Normal_dd(String methodName, 
                                      String measureName, 
                                      String targetHost , 
                                      String reportingName, 
                                      String portNo , 
                                      String siteName , 
									  String info, 
									  String msmtHost,
									  String msmtTime,
									  String state,
                                      EgTest test)
    {   
    	   // Sends resource-timing rows for the name after the plus in info, one line per row that
    	   // carries timing details.
    	   EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] methodName="+methodName+" \t "+
    									  "measureName="+measureName+" \t "+
    									  "targetHost="+targetHost+" \t "+
    									  "reportingName="+reportingName+" \t "+
    									  "portNo="+portNo+" \t "+
    									  "siteName="+siteName+" \t "+
    									  "info="+info+" \t "+
    									  "msmtHost="+msmtHost+" \t "+
    									  "msmtTime="+msmtTime+" \t "+
    									  "state="+state+" \t "             									  				                                 
                                          );
		 
		  RUMCountryTest tt_dd = (RUMCountryTest) test;

		  Apdex_Score_dd(methodName, "Apdex_Score", targetHost , reportingName, portNo , siteName, info, msmtHost, msmtTime, state, test);
		 
          // Same suffix rule as Percentage_Slow_dd: the text after the first plus, or an empty
          // name when info has no plus.
          String infoName = "";         
		  if(info != null && info.indexOf("+")>-1)
		   { infoName = info.substring(info.indexOf("+")+1); }
		 
		  // Rows come from getDDResourceData rather than getDDData, although the local name is
		  // reused from the slow method.
		  ArrayList slowDD = tt_dd.getDDResourceData(infoName);
		
		  // An empty or null result ends the method without an upload.
		  if (slowDD == null || slowDD.size() == 0)
		     { return; }
		
		  StringBuffer buffer = null;
		  for(int i=0;i<slowDD.size(); i++)
		  {
			 buffer = new StringBuffer();
			 ArrayList slowList = (ArrayList) slowDD.get(i);
			 // Index 0 of each row is read as tran_guid and index 1 as the timing details, so
			 // every row is expected to hold at least two strings; this loop is outside any try.
			 String tran_guid = (String)slowList.get(0);
		     String resourceTimingDetails = (String)slowList.get(1);
			  // Rows with null details or the "-" placeholder are skipped, so they produce no
			  // line.
			  if(resourceTimingDetails != null && !resourceTimingDetails.equals("-"))
			   {
			    // Unlike Percentage_Slow_dd, the trailing separator is kept: a line is tran_guid,
			    // sep, details, sep.
			    buffer.append(tran_guid).append(fieldSep);
			    buffer.append(resourceTimingDetails).append(fieldSep);
			    
				  if(buffer != null && buffer.length() > 0) 
					    { addLine(buffer.toString()); }
			   }
		  }
		  
		  // The upload runs even if every row was skipped, as long as the row list itself was
		  // non-empty.
		  try
		  { uploadStatus = uploadResults(methodName, measureName, reportingName, portNo , siteName, info, msmtHost, msmtTime, state); }
		  catch(Exception ex)
		  {
			  EgRUMBase.logger.error("["+reportingName+"][ RUMCountryTest_DD ] Error in sending DD for measure "+measureName+" : "+ex.getMessage());
			  EgRUMBase.logger.trace("["+reportingName+"][ RUMCountryTest_DD ] Error in sending DD for measure "+measureName,ex);
		  }
		  return;
    }
     
    /*
     * Sends the collected session-to-user name mappings and clears them
     */
    public void Apdex_Score_dd(String methodName, 
                               String measureName, 
                               String targetHost , 
                               String reportingName, 
                               String portNo , 
                               String siteName , 
                               String info, 
                               String msmtHost,
                               String msmtTime,
                               String state,
                               EgTest test)
    {
        // Each entry of the test's session-to-user-name map becomes one line, uploaded under the
        // measure name passed in, which every caller here sets to Apdex_Score.
        RUMCountryTest rumCountryTest = (RUMCountryTest) test ;
        HashMap sessionUserMapping = rumCountryTest.getUNameSessionMap();
        // A null or empty map ends the method without adding lines or uploading, so callers pay
        // nothing when no mappings are pending.
        if(!(sessionUserMapping != null && !sessionUserMapping.isEmpty()))
        {
            return;
        }
        EgRUMBase.logger.debug("["+reportingName+"] [ RUMCountryTest_DD ] sessionUserMapping = "+sessionUserMapping) ;
        // HashMap gives no defined key order, so the lines go out in no particular order.
        Set keys = sessionUserMapping.keySet() ;
        Iterator itr = keys.iterator() ;
        while(itr.hasNext())
        {
            String sessionString = (String) itr.next() ;
            String userName = (String)sessionUserMapping.get(sessionString);
            StringBuffer recordSB = new StringBuffer();
            // Each line is the session key, the inherited fieldSep, and the user name; a null user
            // name is appended as the text "null".
            recordSB.append(sessionString).append(fieldSep).append(userName);
            addLine(recordSB.toString()) ;
        }
        // The map is cleared before the upload, so if uploadResults throws, these mappings are not
        // sent again on a later call.
        rumCountryTest.clearUNameSessionMap()  ;
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            EgRUMBase.logger.debug("["+reportingName+"] [ RUMCountryTest_DD ] uploadStatus returns: "+uploadStatus);
        } catch (Exception e) {
            // The exception and its stack trace are logged at error level, unlike the other
            // methods, which log the stack only at trace level.
            EgRUMBase.logger.error("["+reportingName+"] [ RUMCountryTest_DD ] Error in method: "+methodName,e);
        }
        return ;
    }
  
}
