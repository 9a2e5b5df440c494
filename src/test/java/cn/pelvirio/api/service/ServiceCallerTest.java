/*
 * Tests ServiceCaller: service URLs come from a default base or a per-service map, a login call
 * against BackendStandIn parses into ReturnValueDomain<LoginDomain>, and an unreachable server
 * yields a FAIL result with the error text instead of throwing.
 */
package cn.pelvirio.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.pelvirio.common.domain.ReturnValueDomain;
import cn.pelvirio.common.domain.ServiceCallerDomain;
import cn.pelvirio.fsdp.service.login.domain.AccountDomain;
import cn.pelvirio.fsdp.service.login.domain.LoginDomain;
import cn.pelvirio.stubs.BackendStandIn;

import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallerTest {

	private static ReturnValueDomain<LoginDomain> login(String user, String passwd) {
		AccountDomain account = new AccountDomain();
		account.setAccount(user);
		account.setPasswd(passwd);
		// The anonymous TypeReference subclass keeps the generic type, so the JSON answer parses
		// into LoginDomain.
		return ServiceCaller.call("service/pelvirio/login/localauth", account,
				new TypeReference<ReturnValueDomain<LoginDomain>>() {});
	}

	@Test
	public void parsesTheServersAnswerIntoTheDomain() throws Exception {
		// With no mapping, the service name is appended to the default base URL.
		assertEquals("http://127.0.0.1:18080/service/x", ServiceCaller.getServiceUrl("service/x"));
		// Reads login data from stubs/data, resolved against the working directory.
		BackendStandIn server = BackendStandIn.start(new File("stubs/data"), 1000);
		try {
			ReturnValueDomain<LoginDomain> ok = login("admin", "admin123");
			assertEquals("SUCCESS", ok.getResultcode());
			assertEquals("管理员", ok.getObject().getSysuser().getPersonname());
			// The returned token must be one the server recorded as logged in.
			assertTrue(server.isLoggedIn(ok.getObject().getToken()));

			ReturnValueDomain<LoginDomain> wrong = login("admin", "nope");
			assertEquals("FAIL", wrong.getResultcode());
			assertEquals("密码错误", wrong.getResultdesc());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aServiceNameWithAQueryFindsItsOwnServer() throws Exception {
		ServiceCallerDomain domain = new ServiceCallerDomain();
		domain.setDefaulturl("http://127.0.0.1:18080/");
		HashMap<String, String> serviceaps = new HashMap<String, String>();
		serviceaps.put("service/pelvirio/message/send", "http://127.0.0.1:18081/");
		domain.setServiceaps(serviceaps);
		// Injects the private static config by reflection, so the map applies without a config
		// file.
		Field parsed = ServiceCaller.class.getDeclaredField("servicecallerdomain");
		parsed.setAccessible(true);
		parsed.set(null, domain);
		try {
			// The lookup matches on the name before the "?", so port 18081 is chosen and the query
			// stays on the URL.
			assertEquals("http://127.0.0.1:18081/service/pelvirio/message/send?token=t",
					ServiceCaller.getServiceUrl("service/pelvirio/message/send?token=t"));
		} finally {
			// Runs in finally, so the injected domain is replaced even when the assert fails.
			ServiceCaller.refresh();
		}
	}

	@Test
	public void unreachableServerGivesFail() {
		// No server is started in this test, so the call reaches a closed port.
		ReturnValueDomain<LoginDomain> ret = login("admin", "admin123");
		assertEquals("FAIL", ret.getResultcode());
		// The description must carry the connection error text, and it also serves as the assert
		// message.
		assertTrue(ret.getResultdesc(), ret.getResultdesc().contains("refused"));
	}
}
