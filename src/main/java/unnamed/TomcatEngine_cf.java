/*
 * Gathers engine configuration and passes it to addNewMeasure as one row of strings per engine.
 * When viaJmx is set, computeMeasures reads the Engine mbeans through getResultsForConfig and
 * takes five attributes in a fixed order, writing "-" for any absent one. It uses the engine's
 * name attribute as the row descriptor. Otherwise it reads lines from getDataFromUrlConnection and
 * splits each "ReqProcessor:" line into a descriptor and its values. An exception in either path
 * sets configError and is logged through logForDebug or standard error.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class TomcatEngine_cf extends EgTomcatBase {

	private static final String currntClassName = "TomcatEngine_cf";
	/**
	 * Static flags set only by main from its first two arguments; they gate every logForDebug call
	 * here.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private final String CONSTANT_HYPEN = "-";
	public static final String CONST_EXCEPTION = "EXCEPTION";
	public static final String CONST_DEBUG = "DEBUG";
	/**
	 * Marker text; any jsp output line containing it aborts parsing.
	 */
	private final String JSP_ERROR_MSG = "Issue occured. ";
	/**
	 * Pattern without a domain part; "*" allows any other key properties on Engine mbeans.
	 */
	String mbeanObjectName = ":type=Engine,*";

	//mbean attributes
	String backgroundProcessorDelay = "backgroundProcessorDelay";
	/**
	 * The className column is filled from the mbean's modelerType attribute, not from an attribute
	 * named className.
	 */
	String className = "modelerType";
	String defaultHost = "defaultHost";
	String jvmRoute = "jvmRoute";
	String debug = "debug";

	public TomcatEngine_cf(final String args[]) {
		
		super(args);
		setMeasureCount(6);
		setConfigInfoTestFlag(true);
		
	}
	
	/**
	   Collects the engine configuration, either via JMX or from the jsp output,
	   and adds one measure row per descriptor.
	*/
	public void computeMeasures(Hashtable paramlist) {
		final String methodName = "computeMeasures";
		try {
			if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);
			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName,
						"paramlist: " + paramlist,null);
				if(viaJmx) {
					Hashtable resultTable = getResultsForConfig(mbeanObjectName);
					if (isDebug)
						logForDebug(CONST_DEBUG,currntClassName,methodName,"resultTable: " + resultTable,null);
					// A null domain after the lookup is treated as a connection failure; the
					// thrown exception reaches the catch below and sets configError.
					if (domain == null){
						throw new Exception(
								"Some issue in JMX connectivity.");
					}else{
                        // A null or empty result adds no rows and raises no error.
                        if(resultTable != null && resultTable.size() > 0){

                            Set keys = resultTable.keySet();
                            Iterator iterator = keys.iterator();
                            String mbeanName = "";
                            ArrayList measureList = null;
                            // Fixes the column order of each row; values are stored with toString,
                            // so numeric attributes are passed on as text.
                            String[] attributeNames = {backgroundProcessorDelay ,
                                    className, defaultHost,jvmRoute,debug
                            };
                            
                            while(iterator.hasNext()){
                            	mbeanName = (String)iterator.next();
                            	Hashtable attributeTable = (Hashtable)resultTable.get(mbeanName);
                            	// Skipping empty attribute tables avoids rows made only of "-".
                            	if(attributeTable == null || attributeTable.size() == 0) continue;  

                            	measureList = new ArrayList();
                            	for (int  j = 0; j < attributeNames.length; j++) {
                            		Object curAttrVal = attributeTable.get(attributeNames[j]);
                            		if(curAttrVal != null){
                            			measureList.add(curAttrVal.toString());
                            		}else{
                            			measureList.add(CONSTANT_HYPEN);
                            		}
                            	}

                            	// the engine's name attribute is used as the descriptor
                            	mbeanName= (String)attributeTable.get("name");
                            	if (isDebug){
                            		logForDebug(CONST_DEBUG,currntClassName,methodName,"curDescriptor: " + mbeanName,null);
                            		logForDebug(CONST_DEBUG,currntClassName,methodName,"measurelist: " + measureList,null);
								}
                            	addNewMeasure(mbeanName, measureList);
                            }

                        }
                    }
				
				}else{
				ArrayList jspOutput = getDataFromUrlConnection();

				if (isDebug)
					logForDebug(CONST_DEBUG,currntClassName,methodName,"jspOutput: " + jspOutput,null);
				if (jspOutput == null){
					throw new Exception(
							"Some issue in URL connectivity.");
				}else{
					if(jspOutput.size() > 0){
						for (int i = 0; i < jspOutput.size(); i++) {
							final String curLine = (String) jspOutput.get(i);
							if (isDebug)
								logForDebug(CONST_DEBUG,currntClassName,methodName,"curLine: " + curLine,null);

							// Rows added from earlier lines remain; only the remaining lines are
							// skipped.
							if(curLine.indexOf(JSP_ERROR_MSG) > -1) {
								throw new Exception("Exception occured in jsp.");
							}

							if(curLine.startsWith("ReqProcessor:")) {
								final int semicolonIndex = curLine.indexOf(":");
								if(semicolonIndex > -1) {
									final String subStr = curLine.substring(semicolonIndex + 1 );
									// Each '|' and '*' is a separate delimiter and empty tokens
									// are dropped, so "ReqProcessor:engine|*|x" gives descriptor
									// "engine" and values ["x"].
									StringTokenizer strTokens = new StringTokenizer(subStr,"|*|");
									ArrayList measureList = null;
									String descriptor = "";
									if(strTokens.hasMoreTokens()) {
										descriptor = strTokens.nextToken();
										measureList = new ArrayList();
										while (strTokens.hasMoreTokens()) {
											measureList.add(strTokens.nextToken());
										}
										if (isDebug){
											logForDebug(CONST_DEBUG,currntClassName,methodName,"descriptor: " + descriptor,null);
											logForDebug(CONST_DEBUG,currntClassName,methodName,"measurelist: " + measureList,null);
										}
										addNewMeasure(descriptor, measureList);
									}
								}
							}
						}
					}
				}
				}
		}
		catch(Exception e) {
			// Shared failure handling for the JMX and URL paths; the method returns normally after
			// setting the flag.
			configError = true;
			if (isDebug)
				logForDebug(CONST_EXCEPTION,currntClassName,methodName,e.getMessage(),e);
			else
				e.printStackTrace(System.err);
		}
		// Outside the try, so the exit message appears even after a failure.
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG,currntClassName,methodName,"Exited",null);
		}
	
	/**
	 * This method is for testing it from command prompt or from shell scripts.
	 */
	public static void main(String[] strArgs) {
		TomcatEngine_cf tomcatEngineCf = new TomcatEngine_cf(strArgs);
		// Flags are applied only with three or more arguments; the array has already gone to the
		// base constructor.
		if (strArgs != null && strArgs.length >= 3) {
			isDebug = Boolean.valueOf(strArgs[0]).booleanValue();
			isDebug_methodEntryExit = Boolean.valueOf(strArgs[1]).booleanValue();
			tomcatEngineCf.viaJmx =  Boolean.valueOf(strArgs[2]).booleanValue();
		}
		tomcatEngineCf.computeMeasures(new Hashtable());
	}
	
	/**
	 * This method would be useful for logging purposes.
	 */
	public static void logForDebug(final String level, final String currntClassName,
			final String methodName, final String message , final Throwable th) {
		try {
			final String date = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(
					new Date());
			// With a throwable, its message replaces the given one and its stack trace goes to
			// standard error.
			if(th == null) {
				System.out.println(date + " : " + level + " : " + "TomcatEngine_cf"
						+ ": " + methodName + " : " + message);
			}
			else {
				System.out.println(date + " : " + level + " : " + "TomcatEngine_cf"
						+ ": " + methodName + " : " + th.getMessage());
				th.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

}
