package unnamed;

public class ConnectionThread {
}
