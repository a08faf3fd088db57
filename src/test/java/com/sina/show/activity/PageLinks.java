/*
 * Finds a link in a page body by a piece of its address so that tests can follow it; the class
 * only holds a static helper and cannot be built.
 */
package com.sina.show.activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The links of a page body that a test taps, as com.sina.show.WebBrowser returns the body. */
final class PageLinks {

	private PageLinks() {
	}

	/** the address of the first link whose address contains part */
	static String href(String body, String part) {
		// Entities are turned back into "&" first, so part can be written as a plain query string;
		// each match stops at the first closing quote.
		Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(body.replace("&amp;", "&"));
		if (!m.find()) {
			throw new AssertionError("no link with " + part + " in " + body);
		}
		return m.group(1);
	}
}
