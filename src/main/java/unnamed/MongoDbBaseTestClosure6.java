package unnamed;

import com.mongodb.MongoCredential;

import java.util.ArrayList;

/**
 * Credential list holding the single credential it was created with.
 */
class MongoDbBaseTestClosure6 extends ArrayList<MongoCredential> {
    final MongoCredential credential;
    final MongoDbBaseTest test;

    MongoDbBaseTestClosure6(MongoDbBaseTest test, MongoCredential credential) {
        this.test = test;
        this.credential = credential;
        this.add(this.credential);
    }
}
