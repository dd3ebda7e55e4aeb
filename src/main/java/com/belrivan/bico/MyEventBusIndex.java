/*
 * Maps each listed subscriber class to one onMessageEvent(MessageEvent) handler. The map is filled
 * once in the static initializer and read through getSubscriberInfo. JepsterManager installs this
 * index into the default EventBus in its remote process. Registering one of these classes then
 * finds its handler from this table instead of scanning the class's methods. Keys are exact Class
 * objects, so a subclass is looked up under its own class, not under a listed parent.
 */
package com.belrivan.bico;

import com.belrivan.bico.ant.AntPlus;
import com.belrivan.bico.ant.AntPlusManager;
import com.belrivan.bico.ble.Ble;
import com.belrivan.bico.ble.BleManager;
import com.belrivan.bico.data.ActivityData;
import com.belrivan.bico.managers.AntPlusBleManager;
import com.belrivan.bico.managers.GpsManager;
import com.belrivan.bico.managers.NavigationManager;
import com.belrivan.bico.managers.PressureManager;
import com.belrivan.bico.managers.TimeManager;
import com.belrivan.bico.managers.WorkoutManager;
import com.belrivan.bico.objects.MessageEvent;
import com.belrivan.bico.services.JepsterService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Subscriber index for EventBus, mapping each subscriber class to its onMessageEvent method.
 */

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; written only during static initialization and only read
     * afterwards, so the plain HashMap is never modified concurrently.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus also check superclasses of the subscriber. An entry without
        // a ThreadMode uses EventBus's default POSTING mode, which runs the handler on whichever
        // thread posted the event.
        putIndex(new SimpleSubscriberInfo(AntPlus.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", MessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(AntPlusBleManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", MessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(WorkoutManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", MessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(BleManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", MessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ActivityData.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", MessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(PressureManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", MessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(NavigationManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", MessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(AntPlusManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", MessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(Ble.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", MessageEvent.class),
        }));

        // GpsManager gets MAIN so its handler always runs on the Android main thread, even when
        // the event is posted from a background thread.
        putIndex(new SimpleSubscriberInfo(GpsManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TimeManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMessageEvent", MessageEvent.class),
        }));

        // JepsterService's handler also runs on the main thread.
        putIndex(new SimpleSubscriberInfo(JepsterService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", MessageEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * Map.put replaces any earlier entry for the same class, so listing a class twice keeps only
     * the last registration.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not listed above; EventBus then has no index entry for that
        // subscriber.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
