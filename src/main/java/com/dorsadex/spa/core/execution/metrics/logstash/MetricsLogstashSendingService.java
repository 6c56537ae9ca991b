/*
 * Sends named metrics to the configured Logstash endpoints by wrapping each metric's fields in a
 * Logback logging event and handing it to a socket appender. The bean exists only when its
 * activation condition matches, and sendMetric works only between init starting the appender and
 * stop shutting it down.
 */
package com.dorsadex.spa.core.execution.metrics.logstash;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.LoggingEvent;

import com.dorsadex.spa.core.execution.metrics.activation.MetricsServiceActivationCondition;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.logstash.logback.marker.Markers;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(MetricsServiceActivationCondition.class)
public class MetricsLogstashSendingService {
    @Value("${bep.metrics.logstash.endpoints}")
    private String logstashEndpoints;

    private MetricsLogstashSocketAppender metricsAppender;


    @PostConstruct
    public void init() {
        // Built here rather than in a constructor because the endpoints field is injected only
        // after construction.
        metricsAppender = new MetricsLogstashSocketAppender(logstashEndpoints);
        metricsAppender.start();
    }

    @PreDestroy
    public void stop() {
        metricsAppender.stop();
    }

    public void sendMetric(String metricName, Map<String, Object> metricData) {
        // Copying leaves the caller's map untouched; a null map throws here.
        Map<String, Object> metricDataWithName = new HashMap<>(metricData);
        metricDataWithName.put("@metric_name", metricName);

        LoggingEvent metricEvent = new LoggingEvent();
        metricEvent.setMDCPropertyMap(Collections.emptyMap());
        metricEvent.setLevel(Level.INFO);
        metricEvent.setTimeStamp(System.currentTimeMillis());
        // Each map entry, including the metric name, becomes its own field in the encoded event.
        metricEvent.addMarker(Markers.appendEntries(metricDataWithName));

        metricsAppender.doAppend(metricEvent);
    }
}
