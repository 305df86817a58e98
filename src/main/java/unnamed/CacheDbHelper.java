package unnamed;

public class CacheDbHelper {
}
