package com.eg.apm;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * <p>Hash Utility Class.</p>
 *
 * <b>Note:</b>
 * <p>The class provides various hash output strings for the given input string.
 * Default output is SHA256. However, user can specify the type of hash output by specifying
 * the hexString {@link HexString} like MD5, SHA1, SHA256, SHA512 etc where hashOutput is given.</p>
 */
public class HashUtilities {

    private HashUtilities(){}

    /**
     * <p>Returns the default output hash for the given input String.</p>
     * <p>The hash out is SHA256 for the given input String.</p>
     * @param input String Type input .
     * @return output SHA-256 string.
     */
    public static String getHashOutput(String input){
        return getSHA256Output(input);
    }

    /**
     * <p>Returns the output hash for the given input string and hashOutput enum types.</p>
     * @param input String Type input.
     * @param hexString {@link HexString} like MD5, SHA1, SHA256, SHA512 etc.
     * @return output string based on specified hashOutput.
     */
    public static String getHashOutput(String input, HexString hexString){

        // A null hexString makes the switch throw NullPointerException before any case is tested.
        switch(hexString){

            case SHA256:
                return getSHA256Output(input);

            case SHA512:
                return getSHA512Output(input);

            case MD5:
                return getMD5Output(input);

            case SHA1:
                return getSHA1Output(input);

            // Not reached while HexString holds only these four constants; any new constant would
            // get the input back unhashed.
            default:
                return input; // Return as input itself
        }

    }

    /**
     * <p>Returns the SHA-256 hash for the given input string.</p>
     * @param input String Type input.
     * @return output SHA-256 string.
     */
    public static String getSHA256Output(String input){

        // DigestUtils returns lowercase hex: 64 characters for SHA-256.
        return DigestUtils.sha256Hex(input);
    }

    /**
     * <p>Returns the MD5 hash for the given input string.</p>
     * @param input String Type input.
     * @return output string.
     */
    public static String getMD5Output(String input){

        // MD5 yields 32 hex characters.
        return DigestUtils.md5Hex(input);
    }

    /**
     * <p>Returns the SHA-512 hash for the given input string.</p>
     * @param input String Type input.
     * @return output string.
     */
    public static String getSHA512Output(String input){
        // SHA-512 yields 128 hex characters.
        return DigestUtils.sha512Hex(input);

    }

    /**
     * <p>Returns the SHA1 hash for the given input string.</p>
     * @param input String Type input.
     * @return output string.
     */
    public static String getSHA1Output(String input){
        // SHA-1 yields 40 hex characters.
        return DigestUtils.sha1Hex(input);
    }




}
