/*
 * An ArrayList that starts with the single given MongoCredential and keeps a reference to the
 * owning MongoNetTest.
 */
package unnamed;

import com.mongodb.MongoCredential;

import java.util.ArrayList;

class MongoNetTestClosure6 extends ArrayList<MongoCredential> {
	final MongoCredential credential;
	final MongoNetTest test;

	MongoNetTestClosure6(MongoNetTest test, MongoCredential credential) {
		this.test = test;
		this.credential = credential;
		add(this.credential);
	}
}
