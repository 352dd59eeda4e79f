/*
 * Static string helpers for blank checks, prefix matching, password hashing and regex-based
 * password rules, plus two converters between a String map and its key=value text form. Both
 * convert methods check against MAP_VALIDATION_REGEX, so text from one is accepted by the other
 * when every key and value is non-empty and made of word characters, Unicode separators or
 * hyphens.
 */
package com.rennerix.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StringUtil {

    public static final String MAP_ENTRY_DELIMITER = ",";
    /**
     * Needs one or more key=value entries joined by commas, each key and value being word
     * characters, Unicode separators or hyphens; an empty string, an empty key or value, or an '='
     * or ',' inside one fails.
     */
    public static final String MAP_VALIDATION_REGEX = "^(\\w|\\p{Z}|\\d|[-])+=(\\w|\\p{Z}|\\d|[-])+(" + MAP_ENTRY_DELIMITER
            + "(\\w|\\p{Z}|\\d|[-])+=(\\w|\\p{Z}|\\d|[-])+)*$";

    public static boolean isNullOrEmpty(String stringToCheck) {
        if (stringToCheck == null) {
            return true;
        } else if (stringToCheck.trim().equals("")) {
            return true;
        }
        return false;
    }

    public static boolean startsWithIgnoreCase(String stringToCheck, String startsWith) {
        int startsWithLength = startsWith.length();
        // Checked before substring so a shorter input returns false instead of throwing; "ab"
        // against "ABC" is false, "abcd" against "ABC" is true.
        if (stringToCheck.length() < startsWithLength) {
            return false;
        }
        String stringToCheckTrimmed = stringToCheck.substring(0, startsWithLength);
        return stringToCheckTrimmed.equalsIgnoreCase(startsWith);
    }

    public static String getPasswordHash(String username, String password)
            throws NoSuchAlgorithmException {
        // The username is lower-cased before being prefixed to the password, so username casing
        // does not change the hash but password casing does; getBytes uses the platform default
        // charset.
        String plainText = username.toLowerCase() + password;
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] digest = messageDigest.digest(plainText.getBytes());
        StringBuilder hexString = new StringBuilder();
        for (byte aDigest : digest) {
            // Masking with 0xFF maps a negative byte into 0-255, and single digits are
            // zero-padded, so each of the 16 digest bytes gives exactly two hex characters, 32 in
            // all.
            plainText = Integer.toHexString(0xFF & aDigest);
            if (plainText.length() < 2) {
                plainText = "0" + plainText;
            }
            hexString.append(plainText);
        }
        return hexString.toString();
    }

    /**
     * Method for checking string length
     *
     * @param stringToCheck
     * @param minSize
     * @param maxSize
     * @return
     */
    public static boolean isCorrectLength(String stringToCheck, int minSize, int maxSize) {
        boolean correct = false;
        if (stringToCheck.length() >= minSize && stringToCheck.length() <= maxSize) {
            correct = true;
        }
        return correct;
    }

    /**
     * Method for checking string contains at least one alpha character and one numeric character
     *
     * @param stringToCheck
     * @return
     */
    public static boolean containsAlphaAndNumeric(String stringToCheck) {
        // The lookaheads need a digit and an ASCII letter somewhere, and the whole string must be
        // word characters, so "abc1" passes, "abc-1" fails on the hyphen and "1234" fails for want
        // of a letter.
        return stringToCheck.matches("^\\w*(?=\\w*\\d)(?=\\w*[a-zA-Z])\\w*$");
    }

    /**
     * Method for checking string contains at least one lower and one upper case alpha character
     *
     * @param stringToCheck
     * @return
     */
    public static boolean containsUpperAndLowerCase(String stringToCheck) {
        return stringToCheck.matches("^\\w*(?=\\w*[a-z])(?=\\w*[A-Z])\\w*$");
    }

    /**
     * Method for checking string starts with an alpha character
     *
     * @param stringToCheck
     * @return
     */
    public static boolean startsWithAlpha(String stringToCheck) {
        return stringToCheck.matches("^[a-zA-Z]\\w*$");
    }

    /**
     * Method for checking whether string contains consecutive characters
     *
     * @param stringToCheck
     * @param characterRepeatThreshold the amount that the same character can be repeated before it is considered consecutive
     * @return
     */
    public static boolean containsConsecutiveChar(String stringToCheck, int characterRepeatThreshold) {
        // The backreference needs one character followed by at least the threshold more copies of
        // itself, so with a threshold of 2 "aaa" matches but "aab" does not.
        return stringToCheck.matches(".*(.)\\1{" + characterRepeatThreshold + ",}.*");
    }

    /**
     * Checks if a given string contains a character repeated repeatLimit number of times
     *
     * @param password    the string to check
     * @param repeatLimit the limit number to check for
     * @return true if the string contains any character repeated repeatLimit times, false otherwise
     */
    public static boolean containsRepeatedChar(String password, int repeatLimit) {
        final char[] passwordChars = password.toCharArray();
        final Set<Character> uniqueChars = new HashSet<Character>();
        for (char passwordChar : passwordChars) {
            uniqueChars.add(passwordChar);
        }
        // Counts every occurrence of each distinct character across the whole string, not just
        // adjacent ones, and returns as soon as a count reaches the limit; "abab" with a limit of
        // 2 is true, and a limit of 0 returns true for any non-empty string.
        for (Character uniqueChar : uniqueChars) {
            int charCount = 0;
            for (char passwordChar : passwordChars) {
                if (uniqueChar.equals(passwordChar)) {
                    charCount++;
                }
                if (charCount >= repeatLimit) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces all occurrances of lookup String in stringWhereToLookForReplacement with replacement String
     *
     * @param stringWhereToLookForReplacement StringBuffer containing the string to search on
     * @param lookup String to be replaced
     * @param replacement String replacement value
     */
    public static void replaceAll(StringBuffer stringWhereToLookForReplacement, String lookup, String replacement) {
        int index;
        // Each pass searches again from the start of the buffer and replaces the first match in
        // place, ending only once no match of lookup remains.
        while((index = stringWhereToLookForReplacement.indexOf(lookup)) != -1){
            stringWhereToLookForReplacement.replace(index, index + lookup.length(), replacement);
        }
    }

    /**
     * Converts a Map of String keys and String values to a String in the format
     * key=value where pairs of key value are separated by ','
     * 
     * @param map
     * @return a String representation of the Map
     */
    public static String convert(Map<String,String> map){
    	
    	// Returns early because an empty string would not match the validation regex below.
    	if(map.isEmpty()){
    		return "";
    	}

        StringBuffer sb = new StringBuffer();
        for(Map.Entry<String, String> entry : map.entrySet()){
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append(MAP_ENTRY_DELIMITER);
        }
        if(sb.length() > 0){
            sb.deleteCharAt(sb.length() - 1);//remove trailing ,
        }
		final String mapAsString = sb.toString();
		// Validation runs on the joined text, so an empty key or value, or one holding '=' or ',',
		// is rejected here; entry order follows the map's own iteration order.
		if(!mapAsString.matches(MAP_VALIDATION_REGEX)){
            throw new IllegalArgumentException("Could not generate String in the required format as determined by the regex (" + MAP_VALIDATION_REGEX + "): " + mapAsString);
        }
		
		return mapAsString;
    	
    }

    /**
     * Converts a string into a Map. The string is expected to be in the format key=value, where pairs
     * of keys and values are separated by ','
     *
     * @param mapAsString
     * @return the String turned into a Map
     */
    public static Map<String,String> convert(final String mapAsString){
    	
    	if(!mapAsString.matches(MAP_VALIDATION_REGEX)){
    		throw new IllegalArgumentException("Given string does not meet the required format as determined by the regex (" + MAP_VALIDATION_REGEX + "): " + mapAsString);
    	}
    	
    	Map<String,String> map = new HashMap<String,String>();
    	
    	for(String entry :mapAsString.split(MAP_ENTRY_DELIMITER)){
    		String[] entryArray = entry.split("="); 
    		// The regex check guarantees each entry holds exactly one '=' with text on both sides,
    		// so indexes 0 and 1 exist; a repeated key keeps its last value, so "a=1,a=2" gives
    		// {a=2}.
    		map.put(entryArray[0], entryArray[1]);
    	}
    	
    	return map;
    	
    }

}
