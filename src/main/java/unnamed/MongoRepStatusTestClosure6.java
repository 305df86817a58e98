package unnamed;

import com.mongodb.MongoCredential;

import java.util.ArrayList;

/**
 * Credential list holding a single credential, passed to the MongoClient.
 */
class MongoRepStatusTestClosure6 extends ArrayList<MongoCredential> {
    /**
     * The credential is added in the constructor, so the list always holds exactly this one
     * element.
     */
    final MongoCredential credential;
    final MongoRepStatusTest test;

    MongoRepStatusTestClosure6(MongoRepStatusTest test, MongoCredential credential) {
        super();
        this.test = test;
        this.credential = credential;
        add(this.credential);
    }
}
