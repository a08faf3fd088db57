/*
 * Checks the forced logout. The app auto-logs in with a saved account, then a second hall client
 * logs in with the same account on the KernelServer. The test waits for the notice dialog, taps
 * its positive button and expects the process to be killed and MainActivity to finish. The static
 * activity stack is emptied first, since screens from earlier tests would otherwise remain on it.
 */
package com.sina.show.activity;

import static com.sina.show.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.sina.show.AppTestSupport;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilActivity;
import com.sina.show.util.UtilManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EmptyStackException;
import java.util.concurrent.Callable;

import norvitec.iroom.IOBaseProcess;
import norvitec.iroom.IOMGProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.kernel.KernelServer;

/** A logged-in session ends when the same account logs in on another phone: the user is told and the app closes. */
@RunWith(RobolectricTestRunner.class)
public class HallSessionTest {

	@BeforeClass
	public static void standIns() throws Exception {
		AppTestSupport.standIns();
	}

	@Test
	public void sameAccountLoggingInElsewhereLogsThisOneOut() throws Exception {
		// a new process: no screens of earlier runs on the app's activity stack
		while (true) {
			try {
				// getTopActivityFromStack throws EmptyStackException once the stack is empty,
				// which is the loop's only way out.
				UtilActivity.removeActivityFromStack(UtilActivity.getTopActivityFromStack());
			} catch (EmptyStackException e) {
				break;
			}
		}
		UtilManager.getInstance()._utilSharedP.saveLoginInfo("demo", "123456");
		MainActivity main = AppTestSupport.launch(null);
		until("auto-login", new Callable<Boolean>() {
			public Boolean call() {
				// valuesum above zero shows that the user's info has arrived, not merely that the
				// guest flag was cleared.
				return !Constant.isGuest() && AppKernelManager.localUserInfo.getValuesum() > 0;
			}
		});
		// another phone's hall client logs in with the same account
		InvocationHandler quiet = new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				return m.getName().equals("hashCode") ? System.identityHashCode(proxy) : m.getName().equals("equals") ? proxy == args[0] : null;
			}
		};
		ClassLoader cl = getClass().getClassLoader();
		IOMGProcess omg = (IOMGProcess) Proxy.newProxyInstance(cl, new Class<?>[] {IOMGProcess.class}, quiet);
		IOBaseProcess base = (IOBaseProcess) Proxy.newProxyInstance(cl, new Class<?>[] {IOBaseProcess.class}, quiet);
		// The Runnable logs this second client in with the saved account's own credentials.
		KernelServer.get().asHall(omg, base, new Runnable() {
			public void run() {
				KernelServer.get().login("demo", "123456");
			}
		});
		final String told = "您的帐号在另一地点登录，您被迫下线!";
		final AlertDialog[] notice = new AlertDialog[1];
		until("the notice", new Callable<Boolean>() {
			public Boolean call() {
				// Each pass scans all shown dialogs for a showing AlertDialog with exactly this
				// message. The one-element array lets the anonymous Callable hand the match back.
				for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
					notice[0] = d instanceof AlertDialog && d.isShowing() && told.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))
							? (AlertDialog) d : notice[0];
				}
				return notice[0] != null;
			}
		});

		// Clears earlier kill records, so wasKilled reports only a kill that follows this tap.
		ShadowProcess.clearKilledProcesses();
		notice[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("the app closed", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowProcess.wasKilled(Process.myPid());
			}
		});
		assertTrue(main.isFinishing());
	}
}
