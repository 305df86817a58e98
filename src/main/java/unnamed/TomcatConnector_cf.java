package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class TomcatConnector_cf extends EgTomcatBase {

	/**
	 * Used only as the class label in debug log lines.
	 */
	private static final String currntClassName = "TomcatConnector_cf";
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private final String CONSTANT_HYPEN = "-";
	private final String JSP_ERROR_MSG = "Issue occured. ";

	/**
	 * Connector attribute names requested from each MBean. Some are renamed per version in
	 * computeMeasures.
	 */
	String mbeanObjectName = ":type=Connector,*";
	String address = "address";
	String allowTrace = "allowTrace";
	String enableLookups = "enableLookups";
	String maxPostSize = "maxPostSize";
	String redirectPort = "redirectPort";
	String scheme = "scheme";
	String secure = "secure";
	String URIEncoding = "URIEncoding";
	String useBodyEncodingForURI = "useBodyEncodingForURI";
	String acceptCount = "acceptCount";
	String bufferSize = "bufferSize";
	String compressableMimeType = "compressableMimeType";
	String compression = "compression";
	String connectionLinger = "connectionLinger";
	String connectionTimeout = "connectionTimeout";
	String debug = "debug";
	String disableUploadTimeout = "disableUploadTimeout";
	String maxHttpHeaderSize = "maxHttpHeaderSize";
	String maxKeepAliveRequests = "maxKeepAliveRequests";
	String maxSpareThreads = "maxSpareThreads";
	String maxThreads = "maxThreads";
	String minSpareThreads = "minSpareThreads";
	String noCompressionUserAgents = "noCompressionUserAgents";
	String protocol = "protocol";
	String proxyName = "proxyName";
	String proxyPort = "proxyPort";
	String restrictedUserAgents = "restrictedUserAgents";
	String socketBuffer = "socketBuffer";
	String tcpNoDelay = "tcpNoDelay";
	String threadPriority = "threadPriority";
	String algorithm = "algorithm";
	String clientAuth = "clientAuth";
	String keystoreFile = "keystoreFile";
	String keystorePass = "keystorePass";
	String keystoreType = "keystoreType";
	String sslProtocol = "sslProtocol";
	String ciphers = "ciphers";
	String minProcessors = "minProcessors";
	String maxProcessors = "maxProcessors";

	public TomcatConnector_cf(String[] paramList) {
		super(paramList);
		// Matches the 39 attribute names sent out per connector.
		setMeasureCount(40);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable paramList) {
		String currentMethodName="computeMeasures";
		try{
			if(isDebug_methodEntryExit) {
				logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"Entered",null);
			}
			if(isDebug) {
				logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"paramlist: "+paramList,null);
			}
			// The version is read from the Server MBean's serverInfo. It is fetched every run,
			// before the attribute names are chosen.
			version = getTomcatVersion(":type=Server","serverInfo");//getting tomcat version
			if(isDebug) {
				logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"version: "+version,null);
			}
			// Version 9 uses the newer certificate attribute names. Versions 7 and 8 rename only
			// the MIME type attribute.
			if (version == 9) {
				compressableMimeType = "compressibleMimeType";
				algorithm = "keyManagerAlgorithm";
				clientAuth = "certificateVerification";
				keystoreFile = "certificateKeystoreFile";
				keystorePass = "certificateKeystorePassword";
				keystoreType = "certificateKeystoreType";
			} else if (version == 8 || version == 7) {
				compressableMimeType = "compressibleMimeType";
			}
			String descriptor = null;
			ArrayList measurelist = null;
			if(viaJmx) {
				Hashtable resultTable = getResultsForConfig(mbeanObjectName);
				if(isDebug) {
					logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"resultTable: "+resultTable,null);
				}
				// A null domain counts as a failed JMX connection and is reported as a
				// configuration error.
				if(domain == null) {
					throw new Exception("Some issue in JMX connectivity.");
				}
				if ((resultTable != null) && (resultTable.size() > 0)) {
					// The order here fixes the order of the output fields. It is built after the
					// version renames, so it picks up the current names.
					String arr[] = {	address, allowTrace, enableLookups, maxPostSize,
										redirectPort, scheme, secure, URIEncoding,
										useBodyEncodingForURI, acceptCount, bufferSize,
										compressableMimeType,compression, connectionLinger,
										connectionTimeout,debug, disableUploadTimeout,
										maxHttpHeaderSize,maxKeepAliveRequests,
										maxSpareThreads,	maxThreads, minSpareThreads,
										noCompressionUserAgents, protocol, proxyName,
										proxyPort, restrictedUserAgents, socketBuffer,
										tcpNoDelay, threadPriority,algorithm, clientAuth,
										keystoreFile, keystorePass, keystoreType,
										sslProtocol, ciphers, minProcessors,
										maxProcessors };
					Hashtable measure = null;
					Iterator it = resultTable.keySet().iterator();
					while (it.hasNext()) {
						descriptor = (String) it.next();
						measure = (Hashtable)resultTable.get(descriptor);
						if((measure == null) || (measure.size() == 0))
							continue;
						measurelist = new ArrayList();
						for (int i=0;i<arr.length;i++) {

							Object object = measure.get(arr[i]);
							if (object != null) {
								// The address, the first field, has every "/" removed from its
								// text.
								if (i==0) {
									measurelist.add((object.toString()).replace("/",""));
								}else {
									measurelist.add(object.toString());
								}
							}
							else {
								// A missing attribute is still given a "-" so later fields keep
								// their positions.
								measurelist.add(CONSTANT_HYPEN);
							}
						}
						if(isDebug) {
							logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"curDescriptor: "+descriptor,null);
							logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"measurelist: "+measurelist,null);
						}
						addNewMeasure(descriptor, measurelist);
					}
				}
			}else {
				ArrayList jspOutput = getDataFromUrlConnection();
				if(isDebug) {
					logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"jspOutput: "+jspOutput,null);
				}
				// A null result counts as a connection failure. An empty list just produces no
				// measures.
				if(jspOutput == null){
					throw new Exception("Some issue in URL connectivity.");
				}

				if ((jspOutput != null) && (jspOutput.size() > 0)) {
					for (int i =0; i < jspOutput.size();i++) {
						String curLine = (String) jspOutput.get(i);
						if(isDebug) {
							logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"curLine: "+curLine,null);
						}
						// Any line containing the error marker fails the whole run.
						if(curLine.indexOf(JSP_ERROR_MSG) > -1)
							throw new Exception("Exception occured in jsp.");
						if (curLine.startsWith("ReqProcessor:")) {
							int index = curLine.indexOf(":");
							if(index > -1) {
								curLine = curLine.substring(index + 1);
								// The delimiter string is a set of characters, so a lone "|" or
								// "*" also splits tokens. Empty values between delimiters are
								// dropped, which shifts later fields.
								StringTokenizer allInfo = new StringTokenizer(curLine, "|*|");
								if(allInfo.hasMoreTokens()) {
									// The first token is the descriptor. The rest are the field
									// values, in order.
									descriptor = allInfo.nextToken();
									measurelist = new ArrayList();
									while (allInfo.hasMoreTokens())
										measurelist.add(allInfo.nextToken());
									if(isDebug) {
										logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"descriptor: "+descriptor,null);
										logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"measurelist: "+measurelist,null);
									}
									addNewMeasure(descriptor, measurelist);
								}
							}
						}
					}
				}
			}
		} catch(Exception e) {
			// Every failure above ends here and flags a configuration error. Measures already
			// added are kept.
			configError = true;
			if(isDebug) {
				logForDebug(CONST_EXCEPTION,currntClassName,currentMethodName,e.getMessage(),e);
			}else {
				e.printStackTrace(System.err);
			}
		}
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG,currntClassName,currentMethodName,"Exited",null);
		}
	}

	public static void main(String args[]) {
		TomcatConnector_cf connector = new TomcatConnector_cf(args);
		// The optional arguments set debug, entry/exit logging and JMX mode, in that order. Fewer
		// than three leaves the defaults.
		if (args != null && args.length >= 3) {
			isDebug = Boolean.valueOf(args[0]);
			isDebug_methodEntryExit = Boolean.valueOf(args[1]);
			connector.viaJmx = Boolean.valueOf(args[2]);
		}
		Hashtable paramList = new Hashtable();
		connector.computeMeasures(paramList);
	}

	/**
	 * Errors raised while logging are printed, never thrown.
	 */
	private static void logForDebug(String typeMode,String className,String methodName,String message,Throwable throwable) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
		      String timeStamp = sdf.format(new Date());
		      if(throwable == null) {
		    	  System.out.println(timeStamp+" : "+typeMode+" : "+className+": "+methodName+" : "+message);
		      }else {
		    	  System.out.println(timeStamp+" : "+typeMode+" : "+className+": "+methodName+" : "+throwable.getMessage());
		    	  throwable.printStackTrace(System.err);
		      }
		}catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}
