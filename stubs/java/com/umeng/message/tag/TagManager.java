// Stand-in for Umeng push SDK's tag manager (com.umeng.message.tag.TagManager): keeps this device's tags.
package com.umeng.message.tag;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

	private final Set<String> mTags = new LinkedHashSet<String>();

	public synchronized Result add(String... tags) {
		mTags.addAll(Arrays.asList(tags));
		return new Result(mTags);
	}

	public synchronized Result delete(String... tags) {
		mTags.removeAll(Arrays.asList(tags));
		return new Result(mTags);
	}

	/** Outcome of a tag change: the tags the device has after it. */
	public static class Result {
		private final String mTags;

		Result(Set<String> tags) {
			mTags = tags.toString();
		}

		@Override
		public String toString() {
			return "status:ok, tags:" + mTags;
		}
	}
}
