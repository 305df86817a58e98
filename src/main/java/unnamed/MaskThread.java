package unnamed;

public class MaskThread {
}
