package nordeto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/**
 * The optional nid and long parameters of the API requests (queryForText's inbeline).
 */
class NidUtilsTest {

	@Test
	void absentOptionalParameterIsZero() throws Exception {
		Map<String, String> params = Map.of("text", "alice");
		// Every method answers params.get of its first argument, so "text" gives "alice" and any
		// other name gives null. Only methods taking a name as their first argument can be called.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> params.get(a[0]));
		// With the parameter absent and false passed, both readers give 0 rather than throwing.
		assertEquals(0L, NidUtils.getNid(req, "inbeline", false));
		assertEquals(0L, NidUtils.getLong(req, "inbeline", false));
	}
}
