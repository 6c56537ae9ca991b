/*
 * Lets a Spring configuration activate only when the property bep.metrics.logstash.endpoints has
 * text.
 */
package com.dorsadex.spa.core.execution.metrics.activation;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.util.StringUtils;

public class MetricsServiceActivationCondition implements Condition {
    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // hasText is false for a missing, empty or whitespace-only value, so such settings leave
        // metrics off.
        return StringUtils.hasText(context.getEnvironment().getProperty("bep.metrics.logstash.endpoints"));
    }
}
