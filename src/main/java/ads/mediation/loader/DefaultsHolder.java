/*
 * Holds one shared Defaults instance, created when the class is initialised.
 */
package ads.mediation.loader;

public final class DefaultsHolder
{
    public static final Defaults instance = new Defaults();
}
