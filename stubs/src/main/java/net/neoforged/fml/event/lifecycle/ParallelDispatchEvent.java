// Stand-in for FML's setup events: work given to enqueueWork runs on the main thread after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    public final List<Runnable> enqueued = new ArrayList<>();

    public void enqueueWork(Runnable work) { enqueued.add(work); }
}
