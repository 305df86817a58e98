package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * class EgWait
 * sleeps for the time mentioned in the file
 *    
 * Arg1 is the name of the file that has the sleep time in seconds
 */ 
public class EgWait
{
	public static void main(String args[])
	{
		// args[0] must be supplied.
		File f = new File(args[0]);
		// A missing or empty file means a fixed 150-second sleep.
		if (!f.exists() || f.length() == 0) {
			try{Thread.sleep(150000);}catch(Exception e){}
			System.exit(0);
		}
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(args[0]));
			String s = br.readLine();
			br.close();
			
			// The first line holds seconds; "30" sleeps 30,000 ms. An unreadable or non-numeric
			// value ends without sleeping.
			Thread.sleep(Long.parseLong(s)*1000);
		}
		catch(Exception e){
			if(br != null){
				try{
					br.close();
				}catch(Exception ioe){}
			}
		}
	}
}
