/*
 * Probes one host and port on its own thread, started by the constructor, and publishes what it
 * finds in public fields for a polling caller. run first opens a plain socket. For port 443 it
 * then reads the Server header over HTTPS; for other ports it sends an HTTP/1.0 GET on that socket
 * and reads the reply to the end. status says whether the probe counts and isIIS whether the
 * Server header names Microsoft or IIS. done, once written, comes after both of them, so the
 * caller can treat the other fields as final.
 */
package com.eg;

import unnamed.MyHostnameVerifier;
import unnamed.MyX509TrustManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

class IISServerHelperThread extends Thread {
	    private String hostIp;
	    private int portNo;

    	public Socket sd;

	    private int timeOut;
	    private PrintWriter pw;
	    private BufferedReader br;
	    private int webContentSize;

	    public boolean status;
	    public volatile boolean done;
	    public boolean isIIS = false;
	    public boolean isNginx = false;
	    public String serverHeader=null;
	    public boolean isWebServer;

	    /**
	     * start() runs at the end, so every field must already be assigned before it is called.
	     */
	    public IISServerHelperThread(String hostIp, int portNo, int timeOut,int webContentSize) {
	        this.hostIp = hostIp;
	        this.portNo = portNo;
	        this.timeOut = timeOut;
	        this.webContentSize=webContentSize;
	        setName("IISServerHelperThread");
	        start();
	    }

	    public void run() {
	    	int portDiscovered = 0;
	 		
	 		if(EgConfigInfo.todie){
	 			return;
	 		}
	        //
	        // first try to connect
	        //
	        try {
	            sd = new Socket();
	            // The connect timeout is a quarter of timeOut with a floor of 400 ms: timeOut 1000
	            // gives 400 and timeOut 4000 gives 1000. Reads then wait up to the full timeOut.
	            int connectionTimeout = timeOut/4;
	            if(connectionTimeout < 400){
	            	connectionTimeout = 400;
	            }
	            sd.connect(new InetSocketAddress(hostIp,portNo),connectionTimeout);
	            sd.setSoTimeout(timeOut);
	        }

	        catch(Exception connectException) {
	        	status = false;
	        	done = true;
	        	cleanup();
				return;
	        }
	        status = true;
	        // Port 443 skips the plain HTTP request and uses only the HTTPS branch; the socket
	        // connect above still serves as the reachability check.
	        if(portNo == 443)
	        	portDiscovered = 1;
	        //Check for IIS
	        
	        if(portDiscovered == 0){
	        try {
	    	pw = new PrintWriter(sd.getOutputStream(), false);
	        // HTTP/1.0 without keep-alive lets the server close the connection, and that close
	        // ends the readLine loop below.
	        pw.print("GET / HTTP/1.0\r\n\r\n");
			pw.flush();

					br = new BufferedReader(new InputStreamReader(sd.getInputStream()));
					String buffer = null;
					int sumofResponseSize=0;
					
					if (br != null) {
						buffer = br.readLine();
						while (buffer != null) {
							try {
								// Line lengths are summed without their line terminators, and the
								// last Server: line seen wins.
								sumofResponseSize=sumofResponseSize+buffer.length();
								if (buffer.startsWith("Server:")) {
									
									serverHeader = buffer;
								}
								buffer = br.readLine();
								
							}
							catch (Exception e) {
								System.out.println("Exception Happenend");
								break;
							}
							
						}
					}
					
					// A reply shorter than webContentSize characters, for example 40 against the
					// default 50, sets status false.
					if(sumofResponseSize < webContentSize){
						
						status = false;
						done = true;
						cleanup();
					}
					else{
						if((serverHeader != null) && (serverHeader.indexOf("Microsoft")>=0 || serverHeader.indexOf("IIS") >=0) ){
							isIIS = true;
							
						
						
						}
						
						done = true;
						cleanup();
					}
	      
					}
					catch (Exception connectionException) {
						status = false;
						done = true;
						cleanup();
					}
	        }	
	        if(portDiscovered == 1){
	           	//For SSL
	        	try{
		        	 // getHeaderField below opens the HTTPS connection, using the SSL context
		        	 // built from MyX509TrustManager and the MyHostnameVerifier set on it.
		        	 EgSSL ssl = EgSSL.getInstance();
		        	 ssl.enableSSL();
		        	 System.setProperty("org.apache.axis.components.net.SecureSocketFactory", "org.apache.axis.components.net.SunFakeTrustSocketFactory");
			    		
		        	 SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
		        	
			    	  TrustManager[] trustAllCerts = null;
					  trustAllCerts = new TrustManager[] {new MyX509TrustManager()};
					    
					   KeyManager[] km = null;
					   SSLContext context = SSLContext.getInstance("SSL");
					   context.init(km, trustAllCerts, new java.security.SecureRandom());
					   String serverName = null;
					   URL url = new URL("https://"+hostIp+":"+portNo);
					   URLConnection numm= url.openConnection();
					   if (numm instanceof HttpsURLConnection) {
						   HttpsURLConnection httpsConnection = (HttpsURLConnection) numm;
						   httpsConnection.setSSLSocketFactory(context.getSocketFactory());
						   httpsConnection.setHostnameVerifier(new MyHostnameVerifier());
					   }
					   serverName = numm.getHeaderField("Server");
					   // Without a Server header, this branch reaches neither done nor cleanup, so
					   // the caller waits out its timeout and, finding serverHeader null, reports
					   // failure.
					   if (serverName != null) {
					    	
					    if((serverName.indexOf("Microsoft")>=0 || serverName.indexOf("IIS") >=0)){
					    	System.out.println("serverHeader is "+serverName);
					    	isIIS = true;
					    }
					    done = true;
	                    cleanup();
					   }
	        	}catch(Exception exception) {
	        		System.out.println("[IISServerDiscovery] Exception_1 status = "+status);
	        		status = false;
	        		done = true;
	        		cleanup();
	        	}
	        }
	 }

    /**
     * Closes the writer, the reader and the socket each in its own try, so one failing close does
     * not keep the rest open; any of them may be null.
     */
    public void cleanup() {

        try {
            if (pw != null) {
                pw.close();
            }
        }
        catch (Exception e) {
        }

        try {
            if (br != null) {
                br.close();
            }
        }
        catch (Exception e) {
        }

        try {
            if (sd != null) {
                sd.close();
            }
        }
        catch (Exception e) {
        }
    }
}
