/*
 * Reads every Redis configuration parameter with one Jedis CONFIG GET call and reports the values
 * as a single measure row. The constructor only sets the measure count. Each computeMeasures call
 * runs getRedisConfig, which opens a connection, fetches the reply, closes the connection and then
 * builds the row in reply order. Credential values are never reported as read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import redis.clients.jedis.Jedis;

public class RedisConfig_cf extends RedisBase {
	public RedisConfig_cf(String argument[]) {
		super(argument);
		try {
			logger.info(logPrefix + " Initializing RedisConfig_cf ...");
			setMeasureCount(measureCount);
			logger.info(logPrefix + " RedisConfig_cf initialized successfully");
		} catch (Exception e) {
			logger.error(logPrefix + " Exception while initializing RedisConfig_cf", e);
		}

	}

	@Override
	public void computeMeasures(Hashtable params) {
		try {
			logger.debug(logPrefix + testStart);
			getRedisConfig();
		} catch (Exception e) {
			logger.error(logPrefix + "Exception occured inside getRedisLatency" + e);
		} finally {
			logger.debug(logPrefix + testEnd);
		}
	}

	public void getRedisConfig() {
		try {
			ArrayList measure = new ArrayList();
			// The connection is closed before parsing starts, so nothing in the loop below can
			// leave it open.
			Jedis jedis = getConnection();
			List config = jedis.configGet("*");
			closeConnection(jedis);
			// configGet returns alternating parameter names and values
			for (int i = 1; i < config.size(); i = i + 2) {
				try {
					String data = (String) config.get(i);
					String password = (String) config.get(i - 1);
					// credential values are masked
					if (password.equals("requirepass") || password.equals("masterauth")) {
						// An empty credential becomes "-", so an unset credential reads
						// differently from a set one.
						if (data.length() != 0) {
							measure.add(new String("******"));
						} else {
							measure.add(new String("-"));
						}
					} else {
						if ((data != null) && (data.length() != 0))
							measure.add(new String(data));
						else
							measure.add(new String("-"));
					}
				} catch (Exception parseException) {
					logger.error(logPrefix + " Exception occured while parsing to string ", parseException);
				}
			}
			logger.info(logPrefix + "[getRedisConfig] The ArrayList  measure contains = " + measure);

			addNewMeasure(measure);
		} catch (Exception redisMeasureException) {
			logger.error(logPrefix + " Exception occered in getRedisConfig", redisMeasureException);
		}

	}

	public static void main(String[] args) {
		RedisConfig_cf test = new RedisConfig_cf(args);
		test.computeMeasures(new Hashtable());
	}
}
