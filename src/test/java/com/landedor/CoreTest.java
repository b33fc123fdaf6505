/*
 * Checks the app core without screens: tasks sent for an activity id coming back through that
 * activity's refresh, text counting and cutting, flower and egg marks, URL building from the
 * server setting and device fields, and when the login cookie is added. Probe records the last
 * task it was handed, and run waits for that exact object.
 */
package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landedor.config.Urls;
import com.landedor.db.EggData;
import com.landedor.db.FlowerData;
import com.landedor.logic.MainService;
import com.landedor.model.Task;
import com.landedor.model.User;
import com.landedor.ui.base.BaseActivity;
import com.landedor.utils.StringUtils;
import com.landedor.utils.UrlUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CoreTest extends AppTestCase {

	public static class Probe extends BaseActivity {
		Task last;

		@Override
		public void refresh(Task task) {
			last = task;
		}
	}

	/**
	 * Does no sending itself; it only drives the looper until refresh has delivered this same Task
	 * object, compared by identity so an earlier answer cannot satisfy it.
	 */
	private Task run(final Probe probe, Task task) throws Exception {
		waitFor(() -> probe.last == task);
		return task;
	}

	@Test
	public void taskAnswersReachTheActivityByActID() throws Exception {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		Task get = run(probe, new Task(probe.getActID(), 3, UrlUtils.labelList("touxiang")));
		assertTrue(((String) get.getData()).contains("\"卡通\""));

		// Type 9 answers are parsed into a map from each top label to its sub labels; a top label
		// with no sub labels maps to an empty list.
		Task labels = run(probe, new Task(probe.getActID(), 9, UrlUtils.getWriteLabel("fenzu")));
		HashMap<String, ArrayList<String>> tree = (HashMap<String, ArrayList<String>>) labels.getData();
		assertEquals("[甜蜜, 虐心]", tree.get("情侣").toString());
		assertTrue(tree.get("搞笑").isEmpty());

		RequestParams params = new RequestParams();
		params.put("action", "send_fenzu");
		params.put("tag", "搞笑");
		// The content mixes an '&n;' sequence, a '<br/>' break and a full-width space; the stored
		// detail read back below is expected to split at the break and turn 'a&n;b' into 'a b'.
		params.put("content", "a&n;b<br/>　");
		params.put("cookie", "c7");
		Task post = run(probe, new Task(probe.getActID(), 46, params, UrlUtils.getPostUrlForPublish()));
		assertEquals("{\"result\":\"ok\",\"data\":1001}", post.getData());
		Task stored = run(probe, new Task(probe.getActID(), 1, UrlUtils.getDetail(1001, "fenzu")));
		assertTrue(((String) stored.getData()).contains("\"content\":[\"a b\",\"　\"]"));
	}

	@Test
	public void aFailedFetchGivesNullData() throws Exception {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		// A missing page still reaches the probe, with null data, for both the plain type 3 answer
		// and the parsed type 9 answer.
		assertNull(run(probe, new Task(probe.getActID(), 3, Urls.BASEURL + "missing.php")).getData());
		assertNull(run(probe, new Task(probe.getActID(), 9, Urls.BASEURL + "missing.php")).getData());
	}

	@Test
	public void textCountsCjkAsOneAndAsciiAsHalf() {
		// Letters count 0.5 and CJK characters 1: a, b and c give 1.5 and the two CJK characters
		// give 2, so 3.5. Cutting at 3 keeps 'ab个性' (0.5+0.5+1+1), and seven letters are cut to
		// six.
		assertEquals(3.5f, StringUtils.getTextCount("ab个性c"), 0);
		assertEquals("ab个性", StringUtils.getSubStringIfCountOut("ab个性cdef", 3));
		assertEquals("个性网", StringUtils.getSubStringIfCountOut("个性网a", 3));
		assertEquals("abcdef", StringUtils.getSubStringIfCountOut("abcdefg", 3));
		assertFalse(StringUtils.isNotBlank("  "));
	}

	@Test
	public void flowersAndEggsAreKeptByUserItemAndType() {
		FlowerData.saveFlower(RuntimeEnvironment.getApplication(), "7", "101", "touxiang");
		assertTrue(FlowerData.getFlower(RuntimeEnvironment.getApplication(), "7", "101", "touxiang"));
		// An empty user id is a different key from '7', so the saved mark is not found under it.
		assertFalse(FlowerData.getFlower(RuntimeEnvironment.getApplication(), "", "101", "touxiang"));
		assertFalse(FlowerData.getFlower(RuntimeEnvironment.getApplication(), "7", "102", "touxiang"));
		assertFalse(FlowerData.getFlower(RuntimeEnvironment.getApplication(), "7", "101", "riji"));
		assertFalse(EggData.getEgg(RuntimeEnvironment.getApplication(), "7", "101", "touxiang"));
		EggData.saveEgg(RuntimeEnvironment.getApplication(), "7", "101", "touxiang");
		assertTrue(EggData.getEgg(RuntimeEnvironment.getApplication(), "7", "101", "touxiang"));
	}

	@Test
	public void urlsFollowTheServerSetting() {
		assertEquals(server.url(), Urls.BASEURL);
		assertEquals(server.url(), Urls.LOGIN_BASEURL);
		assertEquals(UrlUtils.ANDROID_PAGE_HUDONG, Urls.ANDROID_PAGE_HUDONG);
		assertTrue(UrlUtils.labelList("riji").startsWith(server.url() + "index.php?action=label_list&type=riji&phone="));
		assertTrue(UrlUtils.checkNickName("a b&c=d").contains("nickname=a+b%26c%3Dd&application="));
	}

	@Test
	public void onlyALoggedInUserAddsTheCookie() {
		MainService.manufacturer = "Acme";
		MainService.model = "X 1";
		MainService.release = "15";
		MainService.screenWidth = 320;
		// These static device fields make up the phone parameter, joined by '-' in this order.
		// They stay set for later tests, since setUp resets only the user.
		MainService.screenHight = 470;
		assertEquals("u?a=1&phone=Acme-X+1-15-320-470", UrlUtils.addCookie("u?a=1"));
		User user = new User();
		user.setId(7);
		user.setVerify("c7");
		MainService.user = user;
		assertEquals("u?a=1&phone=Acme-X+1-15-320-470&cookie=c7", UrlUtils.addCookie("u?a=1"));
		RequestParams params = new RequestParams();
		UrlUtils.addCookie(params);
		assertTrue(params.toString().contains("cookie=c7"));
		assertTrue(params.toString().contains("phone=Acme-X 1-15-320-470"));
		// A user whose id is 0 counts as not logged in, so the cookie is dropped again even though
		// the user object remains set.
		user.setId(0);
		assertEquals("u?a=1&phone=Acme-X+1-15-320-470", UrlUtils.addCookie("u?a=1"));
	}
}
