/*
 * Saves two accounts through DaoLocalUser on the Robolectric application's storage. It checks that
 * getAll returns them by login time, newest first, with their fields intact. It also checks that
 * getLastLoginUser picks the newer account.
 */
package com.sina.show.dao;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sina.show.info.InfoLoginUserCache;

/** The account switcher's list: saved accounts come back newest login first. */
@RunWith(RobolectricTestRunner.class)
public class DaoLocalUserTest {

	/**
	 * The password and email derive from the id and name, for example 1001 gives pw1001, so each
	 * readback can be traced to its source.
	 */
	private static InfoLoginUserCache account(long id, String name, long loginTime) {
		InfoLoginUserCache info = new InfoLoginUserCache();
		info.setAiUserId(id);
		info.setApszNickName(name);
		info.setPassword("pw" + id);
		info.setLoginTime(loginTime);
		info.setEmail(name + "@mail");
		return info;
	}

	@Test
	public void savedAccountsListNewestLoginFirst() {
		DaoLocalUser dao = new DaoLocalUser(RuntimeEnvironment.getApplication());
		// Saved in the opposite order to the expected output, so insertion order alone can't pass
		// the test.
		dao.save(account(1001, "older", 1000L));
		dao.save(account(1002, "newer", 2000L));

		ArrayList<InfoLoginUserCache> all = dao.getAll();
		assertEquals(2, all.size());
		assertEquals(1002, all.get(0).getAiUserId());
		assertEquals("newer", all.get(0).getApszNickName());
		assertEquals("pw1001", all.get(1).getPassword());
		assertEquals(1002, dao.getLastLoginUser().getAiUserId());
	}
}
