/*
 * Uses JPushInterface, initialised with the application before every test, as a local store for
 * three kinds of record: silence times, messages and logs. Each test writes through the static
 * methods and reads back, checking stored order, update by id and delete by id.
 */
package cn.pelvirio.fsdp.fpush.common.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushInterfaceTest {

	@Before
	public void init() {
		JPushInterface.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void silenceTimesAreAddedUpdatedAndDeleted() {
		JPushInterface.setSilenceTime(new ArrayList<SilenceTimeInfo>(Arrays.asList(
				new SilenceTimeInfo("night", "22:00", "07:30", 1),
				new SilenceTimeInfo("noon", "12:00", "13:00", 0))));
		List<SilenceTimeInfo> stored = JPushInterface.getSlientTime();
		assertEquals(2, stored.size());
		assertEquals("07:30", stored.get(0).getStrEndTime());

		// Update matches on the id; the stored row keeps its position and takes the new start time
		// and enable flag.
		JPushInterface.updateSilenceTime(new SilenceTimeInfo("noon", "11:30", "13:30", 1));
		SilenceTimeInfo noon = JPushInterface.getSlientTime().get(1);
		assertEquals("11:30", noon.getStrStartTime());
		assertEquals(Integer.valueOf(1), noon.getbEnable());

		// Only the id is filled in, because deletion matches on it alone.
		JPushInterface.deleteSilenceTimeById(new SilenceTimeInfo("night", null, null, null));
		stored = JPushInterface.getSlientTime();
		assertEquals(1, stored.size());
		assertEquals("noon", stored.get(0).getInfo_id());
	}

	@Test
	public void lastMessagesKeepTheNewestInOrder() {
		for (int i = 1; i <= 5; i++) {
			MsgItemInfo item = new MsgItemInfo();
			item.setInfo_id("" + i);
			item.setsTitle("消息" + i);
			item.setsTime("t" + i);
			JPushInterface.addMsg(item);
		}
		assertEquals(5, JPushInterface.getAllMsg().size());
		// Returns the last two in insertion order, oldest first; asking for more than exist
		// returns all five.
		List<MsgItemInfo> last = JPushInterface.getLastMsgOfCount(2);
		assertEquals(2, last.size());
		assertEquals("消息4", last.get(0).getsTitle());
		assertEquals("消息5", last.get(1).getsTitle());
		assertEquals(5, JPushInterface.getLastMsgOfCount(9).size());
	}

	@Test
	public void logsAreStored() {
		// The first constructor argument ends up in log_context and the third in log_from.
		JPushInterface.addLog(new LogInfo("onStart", "info", "PushService", "2026年12月16日"));
		List<LogInfo> logs = JPushInterface.getAllLog();
		assertEquals(1, logs.size());
		assertEquals("PushService", logs.get(0).log_from);
		assertEquals("onStart", logs.get(0).log_context);
	}
}
