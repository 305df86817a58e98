package unnamed;

public class IbmstorwizeHelper {
}
