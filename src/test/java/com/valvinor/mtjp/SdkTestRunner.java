package com.valvinor.mtjp;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, with the SDK's singletons dropped before each test's application starts, so that
 * every test begins as a new process would, whatever ran before it.
 */
public class SdkTestRunner extends RobolectricTestRunner {

    public SdkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * The game server stand-in (plain JDK code) stays outside the sandboxes, so that tests in
     * another sandbox (another graphics mode) share the one server that holds its port.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.peltevan.server").build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(Host.class).getMethod("reset").invoke(null);
        retrofitOnMainThread(sandbox);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * On a device Retrofit delivers each call's answer on the main thread, where the SDK's
     * callbacks touch views; on the JVM it would answer on OkHttp's threads. Retrofit picks its
     * Android platform from java.vm.name once, when its Platform class starts, so the sandbox's
     * Platform is started with that name set (the name is restored at once).
     */
    private static void retrofitOnMainThread(Sandbox sandbox) throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, sandbox.getRobolectricClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
