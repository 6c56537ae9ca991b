/*
 * Checks that the Logstash metrics service sends a metric over TCP as one JSON line, and that it
 * is absent when no endpoints are configured.
 */
package com.dorsadex.spa.core.execution.metrics.logstash;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Scanner;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import static org.assertj.core.api.Assertions.assertThat;

class MetricsLogstashSendingServiceTest {
    private final ApplicationContextRunner contextRunner =
            new ApplicationContextRunner().withUserConfiguration(MetricsLogstashSendingService.class);

    @Test
    void sendsMetricAsOneJsonLine() throws Exception {
        // Port 0 takes a free port on loopback, with a backlog of one pending connection.
        try (ServerSocket logstash = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Immutable: the service must not change it.
            Map<String, Object> data = Map.of("count", 3, "@metric_name", "own");
            contextRunner
                    .withPropertyValues("bep.metrics.logstash.endpoints=127.0.0.1:" + logstash.getLocalPort())
                    .run(context -> context.getBean(MetricsLogstashSendingService.class).sendMetric("requests", data));

            // If no connection arrives, accept fails after ten seconds instead of hanging the
            // test.
            logstash.setSoTimeout(10000);
            try (Socket socket = logstash.accept()) {
                // Reading one line needs a newline-terminated event, and the name argument
                // "requests" must replace the data's own "own" value.
                assertThat(new Scanner(socket.getInputStream()).nextLine())
                        .contains("\"count\":3", "\"@metric_name\":\"requests\"");
            }
        }
    }

    @Test
    void leavesServiceOutWithoutEndpoints() {
        contextRunner.run(context -> assertThat(context).doesNotHaveBean(MetricsLogstashSendingService.class));
    }
}
