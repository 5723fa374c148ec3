package play.amusing.net.excellentcleaner;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application and a new process state, but static fields live on
 * from test to test: the app's singletons keep the first Application they saw and the receiver its
 * counters. A test that leans on them starts them as a new process would.
 */
public final class TestStatics {

    public static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Drops the singletons' instances, so the next getInstance makes one on this test's app. */
    public static void freshSingletons(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            set(type, "instance", null);
        }
    }
}
