// Fabric API 的替身（stand-in）。
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** 事件：保存监听器，invoker() 依次调用全部监听器。 */
public class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /**
     * The invoker closes over the live list, so listeners registered after construction still run;
     * Fabric's Event is abstract and is created through EventFactory.
     */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
