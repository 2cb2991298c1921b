/*
 * A Gson TypeAdapterFactory that serves one fixed delegate adapter k for every type assignable to
 * the class j. On read it checks that the delegate's result fits the type requested.
 */
package i6;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class t_2 implements TypeAdapterFactory {

    public final Class j;
    public final TypeAdapter k;

    public t_2(Class base, TypeAdapter delegate) {
        this.j = base;
        this.k = delegate;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        final Class<? super T> rawType = type.getRawType();

        // Returning null tells Gson this factory does not handle the type, so Gson keeps searching
        // other factories.
        if (!j.isAssignableFrom(rawType)) {
            return null;
        }

        return new TypeAdapter<T>() {

            @Override
            public T read(JsonReader r) throws IOException {

                //noinspection unchecked
                T value = (T) t_2.this.k.read(r);

                // Null passes through; otherwise a mismatch throws. For example, with j as Number,
                // a request for Integer that yields a Double fails with "Expected a
                // java.lang.Integer but was java.lang.Double".
                if (value != null && !rawType.isInstance(value)) {

                    StringBuilder builder = new StringBuilder()
                        .append("Expected a ")
                        .append(rawType.getName())
                        .append(" but was ")
                        .append(value.getClass().getName());

                    throw new JsonSyntaxException(builder.toString());
                }

                return value;
            }

            // Writing has no type check and hands the value straight to the delegate.
            @Override
            public void write(JsonWriter w, T value) throws IOException {
                //noinspection unchecked
                t_2.this.k.write(w, value);
            }
        };
    }

    @Override
    public String toString() {
        return "Factory[typeHierarchy=" + j.getName() + ",adapter=" + k + "]";
    }
}
