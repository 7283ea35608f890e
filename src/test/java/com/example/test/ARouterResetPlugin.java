package com.example.test;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Clears ARouter's static state before each test, since Robolectric reuses one class loader across tests; also
 * FileProvider's cache of roots, which would still point at the first test's temporary folders.
 */
public class ARouterResetPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            setStatic(loader, "com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
            setStatic(loader, "com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
            setStatic(loader, "android.support.v4.content.FileProvider", "sCache", new java.util.HashMap<>());
            java.lang.reflect.Method clear = loader.loadClass("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(ClassLoader loader, String cls, String field, Object value) throws Exception {
        Field f = loader.loadClass(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
