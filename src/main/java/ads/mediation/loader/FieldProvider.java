/*
 * Returns, on each get call, the current value field of the wrapped ValueHolder.
 */
package ads.mediation.loader;

public final class FieldProvider implements Factory {
    public final ValueHolder holder;

    public FieldProvider(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object get() {
        return holder.value;
    }
}
