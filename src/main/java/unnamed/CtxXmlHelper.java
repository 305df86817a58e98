/*
 * Performs one HTTP exchange on its own thread: it writes the request body, reads the status code,
 * then collects reply lines. Results are left in public fields (done, status, connectTime,
 * finishTime, output) that another thread polls. Construction starts the thread, so the connection
 * must be fully configured beforehand. Every exit path sets done, and status is true only when the
 * body was read without error.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class CtxXmlHelper extends Thread
{
  public boolean done=false;
  public boolean status=false;
  public long connectTime=0;
  public long finishTime=0;
  public HttpURLConnection uc;
  private String data;
  public ArrayList output=new ArrayList();

  public CtxXmlHelper(HttpURLConnection uc,String data){
    this.uc=uc;
    this.data=data;
    this.start();
  }
  public void run(){
    PrintWriter writer=null;
    try{
        // Opening the output stream sends the request, so the body goes out before connect() is
        // called.
        writer = new PrintWriter (uc.getOutputStream());
        writer.print(data);
        writer.close();
    }catch(Exception e){
        e.printStackTrace();
        if(writer!=null){
            try{
                writer.close();
            }catch(Exception eee) {;}
        }
        this.done=true;
        this.status=false;
        return;
    }
    BufferedReader reader=null;
    try{
        uc.connect();
        reader = null;
    }catch(Exception e){
        e.printStackTrace();
        this.done=true;
        this.status=false;
        try{
            if(uc!=null)
                uc.disconnect();
        }catch(Exception eeee) {;}
        return ;
    }
    try{
        int code=uc.getResponseCode();
        // Recorded once the status line has arrived; a code of 300 or higher ends the exchange
        // without reading the body.
        this.connectTime=System.currentTimeMillis();
        if(code>=300){ // a response code of 300 or above counts as failure
            this.done=true;
            this.status=false;
            uc.disconnect();
            return ;
        }
        InputStream is=uc.getInputStream();
        // Lines are decoded as ISO-8859-1 and collected until the first line containing the
        // closing protocol tag, which is kept; later lines are not read.
        reader=new BufferedReader(new InputStreamReader(is,"ISO-8859-1"));
        String line=null;
        while((line=reader.readLine())!=null){
            this.output.add(line);
            if(line.toLowerCase().indexOf("/nfuseprotocol")>=0)
                break;
        }
        reader.close();
        this.finishTime=System.currentTimeMillis();
        uc.disconnect();
        this.done=true;
        this.status=true;
        return;
    }catch(Exception e){
        e.printStackTrace();
        this.status=false;
        this.done=true;
        try{
            reader.close();
        }catch(Exception eee) {;}
        try{
            uc.disconnect();
        }catch(Exception eee) {;}
        return;
    }

  }

}
