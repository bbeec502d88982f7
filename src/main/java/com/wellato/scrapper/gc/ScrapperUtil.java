package com.wellato.scrapper.gc;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Progress output of the scraper utilities.
 */
public final class ScrapperUtil {

	/**
	 * Writes the text as one line and flushes; without a writer nothing is written.
	 */
	public static void print(String text, BufferedWriter writer) throws ScraperException {
		if (writer == null) {
			return;
		}
		try {
			writer.write(text);
			writer.newLine();
			writer.flush();
		} catch (IOException e) {
			throw new ScraperException("Unable to write: " + text, e);
		}
	}

	private ScrapperUtil() {
	}
}
