package com.cn21.vgo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The one runner of every test and of the driver: the app's org.apache.http is HttpClient 4.5,
 * not android-all's partial copy; the backend replacement server (stubs/server) runs beside it.
 */
public class VgoTestRunner extends RobolectricTestRunner {

    public VgoTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        vgostub.StubServer.ensureStarted();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("vgostub.")
                .build();
    }
}
