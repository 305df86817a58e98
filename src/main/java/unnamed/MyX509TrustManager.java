package unnamed;

public class MyX509TrustManager {
}
