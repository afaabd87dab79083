/*
 * An AdTag that carries one int priority, fixed at construction.
 */
package ads.mediation.loader;

public final class PriorityTag extends AdTag {
    public final int priority;

    public PriorityTag(int priority) {
        this.priority = priority;
    }
}
