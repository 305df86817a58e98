package unnamed;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/* Writes the given data to the connection's output stream and reads
   back the response in a separate thread.
*/
public class DDThread extends Thread
{
  // Variables required to upload information
  ObjectOutputStream out = null;
  HttpURLConnection h = null;

  // This variable gets set to true, when the run() completes
  public volatile boolean done = false;
  public volatile int code = 0;

  public ArrayList data;

  // Constructor
  public DDThread(ObjectOutputStream inOut, HttpURLConnection inh, ArrayList inData)
  {
    // Initialize the different fields
    out = inOut;
    h = inh;
    data = inData;

    // Start this thread.
    this.start();
  }

  // The thread function
  public void run()
  {
    ObjectInputStream in = null;

    // An empty payload counts as a successful send without writing anything.
    if (data == null || data.size() == 0)
    {
      code = HttpURLConnection.HTTP_OK;
      done = true;

      if (out != null)
      {
        try { out.close(); } catch(Exception e3) {}	 
      }

      // Do nothing
      return;
    }

    try
    {
      int sz = data.size();
      ArrayList toSend = null;

      for (int k = 0; k < sz; k++)
      {
        // Each element of data must itself be an ArrayList; anything else lands in the catch block
        // with code 0.
        toSend = (ArrayList)data.get(k);
        out.writeObject(toSend);
      }

      out.flush();
      out.close();

      out = null;

      in = new ObjectInputStream(h.getInputStream())
      {
        // The response is a single String; no other class is resolved.
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          if (!String.class.getName().equals(desc.getName()))
            throw new InvalidClassException(desc.getName(), "Unexpected class in response");
          return super.resolveClass(desc);
        }

        protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
        {
          throw new InvalidClassException("Unexpected proxy class in response");
        }
      };
      String resp = (String)in.readObject();
      in.close();

      in = null;

      code = HttpURLConnection.HTTP_OK;
      done = true;
    }

    catch(Exception e1)
    {
      // On any failure, done is still set so that the poller stops waiting, and the code of 0
      // marks the send as failed.
      code = 0;
      done = true;
      e1.printStackTrace();

      if (out != null)
      {
        try { out.close(); } catch(Exception e2) {}	 
      }

      if (in != null)
      {
        try { in.close(); } catch(Exception e3) {}	 
      }
    }
  }
}
