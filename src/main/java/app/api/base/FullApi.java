/*
 * Marker interface that adds no members to those it inherits from ExtendedApi.
 */
package app.api.base;

public interface FullApi extends ExtendedApi {
}
