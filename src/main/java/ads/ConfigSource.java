/*
 * Supplies a Config object to callers inside the package through one getter.
 */
package ads;

interface ConfigSource {

	Config getConfig();
}
