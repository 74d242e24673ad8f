// Stand-in for the agent's weaver API: how a woven class matches its original.
package com.newrelic.api.agent.weaver;

public enum MatchType {
	/**
	 * The agent's MatchType also has ExactClass and BaseClass.
	 */
	Interface
}
