package unnamed;

/**
 * One detailed diagnosis entry. The code only declares variables of this type (HpP2kVDiskStsTest
 * keeps its detailed diagnosis lines in Hashtables instead), so it has no members.
 */
public class DD {
}
