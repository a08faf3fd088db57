/*
 * Calls the UtilJSON and UtilXML parsers directly with bad or refusing answers and checks what
 * they return, with no bin or server involved. Chart parsers and parseRoomIP return null on
 * failure, while an empty JSON list gives an empty chart. parseTask returns null only for a null
 * body; otherwise it always gives a reply object.
 */
package com.sina.show.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sina.show.info.InfoHttpReturnTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Answers the bins can get besides the ones their jobs read (those go through the jobs' tests
 * against the web stand-in): an error page or nothing instead of a chart, a room-list answer
 * without an address, a task answer that is no JSON or says no. What each parser gives back is what
 * its bin branches on: null sends the job's failure message.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserErrorsTest {

	/**
	 * A body that is neither JSON nor the room-list XML, shared by all three tests.
	 */
	private static final String ERROR_PAGE = "<html><body>502 Bad Gateway</body></html>";

	@Test
	public void anAnswerThatIsNoListGivesNoChart() {
		assertNull(UtilJSON.parseChartsRich(ERROR_PAGE));
		assertNull(UtilJSON.parseChartsGift(ERROR_PAGE));
		assertNull(UtilJSON.parseChartsPerson(ERROR_PAGE));
		assertNull(UtilJSON.parseChartsHongBao(ERROR_PAGE, "rich"));
		assertNull(UtilJSON.parseChartsRich(null));
		assertNull(UtilJSON.parseChartsPerson(""));
		// an empty chart is an answer, not a failure
		assertTrue(UtilJSON.parseChartsGift("[]").isEmpty());
	}

	@Test
	public void aRoomAnswerWithoutAnAddressIsNoRoom() {
		// what the room-list service answers for a room id it does not know
		assertNull(UtilXML.parseRoomIP("<?xml version=\"1.0\" encoding=\"utf-8\"?><result code=\"1\">no such room</result>"));
		assertNull(UtilXML.parseRoomIP(ERROR_PAGE));
		assertNull(UtilXML.parseRoomIP(""));
		assertNull(UtilXML.parseRoomIP(null));
	}

	@Test
	public void taskAnswersThatAreNoJsonOrSayNo() {
		// A null body is the only task answer here that gives null.
		assertNull(UtilJSON.parseTask(null, 1));
		// no JSON: a reply with error code 0 and no tasks, so the screens keep the list they show
		InfoHttpReturnTask bad = UtilJSON.parseTask(ERROR_PAGE, 1);
		assertEquals(0, bad.getErrorCode());
		assertNull(bad.getObj());
		// a refused award still names its task, and its message is what the screens show
		InfoHttpReturnTask refused = UtilJSON.parseTask("{\"retcode\":0,\"uid\":10001,\"retmsg\":\"already awarded\",\"taskid\":3}", 3);
		assertEquals(0, refused.getErrorCode());
		// obj holds 3, the task id that both the argument and the answer carry, even though the
		// award was refused.
		assertEquals(3, refused.getObj());
		assertEquals("already awarded", refused.getErrorMsg());
	}
}
