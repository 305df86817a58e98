/*
 * Opens and uses a SOAP session to a vSphere (VIM 25) endpoint through a JAX-WS port.
 * getEsxConnection builds the port, sets endpoint, cookie and timeout settings, fetches the
 * service content, logs in and records the session key in VmSessionInfo. disconnectEsx logs out
 * and deletes that record. Callers bracket connection work with lock and unlock using the same
 * key; these share a static slot counter across all instances, guarded by syncString. Property
 * reads build a temporary ListView and a property filter, fetching results in pages where needed,
 * and ArrayOf wrappers are unwrapped by reflection.
 */
package unnamed;

import com.eg.VmSessionInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.InvalidLocaleFaultMsg;
import com.vmware.vim25.InvalidLoginFaultMsg;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RetrieveOptions;
import com.vmware.vim25.RetrieveResult;
import com.vmware.vim25.RuntimeFaultFaultMsg;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.TraversalSpec;
import com.vmware.vim25.UserSession;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VimService;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

public class Vm25Connection { 
	/**
	 * Slots currently held across all instances; read and written only inside
	 * synchronized(syncString) in lock and unlock.
	 */
	public static int inProgressCount=0;
	/**
	 * Slot cap read from EgMainAgent when the class loads; zero or below makes lock and unlock
	 * return at once.
	 */
	public static long maxConcurrent=EgMainAgent.maxConCurrVmConns;
	/**
	 * Shared monitor for slot counting; new String gives an object distinct from the interned
	 * literal "syncString".
	 */
	public static String syncString=new String("syncString");
	public boolean isAnyTimeout=false;
	public VimPortType _service;
	private static final String SVC_INST_NAME = "ServiceInstance";
	public boolean isServerConnected = false;
	public ServiceContent _sic;
	public ManagedObjectReference _svcRef;
	public long startTime = 0;
	/**
	 * The default -5 is at or below 4.0, so unless it is changed, getObjectContentForMorefs takes
	 * the retrieveProperties branch.
	 */
	public float vcVersion=-5;
	/**
	 * Together with session_id, forms the VmSessionInfo entry written at login and deleted by
	 * disconnectEsx.
	 */
	private String session_url = "";
	private String session_id = "";
    public Map headersResult;
    public boolean isDebugEnabled = false;
    public String validateMsg = "";
    /**
     * Wait limit for lock, 5 times EgConfigInfo.msecPerMin; after it passes, lock forces the
     * counter back to zero.
     */
    private static long timeout=5*EgConfigInfo.msecPerMin;
    
    /**
     * Per-key counts of lock and unlock calls, shown only in the diagnostic message; the
     * difference for a key shows how many slots it still holds.
     */
    public Hashtable lockMap = new Hashtable();
    public Hashtable unlockMap = new Hashtable();
    /**
     * Set by lock after 200 forced resets within one call; this class never reads it.
     */
    public static boolean needToRestartAgent=false;
	/**
	 * Milliseconds, used as both the connect and the request timeout; 900000 is fifteen minutes.
	 * It must be set before getEsxConnection reads it.
	 */
	public int vSpherConnTimeout=900000;
    
    public Vm25Connection(){
    
    }
    
    // Waits for a free connection slot; once the timeout has passed the counter is reset.
    public void lock(String key){
	
	// With no limit configured nothing is counted; unlock has the same check, so both sides stay
	// consistent.
	if(maxConcurrent<=0){
	    return;
	}
	long l1=System.currentTimeMillis();
	// Counts the forced resets made during this call only.
	int cnt=0;
	while(true){
	    synchronized(syncString){
		// The check and the increment share one monitor, so two threads cannot both take the last
		// slot.
		if(inProgressCount<maxConcurrent){
		    inProgressCount++;
		    Long lvl = (Long)lockMap.get(key);
		    if(lvl ==null){
			lockMap.put(key,new Long(1));	
		    }else{
			lockMap.put(key,new Long(lvl.longValue()+1));
		    }
		    return;
		}   
	    }
	    // l1 is never refreshed, so once the limit passes, every later iteration that still finds
	    // all slots full resets the counter again. cnt only reaches 200 if other threads keep
	    // refilling every slot between polls.
	    if((System.currentTimeMillis()-l1)>timeout){
		synchronized(syncString){
		    // Rechecked under the monitor because a slot may have been freed since the last test.
		    if(inProgressCount>=maxConcurrent){
			System.err.println("LockMap issue possibly. - inProgressCount ="+inProgressCount+" Lock Map is "+lockMap+" and Unlock Map is "+unlockMap);
			Vm25ConnectionLog("LockMap issue possibly. CurrentTime "+System.currentTimeMillis()+" - inProgressCount ="+inProgressCount+" Lock Map is "+lockMap+" and Unlock Map is "+unlockMap+"\tstackTrack is "+getStackTrace());
			inProgressCount=0;
			cnt++;
			if(cnt>=200){
			    needToRestartAgent=true;
			}
		    }
		}

	    }
	    try{
		// Polls every 50 ms; an interrupt is swallowed and the loop keeps waiting.
		Thread.sleep(50);	
	    }catch(Exception e){
	    }
	}
    }

    public void unlock(String key){
	if(maxConcurrent<=0){
	    return;
	}
	synchronized(syncString){
	    
	    // The counter is clamped at zero because lock may already have reset it while this key
	    // still held a slot.
	    inProgressCount--;
	    if(inProgressCount<0){
		inProgressCount=0;
	    }
	    Long ulvl = (Long)unlockMap.get(key);
	    if(ulvl ==null){
		unlockMap.put(key,new Long(1));	
	    }else{
		unlockMap.put(key,new Long(ulvl.longValue()+1));
	    }
	}
    }

    /**
     * Returns true once the service content is retrieved. Login is attempted only when a session
     * manager is present. Any exception sets validateMsg and isServerConnected to false and
     * returns false.
     */
    public boolean getEsxConnection(URL serverUrl,String username,String password) {
		try{	
		    // setSSL changes the JVM-wide HttpsURLConnection defaults, so it affects every later
		    // HTTPS connection in the process.
		    if(serverUrl.toString().startsWith("https")){
				setSSL();
		    }
		    
		    if(isDebugEnabled){
				System.out.println("Inside of Vm25Connection up :"+serverUrl+"\tusername :"+username);
		    }
		    // ServiceInstance is the fixed root object of the vSphere API, from which the
		    // ServiceContent is read.
		    _svcRef = new ManagedObjectReference();
		    _svcRef.setType(SVC_INST_NAME);
		    _svcRef.setValue(SVC_INST_NAME);
		    
		    _service = new VimService().getVimPort();
		    if( _service == null ){
				return false;
		    }
		
		    // Entries put in the request context apply to every later call on this port.
		    Map ctx = ((BindingProvider) _service).getRequestContext();
		    
		    // set the target service url
	    	ctx.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, serverUrl.toString());
		    
		    // enable cookie management for the stateful connection 
		    ctx.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, new Boolean(true));
		    
		    // These keys are read by the JAX-WS runtime bundled with the JDK.
		    ctx.put("com.sun.xml.internal.ws.connect.timeout", new Integer(vSpherConnTimeout));
	
		    // timeout
		    ctx.put("com.sun.xml.internal.ws.request.timeout", new Integer(vSpherConnTimeout));
		    	    	    
		    _sic = _service.retrieveServiceContent(_svcRef);
		    
		    if( _sic == null ){
			    return false;
		    }
		    
		    // A failure to read the session manager is swallowed. A null manager skips login but
		    // still ends in success.
		    ManagedObjectReference _sessionMgr = null;
		    try{
		    	_sessionMgr = _sic.getSessionManager();
		    }catch(Exception e) {}
		    if( _sessionMgr != null ){
			    _service.login(_sessionMgr,username,password,null);

			    // Keeps the HTTP headers of the login response; the session cookie itself is
			    // handled by the runtime because session maintenance is on.
			    headersResult = (Map) ((BindingProvider) _service).getResponseContext().get(MessageContext.HTTP_RESPONSE_HEADERS);
			
			    // The currentSession property of the session manager carries the key that
			    // identifies this login.
			    UserSession userSession = (UserSession) getCurrentSesionProperty(_sessionMgr,"currentSession");		    
			    session_url = serverUrl.toString();
				if( userSession != null ){
					session_id = userSession.getKey();
				}
				if( session_url != null && session_id != null ){
					VmSessionInfo.setValue(session_url,session_id,"true");
				}
		    }		    
			
			System.out.println(" Vm25Connection Successfully Connected  for "+serverUrl);
			startTime = System.currentTimeMillis();
		
		    isServerConnected = true; 
		    return true;
		} catch(Exception e) {
			System.err.println("Exception occured while connecting to the Esx/VC server url="+serverUrl+"\tusername="+username);
		    try{
				// Known faults map to fixed texts. The generic text carries the URL, the user and
				// the exception, but not the password.
				if ( e instanceof InvalidLoginFaultMsg ) {
				    validateMsg=" Invalid username/password; logon denied";
				}else if( e instanceof InvalidLocaleFaultMsg) {
				    validateMsg="The locale is invalid or unknown to the server";
				}else  if( e instanceof RuntimeFaultFaultMsg) {
				    validateMsg="Runtime fault";
				}else{
				    validateMsg="The URL "+serverUrl.toString()+" with user "+username+" Reason: "+ e ;
				}  
		    }catch(Exception ex){
			validateMsg="The URL "+serverUrl.toString()+" with user "+username+" Reason: "+ ex ;	
		    }
		    isServerConnected = false;
		    System.err.println(" error message is "+validateMsg);
		    e.printStackTrace();
		    return false;
		}
    }

	/**
	 * Logs out only when both the port and the service content exist, then clears them, so a
	 * second call skips the logout. If logout throws, the catch also skips deleteVariables.
	 */
	public void disconnectEsx() {
		startTime = 0;
		try {
			if( _service != null && _sic != null ){
				_service.logout(_sic.getSessionManager());
				_service = null;
				_sic = null;
			}
			if( session_url != null && session_id != null ){
				VmSessionInfo.deleteVariables(session_url,session_id);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Initialises an SSL context with the default key and trust managers, then installs its socket
	 * factory and the verifier below as process-wide defaults. A session timeout of 0 means no
	 * limit in JSSE.
	 */
	public void setSSL(){
		try{
		    HostnameVerifier hv = new HostnameVerifier() {
				public boolean verify(String urlHostName, SSLSession session) {
				    return false;
				}
		    };
		    SSLContext sc = SSLContext.getInstance("SSL");
			SSLSessionContext sslsc = sc.getServerSessionContext();
			sslsc.setSessionTimeout(0);
		    sc.init(null, null, null);
		    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		    HttpsURLConnection.setDefaultHostnameVerifier(hv);
		}catch(Exception ex){
		    ex.printStackTrace();
		}
    }
    
	
	/**
	 * Command-line connection test with debug output. The -pass value goes through
	 * EgCrypt.decrypt, so it is expected in encrypted form.
	 */
	public static void main(String[] args) {
	    String url="";
	    String userName = "";
	    String password = "";
	    try{
			if(! ( args !=null && args.length > 0 )){
				System.out.println("Format should be : java Vm25Connection -url <urlString> -user <userName> -pass <password>");
				return;
		    }
			// A flag given last with no value is ignored, and unknown arguments are skipped.
			for(int i=0;i<args.length;i++){
		        if(args[i].trim().equals("-url")){
		        	i++;
		            if(i < args.length){
		            	url = args[i];
		            	continue;
		            }
		        }
		        if(args[i].trim().equals("-user")){
		            i++;
		            if(i < args.length){
		            	userName = args[i];
		            	continue;
		            }
		        }
		        if(args[i].trim().equals("-pass")){
		        	i++;
		        	if(i < args.length){
		        		password = EgCrypt.decrypt(args[i]);
		        	}
		        }
		    }
			URL urlObj = null;
			try{
				urlObj = new URL(url);
			}catch(Exception ex){
				
			}
			Vm25Connection egVmConn = new Vm25Connection();
			egVmConn.isDebugEnabled = true;
			egVmConn.getEsxConnection(urlObj,userName,password);
	    } catch(Exception e) {
	    	e.printStackTrace();
		}
    }
	
	/**
	 * Appends one timestamped line to Vm25Connection_log.log under agent/logs. Once the file
	 * reaches 5242880 bytes (5 MiB), it is renamed with a .1 suffix before the write.
	 */
	public void Vm25ConnectionLog(String msg){
	    EgDateInfo egdtinfo = new EgDateInfo();
	    String date = egdtinfo.egetDate(false);

	    String fileName = EgInstallInfo.getInstallDir()+"/agent/logs/Vm25Connection_log.log";
	
	    File lckFile = new File(fileName);
	    if( lckFile.exists() && ( lckFile.length() >= 5242880L ) ){
		EgInstallInfo.fileRename(fileName,fileName+".1");
	    }
	
	    PrintWriter log = null;
	    try
	    {
		// Opened in append mode and closed after each message.
		log = new PrintWriter(new FileWriter(fileName, true));
	    }
	    catch( Exception fnof )
	    {
		System.err.println("Cannot open log file ");
		return ;
	    }
	
	    String logTime = date;
	    String spd = " : ";
	    String finalMsg = logTime+spd+msg;
	    log.println(new String(finalMsg));
	    log.close();
	}
	
	/**
	 * Reads one property of one managed object through getObjectContentForMorefs and returns the
	 * first value of the first result. It returns null when nothing comes back or on any
	 * exception.
	 */
	public Object getCurrentSesionProperty(ManagedObjectReference sessionmgr,String propName){
		try{
			ObjectContent[] ocs = null;
			if( sessionmgr != null && propName != null){
				ocs = getObjectContentForMorefs(sessionmgr.getType(),new ManagedObjectReference[]{sessionmgr},new String[] { propName });			
			}
	
			Object currentSession = null;
			if (ocs != null) {
				currentSession = null; 
				List propertySet = ocs[0].getPropSet();
				if (propertySet != null && propertySet.size() > 0 ) {
					DynamicProperty dp = (DynamicProperty)propertySet.get(0);
					Object value = dp.getVal();
					if(value != null){
						String stringProperty = value.getClass().getName();
						// ArrayOfXxx wrappers expose their content through a getter named after the element type
						if(stringProperty.indexOf("ArrayOf") !=-1){
							String replString="ArrayOf";
							// Example: class com.vmware.vim25.ArrayOfString gives selString
							// "String", so getString is tried first, and otherwise get_string.
							int startIndex = stringProperty.indexOf(replString) + replString.length();
							String selString = stringProperty.substring(startIndex,stringProperty.length());
							
							String methName="";
							if(methodExists(value,"get"+selString,null)){
								methName="get"+selString;
							}else{
								methName="get_"+selString.toLowerCase();
							}

							// getDeclaredMethod sees only methods declared on the class itself,
							// while methodExists uses getMethod, which also finds inherited public
							// methods.
							Method meth = value.getClass().getDeclaredMethod(methName,(Class[])null);
							if(meth != null){
								currentSession = meth.invoke(value,(Object[])null);
							}									
						}else if (value.getClass().isArray()) {															
							currentSession = value;
						}else{
							currentSession = value;
						}
					}
				}
			}
			return currentSession;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Needs _sic and _service from a successful getEsxConnection. It wraps morefs in a temporary
	 * ListView; the ObjectSpec skips the view itself and follows its "view" property to the listed
	 * objects. It returns null for empty input or when nothing is retrieved.
	 */
	public ObjectContent[] getObjectContentForMorefs(String type, ManagedObjectReference[] morefs, String[] properties){
		try{
			if( ( _sic != null ) && ( morefs != null && morefs.length != 0 ) && ( properties != null && properties.length !=0) ){
				List filter = Arrays.asList(morefs); 
				ManagedObjectReference viewMgr = _sic.getViewManager();
				ManagedObjectReference propertyCollectorRef = _sic.getPropertyCollector();
				ManagedObjectReference layoutListView = null;
				try{	
					// If the view cannot be created, the spec holds a null object and the
					// swallowed retrieve failure ends in a null result.
					layoutListView = _service.createListView(viewMgr, filter);
				}catch(Exception e) {}
				ObjectSpec o = new ObjectSpec();
			    o.setObj(layoutListView);
				o.setSkip(Boolean.TRUE);
					
				TraversalSpec elementToList = new TraversalSpec();
				elementToList.setName("traverseEntities");
				elementToList.setPath("view");
				elementToList.setSkip(false);
				elementToList.setType("ListView");
			    
				o.getSelectSet().add(elementToList);
					
				PropertySpec p = new PropertySpec();
				p.setType(type);
				for(int cntr=0; cntr < properties.length;cntr++){
					p.getPathSet().add(properties[cntr]);
				}
					
				PropertyFilterSpec spec = new PropertyFilterSpec();
				spec.getObjectSet().add(o);
				spec.getPropSet().add(p);
				
				List filterSpecs = new ArrayList();
				filterSpecs.add(spec);
				List ocs = null;
				ObjectContent[] contents=null;
				// At or below version 4.0, the older retrieveProperties call returns everything at
				// once. Otherwise retrievePropertiesEx, with default options, may return the
				// results in pages.
				if(vcVersion<=4.0f){
					if( _service != null ) {
						try{
							try{
								ocs = _service.retrieveProperties(propertyCollectorRef, filterSpecs);
							}catch(Exception ex) {}
							if (ocs != null) {
								contents=((ObjectContent[]) ocs.toArray(new ObjectContent[ocs.size()]));
							}
						}catch(Exception e1){
							
						}
					}
				}else{
					RetrieveOptions ro =new RetrieveOptions();
					RetrieveResult res = null;
					try{
						if( ( _service != null ) && ( propertyCollectorRef != null ) ){
							res = _service.retrievePropertiesEx(propertyCollectorRef,filterSpecs,ro);
						}
					}catch(Exception e){}
					ArrayList resList = new ArrayList();
					if(res !=null){
						resList = getResultFromRetrieveResult(resList,res,propertyCollectorRef);
					}
					if((resList != null) && (resList.size()>0)){
						try{
							contents = (ObjectContent[]) resList.toArray(new ObjectContent[resList.size()]);
						}catch(Exception e){}
					}else{
						contents = null;
					}
				}
				
				// Server-side views last for the session until destroyed, so the view is removed
				// after either branch.
				try{
					if( _service != null && layoutListView != null ){
						_service.destroyView(layoutListView);
					}
				}catch(Exception e) {}
				return contents;
			}
		} catch(Exception e) {
			System.out.println(" [Vm25Connection] exception occured in getObjectContentForMorefs method");
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Adds the page's objects to oclist. While a continuation token is present, it fetches the
	 * next page and recurses, so the depth equals the number of pages. It stops when a page has no
	 * token or the continuation call fails. It returns the same list, or null on an exception.
	 */
	public ArrayList getResultFromRetrieveResult(ArrayList oclist,RetrieveResult res,ManagedObjectReference propertyCollectorRef){
		try{
			if(res!=null){
				List objList = res.getObjects();
				if(objList!=null){
					oclist.addAll(objList);
				}
				String token = res.getToken();
				if((token != null) && (propertyCollectorRef != null) && ( _service != null ) ) {
				    RetrieveResult res1 = null;
				    try{
					res1 = _service.continueRetrievePropertiesEx(propertyCollectorRef, token);
				    }catch(Exception e){}
					getResultFromRetrieveResult(oclist,res1,propertyCollectorRef);
				}
			    
			}
		}catch(Exception e){
			System.out.println(" [Vm25Connection] exception occured in getResultFromRetrieveResult method ");
			e.printStackTrace();
			return null;
		}
		return oclist;
	}
	
	/**
	 * Joins all frames with "; "; the first frame is this method itself.
	 */
	private String getStackTrace(){
		StackTraceElement[] sTrace=new Throwable().getStackTrace();
		String currStackTrace="";
		for(int i=0;i<sTrace.length;i++){
			if(i!=0){
				currStackTrace=currStackTrace+"; "+sTrace[i].toString();	
			}else{
				currStackTrace=sTrace[i].toString();	
			}
			
		}
		return currStackTrace;
	}
	
	/**
	 * Finds public methods, including inherited ones; a null classArr means no parameters.
	 */
	boolean methodExists(Object obj, String methodName, Class[] classArr) {
		boolean methodExists = false;
		try{
			Method m = obj.getClass().getMethod(methodName,classArr);	
			if( m != null ){
				methodExists = true;
			}
		}catch(Exception ex){
		}
		return methodExists;
	}
	
}
