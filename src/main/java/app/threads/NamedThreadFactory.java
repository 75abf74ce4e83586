/*
 * Names each new thread with the factory name and a running number starting at 0, for example
 * "l-io-0" and then "l-io-1".
 */
package app.threads;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    public final String threadFactoryName;
    public int threadNumber;

    public NamedThreadFactory(String threadFactoryName) {
        this.threadFactoryName = threadFactoryName;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, threadFactoryName + "-" + threadNumber++);
        return thread;
    }
}
