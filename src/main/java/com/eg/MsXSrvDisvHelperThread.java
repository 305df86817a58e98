/*
 * Checks on its own thread, started by the constructor, whether a host and port send a first line
 * containing Microsoft SMTP MAIL. It reports through status, isMsXServer and done, and on each
 * path that sets done it writes done after the other two.
 */
package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MsXSrvDisvHelperThread extends Thread {

    private String hostIp;
    private int portNo;
    public Socket sd;
    private BufferedReader br;
    private int timeOut;

    public boolean status;
    public volatile boolean done;
    public boolean isMsXServer = false;

    public MsXSrvDisvHelperThread(String hostIp, int portNo, int timeOut) {
        this.hostIp = hostIp;
        this.portNo = portNo;
        this.timeOut = timeOut;
        setName("MsXSrvDisvHelperThread");
        start();
    }

    public void run() {
 		
 		if(EgConfigInfo.todie){
 			return;
 		}
        
        //
        // first try to connect
        //
        
        try {
            sd = new Socket();
            // The connect timeout is a quarter of timeOut but at least 400 ms; reads wait up to
            // timeOut.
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
        //Check for MsXServer
        try {
            br = new BufferedReader(new InputStreamReader(sd.getInputStream()));
            String buffer = null;
            if (br != null) {
                // Only the greeting line is read; a silent server hits the read timeout, and the
                // catch sets status false.
                buffer = br.readLine();
            }
            
            if((buffer != null) && (buffer.indexOf("Microsoft SMTP MAIL") >= 0) ){
            	
                isMsXServer = true;
            }
            done = true;
            cleanup();
        } catch (Exception connectionException) {
            status = false;
            done = true;
            cleanup();
        }
    }


    /**
     * Closes the reader and the socket in separate tries, so a failed reader close still lets the
     * socket close.
     */
    public void cleanup() {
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
