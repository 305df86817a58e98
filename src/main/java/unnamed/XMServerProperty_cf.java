/*
 * Collects a server's configuration properties over its REST API and records each one as a
 * measure. The constructor builds the base URL and the login, properties and logout URLs from the
 * host, port and ssl parameters. computeMeasures runs apiLogin, which creates the certClient field
 * and returns the auth token. apiResponseData and apiLogOut then reuse that same client and token,
 * so login has to run first. Each entry of the allEwProperties array becomes a measure named after
 * the property, holding its display name and value, and the client's connection manager is shut
 * down at the end.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class XMServerProperty_cf extends GenericTest{

	String ssl = "";
	String baseUrl = "", loginUrl = "", loginReferer="", serverPropertiesURL="", certificateReferer="", logoutUrl = "";
	String Host = "";
	String userName = "", passWord = "";
	/**
	 * HTTP client created by apiLogin and shared by the later properties and logout requests; null
	 * until the first login.
	 */
	DefaultHttpClient certClient = null;
	
	public XMServerProperty_cf(String args[]){
		
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		userName = getValueForParam("user_name");
		if (userName == null || userName.equals(""))
			userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");
		if(targetHost != null && targetHost.length()>0){
			if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0)
					portNo = "4443";
				baseUrl = "https://" + targetHost + ":" + portNo;
			}else{
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0)
					portNo = "80";
				baseUrl = "http://" + targetHost + ":" + portNo;
			}
		}
		// Returning here leaves every URL as an empty string, so the later login request has no
		// valid target and its failure is logged.
		if(((userName==null )|| (userName.length()==0)) || 
			((passWord==null )|| (passWord.length()==0))){
			logToErrorFile("Error:",entity,"Invalid UserName (or) Password");
			return;
		}

		loginUrl = baseUrl + "/xenmobile/api/v1/authentication/login";
		serverPropertiesURL =baseUrl +"/xenmobile/api/v1/serverproperties";
		Host = targetHost + ":" + portNo;
		logoutUrl = baseUrl + "/xenmobile/api/v1/authentication/logout";
	}

	@ SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable htStHolderValues) {
		String sessionData="";
		String token = "";
	
		try {
			try{
				// An empty token, from a failed login or an answer without auth_token, skips the
				// request, the parsing and the logout entirely.
				token = apiLogin();
				if(token != null && token.length() > 0 ){

				 String serverPropertyJSON  = apiResponseData(serverPropertiesURL,token);
	
				 /*Parsing JSON Data*/
				 JsonParser parser = new JsonParser();
				 // The cast throws when the body is not a JSON object, for example when the
				 // request failed and an empty string came back; the catch below logs the trace
				 // and no measures are added.
				 JsonObject response = (JsonObject)parser.parse(serverPropertyJSON );
				 if(response.has("allEwProperties")){
					 JsonArray propertyList = response.get("allEwProperties").getAsJsonArray();
					 if(propertyList != null){
						 for (int i = 0; i < propertyList.size(); i++) {
							 JsonObject ob = propertyList.get(i).getAsJsonObject();
							 String propertyName = "";
							 String propertyValue ="";
							 String propertyDesc ="";
							 if(ob.has("name")){		
								// toString gives the element's JSON text, so strings arrive
								// wrapped in quotes and JSON null arrives as null; nullCheck
								// handles both. Texts longer than 512 characters are cut to their
								// first 511, so 600 characters become 511, while exactly 512 stay
								// whole.
								propertyName = nullCheck(ob.get("name").toString().trim());
								propertyName = propertyName.length() >512?propertyName.substring(0,511):propertyName;
							 }
								
							 if(ob.has("value")){
								 propertyValue = nullCheck(ob.get("value").toString().trim());
								 propertyValue = propertyValue.length() >512?propertyValue.substring(0,511):propertyValue;
							 }
							 
							 if(ob.has("displayName")){
								 propertyDesc = nullCheck(ob.get("displayName").toString().trim());
								 propertyDesc = propertyDesc.length() >512?propertyDesc.substring(0,511):propertyDesc;
							 }
						
							 // The measure list holds the description first, then the value; a
							 // property without a name is added under the empty name.
							 ArrayList propertyDetails = new ArrayList();
							
							 propertyDetails.add(propertyDesc);
							 propertyDetails.add(propertyValue);
							 
							 addNewMeasure(propertyName,propertyDetails);
						 }
					 }
				 }									
				apiLogOut(token);	
				}
				disconnect(certClient);
			}catch (Exception e) {
				String trace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error:",entity,trace);
			}finally{
				// Runs even when parsing or logout throws, so the connection manager created by
				// apiLogin is shut down on every path.
				disconnect(certClient);
			}
		}catch (Exception e) {
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:",entity,trace);
		}
	
	}

	/**
	 * Posts the credentials as a JSON body and takes the token from the raw response text instead
	 * of parsing it. Any exception, including a null client after a failed wrapClient, is logged
	 * and yields an empty token.
	 */
	private String apiLogin(){
		String token = "";
		try{	
			certClient = new DefaultHttpClient();
			if(loginUrl.startsWith("https")) {
				certClient = wrapClient(certClient);
			}
			HttpPost loginReq = new HttpPost(loginUrl);
			
			loginReq.setHeader("accept", "application/json");
			JsonObject loginJson = new JsonObject();
			loginJson.addProperty("login", userName);
			loginJson.addProperty("password", passWord);
			StringEntity loginDetails = new StringEntity(loginJson.toString());
			loginDetails.setContentType("application/json");
			loginReq.setEntity(loginDetails);
			HttpResponse loginResponse = certClient.execute(loginReq);
			HttpEntity loginEntity = loginResponse.getEntity();
			if(loginEntity != null){
				String entityData = EntityUtils.toString(loginEntity);
				if(entityData.indexOf("auth_token") > -1){
					// Skips the 10 letters of auth_token plus 3 more characters, then drops the
					// last 2, which needs the token to be the final field: for
					// {"auth_token":"abc"} index 2 plus 13 gives abc"}, and trimming two
					// characters leaves abc.
					token = entityData.substring(entityData.indexOf("auth_token")+13);
					token = token.substring(0,token.length()-2);
				}else{
					logToErrorFile("Error in XMServerProperties_cf Login:", entity, entityData);
				}
			}
		}catch (Exception e){
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMServerProperties_cf Login:", entity,trace);
		}
		return token;
	}
	
	/**
	 * Sends a GET with the token in an auth_token header on the shared certClient and returns the
	 * body as text; any failure is logged and an empty string is returned.
	 */
	private String apiResponseData(String svrProperties, String token){
		String serverData = "";
		try{	
			
			HttpGet svrPropertiesReq = new HttpGet(svrProperties);
			svrPropertiesReq.setHeader("accept", "application/json");
			svrPropertiesReq.setHeader("auth_token", token);
			HttpResponse svrPropResponse = certClient.execute(svrPropertiesReq);
			serverData = EntityUtils.toString(svrPropResponse.getEntity());
		}catch (Exception e){
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMServerProperties_cf:",entity,trace);
		}
	    return serverData;
	}
	
	/**
	 * Posts the login name as JSON with the token header and returns the response body, or an
	 * empty string after logging a failure; computeMeasures ignores the result.
	 */
	private String apiLogOut(String token){
		String response="";
		try{
			HttpPost logoutReq = new HttpPost(logoutUrl);
			logoutReq.setHeader("auth_token", token);
			JsonObject logoutJson = new JsonObject();
			logoutJson.addProperty("login", userName);
			StringEntity logoutDetails = new StringEntity(logoutJson.toString());
			logoutDetails.setContentType("application/json");
			logoutReq.setEntity(logoutDetails);
			HttpResponse logoutReponse = certClient.execute(logoutReq);
			response = EntityUtils.toString(logoutReponse.getEntity());
	    }catch (Exception e){
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMServerProperties_cf Logout :", entity,trace);
		}
		return response;
	}
	
	/**
	 * Builds a TLS context with the default key and trust managers and registers a socket factory
	 * using the browser-compatible hostname verifier as the https scheme, with default port 4443.
	 * It returns a new client sharing the base client's connection manager and parameters, or logs
	 * and returns null on any exception.
	 */
	private DefaultHttpClient wrapClient(DefaultHttpClient base) { 
		try { 
			SSLContext ctx = SSLContext.getInstance("TLS"); 
			@SuppressWarnings("deprecation")
			X509HostnameVerifier verifier = new X509HostnameVerifier() {
				@Override 
				public void verify(String string,SSLSocket ssls) throws IOException{ } 
				@Override 
				public void verify(String string,X509Certificate xc) throws SSLException{ } 
				@Override 
				public void verify(String string,String[] strings, String[] strings1) throws SSLException{ } 
				@Override 
				public boolean verify(String string, SSLSession ssls){ 
					return true;
				} 
			};
			ctx.init(null, null, null); 
			SSLSocketFactory ssf = new SSLSocketFactory(ctx); 
			SSLSocket sock = (SSLSocket) ssf.createSocket(); 
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = base.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", ssf, 4443));
			return new DefaultHttpClient(ccm,base.getParams());
		} catch (Exception ex) {
			String trace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMServerProperties_cf wrapClient:", entity,trace);
			return null;
		}
	}

	/**
	 * Replaces every occurrence of from with to, scanning left to right, and appends the text
	 * after the last match unchanged; replace("\"a\"b", "\"", "") gives ab.
	 */
	private String replace(String value, String from, String to) { 
		StringBuffer str = new StringBuffer(); 
		while(value.indexOf(from)>-1){
			str.append(value.substring(0,value.indexOf(from))+to);
			value=value.substring(value.indexOf(from)+from.length(),value.length());
		} 
		if (value.length()>0) str.append(value);
		return str.toString(); 
	} 

	public void disconnect(DefaultHttpClient client){
	    try{
			if(client != null)
				client.getConnectionManager().shutdown();
		}catch(Exception e){
			logToErrorFile("Error:",entity,"Unable to close the XenMobile connection");
		}
	}
	
	public void freeTest(){
	}

	/**
	 * Maps null, empty, the text null in any case, or a bare pair of double quotes to "-";
	 * anything else loses all its double quotes, so "x" in quotes becomes x.
	 */
	private String nullCheck(String strValue){
		if(strValue == null || strValue.length()==0 || strValue.equalsIgnoreCase("null") || strValue.equalsIgnoreCase("\"\""))
			strValue = "-";
		else
			strValue = replace(strValue,"\"","");
		return strValue;
	}
}
