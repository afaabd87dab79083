/*
 * Holds one captured object and an integer selector; invoke() casts the object to h0 and returns
 * it when the selector is 0 or 1.
 */
package unnamed;

import b.a.a.a.v0.b.h0;
import b.u.b.a_2;
import b.u.c.j_2;

public final class ValueProvider extends j_2 implements a_2<h0> {
    /**
     * Set only by the constructor; chooses the branch in invoke().
     */
    public final int $id$;
    public final Object $receiver;

    @Override
    public final Object invoke() {
        // Both known variants hand back the captured value unchanged.
        switch (this.$id$) {
            case 0:
                return (h0) this.$receiver;
            case 1:
                return (h0) this.$receiver;
            default:
                // Any selector other than 0 or 1 throws a NullPointerException here.
                throw null;
        }
    }

    public ValueProvider(int i, Object obj) {
        super(0);
        this.$id$ = i;
        this.$receiver = obj;
    }
}
