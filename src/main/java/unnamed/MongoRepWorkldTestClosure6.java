/*
 * Holds one MongoCredential, added in the constructor, in a list that also keeps a reference to
 * the given MongoRepWorkldTest.
 */
package unnamed;

import com.mongodb.MongoCredential;

import java.util.ArrayList;

class MongoRepWorkldTestClosure6 extends ArrayList<MongoCredential> {
    final MongoCredential credential;
    final MongoRepWorkldTest outer;

    MongoRepWorkldTestClosure6(MongoRepWorkldTest test, MongoCredential credential) {
        super();
        this.outer = test;
        this.credential = credential;
        add(this.credential);
    }
}
