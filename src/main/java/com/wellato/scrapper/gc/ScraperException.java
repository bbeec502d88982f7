package com.wellato.scrapper.gc;

/**
 * A failure of the scraper utilities, such as a progress line that cannot be written.
 */
public class ScraperException extends Exception {

	private static final long serialVersionUID = 1L;

	public ScraperException(String message, Throwable cause) {
		super(message, cause);
	}
}
