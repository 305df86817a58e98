package unnamed;

public class DaemonThreadFactory {
}
