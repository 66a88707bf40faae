package obronex.v2k.servicetool.util;

public class LanguageCodes {
	
	/**
	 * Each row holds the three-letter windowsCode, the ISO 3166 country and the ISO 639 language.
	 * Lookups scan from the top and stop at the first match, so when a key appears twice the
	 * earlier row wins.
	 */
	private static final String[][] CODETABLE = {
		// Arabic
		{"ARG", "DZ", "ar"},
		{"ARH", "BH", "ar"},
		{"ARE", "EG", "ar"},
		{"ARI", "IQ", "ar"},
		{"ARJ", "JO", "ar"},
		{"ARK", "KW", "ar"},
		{"ARB", "LB", "ar"},
		{"ARL", "LY", "ar"},
		{"ARM", "MA", "ar"},
		{"ARO", "OM", "ar"},
		{"ARQ", "QA", "ar"},
		{"ARA", "SA", "ar"},
		{"ARS", "SY", "ar"},
		{"ART", "TN", "ar"},
		{"ARU", "AE", "ar"},
		{"ARY", "YE", "ar"},
		// Chinese
		{"CHS", "CN", "zh"},
		{"ZHI", "SG", "zh"},
		{"ZHH", "HK", "zh"},
		{"ZHM", "MO", "zh"},
		{"CHT", "TW", "zh"},
		// Dutch
		{"NLB", "BE", "nl"},
		{"NLD", "NL", "nl"},
		// English
		{"ENA", "AU", "en"},
		{"ENL", "BZ", "en"},
		{"ENC", "CA", "en"},
		{"ENB", "CB", "en"},
		{"ENI", "IE", "en"},
		{"ENJ", "JM", "en"},
		{"ENZ", "NZ", "en"},
		{"ENP", "PH", "en"},
		{"ENS", "ZA", "en"},
		{"ENT", "TT", "en"},
		{"ENG", "GB", "en"},
		{"ENU", "US", "en"},
		{"ENW", "ZW", "en"},
		// French
		{"FRB", "BE", "fr"},
		{"FRC", "CA", "fr"},
		{"FRA", "FR", "fr"},
		{"FRL", "LU", "fr"},
		{"FRM", "MC", "fr"},
		{"FRS", "CH", "fr"},
		// German
		{"DEA", "AT", "de"},
		{"DEU", "DE", "de"},
		{"DEC", "LI", "de"},
		{"DEL", "LU", "de"},
		{"DES", "CH", "de"},
		// Italian
		{"ITA", "IT", "it"},
		{"ITS", "CH", "it"},
		// Malay
		{"MSB", "BN", "ms"},
		{"MSL", "MY", "ms"},
		// Portuguese
		{"PTB", "BR", "pt"},
		{"PTG", "PT", "pt"},
		// Serbo-Croatian
		{"HRV", "HR", "sh"},
		{"SRL", "YU", "sh"},
		// Spanish
		{"ESS", "AR", "es"},
		{"ESB", "BO", "es"},
		{"ESL", "CL", "es"},
		{"ESO", "CO", "es"},
		{"ESC", "CR", "es"},
		{"ESD", "DO", "es"},
		{"ESF", "EC", "es"},
		{"ESE", "SV", "es"},
		{"ESG", "GT", "es"},
		{"ESH", "HN", "es"},
		{"ESM", "MX", "es"},
		{"ESI", "NI", "es"},
		{"ESA", "PA", "es"},
		{"ESZ", "PY", "es"},
		{"ESR", "PE", "es"},
		{"ESU", "PR", "es"},
		{"ESP", "ES", "es"},
		{"ESY", "UY", "es"},
		{"ESV", "VE", "es"},
		// Swedish
		{"SVF", "FI", "sv"},
		{"SVE", "SE", "sv"}
	};
	
	/**
	 * The language of a three-letter code comes from the table, case ignored, so "CHT" gives "zh";
	 * a code not in the table gives its first two letters, lowercased. Codes of any other length
	 * come back unchanged. A null input throws inside the try and yields "".
	 */
	public static String getISO639Code(String windowsCode) {
		String ISO639Code = "";
		 
		try {
			// If code is not 3 letters, return it unchanged
			if(windowsCode.length() != 3) {
				ISO639Code = windowsCode;
			}
			// If windowsCode is 3 letters: the table's language, else its first two letters
			else {
				ISO639Code = windowsCode.substring(0, 2).toLowerCase();				
				for(int i = 0; i < CODETABLE.length; i++) {
					if(CODETABLE[i][0].equalsIgnoreCase(windowsCode)) {
						ISO639Code = CODETABLE[i][2];
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		
		return ISO639Code;
	}
	
	/**
	 * Only three-letter codes are looked up, and the comparison is case-sensitive. "ENU" gives
	 * "US", while "enu", "US" or an unknown code give "". A null input yields "".
	 */
	public static String getISO3166Code(String windowsCode) {
		String ISO3166Code = "";
		
		try {
			if(windowsCode.length() == 3) {
				for(int i = 0; i < CODETABLE.length; i++) {
					// First entry whose code (windowsCode) matches
					if(CODETABLE[i][0].equals(windowsCode))	{
						ISO3166Code = CODETABLE[i][1];
						break;
					}
				}
			}
		} catch (Exception e) {
			return "";
		}
		return ISO3166Code;
	}
	
	/**
	 * Both parts must match one row exactly, case included, so ("en", "US") gives "ENU" but ("EN",
	 * "us") gives "". A null language throws and yields "". A null country never matches and also
	 * gives "".
	 */
	public static String getWindowsCode(String ISO639Code, String ISO3166Code) {
		String windowsCode = "";
		
		try {
			for(int i = 0; i < CODETABLE.length; i++) {
				if(CODETABLE[i][2].equals(ISO639Code) && CODETABLE[i][1].equals(ISO3166Code)) {
					windowsCode = CODETABLE[i][0];
					break;
				}
			}
		} catch (Exception e) {
			return "";
		}
		
		return windowsCode;
	}
	
	/**
	 * This is a manual check that prints each result. The expected values are in the trailing
	 * comments.
	 */
	public static void main(String[] args) {
		System.out.println("ISO639 test");
		System.out.println("<null>: " + getISO639Code(null));			// Gives return value = ""
		System.out.println("<empty string>: " + getISO639Code(""));		// Gives return value = ""
		System.out.println("en: " + getISO639Code("en"));				// Gives return value = "en"
		System.out.println("EN: " + getISO639Code("EN"));				// Gives return value = "EN"
		System.out.println("ENU: " + getISO639Code("ENU"));				// Gives return value = "en"
		System.out.println("E: " + getISO639Code("E"));					// Gives return value = "E"
		System.out.println("ENUA: " + getISO639Code("ENUA"));			// Gives return value = "ENUA"

		System.out.println("ISO3166 test");
		System.out.println("<null>: " + getISO3166Code(null));			// Gives return value = ""
		System.out.println("<empty string>: " + getISO3166Code(""));	// Gives return value = ""
		System.out.println("ENU: " + getISO3166Code("ENU"));			// Gives return value = "US"
		System.out.println("US: " + getISO3166Code("US"));				// Gives return value = ""
		System.out.println("E: " + getISO3166Code("E"));					// Gives return value = ""
		System.out.println("ENUA: " + getISO3166Code("ENUA"));			// Gives return value = ""

		System.out.println("Windows code test");
		System.out.println("<null>, <null>: " + getWindowsCode(null, null));				// Gives return value = ""
		System.out.println("en, <null>: " + getWindowsCode("en", null));					// Gives return value = ""
		System.out.println("<null>, US: " + getWindowsCode(null, "US"));					// Gives return value = ""
		System.out.println("<empty string>, <empty string>: " + getWindowsCode("", ""));	// Gives return value = ""
		System.out.println("<empty string>, US: " + getWindowsCode("", "US"));				// Gives return value = ""
		System.out.println("en, <empty string>: " + getWindowsCode("en", ""));				// Gives return value = ""
		System.out.println("en, US: " + getWindowsCode("en", "US"));						// Gives return value = "ENU"
		System.out.println("en, ZZ: " + getWindowsCode("en", "ZZ"));						// Gives return value = ""
		System.out.println("zz, US: " + getWindowsCode("zz", "US"));						// Gives return value = ""
		System.out.println("EN, us: " + getWindowsCode("EN", "us"));						// Gives return value = ""

		
		// Exception test mechanism
		String test = null;
		String test2 = "Hello";
		String test3 = "";
		// equals(null) returns false without throwing, and toLowerCase() on "" is valid, so
		// "Exception thrown" is never printed.
		try {
			if (test2.equals(test)) {}
			test3.toLowerCase();
		} catch (Exception e) {
			System.out.println("Exception thrown");
		}
	}
}
