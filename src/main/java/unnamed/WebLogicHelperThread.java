/*
 * A thread that starts itself from its constructor and finds the WebLogic major version a server
 * reports. It connects to the host and port over a plain socket or SSL, sends GET / HTTP/1.0 and
 * scans the response for the first line beginning "Server:". getVersion parses that line into
 * version, which stays 10 when nothing usable is found. done becomes true once the attempt ends,
 * whether it worked or not. Callers should wait for done before reading version.
 */
package unnamed;

import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.StringTokenizer;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class WebLogicHelperThread extends Thread {

    private String hostIp = null;
    private int portNo;
    private Socket sock = null;
    private PrintWriter pw = null;
    private BufferedReader br = null;
    /**
     * Volatile, so a polling thread sees the update. Because version is written before done, a
     * reader that sees done as true also sees the final version.
     */
    public volatile boolean done;
    /**
     * Default value, kept whenever there is no Server line, no "WebLogic" text or too few tokens.
     */
    public int version = 10;
   
    private boolean isSsl = false;


    public WebLogicHelperThread(String hostIp,int portNo, boolean ssl ) {
	this.hostIp = hostIp;
	this.portNo = portNo;
    this.isSsl  = ssl;
	// The fields are assigned before start(), and start happens-before run, so run sees hostIp,
	// portNo and isSsl.
	start();
    }

    public void run() {
           
        if(isSsl){
                discoverSsl() ;    
        }else{
                discover() ;
        }
     }

     public void discoverSsl(){
        
        String result = null ;
        SSLSocket socket = null;
        PrintWriter out = null ;
        BufferedReader in = null ;
        String line=null ;

        try{
            EgSSL sslObj = EgSSL.getInstance() ;
            EgSSL.enableSSL() ;
            SSLSocketFactory sslSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
            
            SSLSocket m_socket = null; 
                        
            KeyManager[] km = null;
            
            // Null key managers mean no client certificate is offered. A null trust manager array
            // lets the platform's default trust managers check the server.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(km, null, new SecureRandom());
            
            socket = (SSLSocket)sslContext.getSocketFactory().createSocket(hostIp, portNo);

            // Starting the handshake here makes any TLS failure throw into the catch block before
            // the request is written.
            socket.startHandshake();

            // Set up input and output streams
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
            out.println("GET / HTTP/1.0");
            out.println();
            out.flush();
            
            /*
             * Make sure there were no surprises
             */
            if (out.checkError())
                System.out.println("SSLSocketClient:  java.io.PrintWriter error");
            
            /* read response */
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // An HTTP/1.0 server closes the connection after replying, so when there is no Server
            // line, reading ends at null and result stays null.
            while ((line = in.readLine()) != null){
                if(line.startsWith("Server:")){
                    result = line;
                    break;
                }
            }


            in.close() ;
            out.close() ;
            socket.close() ;

            // Parsed only after the streams and socket are closed. A null result leaves version
            // unchanged.
            getVersion(result) ;
            done = true;

            return ;
        }catch(Exception ex){
            ex.printStackTrace() ;
            done = true;
            try{
                if( in != null )
                    in.close() ;
                if( out != null )
                    out.close() ;
                if( socket != null )
                    socket.close() ;
            }catch(Exception e){}
        }
    }

    public void discover() {
	
	try {
	    sock = new Socket(hostIp,portNo) ;
            pw =  new PrintWriter (sock.getOutputStream(),false) ;
            // The embedded CRLFs plus the line ending added by println supply the blank line that
            // ends the request.
            pw.println("GET / HTTP/1.0\r\n\r\n") ;
            pw.flush() ;
            
	    br = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            
            String result = null ;
            String line = null ;
            if ( br != null ) {
                line = br.readLine() ;
                while ( line != null ) {
                    if( line.startsWith("Server:") ) {
                        result = line ;
                        break ;
                    }
                    line = br.readLine() ;
                }
            }
      
            pw.close() ;
            br.close() ;
            sock.close() ;

            getVersion(result) ;
            done = true;
	} catch (Exception e) {
	    e.printStackTrace();
	    done = true;
	    try {
		if (pw != null)
		    pw.close();
		if (br != null)
		    br.close();
		if (sock != null)
		    sock.close();			
	    } catch (Exception ee) {}
	}
    }

    /**
     * Example: "Server: WebLogic Server 8.1 SP3" is cut to start at WebLogic. The tokens are
     * WebLogic, Server, 8.1 and SP3. The first token is dropped, the loop stops at 8.1, and the
     * text before the dot gives version 8.
     */
    public void getVersion(String result) {
        if ( result == null ) return ;
        int loc = result.indexOf("WebLogic") ;
        if ( loc < 0 ) return ;
        result = result.substring(loc) ;
        StringTokenizer st = new StringTokenizer(result) ;
        // A header that ends right after WebLogic has one token and keeps the current version.
        if ( st.countTokens() < 2 ) return ;
        String token = st.nextToken() ;
        token = "" ;
        // the first token starting with a digit holds the version
        while ( st.countTokens() > 0 ) {
            // If no token starts with a digit, token ends as the last token, which then usually
            // falls to the default of 10 below.
            token = st.nextToken(); 
            char[] chars = token.toCharArray() ;
            if ( chars != null && chars.length != 0 && Character.isDigit(chars[0]) ) {
                break ;
            }
        }
        int dot = token.indexOf(".") ;
        // A version token with no dot, such as 12, sets version to 10 instead of 12.
        if ( dot < 0 ) {
            version = 10 ;
            return ;
        }

        String vStr = new String(token.substring(0, dot)) ;
        try {
            int v = Integer.parseInt(vStr) ;
            version = v ;
        } catch ( Exception e ) {
            version = 10 ;
        }
    }
}
