/*
 * Helpers the game tests share. login waits past RoomRig.login until GameInfo reports the game
 * login. until steps the app in 50 ms units up to a limit set by the caller. account and balance
 * look up the users records by uid.
 */
package com.sina.show.activity;

import com.sina.show.AppTestSupport;
import com.sina.show.manager.GameInfo;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import stubs.Start;
import stubs.web.WebStandIn;

/**
 * What the game tests share besides AppTestSupport: a hall login (the app started with a saved account, see
 * RoomRig.login), longer waits for the games' animations, and what the web stand-in holds for a user.
 */
public final class GameRig {

	private GameRig() {
	}

	/** the user logged in to the hall, which lets the games open */
	public static void login(String account, String pwd) throws Exception {
		RoomRig.login(account, pwd);
		AppTestSupport.until("game login", new Callable<Boolean>() {
			public Boolean call() {
				return GameInfo.isLogin();
			}
		});
	}

	/** runs the app until cond holds, for up to ms of its time (the games' animations take a while) */
	public static void until(String what, long ms, Callable<Boolean> cond) throws Exception {
		// cond is checked before each step, so a condition that already holds returns at once.
		// Each Start.step counts as 50 ms; for example, ms = 60000 allows about 1200 steps before
		// the timeout.
		for (long t = 0; !cond.call(); t += 50) {
			if (t > ms) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Start.step();
		}
	}

	/** the user's account as the web stand-in keeps it */
	public static JSONObject account(long uid) {
		// Returns the first record with a matching uid; the short-balance test changes a balance
		// through put on it and reads it back through balance. An unknown uid fails the test.
		for (JSONObject u : WebStandIn.records("users")) {
			if (u.optLong("uid") == uid) {
				return u;
			}
		}
		throw new AssertionError("no user " + uid);
	}

	public static long balance(long uid) {
		return account(uid).optLong("balance");
	}
}
