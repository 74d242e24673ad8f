/*
 * Keeps two thread-safe maps from an int key to SQL text, filled separately by addBatchQuery and
 * addPreparedQuery; a repeated key overwrites the earlier text.
 */
package com.nr.fit.instrumentation.jdbc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the SQL of each prepared statement under the statement's hashCode.
 */
public class DBUtils {
	static final Map<Integer, String> batch = new ConcurrentHashMap<>();
	static final Map<Integer, String> prepared = new ConcurrentHashMap<>();

	public static void addBatchQuery(int key, String sql) {
		// A null sql makes ConcurrentHashMap throw NullPointerException.
		batch.put(key, sql);
	}
	public static void addPreparedQuery(int key, String sql) {
		prepared.put(key, sql);
	}
}
