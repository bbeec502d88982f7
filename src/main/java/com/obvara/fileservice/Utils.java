/*
 * Builds a filter string that joins one mail eq clause per list entry with or, quoting each entry
 * as a string literal; an empty list gives an empty string.
 */
package com.obvara.fileservice;

import java.util.List;

public class Utils {

	public static String getMailIdFilter(List<String> mailIdList) {

		String mailIdFilterString = "";

		if (mailIdList.size() > 0) {
			for (int index = 0; index < mailIdList.size(); index++) {
				// For entries a and b this builds "mail eq 'a' or mail eq 'b' or " before the
				// trailing trim.
				mailIdFilterString += "mail eq " + toODataStringLiteral(mailIdList.get(index)) + " or ";
			}

			// Drops the trailing " or ", four characters.
			mailIdFilterString = mailIdFilterString.substring(0, mailIdFilterString.length() - 4);
			return mailIdFilterString;
		} else {

			System.out.println("List of mail ids are empty ...No filter string is being constructed");
			return mailIdFilterString;
		}
	}

	/**
	 * Strips one enclosing quote pair, then doubles inner quotes: o'neil becomes 'o''neil'.
	 */
	private static String toODataStringLiteral(String value) {
		// A null entry becomes the empty literal ''.
		String literal = value == null ? "" : value.trim();
		if (literal.length() >= 2 && literal.startsWith("'") && literal.endsWith("'")) {
			literal = literal.substring(1, literal.length() - 1);
		}
		return "'" + literal.replace("'", "''") + "'";
	}
}
