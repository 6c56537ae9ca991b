/*
 * Logstash TCP appender that sends JSON events to the endpoints given to its constructor.
 */
package com.dorsadex.spa.core.execution.metrics.logstash;

import ch.qos.logback.classic.LoggerContext;

import net.logstash.logback.appender.LogstashTcpSocketAppender;
import net.logstash.logback.encoder.LogstashEncoder;

public class MetricsLogstashSocketAppender extends LogstashTcpSocketAppender {
    public MetricsLogstashSocketAppender(String logstashEndpoints) {
        addDestination(logstashEndpoints);
        // A new LoggerContext keeps this appender apart from the application's own logging setup.
        setContext(new LoggerContext());
        setEncoder(new LogstashEncoder());
    }
}
