package unnamed;

public class JNIResultObject {
}
