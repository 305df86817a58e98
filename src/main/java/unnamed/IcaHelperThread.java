package unnamed;

import java.io.InputStream;
import java.net.Socket;

/**
 * Connects in the background, then sets done, status and icaAvailability for the polling caller to
 * read.
 */
public class IcaHelperThread extends Thread
{
	String hostIp;
	int portNo;
	private Socket sd;
	private InputStream ins;
	private int timeOut;
	public volatile boolean done = false;
	public boolean status = false;
	public boolean icaAvailability = false;

	// constructor for this class
	public IcaHelperThread(String hostIp, int portNo, int timeOut)
	{
		this.hostIp = hostIp;
		this.portNo = portNo;
		this.timeOut = timeOut;
		// Starts itself, so callers must not call start() again.
		start();
	}
	
	public void run()
	{
		sd = null;
		ins = null;
		
		// check to see if its possible to connect to the
		// specified port
		try
		{
			sd = new Socket(hostIp, portNo); // open a connection
			ins = sd.getInputStream();
			// the following lines sets a timeout so the subsequent blocking
			// calls ( such as ins.read() ) are interrupted if they timeout
			sd.setSoTimeout(timeOut);
		}
		catch (Exception e)
		{
			// failed so close whatever exists
			try
			{
				ins.close();
			}
			catch (Exception e2)
			{
				// the object was likely null, no need to print out stack trace
			}
			done = true;
			return;
		}
		// done is set only after the banner read, which can block until the socket timeout.
		checkIcaAvail(ins);
		done = true;
		if (sd != null)
		{
			status = true;
			cleanup();
		}
	}
	
	// clean up the streams
	public void cleanup()
	{
		if (sd == null)
			return;
		try
		{
			sd.close();
			ins.close();
		}
		catch (Exception e)
		{}
	}

	public void checkIcaAvail(InputStream stream)
	{
		// detects whether the target port answers with "ICA"
		String readString = "";
		try
		{
			int count;
			do
			{
				// The cast to byte turns 255 into -1, which also ends the loop.
				count = (byte) stream.read();
				readString = readString + (char) count;
				// Searches the whole text read so far, so "ICA" is found even when split across
				// reads.
				if(readString.indexOf("ICA") != -1)
				{
					icaAvailability = true;
					break;
				}
			}
			while (count != -1);
		}
		catch(Exception e)
		{
			if(readString.indexOf("ICA") != -1)
				icaAvailability = true;
		}
		finally
		{
			try{stream.close();}catch(Exception e){}
		}
	}
	
	public static void main(String[] args)
	{
		new IcaHelperThread("192.168.10.37", 1494, 5);
	}

}
