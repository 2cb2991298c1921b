/*
 * Hands out ids from one shared atomic counter to items still marked -1, changing the items in
 * place and returning the same list.
 */
package app.util;

import app.items.Identifiable;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class IdAssigner {
    /**
     * incrementAndGet adds before returning, so the first id issued is one above this start value.
     */
    public static final AtomicLong idCounter = new AtomicLong(9000000000000000000L);

    // Gives every item that still has no id (-1) a fresh one
    public static <T extends Identifiable> List<T> assignIds(List<T> items) {
        for (int i = 0, count = items.size(); i < count; i++) {
            Identifiable item = items.get(i);
            if (item.getIdentifier() == -1) {
                item.setIdentifier(idCounter.incrementAndGet());
            }
        }
        return items;
    }
}
