/*
 * Runs one timed HTTP transfer on its own thread, started from the constructor, over a connection
 * the caller has already set up. In uplink mode it posts numPostBytes characters and drains the
 * reply. In downlink mode it sends one character and reads the response body to its end. The
 * public done, code and endTime fields carry the result back to the caller, and any exception
 * leaves code at 0 with done set.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

public class LinkConnThread extends Thread
{
  private HttpURLConnection uc;
  /**
   * Volatile so a thread polling for completion sees the value set by run.
   */
  public volatile boolean done = false;
  public int code = 0;
  public long endTime = 0;
  private long numPostBytes = 0;
  private boolean isDownLink = false;

  public LinkConnThread(HttpURLConnection uc,
			long numPostBytes, boolean isDownLink) {
    this.uc = uc;
    this.isDownLink = isDownLink;
    this.numPostBytes = numPostBytes;
    this.start();
  }

  @Override
  public void run() {
    if (!isDownLink) {
      System.out.println("Executing UplinkTest..");
      try {
	done = false;
        code = 0;

	PrintWriter out = new PrintWriter(uc.getOutputStream());
	// post data is written in chunks of at most this size
	int writeBufSize = 8*1024;
	char writeBuf[] = null;
	int numWriteBufBytes = 0;
	if (numPostBytes < writeBufSize) {
	    writeBuf = new char[(int)numPostBytes];
        } else
	    writeBuf = new char[writeBufSize];
	long numPost = numPostBytes;
	// Example: 20000 bytes fill two 8192-char chunks; numPost then drops to 3616, so the buffer
	// shrinks to 3616 chars and is sent after the loop.
	for (int i = 0; i < numPostBytes; i++) {
	    writeBuf[numWriteBufBytes] = 'x';
	    numWriteBufBytes++;
            if (numWriteBufBytes >= writeBufSize) {
	        out.write(writeBuf);
	        out.flush();
	        numWriteBufBytes = 0;

		numPost -= writeBuf.length;
		// Sizing the next buffer to what is left keeps the final write from sending unfilled
		// chars; at an exact multiple of 8192 the buffer becomes empty and the final write is
		// skipped.
		if (numPost < writeBufSize)
		   writeBuf = new char[(int)numPost];
        	else
	    	   writeBuf = new char[writeBufSize];
	    }
        }

	if (writeBuf.length > 0) {
	   out.write(writeBuf);
	   out.flush();
        }
   
        out.close();
    	uc.connect(); // Open the HTTP connection to the URL.
	code = uc.getResponseCode();

        BufferedReader in = new BufferedReader
  	    (new InputStreamReader(uc.getInputStream()));
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
        }
        in.close();
	done = true;
	endTime = System.currentTimeMillis();
      } catch (Exception e) {
	code = 0;
	endTime = System.currentTimeMillis();
	done = true;
      }
    } else {
      System.out.println("Executing DownLink Test..");

      try {
         done = false;
         code = 0;
         PrintWriter out = new PrintWriter(uc.getOutputStream());
         char dummyBuf[] = new char[1];
         dummyBuf[0] = 'x';
         out.write(dummyBuf);
         out.flush();
         out.close();

         uc.connect(); // Open the HTTP connection to the URL
         // Get input stream from the connection
         InputStream is = uc.getInputStream(); 
         byte readBuf[] = new byte[8*1024]; 

	 // read until EOF; we do not care about the data we read
         while (is.read(readBuf) > 0) { 
         }
         is.close();
         done = true;
         // In this branch endTime is taken once the body is exhausted, before the response code is
         // read.
         endTime = System.currentTimeMillis();
         code = uc.getResponseCode();
      } catch (Exception e) {
         System.out.println("Exception : " + e);
         code = 0;
         endTime = System.currentTimeMillis();
         done = true;
      }
     }
  }
}
