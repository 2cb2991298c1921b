package i6;

import f6.y_2;
import f6.z_2;

/**
 * Wraps delegate k so it serves every type assignable to j and checks that each read value matches
 * the exact requested type.
 */
public class t_2 implements z_2 {

    public final Class j;
    public final y_2 k;

    public t_2(Class base, y_2 delegate) {
        this.j = base;
        this.k = delegate;
    }

    @Override
    public <T> y_2<T> b(f6.j_2 gson, l6.a_2<T> type) {

        final Class<? super T> rawType = type.a;

        // Types outside j's hierarchy get null rather than an adapter.
        if (!j.isAssignableFrom(rawType)) {
            return null;
        }

        return new y_2<T>() {

            @Override
            public T a(m6.a_2 r) {

                //noinspection unchecked
                T value = (T) t_2.this.k.a(r);

                // A null value passes through; a non-null value of another subtype of j is
                // rejected.
                if (value != null && !rawType.isInstance(value)) {

                    StringBuilder builder = new StringBuilder()
                        .append("Expected a ")
                        .append(rawType.getName())
                        .append(" but was ")
                        .append(value.getClass().getName());

                    throw new f6.q_2(builder.toString(), 1);
                }

                return value;
            }

            @Override
            public void b(m6.c_2 w, T value) {
                //noinspection unchecked
                t_2.this.k.b(w, value);
            }
        };
    }

    @Override
    public String toString() {
        return "Factory[typeHierarchy=" + j.getName() + ",adapter=" + k + "]";
    }
}
