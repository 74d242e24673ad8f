// Stand-in for the agent's weaver API; weave stands in for the agent weaving a class in.
package com.newrelic.api.agent.weaver;

import java.lang.reflect.*;

public class Weaver {
	// the call being woven on this thread: target, method, arguments
	private static final ThreadLocal<Object[]> CALL = new ThreadLocal<>();

	@SuppressWarnings("unchecked")
	public static <T> T callOriginal() {
		// This works only inside a proxied call on this thread, where CALL is set; the agent's
		// callOriginal instead runs the woven method's original body.
		Object[] call = CALL.get();
		try {
			return (T) ((Method) call[1]).invoke(call[0], (Object[]) call[2]);
		} catch (ReflectiveOperationException e) {
			throw Weaver.<RuntimeException>pass(e instanceof InvocationTargetException ? e.getCause() : e);
		}
	}

	private static <E extends Throwable> E pass(Throwable t) throws E {
		throw (E) t;
	}

	public static <T> T weave(Object instrumentation, Object target) throws ClassNotFoundException {
		Class<?> c = instrumentation.getClass();
		while (!c.isAnnotationPresent(Weave.class)) {
			c = c.getSuperclass();
		}
		Class<?> weave = c;
		Class<?> type = Class.forName(weave.getAnnotation(Weave.class).originalName());
		return (T) Proxy.newProxyInstance(Weaver.class.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			CALL.set(new Object[] { target, m, args });
			try {
				return weave.getDeclaredMethod(m.getName(), m.getParameterTypes()).invoke(instrumentation, args);
			} catch (NoSuchMethodException e) {
				return callOriginal();
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}
}
