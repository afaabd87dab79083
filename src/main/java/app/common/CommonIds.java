package app.common;

/**
 * Resource id holder that ResourceIds extends. It declares no ids of its own.
 */
public interface CommonIds {
}
