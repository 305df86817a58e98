/*
 * Reads a peer's reply from an accepted socket on its own thread, which the constructor starts
 * itself; isDone tells when the getters hold final values. run deserializes one object under a
 * class filter. A String reply leaves isSuccess false and statusCode 100. Any other object is
 * taken as the source Hashtable, followed by a second database Hashtable, and gives status 200.
 * Every exception is logged, and run still ends by setting isDone. closeConnectionResources closes
 * the object stream afterwards.
 */
package unnamed;

import org.slf4j.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.util.Hashtable;

public class BTMHelperThread extends Thread
{
    public ObjectInputStream ois = null;
    public Socket cliSock = null;
    public String entity;
    public String loggerDispStr;
    private boolean isSuccess;
    public boolean isDone;
    private Hashtable sourceTable;
    private Hashtable DataBaseHT;
    /**
     * Static, so each new instance replaces the logger used by every instance, including threads
     * still running.
     */
    public static Logger logger;
    private int statusCode;

    public BTMHelperThread(Socket sock, String ent, Logger logger_BTM, String loggerDisp)
    {
        cliSock = sock;
        entity = ent;
        logger = logger_BTM;
        loggerDispStr = loggerDisp;
        // The thread runs before the constructor returns, so every field it reads must be assigned
        // above this call.
        start();
    }

    public void run()
    {
        try
        {
            ois = new ObjectInputStream(cliSock.getInputStream());
            // Installed before the first readObject so it covers every object read; the trailing
            // !* rejects any class outside java.lang, java.util, java.math and com.eg.jtm.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.math.*;com.eg.jtm.*;!*"));
            // Stays 100 on a String reply and on any failure after this point; it is still 0 if
            // opening the stream failed.
            statusCode = 100;
            
            Object objectIn = ois.readObject();
            // A null object fails this test and takes the Hashtable branch, leaving sourceTable
            // null.
            if(objectIn != null && objectIn instanceof String)
            {
            	isSuccess = false;
            }else
            {
                sourceTable = (Hashtable) objectIn;
                DataBaseHT = (Hashtable) ois.readObject();
                isSuccess = true;
                statusCode = 200; // 200 OK
            }
        }catch(ClassNotFoundException  e) 
        {
            logger.error("{} ClassNotFoundException : {}", loggerDispStr, e);
        }catch (EOFException e){
            logger.error("{} EOFException : {} ", loggerDispStr, e);
        }catch (IOException e){
            logger.error("{} IOException : {}", loggerDispStr, e);
        }catch (Exception e){
            logger.error("{} IOException : {}", loggerDispStr, e);
        }
        
        // Set on every path, after success or any caught exception, so it marks completion, not
        // success.
        isDone = true;
        logger.debug("{} Method getBTMData returns : {}" , loggerDispStr, isSuccess);
    }

    public void closeConnectionResources()
    {
        try{
            // The stream is null here if run failed before creating it.
            if (ois != null) {
                ois.close();
            }
        }catch (IOException e){
            logger.warn("{} Error closing object input stream after gettting measures from BTM ", loggerDispStr);
        }
    }

    //get source table
    public Hashtable getsourceTable()
    {
        return sourceTable;
    }

    public Hashtable getDataBaseHT()
    {
        return DataBaseHT;
    }

    public boolean getIsSuccess()
    {
        return isSuccess;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
