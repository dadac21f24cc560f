// Stand-in for AppMetrica's AppMetricaConfig (io.appmetrica.analytics.AppMetricaConfig) and its
// builder: the API key and the logging and crash-reporting switches.
package io.appmetrica.analytics;

public class AppMetricaConfig {
    public final String apiKey;
    public final boolean logs;
    public final boolean crashReporting;

    private AppMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        logs = builder.logs;
        crashReporting = builder.crashReporting;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private boolean logs;
        private boolean crashReporting = true;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withLogs() {
            logs = true;
            return this;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig(this);
        }
    }
}
