package app.repository;

/**
 * Items kept in the local database; nothing is fetched from the server.
 */
public class CommandRepository<T> extends Repository<T> {
    public T items;

    public CommandRepository() {
        super(null);
    }

    @Override
    public T copyState() {
        return items;
    }
}
