/*
 * Fetches one container stats sample from a remote Docker API over HTTP and flattens its JSON into
 * a Hashtable of metrics, all on a background thread. The constructor starts the thread at once.
 * run calls executeRemoteApiCommand to GET the command path using the host, port and credentials
 * held by the DockerInfo, then passes the first response line to getDataFromJson. The parsed table
 * is kept in ht_PerfData and the _isDone flag is set last, so callers poll isDone before reading
 * getOutput. Numeric metrics that are absent or unparseable default to -5.0, and addDoubleValue
 * and getDoubleValue keep that convention.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Each instance serves one command and runs once; because the constructor itself calls start, a
 * new sample needs a new instance.
 */
public class DockerStatsPerfThread extends Thread {
	
	/**
	 * Supplies the Docker host, web port, user and password, plus the reportingName prefix used in
	 * log lines; when it is null, executeRemoteApiCommand returns null and no data is produced.
	 */
	DockerInfo info=null;
	/**
	 * Not read when building the request; it is only returned by getContainerId.
	 */
	public String containerId = null;
	/**
	 * Passed unchanged to HttpGet as the request URI and resolved against the host taken from
	 * info.
	 */
	String command=null;
	/**
	 * Stays empty when info is null, so log lines then carry no prefix.
	 */
	String reportingName="";
	
	/**
	 * Set at the end of run whether or not parsing succeeded, so true does not mean getOutput is
	 * non-null.
	 */
	private boolean _isDone=false;
	/**
	 * Set as the first step of run, marking that the thread body has begun.
	 */
	private boolean _isThreadStarted=false;
	
	/**
	 * Initialized at construction and reset when run begins, so once the thread is going it holds
	 * the run start time.
	 */
	public long startTime=System.currentTimeMillis();
	/**
	 * Result of getDataFromJson; stays null if the request was skipped, the response line was
	 * empty, or parsing failed.
	 */
	private Hashtable ht_PerfData = null;
	
	/**
	 * Captures the inputs and starts the thread as its last step, so every field is assigned
	 * before run can read it.
	 */
	public DockerStatsPerfThread(DockerInfo info, String containerId, String command) {
		this.info=info;
		this.containerId = containerId;
		this.command=command;
		// The prefix is copied once here, so later changes to info.reportingName do not reach this
		// thread's log lines.
		if(info!=null)
			reportingName = info.reportingName;
		start();
	}
	
	/**
	 * Returns null until run has parsed a response; check isDone first, and expect null even then
	 * if the fetch or parse failed.
	 */
	public Hashtable getOutput() {
		return this.ht_PerfData;
	}
	
	public String getContainerId() {
		return containerId;
	}
	
	/**
	 * Any exception thrown in the body is printed and swallowed, which leaves ht_PerfData null;
	 * _isDone is still set afterward.
	 */
	public void run () 
	{
		this._isThreadStarted=true;
		this.startTime = System.currentTimeMillis();
		try
		{
			// The command returns the container stats as a single JSON line
			String output=executeRemoteApiCommand(command);
			// executeRemoteApiCommand yields null on missing inputs and an empty string on a
			// failed request or an empty body; both cases skip parsing.
			if(output!=null && output.length()>0)
			{
				this.ht_PerfData=getDataFromJson(output);
			}
			else
			{
				System.out.println(reportingName + "[DockerStatsPerfThread] command =" + command + "\t"+ "Output is null so return");
			}

		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Placed outside the try, so it runs on success and after any caught exception alike.
		_isDone=true;	
	}
	
	/**
	 * Returns the first line of the response body, trimmed. It returns null when info, command,
	 * host, username or password is missing, and an empty string when the response has no entity
	 * or an exception occurs before a line is read.
	 */
	public String executeRemoteApiCommand(String command)
	{
		if(info==null || command==null)
		{
			System.out.println(reportingName + "[DockerStatsPerfThread] info is " + info +"\t" + " or command is "  + command + "so return");
			return null;
		}
				
		String output="";
		
		try
		{		
			// Endpoint and credentials are read from info on every call rather than cached in this
			// thread.
			int port = info.getDockerWebPort();
			String host=info.getDockerIp();
			String username=info.getDockerUser();
			String password=info.getDockerPass();
				
			// Only these three strings gate the request; the port is a primitive and is passed
			// through unchecked.
			if(host==null || username==null || password==null)
			{
				return null;
			}			

			
			// Uses the plain http scheme; the credentials below are scoped to this exact host name
			// and port, so they are offered only to this target.
			HttpHost targetHost = new HttpHost(host, port, "http");
			   DefaultHttpClient httpClient =  WebClientDevWrapper.wrapClient(new DefaultHttpClient());
			   httpClient.getCredentialsProvider().setCredentials(
			            new AuthScope(targetHost.getHostName(), targetHost.getPort()),
			            new UsernamePasswordCredentials(username, password));
			     
			   BasicHttpContext localcontext = new BasicHttpContext();

			   // command is used as the request URI, so execute resolves it against targetHost.
			   HttpGet httpget = new HttpGet(command);
			   HttpResponse res = httpClient.execute(targetHost, httpget, localcontext);
			   HttpEntity entity = res.getEntity();  
			   if (entity != null) 
			   {
				   
				   InputStream is = entity.getContent();
				   BufferedReader rw =null;
				   try
				   {
				   rw = new BufferedReader(new InputStreamReader(is));
				   
				   // Only the first line of the response is used
				   String str = "",responseLine;
				   long count=System.currentTimeMillis();
				   // The loop ends after the first line it reads, because a trimmed line is never
				   // null; a body with no lines leaves output empty.
				   while ((responseLine = rw.readLine()) != null) {
					   str = responseLine.trim();
				               output=str;
				              if(str != null || (System.currentTimeMillis()-count)>3000)
				              {break;}
				           }
				   }
				   catch (IOException ex) {
					   // Rethrown to the outer catch, which prints it, so the method then returns
					   // an empty string.
					   System.out.println("first catch");
				         throw ex;
				      } catch (RuntimeException ex) {
				    	  System.out.println("second catch");

				         // Abort the request on unexpected errors
				    	  httpget.abort();
				         throw ex;
				      }
				   try {
					   // Releases the client's connections after the line has been read; this step
					   // is reached only when reading succeeded.
					   httpClient.getConnectionManager().shutdown();
				   } catch (Exception e) {
					   e.printStackTrace();
				   }

			   }
			   else
			   {
				   System.out.println(reportingName + "[DockerStatsPerfThread] entity is "+ entity +" so return");
			   }
		}
		catch (Exception e) {
			// Catches failures from building the client, executing the request and the rethrown
			// read errors; output keeps whatever it held, normally empty.
			System.out.println("final catch");

			e.printStackTrace();
		}
		
		// Printed to standard error on every path that gets past the early null returns.
		System.err.println(reportingName + "[DockerStatsPerfThread] [executeCommands] end time -> " + new Date() + " for command -> " + command);
		return output;
	}
	
	public boolean isDone()
	{
		return this._isDone;
	}
	
	public boolean isThreadStarted()
	{
		return this._isThreadStarted;
	}
	
	/**
	 * Builds a flat table from one stats JSON object. Numbers become Double, with -5.0 for missing
	 * or unparseable values; some fields stay as raw JSON text; percpu_usage becomes an ArrayList;
	 * blkio_stats becomes a nested Hashtable. It returns null for null or empty input, and also
	 * when an exception escapes the per-field try blocks, as happens when the cpu_stats,
	 * memory_stats or blkio_stats object is missing.
	 */
	public Hashtable getDataFromJson(String jsonString)
	{
		if(jsonString==null || jsonString.length()==0)
			return null;
		Hashtable finalResult=new Hashtable();
		try
		{
			JsonParser parser = new JsonParser();
			// The cast fails for JSON that is not an object, and the outer catch turns that into a
			// null result.
			JsonObject jsonObject = (JsonObject)parser.parse(jsonString);
			
			String read="";
			if(jsonObject.has("read"))
			{
				// toString gives JSON text, so a string value keeps its surrounding quotes; a
				// missing read key stores an empty string.
				read=jsonObject.get("read").toString();
			}
			finalResult.put("read", read);
			
			
			// An absent networks object gives null here, and the null check below then leaves all
			// eight totals at -5.0.
			JsonObject networksObject=jsonObject.getAsJsonObject("networks");
			// Running totals seeded with the -5.0 sentinel that addDoubleValue treats as no value
			// yet; nib3 and nib4 hold rx packets and rx errors, and nb1 and nb2 hold rx bytes and
			// tx bytes.
			double nib3=-5.0;
			double nib4=-5.0;
			double nb1=-5.0;
			double nb2=-5.0;
			
			// nob3 and nob4 hold tx packets and tx errors, and nb3 and nb4 hold rx dropped and tx
			// dropped.
			double nob3=-5.0;
			double nob4=-5.0;
			double nb3=-5.0;
			double nb4=-5.0;
			
			
			// This try wraps the whole loop, so an interface entry that is not an object throws on
			// the cast and ends the loop, keeping the sums of the interfaces already read.
			try 
			{
				if(networksObject!=null)
				{
					// Values of all network interfaces are summed up
					for (Map.Entry<String, JsonElement> entry: networksObject.entrySet()) {
						if(entry!=null)
						{
							JsonObject value=(JsonObject)entry.getValue();
							if(value!=null)
							{
								// Each counter has its own try. A missing key leaves the string
								// empty, parseDouble throws, and the catch leaves only that
								// running sum unchanged, so the other counters are still read.
								try 
								{
									String rx_bytes="";
									if(value.has("rx_bytes"))
									{
										rx_bytes=value.get("rx_bytes").toString();
									}
									// With two interfaces reporting rx_bytes of 100 and 50, nb1
									// goes from -5.0 to 100.0 and then to 150.0.
									if(rx_bytes!=null)
										nb1=addDoubleValue(nb1, Double.parseDouble(rx_bytes));
								} catch (Exception e) {}	
								try 
								{
									String rx_packets="";
									if(value.has("rx_packets"))
									{
										rx_packets=value.get("rx_packets").toString();
									}
									if(rx_packets!=null)
										nib3=addDoubleValue(nib3, Double.parseDouble(rx_packets));
								} catch (Exception e) {}
								try 
								{
									String rx_errors="";
									if(value.has("rx_errors"))
									{
										rx_errors=value.get("rx_errors").toString();
									}
									if(rx_errors!=null)
										nib4=addDoubleValue(nib4, Double.parseDouble(rx_errors));
								} catch (Exception e) {}
								try 
								{
									String rx_dropped="";
									if(value.has("rx_dropped"))
									{
										rx_dropped=value.get("rx_dropped").toString();
									}
									if(rx_dropped!=null)
										nb3=addDoubleValue(nb3, Double.parseDouble(rx_dropped));
								} catch (Exception e) {}
								try 
								{
									String tx_bytes="";
									if(value.has("tx_bytes"))
									{
										tx_bytes=value.get("tx_bytes").toString();
									}
									if(tx_bytes!=null)
										nb2=addDoubleValue(nb2, Double.parseDouble(tx_bytes));
								} catch (Exception e) {}
								try 
								{
									String tx_packets="";
									if(value.has("tx_packets"))
									{
										tx_packets=value.get("tx_packets").toString();
									}
									if(tx_packets!=null)
										nob3=addDoubleValue(nob3, Double.parseDouble(tx_packets));
								} catch (Exception e) {}
								try 
								{
									String tx_errors="";
									if(value.has("tx_errors"))
									{
										tx_errors=value.get("tx_errors").toString();
									}
									if(tx_errors!=null)
										nob4=addDoubleValue(nob4, Double.parseDouble(tx_errors));
								} catch (Exception e) {}
								try 
								{
									String tx_dropped="";
									if(value.has("tx_dropped"))
									{
										tx_dropped=value.get("tx_dropped").toString();
									}
									if(tx_dropped!=null)
										nb4=addDoubleValue(nb4, Double.parseDouble(tx_dropped));
								} catch (Exception e) {}
							}
						}
					}
				}
			} catch (Exception e) 
			{
			}
			
			// Stored even when no interface reported, so a result that parses this far always has
			// all eight network keys, with -5.0 meaning none seen.
			finalResult.put("rx_bytes", new Double(nb1));
			finalResult.put("rx_packets", new Double(nib3));
			finalResult.put("rx_errors", new Double(nib4));
			finalResult.put("rx_dropped", new Double(nb3));
			finalResult.put("tx_bytes", new Double(nb2));
			finalResult.put("tx_packets", new Double(nob3));
			finalResult.put("tx_errors", new Double(nob4));
			finalResult.put("tx_dropped", new Double(nb4));
			
			

			/*********************Reading cpu_stats *******************************************/
			JsonObject cpustats=jsonObject.getAsJsonObject("cpu_stats");
		
			
			JsonObject usage=null;
			if(cpustats!=null)
				usage=cpustats.getAsJsonObject("cpu_usage");
			
			double total_usage=-5.0;
			// Stays null when percpu_usage is absent, and Hashtable.put rejects a null value, so
			// the percpu_usage key is left out of the result in that case.
			ArrayList percpu_usage=null;
			double usage_in_kernelmode=-5.0;
			double usage_in_usermode=-5.0;
			
			if(usage!=null)
			{
				// Each cpu_usage field sits in its own try, so one missing or bad value leaves
				// only that metric at -5.0.
				try 
				{
					String total_usageStr="";
					if(usage.has("total_usage"))
					{
						total_usageStr=usage.get("total_usage").toString();
					}
					if(total_usageStr!=null)
						total_usage=Double.parseDouble(total_usageStr);
				} catch (Exception e) {}
				
				try 
				{
					if(usage.has("percpu_usage"))
					{
						// The list is created before the entries are parsed, so a bad element
						// stops the loop but keeps the earlier per-CPU values in array order, and
						// a non-array percpu_usage fails the cast below, leaving an empty list.
						percpu_usage=new ArrayList();
						JsonArray percpu_usageArray=(JsonArray)usage.get("percpu_usage");
						for(Object o:percpu_usageArray)
						{
							String percpu_usageStr=o.toString();
							if(percpu_usageStr!=null)
							{
								double val=Double.parseDouble(percpu_usageStr);
								percpu_usage.add(new Double(val));
							}
						}
					}
				} catch (Exception e) {}
				
				try 
				{
					String usageinkernel="";
					if(usage.has("usage_in_kernelmode"))
						usageinkernel=usage.get("usage_in_kernelmode").toString();
					if(usageinkernel!=null)
						usage_in_kernelmode=Double.parseDouble(usageinkernel);
				} catch (Exception e) {}
				
				try 
				{
					String usageinuser="";
					if(usage.has("usage_in_usermode"))
						usageinuser=usage.get("usage_in_usermode").toString();
					if(usageinuser!=null)
						usage_in_usermode=Double.parseDouble(usageinuser);
				} catch (Exception e) {}
			
		
			}
			
			finalResult.put("total_usage", new Double(total_usage));
			// Hashtable does not accept null values, so this put is skipped unless percpu_usage was
			// created above.
			if(percpu_usage!=null)
				finalResult.put("percpu_usage", percpu_usage);	
			finalResult.put("usage_in_kernelmode", new Double(usage_in_kernelmode));
			finalResult.put("usage_in_usermode", new Double(usage_in_usermode));
			
			double system_cpu_usage=-5.0;
			if(cpustats!=null)
			{
				String system_cpu_usageStr="";
				if(cpustats.has("system_cpu_usage"))
					system_cpu_usageStr=cpustats.get("system_cpu_usage").toString();
				// Uses getDoubleValue so a missing system_cpu_usage key yields -5.0 instead of
				// throwing.
				if(system_cpu_usageStr!=null)
					system_cpu_usage=getDoubleValue(system_cpu_usageStr);
			}
			// Stored even without cpu_stats, in which case it holds -5.0.
			finalResult.put("system_cpu_usage", new Double(system_cpu_usage));
			
			// Unlike the reads above, cpustats and throttling_data are dereferenced here without a
			// null check, so a response lacking either throws and the outer catch returns null for
			// the whole result.
			JsonObject throttling_data=cpustats.getAsJsonObject("throttling_data");
			
			// The three throttling counters are stored as raw JSON text strings, not Double, and
			// as an empty string when the key is missing.
			String periods="";
			if(throttling_data.has("periods"))
				periods=throttling_data.get("periods").toString();
			finalResult.put("periods", periods);
			
			String throttled_periods="";
			if(throttling_data.has("throttled_periods"))
				throttled_periods=throttling_data.get("throttled_periods").toString();
			finalResult.put("throttled_periods", throttled_periods);
			
			String throttled_time="";
			if(throttling_data.has("throttled_time"))
				throttled_time=throttling_data.get("throttled_time").toString();
			finalResult.put("throttled_time", throttled_time);
			
			
			/*********************Reading memory_stats **********************************************************/
			JsonObject memstats=jsonObject.getAsJsonObject("memory_stats");
			double usage_mem=-5.0;
			double max_usage=-5.0;
			
			JsonObject memstat=null;
			if(memstats!=null)
			{
				// usage and max_usage each have their own try and stay -5.0 when missing or
				// unparseable.
				String usage_memStr="";
				try 
				{
					if(memstats.has("usage"))
						usage_memStr=memstats.get("usage").toString();
					if(usage_memStr!=null)
						usage_mem=Double.parseDouble(usage_memStr);
				} catch (Exception e) {}
				
				String max_usageStr="";
				try 
				{
					if(memstats.has("max_usage"))
						max_usageStr=memstats.get("max_usage").toString();
					if(max_usageStr!=null)
						max_usage=Double.parseDouble(max_usageStr);
				} catch (Exception e) {}
				
				
				// stats is read only when memory_stats exists; otherwise none of the keys filled
				// from it appear in the result.
				memstat=memstats.getAsJsonObject("stats");
			}
		
			
			// Stored even when memory_stats is absent, in which case both values hold -5.0.
			finalResult.put("usage",new Double( usage_mem));
			finalResult.put("max_usage",new Double( max_usage));
			
			
			if(memstat!=null)
			{
				double active_anon=-5.0;
				double active_file=-5.0;
				double cache=-5.0;
				// active_anon, active_file and cache go through getDoubleValue, so a missing key
				// stores -5.0 rather than being skipped.
				String activeanon="";
				if(memstat.has("active_anon"))
					activeanon=memstat.get("active_anon").toString();
				active_anon=getDoubleValue(activeanon);
				
				finalResult.put("active_anon",new Double( active_anon));
				
				String activefile="";
				if(memstat.has("active_file"))
					activefile=memstat.get("active_file").toString();
				active_file=getDoubleValue(activefile);
				
				finalResult.put("active_file",new Double( active_file));
				
				
				String cacheStr="";
				if(memstat.has("cache"))
					cacheStr=memstat.get("cache").toString();
				cache=getDoubleValue(cacheStr);
				
				finalResult.put("cache",new Double( cache));
				
				// From here through rss_huge the values are kept as raw JSON text strings, empty
				// when missing, while the total_ fields below become Double.
				String hierarchical_memory_limit="";
				if(memstat.has("hierarchical_memory_limit"))
					hierarchical_memory_limit=memstat.get("hierarchical_memory_limit").toString();
				finalResult.put("hierarchical_memory_limit",hierarchical_memory_limit);
				
				String inactive_anon="";
				if(memstat.has("inactive_anon"))
					inactive_anon=memstat.get("inactive_anon").toString();
				finalResult.put("inactive_anon",inactive_anon);
				
				String inactive_file="";
				if(memstat.has("inactive_file"))
					inactive_file=memstat.get("inactive_file").toString();
				finalResult.put("inactive_file",inactive_file);
				
				String mapped_file="";
				if(memstat.has("mapped_file"))
					mapped_file=memstat.get("mapped_file").toString();
				finalResult.put("mapped_file",mapped_file);
				
				String pgfault="";
				if(memstat.has("pgfault"))
					pgfault=memstat.get("pgfault").toString();
				finalResult.put("pgfault",pgfault);
				
				String pgmajfault="";
				if(memstat.has("pgmajfault"))
					pgmajfault=memstat.get("pgmajfault").toString();
				finalResult.put("pgmajfault",pgmajfault);
				
				String pgpgin="";
				if(memstat.has("pgpgin"))
					pgpgin=memstat.get("pgpgin").toString();
				finalResult.put("pgpgin",pgpgin);
				
				String pgpgout="";
				if(memstat.has("pgpgout"))
					pgpgout=memstat.get("pgpgout").toString();
				finalResult.put("pgpgout",pgpgout);
				
				String rss="";
				if(memstat.has("rss"))
					rss=memstat.get("rss").toString();
				finalResult.put("rss",rss);
				
				String rss_huge="";
				if(memstat.has("rss_huge"))
					rss_huge=memstat.get("rss_huge").toString();
				finalResult.put("rss_huge",rss_huge);
				
				// Each total_ counter is then replaced by getDoubleValue, which also yields -5.0
				// for a missing key, so every total_ key is stored whenever stats exists.
				double total_active_anon=-5.0;
				double total_active_file=-5.0;
				double total_cache=-5.0;
				double total_inactive_anon=-5.0;
				double total_inactive_file=-5.0;
				double total_mapped_file=-5.0;
				double total_pgfault=-5.0;
				double total_pgmajfault=-5.0;
				double total_pgpgin=-5.0;
				double total_pgpgout=-5.0;
				double total_rss=-5.0;
				double total_rss_huge=-5.0;
				double total_swap=-5.0;
				double total_unevictable=-5.0;
				double total_writeback=-5.0;
				
				String total_active_anonStr="";
				if(memstat.has("total_active_anon"))
					total_active_anonStr=memstat.get("total_active_anon").toString();
				total_active_anon=getDoubleValue(total_active_anonStr);
				finalResult.put("total_active_anon",new Double(total_active_anon));
				
				String total_active_fileStr="";
				if(memstat.has("total_active_file"))
					total_active_fileStr=memstat.get("total_active_file").toString();
				total_active_file=getDoubleValue(total_active_fileStr);
				finalResult.put("total_active_file",new Double(total_active_file));
				
				String total_cacheStr="";
				if(memstat.has("total_cache"))
					total_cacheStr=memstat.get("total_cache").toString();
				total_cache=getDoubleValue(total_cacheStr);
				finalResult.put("total_cache",new Double(total_cache));
				
				String total_inactive_anonStr="";
				if(memstat.has("total_inactive_anon"))
					total_inactive_anonStr=memstat.get("total_inactive_anon").toString();
				total_inactive_anon=getDoubleValue(total_inactive_anonStr);
				finalResult.put("total_inactive_anon",new Double(total_inactive_anon));
				
				String total_inactive_fileStr="";
				if(memstat.has("total_inactive_file"))
					total_inactive_fileStr=memstat.get("total_inactive_file").toString();
				total_inactive_file=getDoubleValue(total_inactive_fileStr);
				finalResult.put("total_inactive_file",new Double(total_inactive_file));
				
				String total_mapped_fileStr="";
				if(memstat.has("total_mapped_file"))
					total_mapped_fileStr=memstat.get("total_mapped_file").toString();
				total_mapped_file=getDoubleValue(total_mapped_fileStr);
				finalResult.put("total_mapped_file",new Double(total_mapped_file));
				
				String total_pgfaultStr="";
				if(memstat.has("total_pgfault"))
					total_pgfaultStr=memstat.get("total_pgfault").toString();
				total_pgfault=getDoubleValue(total_pgfaultStr);
				finalResult.put("total_pgfault",new Double(total_pgfault));
				
				String total_pgmajfaultStr="";
				if(memstat.has("total_pgmajfault"))
					total_pgmajfaultStr=memstat.get("total_pgmajfault").toString();
				total_pgmajfault=getDoubleValue(total_pgmajfaultStr);
				finalResult.put("total_pgmajfault",new Double(total_pgmajfault));
				
				String total_pgpginStr="";
				if(memstat.has("total_pgpgin"))
					total_pgpginStr=memstat.get("total_pgpgin").toString();
				total_pgpgin=getDoubleValue(total_pgpginStr);
				finalResult.put("total_pgpgin",new Double(total_pgpgin));
				
				String total_pgpgoutStr="";
				if(memstat.has("total_pgpgout"))
					total_pgpgoutStr=memstat.get("total_pgpgout").toString();
				total_pgpgout=getDoubleValue(total_pgpgoutStr);
				finalResult.put("total_pgpgout",new Double(total_pgpgout));
				
				String total_rssStr="";
				if(memstat.has("total_rss"))
					total_rssStr=memstat.get("total_rss").toString();
				total_rss=getDoubleValue(total_rssStr);
				finalResult.put("total_rss",new Double(total_rss));
				
				String total_rss_hugeStr="";
				if(memstat.has("total_rss_huge"))
					total_rss_hugeStr=memstat.get("total_rss_huge").toString();
				total_rss_huge=getDoubleValue(total_rss_hugeStr);
				finalResult.put("total_rss_huge",new Double(total_rss_huge));
				
				String total_swapStr="";
				if(memstat.has("total_swap"))
					total_swapStr=memstat.get("total_swap").toString();
				total_swap=getDoubleValue(total_swapStr);
				finalResult.put("total_swap",new Double(total_swap));
				
				String total_unevictableStr="";
				if(memstat.has("total_unevictable"))
					total_unevictableStr=memstat.get("total_unevictable").toString();
				total_unevictable=getDoubleValue(total_unevictableStr);
				finalResult.put("total_unevictable",new Double(total_unevictable));
				
				String total_writebackStr="";
				if(memstat.has("total_writeback"))
					total_writebackStr=memstat.get("total_writeback").toString();
				total_writeback=getDoubleValue(total_writebackStr);
				finalResult.put("total_writeback",new Double(total_writeback));
			}
			
			double failcnt=-5.0;
			
			
			String failcntStr="";
			
			// memstats is dereferenced here without a null check, so a response lacking
			// memory_stats throws and the outer catch returns null.
			if(memstats.has("failcnt"))
				failcntStr=memstats.get("failcnt").toString();
			failcnt=getDoubleValue(failcntStr);
			
			finalResult.put("failcnt", new Double(failcnt));
			

			String limitStr="";
				// limit and failcnt are read from memory_stats itself, not from its stats object.
				double limit=-5.0;
			
			if(memstats.has("limit"))
				limitStr=memstats.get("limit").toString();
			
			limit=getDoubleValue(limitStr);
				
				
			finalResult.put("limit",new Double( limit));
			
			
			/*********************Reading blkio_stats */
			
			
			JsonObject blkiostats=jsonObject.getAsJsonObject("blkio_stats");
			
			// Key is "major:<major>_minor:<minor>#<stat name>", value is a table of op -> value
			Hashtable ht_major = new Hashtable();
			
			// Reused across all eight blkio sections and rebuilt from scratch for each entry.
			String key = "";

			// Entries from io_service_bytes_recursive are keyed with the suffix
			// io_service_recursive, so lookups must use that suffix rather than the JSON key name.
			String ioserviceNodeStr="";
			
			// Holds the section name appended to keys for the other seven sections and is set
			// before each section's loop.
			String iosservicedrecursive = "";
		
			// blkiostats is dereferenced without a null check, so a response lacking blkio_stats
			// makes the outer catch return null; each section is read only when it is present as
			// an array.
			if(blkiostats.has("io_service_bytes_recursive") && blkiostats.get("io_service_bytes_recursive").isJsonArray())
			{
				ioserviceNodeStr="io_service_recursive";
				JsonArray jsonObjArray = blkiostats.getAsJsonArray("io_service_bytes_recursive");
				Hashtable childHt = null;
				for(Object element:jsonObjArray)
				{
					JsonObject obj = (JsonObject)element;
					// Every entry must carry major, minor, op and value; a missing one makes get
					// return null and toString throw, which the outer catch turns into a null
					// result.
					String major = obj.get("major").toString();
					String minor = obj.get("minor").toString();
					String op = obj.get("op").toString();
					String value = obj.get("value").toString();
					
					if(op==null)
					{
						continue;
					}
					
					// op is a JSON string, so its toString includes quotes; they are stripped, so
					// the quoted text Read becomes Read.
					if(op.startsWith("\"") && op.endsWith("\""))
					{
						op=op.substring(1,op.length()-1);
					}
					
					// Numeric values parse directly; anything else becomes -5.0 through
					// getDoubleValue.
					double op_val = getDoubleValue(value);
					
					// For major 8 and minor 0 in this section the key becomes
					// major:8_minor:0#io_service_recursive.
					key="";
					if(major!=null)
						key = "major:" + major;
					
					if(minor!=null)
					{
						if(key.length()>0)
							key += "_minor:" + minor;
						else
							key += "minor:" + minor;
					}
					
					key = key + "#" + ioserviceNodeStr;
					
					// Entries that share a device and section collect their ops into one child
					// table; a repeated op for the same key overwrites the earlier value.
					if(ht_major.containsKey(key))
					{
						childHt = (Hashtable)ht_major.get(key);
						
						if(childHt==null)
							childHt=new Hashtable();
						
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
					else
					{
						childHt = new Hashtable();
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
				}
			}
			
			if(blkiostats.has("io_serviced_recursive") && blkiostats.get("io_serviced_recursive").isJsonArray())
			{
				// The keys are built as above with this section name as the suffix, for example
				// major:8_minor:0#io_serviced_recursive, so the same device gets a separate entry
				// per section.
				iosservicedrecursive="io_serviced_recursive";
				
				JsonArray jsonObjArray = blkiostats.getAsJsonArray("io_serviced_recursive");
				
				Hashtable childHt = null;
				
				for(Object element:jsonObjArray)
				{
					JsonObject obj = (JsonObject)element;
					String major = obj.get("major").toString();
					String minor = obj.get("minor").toString();
					String op = obj.get("op").toString();
					String value = obj.get("value").toString();
					
					if(op==null)
					{
						continue;
					}
					
					if(op.startsWith("\"") && op.endsWith("\""))
					{
						op=op.substring(1,op.length()-1);
					}
					
					double op_val = getDoubleValue(value);
					
					key = "";
					if(major!=null)
						key = "major:" + major;
					
					if(minor!=null)
					{
						if(key.length()>0)
							key += "_minor:" + minor;
						else
							key += "minor:" + minor;
					}
					
					key = key + "#" + iosservicedrecursive;
					
					if(ht_major.containsKey(key))
					{
						childHt = (Hashtable)ht_major.get(key);
						
						if(childHt==null)
							childHt=new Hashtable();
						
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
					else
					{
						childHt = new Hashtable();
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
				}
			}
		
			if(blkiostats.has("io_queue_recursive") && blkiostats.get("io_queue_recursive").isJsonArray())
			{
				// Like each later section, this one reuses iosservicedrecursive as the key suffix
				// before its loop.
				iosservicedrecursive="io_queue_recursive";
				
				JsonArray jsonObjArray = blkiostats.getAsJsonArray("io_queue_recursive");
				Hashtable childHt = null;
				for(Object element:jsonObjArray)
				{
					JsonObject obj = (JsonObject)element;
					String major = obj.get("major").toString();
					String minor = obj.get("minor").toString();
					String op = obj.get("op").toString();
					String value = obj.get("value").toString();
					
					if(op==null)
					{
						continue;
					}
					
					if(op.startsWith("\"") && op.endsWith("\""))
					{
						op=op.substring(1,op.length()-1);
					}
					
					double op_val = getDoubleValue(value);
					
					key = "";
					if(major!=null)
						key = "major:" + major;
					
					if(minor!=null)
					{
						if(key.length()>0)
							key += "_minor:" + minor;
						else
							key += "minor:" + minor;
					}
					
					key = key + "#" + iosservicedrecursive;
					
					if(ht_major.containsKey(key))
					{
						childHt = (Hashtable)ht_major.get(key);
						
						if(childHt==null)
							childHt=new Hashtable();
						
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
					else
					{
						childHt = new Hashtable();
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
				}
			}
		
			if(blkiostats.has("io_service_time_recursive") && blkiostats.get("io_service_time_recursive").isJsonArray())
			{
				iosservicedrecursive="io_service_time_recursive";
				JsonArray jsonObjArray = blkiostats.getAsJsonArray("io_service_time_recursive");
				
				Hashtable childHt = null;
				for(Object element:jsonObjArray)
				{
					JsonObject obj = (JsonObject)element;
					String major = obj.get("major").toString();
					String minor = obj.get("minor").toString();
					String op = obj.get("op").toString();
					String value = obj.get("value").toString();
					
					if(op==null)
					{
						continue;
					}
					
					if(op.startsWith("\"") && op.endsWith("\""))
					{
						op=op.substring(1,op.length()-1);
					}
					
					double op_val = getDoubleValue(value);
					
					key = "";
					if(major!=null)
						key = "major:" + major;
					
					if(minor!=null)
					{
						if(key.length()>0)
							key += "_minor:" + minor;
						else
							key += "minor:" + minor;
					}
					
					key = key + "#" + iosservicedrecursive;
					
					if(ht_major.containsKey(key))
					{
						childHt = (Hashtable)ht_major.get(key);
						
						if(childHt==null)
							childHt=new Hashtable();
						
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
					else
					{
						childHt = new Hashtable();
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
				}
			}
		
			if(blkiostats.has("io_wait_time_recursive") && blkiostats.get("io_wait_time_recursive").isJsonArray())
			{
				iosservicedrecursive="io_wait_time_recursive";
				JsonArray jsonObjArray = blkiostats.getAsJsonArray("io_wait_time_recursive");
				
				Hashtable childHt = null;
				for(Object element:jsonObjArray)
				{
					JsonObject obj = (JsonObject)element;
					String major = obj.get("major").toString();
					String minor = obj.get("minor").toString();
					String op = obj.get("op").toString();
					String value = obj.get("value").toString();
					
					if(op==null)
					{
						continue;
					}
					
					if(op.startsWith("\"") && op.endsWith("\""))
					{
						op=op.substring(1,op.length()-1);
					}
					
					double op_val = getDoubleValue(value);
					
					key = "";
					if(major!=null)
						key = "major:" + major;
					
					if(minor!=null)
					{
						if(key.length()>0)
							key += "_minor:" + minor;
						else
							key += "minor:" + minor;
					}
					
					key = key + "#" + iosservicedrecursive;
					
					if(ht_major.containsKey(key))
					{
						childHt = (Hashtable)ht_major.get(key);
						
						if(childHt==null)
							childHt=new Hashtable();
						
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
					else
					{
						childHt = new Hashtable();
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
				}
			}
		
			if(blkiostats.has("io_merged_recursive") && blkiostats.get("io_merged_recursive").isJsonArray())
			{
				iosservicedrecursive="io_merged_recursive";
				JsonArray jsonObjArray = blkiostats.getAsJsonArray("io_merged_recursive");
				
				Hashtable childHt = null;
				
				for(Object element:jsonObjArray)
				{
					JsonObject obj = (JsonObject)element;
					String major = obj.get("major").toString();
					String minor = obj.get("minor").toString();
					String op = obj.get("op").toString();
					String value = obj.get("value").toString();
					
					if(op==null)
					{
						continue;
					}
					
					if(op.startsWith("\"") && op.endsWith("\""))
					{
						op=op.substring(1,op.length()-1);
					}
					
					double op_val = getDoubleValue(value);
					
					key = "";
					if(major!=null)
						key = "major:" + major;
					
					if(minor!=null)
					{
						if(key.length()>0)
							key += "_minor:" + minor;
						else
							key += "minor:" + minor;
					}
					
					key = key + "#" + iosservicedrecursive;
					
					if(ht_major.containsKey(key))
					{
						childHt = (Hashtable)ht_major.get(key);
						
						if(childHt==null)
							childHt=new Hashtable();
						
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
					else
					{
						childHt = new Hashtable();
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
				}
			}
		
			if(blkiostats.has("io_time_recursive") && blkiostats.get("io_time_recursive").isJsonArray())
			{
				iosservicedrecursive="io_time_recursive";
				JsonArray jsonObjArray = blkiostats.getAsJsonArray("io_time_recursive");
				
				Hashtable childHt = null;
				
				for(Object element:jsonObjArray)
				{
					JsonObject obj = (JsonObject)element;
					String major = obj.get("major").toString();
					String minor = obj.get("minor").toString();
					String op = obj.get("op").toString();
					String value = obj.get("value").toString();
					
					if(op==null)
					{
						continue;
					}
					
					if(op.startsWith("\"") && op.endsWith("\""))
					{
						op=op.substring(1,op.length()-1);
					}
					
					double op_val = getDoubleValue(value);
					
					key = "";
					if(major!=null)
						key = "major:" + major;
					
					if(minor!=null)
					{
						if(key.length()>0)
							key += "_minor:" + minor;
						else
							key += "minor:" + minor;
					}
					
					key = key + "#" + iosservicedrecursive;
					
					if(ht_major.containsKey(key))
					{
						childHt = (Hashtable)ht_major.get(key);
						
						if(childHt==null)
							childHt=new Hashtable();
						
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
					else
					{
						childHt = new Hashtable();
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
				}
			}
		
			if(blkiostats.has("sectors_recursive") && blkiostats.get("sectors_recursive").isJsonArray())
			{
				// Last section; after it, ht_major holds the device keys from every section
				// present.
				iosservicedrecursive="sectors_recursive";
				JsonArray jsonObjArray = blkiostats.getAsJsonArray("sectors_recursive");
				
				Hashtable childHt = null;
				
				for(Object element:jsonObjArray)
				{
					JsonObject obj = (JsonObject)element;
					String major = obj.get("major").toString();
					String minor = obj.get("minor").toString();
					String op = obj.get("op").toString();
					String value = obj.get("value").toString();
					
					if(op==null)
					{
						continue;
					}
					
					if(op.startsWith("\"") && op.endsWith("\""))
					{
						op=op.substring(1,op.length()-1);
					}
					
					double op_val = getDoubleValue(value);
					
					key = "";
					if(major!=null)
						key = "major:" + major;
					
					if(minor!=null)
					{
						if(key.length()>0)
							key += "_minor:" + minor;
						else
							key += "minor:" + minor;
					}
					
					key = key + "#" + iosservicedrecursive;
					
					if(ht_major.containsKey(key))
					{
						childHt = (Hashtable)ht_major.get(key);
						
						if(childHt==null)
							childHt=new Hashtable();
						
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
					else
					{
						childHt = new Hashtable();
						childHt.put(op, new Double(op_val));
						ht_major.put(key, childHt);
					}
				}
			}
			
			// Stored even when no section was present, as an empty table; its values are
			// Hashtables that map op names to Double.
			finalResult.put("blkio_stats", ht_major);
			
		} catch (Exception e) 
		{
			System.out.println(reportingName + " [DockerStatsPerfThread] exception occured while parsing the json string ");
			e.printStackTrace();
			// Any uncaught failure discards the partial results, so callers get either a full
			// table or null.
			finalResult=null;
			
		}
		return finalResult;
	}
	
	// Sums non-negative values; a negative sum means no value was seen yet
	private double addDoubleValue(double sumVal, double val)
	{

		// Negative inputs are ignored, so a -5.0 from a bad field never lowers a sum. For example,
		// (-5.0, 0) gives 0.0, (0.0, 7) gives 7.0, and (10.0, -1) stays 10.0.
		if(val>=0)
		{
			if(sumVal>=0)
			{
				sumVal=sumVal+val;
			}
			else
			{
				sumVal=val;
			}
			
		}
		return sumVal;
	}
	
	/**
	 * Returns -5.0 for null or for text that does not parse, so callers can store its result
	 * without their own try; the JSON number text 1024 gives 1024.0.
	 */
	public double getDoubleValue(String val)
	{
		if(val==null)
			return -5.0;
		try 
		{
			return Double.parseDouble(val);
		} catch (Exception e) {}
		return -5.0;
	}
}
