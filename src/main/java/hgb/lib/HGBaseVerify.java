/*
 * Builds and checks seven-letter codes tied to an integer: one letter for a random xor value, five
 * letters derived from the number's digits, and one offset letter whose parity marks a negative
 * number. Checking reads the first and last letters of a given code, rebuilds the middle five from
 * the number and compares the whole string. An optional seven-letter application key shifts each
 * letter forward on generation and back on checking, so both sides must pass the same key.
 */
package hgb.lib;

import java.util.Date;
import java.util.Random;

public final class HGBaseVerify
{
	/**
	 * Seeded from the clock, so the xor and offset letters differ between runs.
	 */
	private static Random random = new Random(new Date().getTime());
	/**
	 * One xor letter, five digit letters and one offset letter.
	 */
	private static final int KEY_LENGTH = 7;

	private HGBaseVerify()
	{

	}

	public static boolean verifyNumber(int number, String key)
	{
		return verifyNumber(number, key, null);
	}

	public static boolean verifyNumber(int number, String key, String applicationKey)
	{
		boolean result = false;
		if((key == null)||(key.length() != KEY_LENGTH))
		{
			result = false;
		}
		else
		{
			if((applicationKey != null)&&(applicationKey.length() == KEY_LENGTH))
			{
				// Undoes the shift applied in generateVerification(int, String) before the letters
				// are read.
				key = doApplicationKeyXor(key, applicationKey, false);
			}
			String offset = String.valueOf(key.charAt(key.length()-1));
			// null muss zu 'A'
			int xor = key.charAt(0)-'A';
			// Rebuilds the code with the xor and offset recovered from the given key, so only a
			// code made for this number matches.
			String newKey = getLetter(xor, 'A') + generateVerification(number, offset, xor) + offset;
			result = key.equals(newKey);
		}
		
		return result;
	}

	public static String generateVerification(int number)
	{
		String offset = createOffset(number);
		int xor = createXorValue();
		String key = generateVerification(number, offset, xor);
		return getLetter(xor, 'A') + key + offset;
	}
	
	public static String generateVerification(int number, String applicationKey)
	{
		String key = generateVerification(number);
		if((applicationKey != null)&&(applicationKey.length() == KEY_LENGTH))
		{
			key = doApplicationKeyXor(key, applicationKey, true);
		}
		return key;
	}
	
	/**
	 * Adds the key letter positions when add is true, else subtracts them; the 26 keeps the value
	 * non-negative before getLetter takes it mod 26.
	 */
	private static String doApplicationKeyXor(String key, String apKey, boolean add)
	{
		String result = key;
		if(key.length() == apKey.length())
		{
			StringBuffer newKey = new StringBuffer("");
			for(int idx = 0; idx < key.length(); idx++)
			{
				int value = key.charAt(idx)-'A';
				int apValue = apKey.charAt(idx)-'A';
				value = add ? (value + apValue) : (26 + value - apValue);
				newKey.append(getLetter(value, 'A'));
			}
			result = newKey.toString();
		}
		return result;
	}

	private static int createXorValue()
	{
		return random.nextInt(26);
	}

	private static String getLetter(int value, char offset)
	{
		value = value % 26;
		char c = (char)(offset + value);
		if(c > 'Z')
		{
			c = (char)('A'+(c-'Z'));
		}
		return String.valueOf(c);
	}

	private static String getLetter(int value, String offset)
	{
		return getLetter(value, offset.charAt(0));
	}

	private static String createOffset(int value)
	{
		// Even values 0 to 24 for non-negative numbers, odd values 1 to 25 for negative ones.
		int offset = random.nextInt(13)*2;
		if(value < 0)
		{
			offset++;
		}
		return getLetter(offset, 'A');
	}

	/**
	 * For 1234 the five values before the xor are 10 (outer sum 4+1, doubled), 4, 10 (1234 mod
	 * 17), 2 and 5 (inner digits 2+3); each is then xored and mapped to a letter counted from the
	 * offset letter.
	 */
	private static String generateVerification(int nr, String offset, int xor)
	{
		int[] array = new int[5];
		int values = calculateDigits(nr);
		int sum = getOuterSum(nr);
		array[0] = (sum < 10) ? (sum*2) : (sum/2);
		int h1 = getSubInteger(nr, values/2, (values+1)/2);
		array[1] = getMultiplicated(h1, values);
		array[2] = nr%(5+12);
		h1 = getSubInteger(nr, 0, values/2);
		array[3] = getMultiplicated(h1, values);
		if(nr < 100)
		{
			array[4] = sum;
		}
		else
		{
			array[4] = getInnerSum(nr, values);
		}
		StringBuffer result = new StringBuffer("");
		for(int idx = 0; idx < array.length; idx++)
		{
			result.append(getLetter(array[idx]^xor, offset));
		}
		return result.toString();	
	}

	private static int getInnerSum(int nr, int values)
	{
		int result = 0;
		int help = nr/10;
		// Skips the last digit via nr/10 and stops before the first, summing only inner digits.
		for(int idx = 0; idx < (values-2); idx++)
		{
			int act = (help%10);
			help = help/10;
			result += act;
		}
		return result;
	}

	private static int getMultiplicated(int nr, int values)
	{
		int result = 1;
		int help = nr;
		// Loops over values digits, so missing leading digits count as 0 and multiply by 1.
		for(int idx = 0; idx < values; idx++)
		{
			int act = (help%10);
			help = help/10;
			// +1 to prevent multiplications by 0
			result *= act+1;
		}
		return result;
	}

	private static int getOuterSum(int nr)
	{
		int result = 0;
		if(nr < 10)
		{
			result = nr;
		}
		else
		{
			int first = nr%10;
			// Divides by the highest power of ten to get the leading digit; first actually holds
			// the last digit.
			int divider = (int)Math.pow(10, calculateDigits(nr)-1);
			int last = (nr/divider);
			result = first + last;
		}
		return result;
	}

	private static int calculateDigits(int nr)
	{
		int result = 1; // mindestens eine Zahl...
		while(nr >= 10)
		{
			result++;
			nr /= 10;
		}
		return result;
	}

	private static int getSubInteger(int nr, int offset, int length)
	{
		int result = 0;
		int maxValues = calculateDigits(nr);
		// An offset outside the digit range returns the whole number unchanged.
		if((offset < 0)||(offset >= maxValues)) {
			result = nr;
		}else{
			int help = nr%(int)Math.pow(10, maxValues-offset);
			int len = length;
			if(len > maxValues-offset)
			{
				len = maxValues-offset;
			}
			result = 0;
			int mult = (int)Math.pow(10, len-1);
			int dIdx = (int)Math.pow(10, maxValues-offset);
			for(int idx = 0; idx < len; idx++)
			{
				int act = (int)(help*1.0/dIdx);
				result += (act*mult);

				help %= dIdx;
				mult /= 10;
				dIdx /= 10;
			}
		}
		return result;
	}

}
