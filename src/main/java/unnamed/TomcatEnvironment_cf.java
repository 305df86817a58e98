/*
 * Collects Tomcat environment entries as configuration rows, one per entry, each holding the
 * description, override, type and value columns as strings. computeMeasures picks its source from
 * the inherited viaJmx flag. Over JMX it reads the attribute table returned for the Environment
 * object-name pattern. Otherwise it reads text lines from a URL connection and splits the ones
 * that begin with "ReqProcessor:". Both paths hand each descriptor and its value list to
 * addNewMeasure, and any failure ends the run with configError set. The static debug flags, set
 * only by main, decide whether logForDebug writes trace lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * TomcatEnvironment_cf
 * List of Environments in a Tomcat server are collected.
 * Config query 			: true
 * Column Names 			:
 *								description
 *								override
 *								type	
 *								value
 *						
 */

public class TomcatEnvironment_cf extends EgTomcatBase
{
     /**
      * Class name stamped into every log line; main is the only shown code that turns on the two
      * static flags below.
      */
     private static final String currntClassName = "TomcatEnvironment_cf";
     private static boolean isDebug = false;
     private static boolean isDebug_methodEntryExit = false;	
     private static final String CONST_EXCEPTION = "EXCEPTION";
     private static final String CONST_DEBUG = "DEBUG";
     /**
      * Placeholder stored in a column when the MBean has no value for that attribute, so each JMX
      * row keeps the same four-column layout.
      */
     private final String CONSTANT_HYPEN = "-" ;
     /**
      * Marker text; its presence anywhere in a line of the URL output aborts the whole run as a
      * failure.
      */
     private final String JSP_ERROR_MSG=  "Issue occured. ";

     /**
      * Object-name pattern that begins with ':' and ends with the ',*' property wildcard; it is
      * passed unchanged to getResultsForConfig.
      */
     String mbeanObjectName	= 	":type=Environment,*" ;

     /**
      * Attribute keys looked up in each MBean's table; their order in attributeNames below fixes
      * the column order of every JMX row.
      */
     String description = "description";
     String override = "override";
     String type = "type";
     String value = "value";
     
     
     /**
     * constructor.
     * 
     * @param  args	List of arguments
     * 
     */
    public TomcatEnvironment_cf(String[] args)
     {
          // The base class receives the raw arguments first; the measure count and the config-test
          // flag are then set on it before any computeMeasures call.
          super(args);
          setMeasureCount(5);  
          setConfigInfoTestFlag(true);		
     }

     
     
     
    /**
     * computeMeasures()
     * Main method where all data is collected.
     * Data is collected into the parameters given below.
     * 
     * @param  paramList	
     * 
     */	
     public void computeMeasures(Hashtable paramList)
     {  
          // Produces nothing directly: results leave through addNewMeasure, one call per
          // descriptor. Every exception inside the try is caught below, including the deliberate
          // ones for a null domain, a null URL result or a JSP error line. Callers therefore never
          // see an exception and must check configError instead.
          String methodName = "computeMeasures";
          ArrayList measureList = null;
          try
          {
               if(isDebug_methodEntryExit)
               {	
                    logForDebug(CONST_DEBUG,currntClassName,methodName,"Entered",null);
               }

               if (isDebug)
               {
                    logForDebug(CONST_DEBUG,currntClassName,methodName,"paramlist: "+paramList,null);
               }
               
               // viaJmx comes from the base class, unless main overrides it from the third
               // argument.
               if(viaJmx)
               {  
                    Hashtable resultTable = null;
                    String curDescriptor = "";

                    // The table is read as descriptor string to Hashtable of attribute name to
                    // value; anything else fails the casts in the loop and is caught as a config
                    // error.
                    resultTable = getResultsForConfig(mbeanObjectName);
                    
                    if (isDebug)
                    {
                         logForDebug(CONST_DEBUG,currntClassName,methodName,"resultTable: "+resultTable,null);
                    }
                    
                    // domain is checked only after the query. A null domain throws, whereas a null
                    // or empty result table with a non-null domain just yields no rows.
                    if (domain != null)
                    {
                         if(resultTable != null && resultTable.size() > 0)
                         {		
                              String[] attributeNames = 
                              {
                                   description,   override, type, value
                              };

                              Object attributeVal = null;

                              if (isDebug)
                              {
                                   logForDebug(CONST_DEBUG,currntClassName,methodName,"attributeNames.length: "+attributeNames.length,null);
                                   for(int i =0 ; i < attributeNames.length;i++)
                                   {
                                        logForDebug(CONST_DEBUG,currntClassName,methodName,"attributeNames["+ i + "]: "+attributeNames[i],null);
                                   }
                              }

                              for (Iterator iter = resultTable.keySet().iterator(); iter.hasNext(); )
                              {			
                                   curDescriptor = (String)iter.next();
                                   Hashtable curMbeanData = (Hashtable)resultTable.get(curDescriptor);
                                   
                                   // if data is not null colelcting data from result table	
                                   if (curMbeanData != null && curMbeanData.size() != 0)
                                   {
                                        // Each MBean gets a fresh list, so rows never share
                                        // values. MBeans with a null or empty table take the
                                        // continue below and add nothing.
                                        measureList = new ArrayList();

                                        for (int i = 0; i < attributeNames.length; i++)
                                        {
                                             attributeVal = curMbeanData.get(attributeNames[i]);

											 // Values are converted with toString, and a missing
											 // or null attribute becomes "-", so every row has
											 // exactly four entries. Example: {description=Max
											 // size, type=java.lang.Integer, value=10} gives [Max
											 // size, -, java.lang.Integer, 10].
											 if(attributeVal != null)
                                             {
                                                  measureList.add(attributeVal.toString());                                                  
                                             }											 
                                             else
                                             {
                                                  measureList.add(CONSTANT_HYPEN);                                                  
                                             }

                                        }
                                   } 
                                   else
                                   {
                                        continue;                                        
                                   }

                                   if (isDebug)
                                   {
                                        logForDebug(CONST_DEBUG,currntClassName,methodName,"curDescriptor: "+curDescriptor,null);
                                        logForDebug(CONST_DEBUG,currntClassName,methodName,"measurelist: "+measureList,null);
                                   }

                                   // Reached only when the MBean had data, because the else branch
                                   // above continues.
                                   addNewMeasure(curDescriptor, measureList);

                              }

                         }
                    }
                    else
                    {
                         throw new Exception("Some issue in JMX connectivity.");
                    }
               }
               else
               {	
                    //Connect to the given url and get the data as a list
                    ArrayList jspOutput = getDataFromUrlConnection();

                    if (isDebug)
                    {
                         logForDebug(CONST_DEBUG,currntClassName,methodName,"jspOutput: "+jspOutput,null);
                    }

                    // A null list is treated as a connection failure and throws; an empty list
                    // just produces no rows.
                    if (jspOutput != null)
                    {
                         if(jspOutput.size() > 0)
                         {	
                              String curLine = null;
                              measureList = null;
                              String curDescriptor = null;
							  
                              StringTokenizer strTokenLine = null;
                              String dummyOutputString = null;

                              for(int i  =0 ; i < jspOutput.size();i++)
                              {
                                   curLine = (String)jspOutput.get(i);

                                   if (isDebug)
                                   {
                                        logForDebug(CONST_DEBUG,currntClassName,methodName,"curLine: "+curLine,null);
                                   }

                                   // If exception occured in Jsp. Stop running test.
								   if(curLine.indexOf(JSP_ERROR_MSG) > -1)
								   {
                                        // Thrown on the first line that holds the marker. Rows
                                        // already added from earlier lines stay added, and
                                        // configError is still set. A null line also fails here,
                                        // through indexOf, and is caught the same way.
                                        throw new Exception("Exception occured in jsp.");
								   }
								   
                                   // Only lines with this prefix produce rows; every other line is
                                   // ignored. The first ':' found is the prefix's own, so the
                                   // payload starts right after it.
                                   if (curLine.startsWith("ReqProcessor:")) 
                                   {
                                        int nameEndIndex = curLine.indexOf(":");
                                        dummyOutputString = null;
                                        if(nameEndIndex > -1)
                                        {
                                             strTokenLine = null;
                                             dummyOutputString = curLine.substring(nameEndIndex+1);	
                                             // StringTokenizer treats '|' and '*' as separate
                                             // delimiter characters. So "|*|" works as one
                                             // separator, runs of delimiters collapse, empty
                                             // fields disappear, and any value containing '|' or
                                             // '*' is split. Example: "env1|*|Pool
                                             // size|*|false|*|java.lang.Integer|*|10" gives
                                             // descriptor env1 and values [Pool size, false,
                                             // java.lang.Integer, 10].
                                             strTokenLine = new StringTokenizer(dummyOutputString,"|*|");
                                             curDescriptor = null;

                                             // Measures parsed into respective fields.
                                             if(strTokenLine.hasMoreTokens())
                                             {
                                                  // The first token is the row's descriptor. The list
                                                  // length follows the line rather than the four JMX
                                                  // columns, so a line with fewer fields gives a
                                                  // shorter row.
                                                  curDescriptor = strTokenLine.nextToken();
                                                  measureList = null;
                                                  measureList = new ArrayList();
                                                  
                                                  while(strTokenLine.hasMoreTokens())
                                                  {
                                                       measureList.add(strTokenLine.nextToken());
                                                  }

                                                  if (isDebug)
                                                  {
                                                       logForDebug(CONST_DEBUG,currntClassName,methodName,"descriptor: "+curDescriptor,null);
                                                       logForDebug(CONST_DEBUG,currntClassName,methodName,"measurelist: "+measureList,null);		
                                                  }

                                                  //Adding of the extracted data to the api- This will be specific for each mos
                                                  addNewMeasure(curDescriptor, measureList);
                                             }
                                        }
                                   }
                              }
                         }
                    }
                    else
                    {
                         throw new Exception("Some issue in URL connectivity.");
                    }
               }
          }
          catch(Exception e)
          {
               // Set on every failure path. In debug mode the exception goes to logForDebug;
               // otherwise only its stack trace goes to standard error.
               configError = true;
               if (isDebug)
               {
                    logForDebug(CONST_EXCEPTION,currntClassName,methodName,e.getMessage(), e);
               }
               else
               {
                    e.printStackTrace(System.err);
               }
          }
          // The exit trace sits outside the try, so it is written after both normal and failed
          // runs.
          if(isDebug_methodEntryExit)
          {	
               logForDebug(CONST_DEBUG,currntClassName,methodName,"Exited",null);
          }
     }
     
    
    
     
     /**
     * main(): Entry point of the program, during the command line execution.
     * @param args	List of parameters given during program execution.
     */
     public static void main(String[] args)
     {
          // The object is built before the flags are parsed, so they still hold their defaults
          // while the constructor runs. Fewer than three arguments keep the defaults.
          // Boolean.valueOf yields true only for "true" in any letter case, so any other text
          // turns a flag off.
          TomcatEnvironment_cf obj = new TomcatEnvironment_cf(args);

          if (args != null && args.length >= 3)
          {       			
               isDebug = Boolean.valueOf(args[0]).booleanValue();
               isDebug_methodEntryExit = Boolean.valueOf(args[1]).booleanValue();
               obj.viaJmx = Boolean.valueOf(args[2]).booleanValue();			
          }

          // An empty table is enough here, because computeMeasures only logs the parameter table
          // and reads nothing from it.
          obj.computeMeasures(new Hashtable());	
     }
     
     
     
     /**
     * logForDebug()
     * Debug messages are logged in to the console.
     * 
     * @param  logLevel       Indicates wheather message is for Debug or for Exception.
     * @param  className      Indicates the class from which log is written.
     * @param  methodName     Indicates name of the method from which log is written.
     * @param  message        Actual message to be logged.
     * @param  throwable      Throwable.
     * 
     */	
     private static void logForDebug(String logLevel, String className, String methodName, String message,Throwable throwable)
     {
          // Builds a new SimpleDateFormat on each call; the pattern uses a 12-hour hour field with
          // no AM/PM marker. With a throwable, the throwable's own message replaces the message
          // argument and its stack trace goes to standard error. Any failure while logging is
          // printed and swallowed, so it never reaches the caller.
          try{
               java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
               String timeStamp = sdf.format(new java.util.Date());
               if(throwable == null)
               {
                    System.out.println(timeStamp + " : " + logLevel + " : " + className + ": " + methodName + " : " + message);
               }
               else
               {
                    System.out.println(timeStamp + " : " + logLevel + " : " + className + ": " + methodName + " : " + throwable.getMessage());
                    throwable.printStackTrace(System.err);
               }
          }
          catch(Exception e)
          {
               e.printStackTrace(System.err);
          }
     }
}
