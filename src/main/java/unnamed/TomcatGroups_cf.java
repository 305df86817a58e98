/*
 * Collects Tomcat group entries as configuration rows that hold a description and a list of role
 * names. Over JMX, computeMeasures queries the Group pattern through getResultsForConfig together
 * with "Users". It strips double quotes from each descriptor and turns an array-valued roles
 * attribute into a comma-separated string with getRoles. Otherwise it splits "ReqProcessor:" lines
 * from a URL connection on '|' and '*'. Rows go out through addNewMeasure, failures set
 * configError, and the static debug flags that main sets control logForDebug tracing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * TomcatGroups_cf
 * List of GroupDetails in a Tomcat server are collected.
 * Config query 			: true
 * Column Names 			:   
 *								description
 *								roles
 *						
 */
public class TomcatGroups_cf extends EgTomcatBase
{
     private static final String currntClassName = "TomcatGroups_cf";
     private static boolean isDebug = false;
     private static boolean isDebug_methodEntryExit = false;	
     private static final String CONST_EXCEPTION = "EXCEPTION";
     private static final String CONST_DEBUG = "DEBUG";
     /**
      * Placeholder for a missing or null attribute, so the row still gets an entry in that column.
      */
     private final String CONSTANT_HYPEN = "-" ;
     private final String JSP_ERROR_MSG=  "Issue occured. ";

     /**
      * Object-name pattern passed unchanged, together with "Users", to getResultsForConfig.
      */
     String mbeanObjectName	= 	":type=Group,*" ;

     String description = "description";
     /**
      * Also compared by value against each attribute name, to decide which array-valued attribute
      * getRoles may convert.
      */
     String roles = "roles";
     
     /** 
     * constructor.
     * 
     * @param  args	List of arguments
     * 
     */
     public TomcatGroups_cf(String[] args)
     {
          // Arguments go to the base class first; the measure count and the config flag are then
          // set before computeMeasures runs.
          super(args);
          setMeasureCount(3);  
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
          // Results leave only through addNewMeasure. Every exception in the try is caught below
          // and reported through configError, never thrown to the caller. This includes the
          // deliberate ones for a null domain, a null URL result or a JSP error line.
          String methodName = "computeMeasures";
          ArrayList measureList = null;

          // Entry tracing sits before the try here, so it runs even if everything after it fails.
          if(isDebug_methodEntryExit)
          {	
               logForDebug(CONST_DEBUG,currntClassName,methodName,"Entered",null);
          }

          if (isDebug)
          {
               logForDebug(CONST_DEBUG,currntClassName,methodName,"paramlist: "+paramList,null);
          }

          try
          {
               if(viaJmx)
               {  
                    Hashtable resultTable = null;
                    String curDescriptor = "";

                    // The two-argument overload adds "Users" to the query. The result is read as
                    // descriptor to Hashtable of attribute values.
                    resultTable = getResultsForConfig("Users",mbeanObjectName);

                    if (isDebug)
                    {
                         logForDebug(CONST_DEBUG,currntClassName,methodName,"resultTable: "+resultTable,null);
                    }

                    // A null domain throws after the query; a null or empty result table with a
                    // domain set just produces no rows.
                    if (domain != null)
                    {
                         if(resultTable != null && resultTable.size() > 0)
                         {		
                              String[] attributeNames = new String[]
                              {
                                   description,   roles
                              };									
                              Object attributeVal = null;

                              for (Iterator iter = resultTable.keySet().iterator(); iter.hasNext(); )
                              {			
                                   curDescriptor = (String)iter.next();
                                   Hashtable curMbeanData = (Hashtable)resultTable.get(curDescriptor);
                                   // if data is not null colelcting data from result table
                                   if (curMbeanData != null && curMbeanData.size() != 0)
                                   {
                                        measureList = new ArrayList();
                                        // Double quotes are removed only on this JMX path, and the
                                        // stripped name is both logged and passed to
                                        // addNewMeasure. Example: a key holding admins wrapped in
                                        // quote characters becomes admins.
                                        curDescriptor = curDescriptor.replace("\"","");
                                        for (int i = 0; i < attributeNames.length; i++)
                                        {
                                             attributeVal = curMbeanData.get(attributeNames[i]);

                                             if(attributeVal != null)
                                             {
                                                  // An array value for roles is replaced by the
                                                  // getRoles string. An array for any other attribute
                                                  // hits continue and adds nothing, which leaves the
                                                  // row one entry short. Non-array values are added as
                                                  // the objects themselves, not as strings.
                                                  if (attributeVal instanceof Object[])
                                                  {
                                                       if (roles.equals(attributeNames[i])) 
                                                       {
                                                            attributeVal = getRoles((Object [])attributeVal);				
                                                       }
                                                       else 
                                                       {
                                                            continue;
                                                       }
                                                  }
                                                  measureList.add(attributeVal);		
                                             }
                                             else
                                             {
                                                  // A null attribute still fills its column with "-".
                                                  measureList.add(CONSTANT_HYPEN);
                                             }
                                        }
                                   } 
                                   else
                                   {
                                        // MBeans with a null or empty attribute table give no row.
                                        continue;                                        
                                   }

                                   if (isDebug)
                                   {
                                        logForDebug(CONST_DEBUG,currntClassName,methodName,"curDescriptor: "+curDescriptor,null);
                                        logForDebug(CONST_DEBUG,currntClassName,methodName,"measurelist: "+measureList,null);
                                   }

                                   // One call per MBean that had data, using the list built above.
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

                    // A null list counts as a connection failure; an empty list gives no rows.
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
                                        // The first line that contains the marker ends the whole
                                        // run. Rows added from earlier lines are kept, and
                                        // configError is set.
                                        throw new Exception("Exception occured in jsp.");
                                   }

                                   // Only lines with this prefix are parsed. The first ':' found
                                   // is the prefix's own, so the payload begins right after it.
                                   if (curLine.startsWith("ReqProcessor:")) 
                                   {
                                        int nameEndIndex = curLine.indexOf(":");
                                        dummyOutputString = null;
                                        if(nameEndIndex > -1)
                                        {
                                             strTokenLine = null;
                                             dummyOutputString = curLine.substring(nameEndIndex+1);	
                                             // The delimiter string is a set of characters, so '|'
                                             // and '*' each split on their own, runs collapse, and
                                             // empty fields vanish. Example: "grp1|*|Admin
                                             // group|*|manager" gives descriptor grp1 and values
                                             // [Admin group, manager].
                                             strTokenLine = new StringTokenizer(dummyOutputString,"|*|");
                                             curDescriptor = null;

                                             // Measures parsed into respective fields.
                                             if(strTokenLine.hasMoreTokens())
                                             {
                                                  // The descriptor keeps any quote characters, because
                                                  // no stripping is done on this path. The row length
                                                  // follows the number of fields on the line.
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
               // Set on every failure. Debug mode logs the exception through logForDebug;
               // otherwise its stack trace alone goes to standard error.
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
          if(isDebug_methodEntryExit)
          {	
               logForDebug(CONST_DEBUG,currntClassName,methodName,"Exited",null);
          }
     }
     
     
      
     
     /**
     * getRoles(): Method to get the roles.
     * Parameters: 
     * @param attributeVal Value to be splitted .
	 * 
     * @returns String. Splitted Data
     */
     private String getRoles(Object[] attributeVal)
     {
          // Joins the role names found in the array's elements, separated by ", ". For each
          // element, the name is the text after "rolename=" (9 characters, hence indexvar+9), up
          // to the next comma or to the end. Example: ["type=Role,rolename=manager,db=x",
          // "rolename=admin"] gives "manager, admin". An element without "rolename=" adds nothing
          // but is still followed by a separator, so ["x", "rolename=admin"] gives ", admin".
          String methodName = "getRoles";
          if(isDebug_methodEntryExit)
          {	
               logForDebug(CONST_DEBUG,currntClassName,methodName,"Entered",null);
          }	

          if(isDebug)
          {
               // This debug line reads attributeVal.length, so the array must not be null when
               // debugging is on. computeMeasures passes only arrays it found non-null.
               logForDebug(CONST_DEBUG,currntClassName,methodName,"attributeVal: "+attributeVal + "attributeVal.length" +attributeVal.length,null);

               if(attributeVal != null && attributeVal.length > 0)
               {
                    for(int i = 0; i < attributeVal.length; i++)
                    {
                         logForDebug(CONST_DEBUG,currntClassName,methodName,"attributeVal[" + i + "]: "+attributeVal[i],null);
                    }
               }
          }

          StringBuilder roles = null;

          try {	
               roles = new StringBuilder();

               int endIndex = -1;
               String curVal = null;
               int indexvar = -1;

               for (int i = 0;	i <= attributeVal.length - 1;i++) 
               {
                    // Every element must be a non-null String. A failed cast or a null indexOf
                    // jumps to the catch, and the whole result becomes "EXCEPTION".
                    curVal = (String) attributeVal[i];

                    indexvar = curVal.indexOf("rolename=");
                    if(indexvar > -1)
                    {
                         // Searching from one past the match is enough, because "rolename=" itself
                         // holds no comma; the first comma found ends the value.
                         endIndex = curVal.indexOf(",",indexvar  + 1);
                    }
                    
                    else
                    {
                         endIndex = -1;
                         
                    }

                    if(indexvar > -1 && endIndex > -1)
                    {
                         roles.append(curVal.substring(indexvar+9, endIndex));
                    }
                    else if(indexvar > -1 && endIndex == -1)
                    {
                         roles.append(curVal.substring(indexvar+9));
                    }

                    // Equivalent to i < length - 1: every element but the last is followed by the
                    // separator, whether or not it yielded a name.
                    if(i <= (attributeVal.length - 1) - 1)
                    {
                         roles.append(", ");
                    }				
               }
          }

          catch (Exception e) {
               // Any failure discards the partial output, so callers get either the full joined
               // list or just "EXCEPTION".
               roles = new StringBuilder();
               roles.append(CONST_EXCEPTION);
          }

          if(isDebug)
          {	
               logForDebug(CONST_DEBUG,currntClassName,methodName,"roles: "+roles,null);
          }

          if(isDebug_methodEntryExit)
          {	
               logForDebug(CONST_DEBUG,currntClassName,methodName,"Exited",null);
          }

          return roles.toString();
     }
    
    
     
     /**
     * main(): Entry point of the program, during the command line execution.
     * @param args	List of parameters given during program execution.
     */
     public static void main(String[] args)
     {
          // Flags are parsed after construction. With fewer than three arguments the defaults
          // remain, and Boolean.valueOf treats anything except "true", in any letter case, as
          // false.
          TomcatGroups_cf obj = new TomcatGroups_cf(args);

          if (args != null && args.length >= 3)
          {       			
               isDebug = Boolean.valueOf(args[0]).booleanValue();
               isDebug_methodEntryExit = Boolean.valueOf(args[1]).booleanValue();
               obj.viaJmx = Boolean.valueOf(args[2]).booleanValue();			
          }

          // The empty table is only logged by computeMeasures, which reads nothing from it.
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
          // Builds a new formatter on each call, with a 12-hour hour field and no AM/PM marker.
          // With a throwable, its message replaces the message argument and its stack trace goes
          // to standard error. A failure while logging is printed and swallowed.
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
