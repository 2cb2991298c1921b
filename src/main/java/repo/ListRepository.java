package repo;

import java.util.List;

/**
 * A list held in memory, searched by key.
 */
public abstract class ListRepository<T, K> {
    public List<T> value;

    public abstract T find(K key);
}
