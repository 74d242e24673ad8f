// Tests both jobs through the stand-in agent over a real H2 in-memory connection.
package com.nr.fit.instrumentation.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import com.newrelic.api.agent.weaver.Weaver;
import java.sql.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * JUnit makes a new instance per test, so each test gets its own unnamed H2 in-memory database and
 * a freshly woven connection.
 */
class Connection_instrumentationTest {
	Connection driver;
	Connection conn;

	Connection_instrumentationTest() throws Exception {
		driver = DriverManager.getConnection("jdbc:h2:mem:");
		// driver stays unwrapped so that failures through conn can be compared with the plain
		// driver's.
		conn = Weaver.weave(new Connection_instrumentation() {}, driver);
	}

	/**
	 * Both maps must hold exactly sql under the statement's hashCode, and the statement must still
	 * run and give 42.
	 */
	void assertRecordedAndRuns(PreparedStatement stmt, String sql) throws SQLException {
		assertEquals(sql, DBUtils.batch.get(stmt.hashCode()));
		assertEquals(sql, DBUtils.prepared.get(stmt.hashCode()));
		ResultSet rs = stmt.executeQuery();
		rs.next();
		assertEquals(42, rs.getInt(1));
	}

	@Test
	void prepareStatementRecordsItsSql() throws SQLException {
		PreparedStatement stmt = conn.prepareStatement("SELECT ? + 1", new String[] { "X" });
		// Binding 41 makes SELECT 41 + 1 return 42.
		stmt.setInt(1, 41);
		assertRecordedAndRuns(stmt, "SELECT ? + 1");
	}
	@Test
	void prepareCallRecordsItsSql() throws SQLException {
		// H2 evaluates the call escape as an expression: 6 * 7 = 42.
		assertRecordedAndRuns(conn.prepareCall("{call 6 * 7}"), "{call 6 * 7}");
	}
	@Test
	void refusedSqlThrowsTheDriversExceptionAndRecordsNothing() {
		// The maps are static and shared by all tests, so totals are compared before and after
		// rather than expected empty.
		int recorded = DBUtils.batch.size() + DBUtils.prepared.size();
		assertSameFailure(() -> driver.prepareStatement("SELEC 1"), () -> conn.prepareStatement("SELEC 1"));
		assertSameFailure(() -> driver.prepareCall("{call SELEC}"), () -> conn.prepareCall("{call SELEC}"));
		assertEquals(recorded, DBUtils.batch.size() + DBUtils.prepared.size());
	}
	void assertSameFailure(Executable original, Executable woven) {
		SQLException expected = assertThrows(SQLException.class, original);
		SQLException actual = assertThrows(SQLException.class, woven);
		assertEquals(expected.getClass(), actual.getClass());
		assertEquals(expected.getMessage(), actual.getMessage());
	}
}
