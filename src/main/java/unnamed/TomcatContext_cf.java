/*
 * Gathers the configuration of each deployed web context and passes it to addNewMeasure as one row
 * of strings per context. When viaJmx is set, computeMeasures reads the WebModule mbeans through
 * getResultsForConfig and places each attribute in a fixed column order, writing "-" for any
 * absent value. It then overwrites the managerChecksFrequency column with the value getAttribteVal
 * fetches from the matching Manager mbean. Otherwise it reads lines from getDataFromUrlConnection
 * and splits each "ReqProcessor:" line into a descriptor and its values. An exception in either
 * path sets configError and is logged through logForDebug or standard error.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.ObjectInstance;
import javax.management.ObjectName;

public class TomcatContext_cf extends EgTomcatBase {

	private static final String currntClassName = "TomcatContext_cf";
	/**
	 * Static debug flags, set only by main from its first two arguments; they gate every
	 * logForDebug call in this class.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	/**
	 * Written for any attribute the mbean does not return, and the starting result of
	 * getAttribteVal.
	 */
	private final String CONSTANT_HYPEN = "-";
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Marker text; a jsp output line containing it aborts parsing with an exception.
	 */
	private final String JSP_ERROR_MSG = "Issue occured. ";
	/**
	 * ObjectName pattern without a domain part; the trailing "*" lets WebModule mbeans carry any
	 * other key properties.
	 */
	String mbeanObjectName = ":j2eeType=WebModule,*";

	//mbean attributes
	String backgroundProcessorDelay = "backgroundProcessorDelay";
	String className = "className";
	String cookies = "cookies";
	String crossContext = "crossContext";
	String docBase = "docBase";
	String override = "override";
	String privileged = "privileged";
	String path = "path";
	String reloadable = "reloadable";
	String wrapperClass = "wrapperClass";
	String allowLinking = "allowLinking";
	String cacheMaxSize = "cacheMaxSize";
	String cacheTTL = "cacheTTL";
	String cachingAllowed = "cachingAllowed";
	String caseSensitive = "caseSensitive";
	String debug = "debug";
	String managerChecksFrequency = "managerChecksFrequency";
	String processTlds = "processTlds";
	String swallowOutput = "swallowOutput";
	String tldNamespaceAware = "tldNamespaceAware";
	String tldValidation = "tldValidation";
	String useNaming = "useNaming";
	String workDir = "workDir";

	public TomcatContext_cf(final String args[]) {
		
		super(args);
		setMeasureCount(24);
		setConfigInfoTestFlag(true);
		
	}
	
	/**
	   Collects the context configuration, either via JMX or from the jsp output,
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
					// domain is checked after the lookup; a null domain is treated as a connection
					// failure and goes to the catch block, which sets configError.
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
							// Column order of each row; index 16 is managerChecksFrequency, which
							// is overwritten below, so inserting or reordering names here must
							// keep that index in step.
							String[] attributeNames = {backgroundProcessorDelay ,
									className, cookies,crossContext,docBase,
									override, privileged, path, reloadable, 
									wrapperClass, allowLinking, cacheMaxSize, 
									cacheTTL, cachingAllowed, caseSensitive, 
									debug, managerChecksFrequency, 
									processTlds, swallowOutput, tldNamespaceAware, 
									tldValidation, useNaming, workDir
							};
							
							
							while(iterator.hasNext()){
								mbeanName = (String)iterator.next();
								Hashtable attributeTable = (Hashtable)resultTable.get(mbeanName);
								// Mbeans without attributes are skipped, so no row made only of
								// "-" values is added.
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

								// managerChecksFrequency is replaced by the Manager's processExpiresFrequency
								Object attribteVal =getAttribteVal(domain+":type=Manager,*","processExpiresFrequency",mbeanName);
								// Removing and then adding at the same index keeps the row at 23
								// entries, one per attribute name.
								measureList.remove(16);
								measureList.add(16,attribteVal.toString());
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

							// Rows added from earlier lines stay added; the exception only stops
							// the lines after this one.
							if(curLine.indexOf(JSP_ERROR_MSG) > -1) {
								throw new Exception("Exception occured in jsp.");
							}

							if(curLine.startsWith("ReqProcessor:")) {
								// The line starts with "ReqProcessor:", so this finds the prefix's
								// colon and subStr is everything after it.
								final int semicolonIndex = curLine.indexOf(":");
								if(semicolonIndex > -1) {
									final String subStr = curLine.substring(semicolonIndex + 1 );
									// StringTokenizer treats each of '|' and '*' as its own
									// delimiter and drops empty tokens, so
									// "ReqProcessor:ctx|*|a|*|b" yields descriptor "ctx" and
									// values ["a","b"].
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
			// Marks the whole collection as failed; this runs for both JMX and URL errors.
			configError = true;
			if (isDebug)
				logForDebug(CONST_EXCEPTION,currntClassName,methodName,e.getMessage(),e);
			else
				e.printStackTrace(System.err);
		}
		// Runs after the catch, so the exit message is logged even when collection failed.
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG,currntClassName,methodName,"Exited",null);
		}
	/*
	   Reads the given attribute from the first mbean matching mbeanObject whose
	   host and path keys match the given "//host/path" context path.
	   Returns "-" if none matches and null on error.
	 */
	private Object getAttribteVal(String mbeanObject, String attributeName,String path) {
		final String methodName = "getAttribteVal";
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG,currntClassName,methodName,"Entered",null);
		if (isDebug) logForDebug(CONST_DEBUG,currntClassName,methodName,
				"mbeanObject: " + mbeanObject + "attributeName: "
						+ attributeName,null);
		Object attributeValue = CONSTANT_HYPEN;
		ObjectName name = null;
		try {
			// A null or empty path skips the lookup and returns "-".
			if(path !=null && !path.equals("")){
				if(path.startsWith("//")){
					path = path.substring(2);
				}
				String host = "";
				String context ="";
				// Splits at the first slash after the "//" prefix: "//localhost/app" gives host
				// "localhost" and context "/app"; a path without a slash leaves both empty.
				if(path.indexOf("/") > -1){
					host =  path.substring(0, path.indexOf("/"));
				}

				if(path.indexOf("/") > -1){
					context =  path.substring(path.indexOf("/"));
				}

				// The query runs only if connect() returns true; otherwise "-" is returned.
				if(connect()) {
					name = new ObjectName(mbeanObject);
					Set set = beanServerConnection.queryMBeans(name, null);
					Iterator iterator = set.iterator();
					while (iterator.hasNext()) {
						ObjectInstance objInstance = (ObjectInstance) iterator.next();
						ObjectName tomcatObjectName = objInstance.getObjectName();
						// Host and path are compared ignoring case and the first matching mbean
						// wins; getKeyProperty returns null for an absent key, which never
						// matches.
						if (host.equalsIgnoreCase(tomcatObjectName.getKeyProperty("host")) && context.equalsIgnoreCase(tomcatObjectName.getKeyProperty("path"))) {
							attributeValue =  beanServerConnection.getAttribute(tomcatObjectName, attributeName);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors yield null rather than "-" and also set configError.
			attributeValue = null;
			configError = true;
			if (isDebug)
				logForDebug(CONST_EXCEPTION,currntClassName,methodName,e.getMessage(),e);
			else
				e.printStackTrace(System.err);
		}
		if (isDebug)
			logForDebug(CONST_DEBUG,currntClassName,methodName,
					"attributeValue: " + attributeValue,null);
		if(isDebug_methodEntryExit) logForDebug(CONST_DEBUG,currntClassName,methodName,"Exited",null);
		return attributeValue;
	}
	
	/**
	 * This method is for testing it from command prompt or from shell scripts.
	 */
	public static void main(String[] strArgs) {
		TomcatContext_cf tomcatContextCf = new TomcatContext_cf(strArgs);
		// Flags are read only when at least three arguments are given; the same array was already
		// passed to the base constructor.
		if (strArgs != null && strArgs.length >= 3) {
			isDebug = Boolean.valueOf(strArgs[0]).booleanValue();
			isDebug_methodEntryExit = Boolean.valueOf(strArgs[1]).booleanValue();
			tomcatContextCf.viaJmx =  Boolean.valueOf(strArgs[2]).booleanValue();
		}
		tomcatContextCf.computeMeasures(new Hashtable());
	}
	
	/**
	 * This method would be useful for logging purposes.
	 */
	private static void logForDebug(final String level, final String currntClassName,
			final String methodName, final String message , final Throwable th) {
		try {
			final String date = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(
					new Date());
			// With a throwable, its message replaces the given message and its stack trace goes to
			// standard error.
			if(th == null){
				System.out.println(date + " : " + level + " : " + "TomcatContext_cf"
						+ ": " + methodName + " : " + message);
			}
			else {
				System.out.println(date + " : " + level + " : " + "TomcatContext_cf"
						+ ": " + methodName + " : " + th.getMessage());
				th.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

}
