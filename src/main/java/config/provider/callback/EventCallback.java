package config.provider.callback;

public interface EventCallback {
}
