package unnamed;

public class GCNotificationListener {
}
