// Stand-in for AppMetrica's AppMetricaConfig (io.appmetrica.analytics.AppMetricaConfig) and its
// builder: the API key; the logging and crash-reporting switches change nothing here.
package io.appmetrica.analytics;

public class AppMetricaConfig {
    public final String apiKey;

    private AppMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withLogs() {
            return this;
        }

        public Builder withCrashReporting(boolean enabled) {
            return this;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig(apiKey);
        }
    }
}
