package com.eg.apm;

/***
 * <p><Hex String> Enum class.</p>
 *
 * <b>Note:</b>
 * <p>The enum class contains the values MD5, SHA1, SHA256, SHA512.</p>
 */
public enum HexString {

    /**
     * Every constant must have a case in HashUtilities.getHashOutput, or that method returns the
     * input unchanged.
     */
    MD5,
    SHA1,
    SHA256,
    SHA512
}
