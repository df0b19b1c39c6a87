/*
 * Marker interface that adds no members to those it inherits from BaseApi.
 */
package app.api.base;

public interface ExtendedApi extends BaseApi {
}
