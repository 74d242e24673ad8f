// Example start: weaves Connection_instrumentation over a JDBC connection, as the agent would.
package com.nr.fit.instrumentation.jdbc;

import com.newrelic.api.agent.weaver.Weaver;
import java.sql.*;

public class Example {
	public static void main(String[] args) throws Exception {
		Connection conn = Weaver.weave(new Connection_instrumentation() {}, DriverManager.getConnection(args[0]));
		for (int i = 1; i < args.length; i++) {
			try {
				int key = (args[i].startsWith("{") ? conn.prepareCall(args[i]) : conn.prepareStatement(args[i])).hashCode();
				System.out.println(key + " prepared: " + DBUtils.prepared.get(key) + " batch: " + DBUtils.batch.get(key));
			} catch (SQLException e) {
				System.out.println(args[i] + ": " + e.getMessage());
			}
		}
	}
}
