package ads.mediation.loader;

/**
 * Empty marker interface; it declares no members.
 */
public interface MediationMarker {
}
