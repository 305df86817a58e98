/*
 * Checks whether the Redis server can be reached and whether it answers a ping, reporting two
 * measures. Index 0 is 1 when the connection opens and 0 on connection failures; index 1 is 1 only
 * when the ping reply is PONG. The finally block reports exactly one list per call, whatever
 * fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * RedisServerStatusTest Class for checking the status of the connection from Redis Server
 *
 */
public class RedisSvrStsTest extends RedisBase
{
	private static final boolean isInfoBased = false;
	
	/**
	 * Only sets the measure count; no config tables are loaded.
	 */
	public RedisSvrStsTest(String[] paramsArray) {
		super(paramsArray);
		needAgentlessDD = true;	
		try {
			setMeasureCount (measureCount);
			logger.info(logPrefix+"  RedisServerStatusTest initialized successfully" );
			
		}catch (Exception excep) {
			logger.error (logPrefix + " Exception while initializing RedisServerStatusTest" ,excep);
		}	
		
	}
	
	/**
	 * paramTable is not read. Measures not set below keep the defaults from finalMeasures.
	 */
	public void computeMeasures (Hashtable paramTable) {
		String redisServrSts = null;
		boolean validFlag = false;
		//ArrayList to hold the final measures
		ArrayList measures = finalMeasures (measureCount);;	
		Jedis jedis = null;
		
			
		try{	
			logger.debug (logPrefix+testStart);
			// A null connection makes connect throw, and the generic catch then sets index 0 to 0.
			jedis = getConnection();
			redisServrSts = "none";
			try{				
				jedis.connect();			
			
				// When isConnected is false without an exception, index 0 keeps its default rather
				// than 0.
				if (jedis.isConnected()) 
				{
					logger.info (logPrefix + " [computeMeasures] Agent ABLE to connect Redis server."); 
					measures.set(0, new Double(1));
				}else {
					logger.info (logPrefix + " [computeMeasures] Agent NOT ABLE to connect Redis server...Please check redis server is UP or Give correct IP / PORT ");
					
				}
									
				//PING command to check the connection is valid with password
				try{
						// Any reply other than PONG gives index 1 the value 0. A null reply throws
						// in equals and lands in the generic catch, leaving index 1 at its
						// default.
						redisServrSts = jedis.ping();
						logger.debug (logPrefix + " [computeMeasures] Able to connect Redis server... Response from Redis server : " + redisServrSts);
						if (redisServrSts.equals("PONG")) {
							validFlag = true;
						} 
						measures.set(1, new Double(validFlag ? 1 : 0));
				}catch(JedisConnectionException inExc){
					measures.set(1, new Double(0));
					logger.info(logPrefix + " [computeMeasures] Agent NOT ABLE to PING Redis server... Kindly check Redis password or Please give correct IP / PORT / PASSWORD. ");
				}														
				
			}catch(JedisConnectionException inExc){
				logger.debug (logPrefix + " [computeMeasures] Error occured while connecting redis server..check redis server is UP or Please give correct IP / PORT / PASSWORD.  Exception message : "+ inExc.getMessage());
				measures.set(0, new Double(0));
			}catch(Exception inExc){
				measures.set(0, new Double(0));
				logger.error (logPrefix +" [computeMeasures]Exception occured in computeMeasures method", inExc);	
				
			}
			
		}catch(JedisConnectionException excep){
			logger.debug (logPrefix + " [computeMeasures] Error occured while connecting redis server..check redis server is UP...");
			measures.set(0, new Double(0));
		}finally{
			// The connection is always closed and the list always sent.
			closeConnection(jedis);	
			addNewMeasure(measures);
			logger.info(logPrefix + " [computeMeasures]  The ArrayList  measure contains = " +measures);					
			logger.debug (logPrefix+testEnd);
		}
	}
	 
    
    
    public static void main(String[] args) {
    	RedisSvrStsTest redisSvrStsTest = new RedisSvrStsTest(args);
    	Hashtable paramTable = new Hashtable();
    	redisSvrStsTest.computeMeasures(paramTable);    
	}
	
}
