// Stand-in for the agent's weaver API: marks a class woven into the type it names.
package com.newrelic.api.agent.weaver;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Weave {
	String originalName();
	MatchType type();
}
