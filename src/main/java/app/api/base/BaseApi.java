package app.api.base;

/**
 * Marks an activity that hosts the SDK's API.
 */
public interface BaseApi {
}
