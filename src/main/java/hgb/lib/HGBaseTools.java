package hgb.lib;

import java.util.List;
import java.util.Random;

/**
 * General helper methods of the application HGBase.
 */
public final class HGBaseTools {
	/**
	 * Marker for "no valid integer value".
	 */
	public static final int INVALID_INT = Integer.MIN_VALUE + 17;

	private static final Random RANDOM = new Random();

	private HGBaseTools(){
	}

	/**
	 * This method checks if a string holds more than white space.
	 * @param s is the string to check.
	 * @return {@code true} if the string is not null and not blank.
	 */
	public static boolean hasContent(String s){
		return s != null && !s.trim().isEmpty();
	}

	/**
	 * This method picks a random element of an array.
	 * @param elements are the elements to pick from.
	 * @return a random element or null for an empty array.
	 */
	public static <T> T pickRandomElement(T[] elements){
		if(elements == null || elements.length == 0){
			return null;
		}
		return elements[RANDOM.nextInt(elements.length)];
	}

	/**
	 * This method picks a random element of a list.
	 * @param elements are the elements to pick from.
	 * @param remove if {@code true} the picked element is removed from the list.
	 * @return a random element or null for an empty list.
	 */
	public static <T> T pickRandomElement(List<T> elements, boolean remove){
		if(elements == null || elements.isEmpty()){
			return null;
		}
		int index = RANDOM.nextInt(elements.size());
		return remove ? elements.remove(index) : elements.get(index);
	}

	/**
	 * This method checks if a value equals one of the given options.
	 * @param value is the value to look for.
	 * @param options are the allowed values.
	 * @return {@code true} if the value is one of the options.
	 */
	public static boolean isOneOf(String value, String... options){
		if(value == null || options == null){
			return false;
		}
		for(String option : options){
			if(value.equals(option)){
				return true;
			}
		}
		return false;
	}

	public static boolean isEven(int value){
		return value % 2 == 0;
	}

	/**
	 * This method converts a string into an integer.
	 * @param s is the string to convert.
	 * @return the integer or {@link #INVALID_INT} for a missing or bad value.
	 */
	public static int toInt(String s){
		if(!hasContent(s)){
			return INVALID_INT;
		}
		try{
			return Integer.parseInt(s.trim());
		}catch(NumberFormatException e){
			return INVALID_INT;
		}
	}

	/**
	 * This method joins strings with a separator.
	 * @param parts are the strings to join.
	 * @param separator is put between two parts.
	 * @return the joined text, empty for no parts.
	 */
	public static String toStringText(String[] parts, String separator){
		return parts == null ? "" : String.join(separator, parts);
	}

	/**
	 * This method splits a string at each occurrence of a separator. The separator is taken
	 * literally, not as a regular expression.
	 * @param s is the string to split.
	 * @param separator is the separator.
	 * @return the parts.
	 */
	public static String[] split(String s, String separator){
		return s.split(java.util.regex.Pattern.quote(separator));
	}

	/**
	 * @return the string at index or an empty string for an index outside the array.
	 */
	public static String getStringWithIndex(String[] strings, int index){
		if(strings == null || index < 0 || index >= strings.length || strings[index] == null){
			return "";
		}
		return strings[index];
	}

	/**
	 * @return the string without leading and trailing white space, null for null.
	 */
	public static String removeOuterSpaces(String s){
		return s == null ? null : s.trim();
	}

	/**
	 * @return {@code true} if both objects are not null and of the same class.
	 */
	public static boolean equalClass(Object o1, Object o2){
		return o1 != null && o2 != null && o1.getClass().equals(o2.getClass());
	}

	/**
	 * This method pauses the current thread.
	 * @param millis is the pause in milliseconds.
	 */
	public static void delay(long millis){
		try{
			Thread.sleep(millis);
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}
	}
}
