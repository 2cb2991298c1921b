package binding;

/**
 * Seven views or bindings of the control page, held in their order. ControlFragment builds it for
 * the page (root, commands card, webcam card, screen root, extruder card, refresh layout, print
 * head card) and for the commands card (root, empty label, card, commands container, fan off, fan
 * on, motors off); the readers cast each one.
 */
public final class ControlViews {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;

    public ControlViews(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth,
            Object seventh) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }
}
